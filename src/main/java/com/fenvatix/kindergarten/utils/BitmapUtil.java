/*
 * Scales a bitmap to an exact width and height with filtering, leaving the source bitmap as is.
 */
package com.fenvatix.kindergarten.utils;

import android.graphics.Bitmap;

public class BitmapUtil {
	/** 缩放到指定宽高 */
	public static Bitmap zoom(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
