/*
 * Process-wide stack of open activities. Screens add and remove themselves, and finishAllActivity
 * closes all of them, as JSONResponseProcess does when the login is lost.
 */
package com.fenvatix.kindergarten.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/** 记录所有打开的界面，退出登录时一起关闭 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 界面销毁时移出栈 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishAllActivity() {
		// Walks a copy so changes to the stack during the loop can't break iteration; screens
		// already finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
