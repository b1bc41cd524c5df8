/*
 * Holds one album image as a drawable and paints it into the parent AlbumView, fitted inside the
 * measured size, shifted by the item offset mX, mY and transformed by mDisplayingMatrix. Zoom,
 * rotation and pan calls add their change to mTransfMatrix, and getConcatedMatrix folds that
 * change into the displaying matrix and clears it. When a gesture cycle ends, onEventCycleEnd may
 * start a scale animation that draw advances each frame, easing the zoom back into the 1 to 4
 * range. reAlpha turns a horizontal fade position into the drawable's opacity.
 */
package com.fenvatix.kindergarten.view.albumImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

class BigimageImageItem {

	public static final float DEF_SCALE = 1.0f;
	public static final float DEF_ANGLE = 0;
	public static final float MIN_SCALE = 0;
	public static final float MAX_SCALE = 100.0f;
	/**
	 * Zoom range the image may rest at once a gesture ends; startMyScaleAnimation animates any
	 * scale outside it back to the nearer bound.
	 */
	private static final float MAX_SHOW_SCALE = 4.0f;
	private static final float MIN_SHOW_SCALE = 1.0f;
	/**
	 * Share of the measured size the fitted image may fill, leaving a small margin.
	 */
	private static final float SHOW_SCALE = 0.98f;

	long m1;

	private Context mContext;
	private BitmapDrawable mDrawable;
	private float mScale = DEF_SCALE;
	private Matrix mDisplayingMatrix = new Matrix();
	private Matrix mTransfMatrix = new Matrix();

	/**
	 * Fitted, centred image box in item coordinates, set by computeBounds before any matrix
	 * applies.
	 */
	private int mShowLeft, mShowRight, mShowTop, mShowBottom;
	private int mWidthSize, mHeightSize;

	/**
	 * Item offset inside the parent, applied as a canvas translation in draw; ok reports true only
	 * when mX is 0.
	 */
	private float mX, mY;

	private AlbumView mParent;

	/**
	 * Lower limits used when the image is smaller than the measured size.
	 */
	private int minWidth = 300;
	private int minHeight = 300;

	/**
	 * Fade position that reAlpha turns into an opacity, moved separately from mX and mY.
	 */
	private float mAlphaX, mAlphaY;
	private int mAlpha = 0;

	BigimageImageItem(AlbumView parent, Context context) {
		mContext = context;
		mParent = parent;
	}

