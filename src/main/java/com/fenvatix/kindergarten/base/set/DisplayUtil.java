/*
 * Screen helpers: dp-to-px through AppTools, and a size class from the physical diagonal.
 */
package com.fenvatix.kindergarten.base.set;

import android.content.Context;
import android.util.DisplayMetrics;

import com.fenvatix.kindergarten.utils.AppTools;

public class DisplayUtil {
	public static int dip2px(float dpValue, Context context) {
		return AppTools.dip2px(context, dpValue);
	}

	/** 屏幕对角线英寸：7寸及以上为大，5寸及以上为中，其余为小（myBaseView.PhysicalDimensions_*） */
	public static int getPhysicalDimensions(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Inches per side come from pixels and dpi. 1080x1920 at 400 dpi gives 2.7 and 4.8, a
		// diagonal of about 5.5, so the result is Middle.
		double x = dm.widthPixels / (double) dm.xdpi, y = dm.heightPixels / (double) dm.ydpi;
		double inch = Math.sqrt(x * x + y * y);
		if (inch >= 7) return myBaseView.PhysicalDimensions_Big;
		if (inch >= 5) return myBaseView.PhysicalDimensions_Middle;
		return myBaseView.PhysicalDimensions_Small;
	}
}
