/*
 * Drives a horizontal scroll without a view. A TranslateAnimation from start to end is stepped by
 * computeScroll, and each step passes the listener the x change since the previous step.
 * startScroll resets the state and runs the first step; the owner keeps calling computeScroll
 * until isFinished returns true.
 */
package com.fenvatix.kindergarten.view.albumImage;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class RenrenScroller {

	private RenrenScrollListener mScrollListener;
	private boolean mIsFinished = true;
	private Animation mAnimation;
	private Transformation mTransformation;
	private int dx;

	public RenrenScroller(RenrenScrollListener listener) {
		mScrollListener = listener;
		mTransformation = new Transformation();
	}

	public void startScroll(int startX, int startY, int endX, int endY, long duration) {
		mAnimation = new TranslateAnimation(startX, endX, startY, endY);
		mAnimation.setDuration(duration);
		mAnimation.setInterpolator(new DecelerateInterpolator());
		// initialize must run before getTransformation. The sizes do not matter because this
		// constructor takes absolute pixel values.
		mAnimation.initialize(-1, -1, -1, -1);
		mAnimation.start();
		mAnimation.getTransformation(System.currentTimeMillis(), mTransformation);
		// The starting x is stored as the baseline, so the first reported step covers only the
		// motion after the start.
		dx = (int) RenRenMatrixTool.getTransX(mTransformation.getMatrix());
		mIsFinished = false;
		computeScroll();
	}

	public void computeScroll() {
		if (mIsFinished || mAnimation == null) {
			return;
		}
		if (mAnimation.hasStarted() && !mAnimation.hasEnded()) {
			mAnimation.getTransformation(System.currentTimeMillis(), mTransformation);
			// Reports only the whole-pixel difference since the last step, with dy always 0:
			// positions 0, 37 and 60 give steps 37 and 23.
			dx = (int) RenRenMatrixTool.getTransX(mTransformation.getMatrix()) - dx;
			mScrollListener.onCompleteScroll(dx, 0);
			dx = (int) RenRenMatrixTool.getTransX(mTransformation.getMatrix());
		} else {
			mIsFinished = true;
			mAnimation = null;
		}
	}

	public boolean isFinished() {
		return mIsFinished;
	}

	/**
	 * Cancelling marks the animation as ended, so the next computeScroll call sets the scroller to
	 * finished.
	 */
	public void abortAnimation() {
		if (mAnimation != null && mAnimation.hasStarted() && !mAnimation.hasEnded()) {
			mAnimation.cancel();
		}
	}

	public interface RenrenScrollListener {
		public abstract void onCompleteScroll(int dx, int dy);
	}
}
