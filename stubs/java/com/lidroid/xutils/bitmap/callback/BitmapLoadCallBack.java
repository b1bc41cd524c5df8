// Stand-in for xUtils 2's com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack: BitmapUtils
// hands a loaded bitmap (or the failure) to it, on the main thread, instead of showing it.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {
	public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
	}

	public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
	}

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
