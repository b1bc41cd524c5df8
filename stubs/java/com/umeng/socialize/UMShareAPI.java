// Stand-in for Umeng's share SDK (com.umeng.socialize.UMShareAPI): sharing is not rebuilt; the
// app never starts a share, so there is no share result to hand on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) instance = new UMShareAPI();
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
