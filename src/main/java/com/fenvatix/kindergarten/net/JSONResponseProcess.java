package com.fenvatix.kindergarten.net;

import android.content.Context;

/**
 * 网络返回的公共处理所用的界面，由主界面设置。
 */
public class JSONResponseProcess {
	public static Context context;
}