	/** 设置bitmap */
	void setBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()){
			return;
		}
		mDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
		mDrawable.setFilterBitmap(true);
		mDrawable.setDither(true);
		mDrawable.setAntiAlias(true);
		// reset runs after the drawable is assigned, because in ALPHA_MODE it sets that
		// drawable's alpha.
		reset();
		configureBounds();
	}

	void clearImage() {
		mDrawable = null;
	}

	Drawable getDrawable() {
		return mDrawable;
	}

	private void invalidate() {
		mParent.invalidate();
	}

	void measure(int childWidthSpec, int childHeightSpec) {
		mWidthSize = View.MeasureSpec.getSize(childWidthSpec);
		mHeightSize = View.MeasureSpec.getSize(childHeightSpec);
		configureBounds();
	}

	void setMinWidthAndHeight(int childMinWidth, int childMinHeight) {
		minWidth = childMinWidth;
		minHeight = childMinHeight;
	}

	int measureSelfWidth() {
		if (mDrawable == null) {
			// -1 tells the caller that no image is set.
			return -1;
		}
		// A narrower image shrinks the width to its own width, but not below minWidth: an image
		// 200 wide in 720 with minWidth 300 gives 300.
		if (mWidthSize > mDrawable.getIntrinsicWidth()) {
			mWidthSize = Math.max(mDrawable.getIntrinsicWidth(), minWidth);
		}
		configureBounds();
		return mWidthSize;
	}

	int measureSelfHeight() {
		if (mDrawable == null) {
			return -1;
		}
		if (mHeightSize > mDrawable.getIntrinsicHeight()) {
			mHeightSize = Math.max(mDrawable.getIntrinsicHeight(), minHeight);
		}
		configureBounds();
		return mHeightSize;
	}

	void setLocation(int x, int y) {
		mX = x;
		mY = y;
	}

	// 设置透明度发生的坐标 以便move计算
	void setAlphaCoordinate(int x, int y) {
		mAlphaX = x;
		mAlphaY = y;
	}

	void setAlpha(int alpha) {
		mAlpha = alpha;
		if (mDrawable!=null) {
			mDrawable.setAlpha(mAlpha);
		}
	}

	/**
	 * The distance of the fade position from 0 sets the opacity: with width 720, mAlphaX -180
	 * leaves 540 showing and gives 540 / 720 * 255 = 191. At a full width or more nothing shows,
	 * and mAlpha keeps its previous value.
	 */
	void reAlpha(int x, int y, boolean needRedress) {
		mAlphaX = mAlphaX + x;
		mAlphaY = mAlphaY + y;
		if (needRedress) {
			mAlphaX = redressX(mAlphaX);
		}
		float tLeftShowing;
		float tRirghtShowing;
		if (mAlphaX < 0) {
			tRirghtShowing = mAlphaX + mWidthSize;
			if (tRirghtShowing > 0) {
				mAlpha = (int) (tRirghtShowing / mWidthSize * 255);
			}
		} else {
			tLeftShowing = mWidthSize - mAlphaX;
			if (tLeftShowing > 0) {
				mAlpha = (int) (tLeftShowing / mWidthSize * 255);
			}
		}
		mDrawable.setAlpha(mAlpha);
	}

	boolean ok() {
		return mX == 0;
	}

	void relocation(int xDistance, int yDistance, boolean needRedress) {
		mX = mX + xDistance;
		mY = mY + yDistance;
		if (needRedress) {
			mX = redressX(mX);
		}
	}

	/**
	 * Wraps an offset past (count + 1) widths to the other side: with count 1 and width 720 the
	 * limit is 1440, so -1500 becomes 720 + (-1500 % 1440) = 660.
	 */
	private float redressX(float x) {
		int tCondition = (mParent.mCacheLeftRightCount + 1) * mWidthSize;
		if (x <= -tCondition) {
			x = mParent.mCacheLeftRightCount * mWidthSize + x % tCondition;
		} else if (x >= tCondition) {
			x = -mParent.mCacheLeftRightCount * mWidthSize + x % tCondition;
		}
		return x;
	}

	/**
	 * Drops every zoom, rotation and pan and sets the scale back to 1.
	 */
	void reset() {
		mDisplayingMatrix.reset();
		mTransfMatrix.reset();
		mScale = DEF_SCALE;
		if (mParent.mSwitchMode == AlbumView.ALPHA_MODE) {
			mDrawable.setAlpha(0);
		}
		invalidate();
	}

	private void computeBounds(int width, int height) {
		// Centres the box, rounding half up: 980 by 735 in 1000 by 1000 gives left 10, top 133,
		// right 990, bottom 868.
		mShowLeft = (int) ((mWidthSize - width) * 0.5 + 0.5);
		mShowTop = (int) ((mHeightSize - height) * 0.5f + 0.5f);
		mShowRight = mShowLeft + width;
		mShowBottom = mShowTop + height;
	}

	void draw(Canvas canvas) {
		if (mDrawable == null) {
			return;
		}

		if (mDrawable != null && mDrawable instanceof BitmapDrawable) {
			BitmapDrawable bd = mDrawable;
			if (bd.getBitmap() == null || bd.getBitmap().isRecycled()) {
				return;
			}
		}

		// save and restore keep this item's translation and matrix out of the parent's other
		// drawing.
		canvas.save();
		// The animation steps before the matrix is applied, so this frame already shows the
		// current animated scale.
		animationControl(); // 缩放动画
		canvas.translate(mX, mY);
		canvas.concat(mDisplayingMatrix);
		mDrawable.setBounds(mShowLeft, mShowTop, mShowRight, mShowBottom);
		mDrawable.draw(canvas);
		canvas.restore();
	}

	/** 记录一些通用的信息 */
	private void configureBounds() {
		if (mDrawable == null) {
			return;
		}

		int showWidth = mDrawable.getIntrinsicWidth();
		int showHeight = mDrawable.getIntrinsicHeight();

		// Fits the image inside 98 percent of the view and keeps its aspect ratio: 2000 by 1500 in
		// 1000 by 1000 takes min(0.49, 0.653) = 0.49, giving 980 by 735.
		float scale = Math.min(mWidthSize * SHOW_SCALE / showWidth, mHeightSize * SHOW_SCALE / showHeight);

		showWidth = (int) (showWidth * scale + 0.5f);
		showHeight = (int) (showHeight * scale + 0.5f);

		computeBounds(showWidth, showHeight);
	}

	/**
	 * The pivot is stored so that a spring-back from above the maximum scale later uses the same
	 * point. Re-centring afterwards closes any gap that the zoom opened at an edge.
	 */
	void zoomTo(float scale, float px, float py) {
		mScaleCenterX = px;
		mScaleCenterY = py;
		mTransfMatrix.postScale(scale, scale, mScaleCenterX, mScaleCenterY);
		setImageMatrix(getConcatedMatrix());
		center(true, true);
	}

	/**
	 * Maps the fitted box through the current matrix. On an axis where the image is smaller than
	 * the view it is centred. Otherwise any gap at an edge is closed: a 1200 wide image whose left
	 * edge is at 50 moves by -50.
	 */
	private void center(boolean horizontal, boolean vertical) {
		mRect.set(mShowLeft, mShowTop, mShowRight, mShowBottom);
		mDisplayingMatrix.mapRect(mRect);

		final float height = mRect.height();
		final float width = mRect.width();
		float deltaX = 0f, deltaY = 0f;

		if (vertical) {
			final int viewHeight = mHeightSize;
			if (height < viewHeight) {
				deltaY = (viewHeight - height) / 2 - mRect.top;
			} else if (mRect.top > 0) {
				deltaY = -mRect.top;
			} else if (mRect.bottom < viewHeight) {
				deltaY = mHeightSize - mRect.bottom;
			}
		}

		if (horizontal) {
			final int viewWidth = mWidthSize;
			if (width < viewWidth) {
				deltaX = (viewWidth - width) / 2 - mRect.left;
			} else if (mRect.left > 0) {
				deltaX = -mRect.left;
			} else if (mRect.right < viewWidth) {
				deltaX = viewWidth - mRect.right;
			}
		}

		mTransfMatrix.postTranslate(deltaX, deltaY);
		setImageMatrix(getConcatedMatrix());
	}

	/**
	 * Reads the x scale entry of the displaying matrix, which the animation code treats as the
	 * zoom level.
	 */
	private float getScale() {
		return RenRenMatrixTool.getScale(mDisplayingMatrix);
	}

	void rotateTo(double angle) {
		mTransfMatrix.postRotate((float) angle, mWidthSize / 2, mHeightSize / 2);
		setImageMatrix(getConcatedMatrix());
	}

	/**
	 * Scratch rectangle reused by center and translateImage for the on-screen image bounds.
	 */
	private RectF mRect = new RectF();

	boolean translateImage(float distanceX, float distanceY) {
		// Panning applies only when zoomed in and when the item sits at a whole-width offset;
		// otherwise nothing moves and false is returned.
		if (mScale <= 1.0f || mX % mWidthSize != 0) {
			return false;
		}

		// 忽略微小的垂直位移
		if (Math.abs(distanceY) <= 3) {
			distanceY = 0;
		}

		float transX, transY;

		final int viewHeight = mHeightSize;
		final int viewWidth = mWidthSize;

		mRect.set(mShowLeft, mShowTop, mShowRight, mShowBottom);

		mDisplayingMatrix.mapRect(mRect);

		final float height = mRect.height();
		final float width = mRect.width();

		transX = GalleryComputeTool.computeTransltX(distanceX, viewWidth, mRect, width);
		transY = GalleryComputeTool.computeTransltY(distanceY, viewHeight, mRect, height);

		// A positive distance moves the image left or up, by at most its overflow past the right
		// or bottom edge.
		mTransfMatrix.postTranslate(-transX, -transY);
		setImageMatrix(getConcatedMatrix());
		return (transX != 0 || transY != 0);
	}

	/**
	 * Each matrix change passes through here so that the parent redraws.
	 */
	private void setImageMatrix(Matrix m) {
		mDisplayingMatrix = m;
		invalidate();
	}

	private float mScaleCenterX;
	private float mScaleCenterY;
	private Transformation mTransformation = new Transformation();
	private Animation mScaleAnimation;

	/**
	 * Applies the pending change after the current transform and then clears it, so the same
	 * change is never applied twice.
	 */
	private Matrix getConcatedMatrix() {
		mDisplayingMatrix.postConcat(mTransfMatrix);
		mTransfMatrix.reset();
		return mDisplayingMatrix;
	}

	int getMeasuredWidth() {
		return mWidthSize;
	}

	int getMeasuredHeight() {
		return mHeightSize;
	}

	void setMeasuredWidthAndHeight(int w, int h) {
		mWidthSize = w;
		mHeightSize = h;
		configureBounds();
	}

	void onEventCycleEnd() {
		startMyScaleAnimation();
	}

	// 缩放动画
	private void startMyScaleAnimation() {
		float dstScale;
		// The zoom is read back from the matrix because zoomTo changes the matrix without updating
		// mScale.
		mScale = getScale();

		if (mScale < MIN_SHOW_SCALE) {
			dstScale = MIN_SHOW_SCALE;
			// Below 1 the image grows back about the view centre. Above 4 it shrinks about the
			// last pinch pivot.
			mScaleCenterX = mWidthSize / 2;
			mScaleCenterY = mHeightSize / 2;
		} else if (mScale > MAX_SHOW_SCALE) {
			dstScale = MAX_SHOW_SCALE;
		} else {
			return;
		}

		// The animation is never attached to a view, and only its x scale is read, so the pivot
		// arguments do not move the image.
		mScaleAnimation = new ScaleAnimation(mScale, dstScale, mScale, dstScale, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mScaleAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
		mScaleAnimation.setDuration(300);
		mScaleAnimation.setInterpolator(new DecelerateInterpolator());
		mScaleAnimation.setFillAfter(false);
		mScaleAnimation.start();
		// This first call sets the start time to now, because START_ON_FIRST_FRAME waits for the
		// first getTransformation call.
		mScaleAnimation.getTransformation(System.currentTimeMillis(), mTransformation);
		mTransformation.clear();

		invalidate();
	}

	// 对动画进行控制
	private void animationControl() {
		if (mScaleAnimation == null || !mScaleAnimation.hasStarted() || mScaleAnimation.hasEnded()) {
			return;
		}
		// Each frame turns the animated absolute scale into a factor relative to the last one
		// applied: going from 0.6 to 0.8 applies 0.8 / 0.6 = 1.333, so the zoom reaches the target
		// without compounding.
		mScaleAnimation.getTransformation(System.currentTimeMillis(), mTransformation);
		float tNeedScale = RenRenMatrixTool.getScale(mTransformation.getMatrix());
		float scale = tNeedScale / mScale; // 将每次的缩放比率传入 缩放
		mTransfMatrix.postScale(scale, scale, mScaleCenterX, mScaleCenterY);
		setImageMatrix(getConcatedMatrix());
		mTransformation.clear();
		mScale = tNeedScale;
		invalidate();
	}
}
