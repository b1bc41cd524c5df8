// Stand-in for Umeng's push SDK (com.umeng.message.PushAgent): push is not rebuilt; only the
// members the app calls, and starting the app reports nothing anywhere.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) instance = new PushAgent();
		return instance;
	}

	public void onAppStart() {
	}
}
