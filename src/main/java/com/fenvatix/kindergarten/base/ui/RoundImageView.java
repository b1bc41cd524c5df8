/*
 * ImageView that clips its drawing to a circle, or to a rounded rectangle when type is 1.
 */
package com.fenvatix.kindergarten.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆形图片（默认），setType(1)时为圆角图片，圆角半径roundPx（px） */
public class RoundImageView extends ImageView {
	/**
	 * Corner radius in px for type 1. It is 0 until set, and changing it doesn't redraw.
	 */
	public int roundPx;
	private int type;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		path.reset();
		if (type == 1) {
			rect.set(0, 0, w, h);
			path.addRoundRect(rect, roundPx, roundPx, Path.Direction.CW);
		} else {
			// Any type other than 1 gives a centred circle with a radius of half the smaller side:
			// 100x80 gives radius 40 at (50, 40).
			path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		}
		// save/restore keeps the clip from affecting anything drawn after this view.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
