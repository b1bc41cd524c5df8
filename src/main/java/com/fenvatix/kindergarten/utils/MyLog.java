/*
 * Forwards info, debug and error messages to android.util.Log only while the build flag LOG_DEBUG
 * is on; a null message is logged as the text "null".
 */
package com.fenvatix.kindergarten.utils;

import android.util.Log;

import com.fenvatix.kindergarten.BuildConfig;

public class MyLog {
	public static void i(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG) Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG) Log.e(tag, String.valueOf(msg));
	}
}
