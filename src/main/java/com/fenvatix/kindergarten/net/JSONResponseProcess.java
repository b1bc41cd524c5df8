/*
 * Holds the context used to return to the login page when a reply says the login is no longer
 * valid.
 */
package com.fenvatix.kindergarten.net;

import android.content.Context;

import com.fenvatix.kindergarten.LoginActivity;
import com.fenvatix.kindergarten.base.AppManager;
import com.fenvatix.kindergarten.base.set.MyappInfo;

/**
 * 网络返回的公共处理所用的界面，由主界面设置。
 */
public class JSONResponseProcess {
	public static Context context;

	/**
	 * 未登录(512)或在别处登录(513)：清除登录信息，关闭所有界面并打开登录页。
	 * 一批这样的返回只处理一次，下次登录后主界面再次设置context。
	 */
	public static void loginLost() {
		// Taken into a local before the field is cleared, so the login page can still be started
		// with it.
		Context c = context;
		if (c == null) {
			return;
		}
		context = null;
		MyappInfo.get_LoginInfoData().logout();
		AppManager.getAppManager().finishAllActivity();
		LoginActivity.start(c);
	}
}
