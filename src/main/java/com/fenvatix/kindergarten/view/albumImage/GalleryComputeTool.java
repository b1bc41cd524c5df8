/*
 * Geometry helpers for the album gestures: the distance and angle between two touch points, the
 * ratio and difference between start and end values, and how far a zoomed image may pan before an
 * edge leaves the view.
 */
package com.fenvatix.kindergarten.view.albumImage;

import android.graphics.RectF;

public class GalleryComputeTool {

	public static float getDistance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)));
	}

	/**
	 * Picks the quadrant and adds 0, 90, 180 or 270 to the atan of the leg ratio in degrees.
	 * Points that share an x or a y match no branch and give 0.
	 */
	public static double getAngle(double x1, double y1, double x2, double y2) {
		double angle = 0;
		if (x1 > x2 && y1 < y2)
			angle = (0 + Math.abs(Math.atan((y1 - y2) / (x1 - x2))) / Math.PI * 180);
		else if (x1 < x2 && y1 < y2)
			angle = (90 + Math.abs(Math.atan((x1 - x2) / (y1 - y2))) / Math.PI * 180);
		else if (x1 < x2 && y1 > y2)
			angle = (180 + Math.abs(Math.atan((y1 - y2) / (x1 - x2))) / Math.PI * 180);
		else if (x1 > x2 && y1 > y2)
			angle = (270 + Math.abs(Math.atan((x1 - x2) / (y1 - y2))) / Math.PI * 180);

		return angle;
	}

	public static float countScale(float begin, float affter) {
		return affter / begin;
	}

	/**
	 * Keeps the difference in the positive range: begin 350 and after 10 give -340 % 360 = -340,
	 * and adding 360 gives 20.
	 */
	public static double countAngle(double begin, double affter) {
		double angle = affter - begin;
		angle = angle % 360;
		if (angle > 0) {

		} else {
			angle = 360 + angle;
		}
		return angle;
	}

	/**
	 * Caps a positive distance at the overflow past the right edge and a negative one at
	 * rect.left. An image narrower than the view never pans, and a pan that would widen a visible
	 * gap becomes 0.
	 */
	public static float computeTransltX(float distanceX, int viewWidth, RectF rect, float width) {
		float transX;
		if (distanceX > 0) {
			transX = Math.min(distanceX, rect.right - viewWidth);
		} else {
			transX = Math.max(distanceX, rect.left);
		}

		if (width < viewWidth) {
			transX = 0;
		} else {
			if (rect.left > 0 && transX < 0) {
				transX = 0;
			} else if (rect.right < viewWidth && transX > 0) {
				transX = 0;
			}
		}
		return transX;
	}

	public static float computeTransltY(float distanceY, int viewHeight, RectF rect, float height) {
		float transY;
		if (distanceY > 0) {
			transY = Math.min(distanceY, rect.bottom - viewHeight);
		} else {
			transY = Math.max(distanceY, rect.top);
		}

		if (height < viewHeight) {
			transY = 0;
		} else {
			if (rect.top > 0 && transY < 0) {
				transY = 0;
			} else if (rect.bottom < viewHeight && transY > 0) {
				transY = 0;
			}
		}
		return transY;
	}

}
