/*
 * Keeps the running Application and its context in static fields set in onCreate; both are null
 * before it runs.
 */
package com.fenvatix.kindergarten.login;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
	public static Context context;
	private static MyApplication application;

	public static MyApplication getApplication() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		context = getApplicationContext();
	}
}
