/*
 * Draws a circular progress indicator sized to the view's shorter side: a translucent white full
 * ring, a green arc from the top for the current percentage, and the percentage as centred white
 * text. setProgress stores a clamped value and requests a redraw; onDraw recomputes every size
 * from the current view bounds on each draw.
 */
package com.fenvatix.kindergarten.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** 下载进度环：灰色底环上画出进度弧，中间显示百分比；setProgress(-1)清零 */
public class DownloadProcessBar extends View {
	private int progress;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public DownloadProcessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		// Clamped to 0..100, so -1 shows 0% and 150 shows 100%.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10;
		ringPaint.setStrokeWidth(stroke);
		// The oval is shrunk by one stroke width because the stroke straddles the oval's edge;
		// half a stroke on each side then still fits inside the shorter side. The next line
		// centres it.
		oval.set(0, 0, size - stroke, size - stroke);
		oval.offset((getWidth() - oval.width()) / 2, (getHeight() - oval.height()) / 2);
		ringPaint.setColor(0x80FFFFFF);
		canvas.drawOval(oval, ringPaint);
		ringPaint.setColor(0xFF33AA33);
		// Starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives 25 * 360 / 100 =
		// 90 degrees, a quarter ring.
		canvas.drawArc(oval, -90, progress * 360 / 100f, false, ringPaint);
		textPaint.setTextSize(size / 4);
		// ascent is negative, so (height - ascent - descent) / 2 puts the baseline where the
		// text's vertical middle lands on the view's centre.
		canvas.drawText(progress + "%", getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
	}
}
