/*
 * Shows a pageable, zoomable strip of adapter bitmaps through a small window of image items: the
 * current picture plus one neighbour on each side, so three slots at most. setAdapter fills the
 * slots and picks the showing item. Touches go through BigimageGestureDetector, whose callbacks
 * zoom or pan the showing item or drag every slot together. When a gesture ends, redressPosition
 * either animates back or turns one page, recycling one slot through the ChildManager so the
 * window follows the position, and then starts RenrenScroller, whose onCompleteScroll steps shift
 * the slots. setAdapter must succeed before any touch is handled.
 */
package com.fenvatix.kindergarten.view.albumImage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.kindergarten.utils.MyLog;

/**
 * <p>
 * custom view for album<br>
 * core task:
 * <li>draw album</li>
 * <li>detect user touch</li>
 * 
 */
@SuppressLint("WrongCall")
public class AlbumView extends View implements
		BigimageGestureDetector.OnBigimageGestureListener, View.OnTouchListener,
		RenrenScroller.RenrenScrollListener, RRBitmapAdapter.OnBitmapCallBackListener {

	/**
	 * call back when scroll to last pic
	 * 
	 */
	public interface ScrollEndListener {
		void scrollEnd();
	}

	/**
	 * RenrenViewActionListener activity can implement this interface for action
	 * callback
	 * 
	 */
	public interface RenRenViewActionListener {

		/**
		 * selected just completed
		 * 
		 * @param position
		 */
		void positionChanged(int position);

		void singleTouch();

		/**
		 * refresh showing
		 */
		void refreshShowing();
	}

	private static final boolean DEBUG = true;

	public AlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewGroup(context, attrs);
	}

	public AlbumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViewGroup(context, attrs);
	}

	public AlbumView(Context context) {
		super(context);
		initViewGroup(context, null);
	}

	/** main adapter */
	private RRBitmapAdapter mAdapter;

	/**
	 * when the differ value of funcOffset more than this value, change the
	 * showing view
	 */
	private static final int CHANGE_CONDITION = 50;

	private BigimageImageItem mShowingView;

	private BigimageGestureDetector mGestureDetector = new BigimageGestureDetector(
			this, this);

	/**
	 * Number of neighbouring pictures kept on each side of the current one; with 1, the three
	 * slots hold current-1, current and current+1 except at the ends.
	 */
	int mCacheLeftRightCount = 1;
	private RenrenScroller mScroller;

	private RenRenViewActionListener mActionListener;
	private ScrollEndListener mScrollEndListener;
	/**
	 * drag range of the father
	 */
	private int mScrollX;

	/**
	 * Target strip offset for the next settle animation: one view width left or right of
	 * mLastScrollOffset, or equal to it when snapping back.
	 */
	private int dstX;

	/**
	 * Slot count; setAdapter lowers it to the adapter size when there are fewer than three
	 * pictures, which switches layout to layoutChildSpecial.
	 */
	private int mChildCount = 3;

	private int[] mSwitchModes = { TRANSLATION_MODE, ALPHA_MODE };

	/** current switch mode */
	int mSwitchMode;
	private ChildManager<BigimageImageItem> mChildManager;

	private void initViewGroup(Context context, AttributeSet attributeSet) {
		mChildManager = new ChildManager<BigimageImageItem>(mChildCount);
		mScroller = new RenrenScroller(this);
		setOnTouchListener(this);
		this.setLongClickable(true);
	}

	/**
	 * Retries setAdapter with the stored adapter, carrying the start position in msg.what, while
	 * checkChildX reports the slots not ready.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			setAdapter(mAdapter, msg.what);
		};
	};

	/** define the init position */
	private int mCurrentPosition;
	/** last image position */
	int mLastPosition;

	/**
	 * begin to show the images through the adapter
	 * 
	 * @param adapter
	 *            adapter want set for this view
	 * @param startPosition
	 *            which point of the adapter start to draw
	 */
	public void setAdapter(RRBitmapAdapter adapter, int startPosition) {
		if (adapter == null) {
			if (DEBUG) {
				MyLog.e("imgviewer", "给过来的adapter为空 ------> 图片查看器");
			}
			return;
		}
		mAdapter = adapter;
		mAdapter.setOnBitmapCallBackListener(this);

		// children not ready yet, retry later
		if (!checkChildX()) {
			Message msg = new Message();
			msg.what = startPosition;
			mHandler.sendMessageDelayed(msg, 50L);
			return;
		}

		// A start position of -1 keeps the previous mCurrentPosition.
		if (startPosition != -1) {
			mCurrentPosition = startPosition;
		}
		/** last image position */
		mLastPosition = mAdapter.getCount() - 1;

		// An empty adapter gives mLastPosition -1, so position 0 exceeds it and the method returns
		// before any slot is created or shown.
		if (mCurrentPosition > mLastPosition) {
			if (DEBUG) {
				MyLog.e("imgviewer", "在需要显示的图片位置超过了图片总数,请检查...");
			}
			return;
		}

		// With fewer pictures than slots, for example 2, only two slots are used from here on.
		if (mAdapter.getCount() < mChildCount) {
			mChildCount = mAdapter.getCount();
		}
		// Slots must exist and hold bitmaps before searchShowChild picks one of them as
		// mShowingView.
		initShowPic();
		searchShowChild(mCurrentPosition);
		requestLayout();
	}

	/** check the bitmaps are or not ok */
	private boolean checkChildX() {
		// Returns true at the first slot that is either not created yet or reports ok(); it is
		// false only when every existing slot reports not ok, or when mChildCount is 0.
		boolean check = false;
		for (int i = 0; i < mChildCount; i++) {
			BigimageImageItem child = mChildManager.getChildAt(i);
			if (child == null || child.ok()) {
				check = true;
				break;
			}
		}
		return check;
	}

	/** init show bitmap */
	private void initShowPic() {
		for (int i = 0; i < mChildCount; i++) {
			BigimageImageItem child = mChildManager.getChildAt(i);
			if (child == null) {
				child = new BigimageImageItem(this, getContext());
				mChildManager.addChild(child);
			}
			child.clearImage();
			Bitmap bitmap = null;
			// Maps slot i to an adapter position so the window stays inside 0..mLastPosition: with
			// one neighbour per side, current 0 or 1 gives 0,1,2; current equal to a last position
			// of 5 gives 3,4,5; current 3 gives 2,3,4.
			if (mCurrentPosition == 0 || mCurrentPosition <= mCacheLeftRightCount) {
				bitmap = mAdapter.getBitmap(i);
			} else {
				if (mCurrentPosition == mLastPosition) {
					bitmap = mAdapter.getBitmap(mCurrentPosition
							- (mCacheLeftRightCount * 2 - i));
				} else {
					if (mCurrentPosition > mLastPosition
							- mCacheLeftRightCount) {
						bitmap = mAdapter.getBitmap(mCurrentPosition
								- (mChildCount - mCacheLeftRightCount - i));
					} else {
						bitmap = mAdapter.getBitmap(mCurrentPosition
								- mCacheLeftRightCount + i);
					}
				}

			}
			child.setBitmap(bitmap);
		}
	}

	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	// ~ function
	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	/**
	 * set listener to listen the change of the focus
	 * 
	 * @param listener
	 */
	public void setOnPositionChangeListener(RenRenViewActionListener listener) {
		this.mActionListener = listener;
	}

	/**
	 * set listener called when scrolling past the last picture
	 * 
	 * @param listener
	 */
	public void setScrollEndListener(ScrollEndListener listener) {
		this.mScrollEndListener = listener;
	}

	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	// ~~~ scroll view to fit
	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	/**
	 * scroll view to the specified position of the adapter
	 * 
	 * @param position
	 */
	private void setSelection(int position) {
		// refreshChild must run before mCurrentPosition is updated, because it compares the new
		// position against the window computed from the old one.
		checkPosition(position);
		refreshChild(position);
		searchShowChild(position);
		mCurrentPosition = position;
	}

	/**
	 * check the position when screll
	 * 
	 * @param position
	 */
	private void checkPosition(int position) {
		if (position < 0 || position > mLastPosition) {
			if (DEBUG) {
				MyLog.e("imgviewer",
						"------ 图片查看器在检查位置时出错 ---------");
			}
		}
	}

	/**
	 * refresh the children if necessary when scroll
	 * 
	 * @param position
	 */
	private void refreshChild(int position) {
		int firstChildAbusolutePos = getFirstChildAbusolutePosition();
		int lastChildAbusolutePos = getLastChildAbusolutePosition();

		// At the ends the window is already pinned to the first or last pictures, so no slot
		// moves.
		if (position < mCacheLeftRightCount || position >= mLastPosition) {
			return;
		}

		// Moving past the middle of the old window, for example from 2 (window 1..3) to 3 with at
		// least five pictures, reloads the head slot with position+1 = 4 and rotates it to the
		// end, giving window 2..4.
		if (position > (firstChildAbusolutePos + lastChildAbusolutePos) / 2) {
			if (position <= mLastPosition - mCacheLeftRightCount) {
				BigimageImageItem childView = mChildManager.getFirstChild();
				childView.setBitmap(mAdapter
						.getBitmap(mCacheLeftRightCount + position));
				mChildManager.removeHeadAndAddToEnd();
			}
		} else {
			// move to last
			if (position < (firstChildAbusolutePos + lastChildAbusolutePos) / 2) {
				if (position - mCacheLeftRightCount < 0) {
					return;
				}
				BigimageImageItem childView = mChildManager.getLastChild();
				childView.setBitmap(mAdapter.getBitmap(position
						- mCacheLeftRightCount));
				mChildManager.removeEndAndAddToFirst();
			}
		}
	}

	int getSwitchMode() {
		return mSwitchMode;
	}

	/** get the first adapter child position */
	private int getFirstChildAbusolutePosition() {
		int firstChildPosition = 0;
		if (mAdapter.getCount() < mChildCount) {
			firstChildPosition = 0;
		} else {
			// Absolute adapter position of the first slot, derived from mCurrentPosition: 0 near
			// the start, otherwise current minus the neighbour count.
			if (mCurrentPosition < mCacheLeftRightCount) {
				firstChildPosition = 0;
			} else {
				firstChildPosition = mCurrentPosition - mCacheLeftRightCount;
			}
		}

		return firstChildPosition;
	}

	/** last adapter child position */
	private int getLastChildAbusolutePosition() {
		int lastChildPosition = 0;
		if (mAdapter.getCount() < mChildCount) {
			lastChildPosition = mLastPosition;
		} else {
			if (mCurrentPosition < mCacheLeftRightCount) {
				lastChildPosition = mChildCount - 1;
			} else {
				lastChildPosition = mCurrentPosition + mCacheLeftRightCount;
			}
			// Clamped so the window's last position never passes mLastPosition.
			if (lastChildPosition > mLastPosition) {
				lastChildPosition = mLastPosition;
			}
		}

		return lastChildPosition;
	}

	/** search the pic that is showing now */
	private void searchShowChild(int position) {
		// Picks the showing slot: the slot equal to the position near the start, slot 1 +
		// (position - last + 1) at the end (last 5 and position 5 give slot 2), and the middle
		// slot otherwise.
		if (position <= mCacheLeftRightCount) {
			mShowingView = mChildManager.getChildAt(position);
			return;
		}

		if (position > mLastPosition - mCacheLeftRightCount) {
			mShowingView = mChildManager.getChildAt(mCacheLeftRightCount
					+ (position - mLastPosition + mCacheLeftRightCount));
			return;
		}

		mShowingView = mChildManager.getChildAt(mCacheLeftRightCount);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measurement is delegated to measureChild, which also places every slot and sets this
		// view's size.
		measureChild(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawChild(canvas);
		// The scroller's computeScroll is called after the slots are drawn, once per draw pass.
		mScroller.computeScroll();
	}

	private void drawChild(Canvas canvas) {
		// A slot is empty until setAdapter has created its child, e.g. with no pictures, so it
		// draws nothing.
		for (int i = 0; i < mChildCount; i++) {
			BigimageImageItem child = mChildManager.getChildAt(i);
			if (child != null) {
				child.draw(canvas);
			}
		}
	}

	@Override
	public void onCompleteScroll(int xDistance, int yDistance) {
		// Scroller steps are applied without negation, unlike renRenScrollBy, and they add to
		// mScrollX just as drags do.
		scrollChild(xDistance, yDistance);
		mScrollX += xDistance;
		invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumedEvent = false;

		// Touches are ignored until setAdapter has picked a showing slot.
		if (mShowingView != null) {
			consumedEvent = mGestureDetector.onTouchEvent(event);
		}

		return consumedEvent;
	}

	/** last drag x */
	private int mLastScrollOffset;

	int getMScrollX() {
		return mScrollX;
	}

	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	// ~ BigimageGestureDetector.OnBigimageGestureListener
	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	@Override
	public void abortScroll() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	@Override
	public boolean onTranslate(int dx, int dy) {
		// The showing item gets the drag first; only when translateImage returns false is the
		// whole strip dragged horizontally, and the vertical part is dropped.
		if (!mShowingView.translateImage(dx, dy)) {
			renRenScrollBy(dx, 0);
		}
		return true;
	}

	@Override
	public void onScale(float scale, float x, float y) {
		mShowingView.zoomTo(scale, x, y);
	}

	@Override
	public void onEventCycleEnd() {
		// redressPosition runs first, so after a page change the showing item's end handling
		// reaches the newly selected item.
		redressPosition();
		mShowingView.onEventCycleEnd();
	}

	@Override
	public void onSingleTouch() {
		// mActionListener is used without a null check here and in bitmapCallBack, so a listener
		// must be set before taps or bitmap callbacks arrive.
		mActionListener.singleTouch();
	}

	/**
	 * called when the bitmap of the given adapter position is loaded; refreshes
	 * the showing child or the neighbouring child that holds this position
	 * 
	 * @param position
	 */
	@Override
	public void bitmapCallBack(int position) {
		Bitmap bitmap = mAdapter.getBitmap(position);
		// The slot lookup mirrors initShowPic: at position 0 the slot index equals the adapter
		// position; at the last picture the first and middle slots hold last-2 and last-1;
		// elsewhere the first and last slots hold current-1 and current+1.
		if (position == mCurrentPosition) {
			mShowingView.setBitmap(bitmap);
			mActionListener.refreshShowing();
		}

		if (mCurrentPosition == 0) {
			if (position == 1 || position == 2) {
				BigimageImageItem child = mChildManager.getChildAt(position);
				child.setBitmap(bitmap);
			}
		} else {

			if (mCurrentPosition == mLastPosition) {
				if (position == mCurrentPosition - 2) {
					BigimageImageItem child = mChildManager.getFirstChild();
					child.setBitmap(bitmap);
				} else {
					if (position == mCurrentPosition - 1) {
						BigimageImageItem child = mChildManager
								.getMiddleChild();
						child.setBitmap(bitmap);
					}
				}
			} else {
				if (position == mCurrentPosition - 1) {
					BigimageImageItem child = mChildManager.getFirstChild();
					child.setBitmap(bitmap);
				} else {
					if (position == mCurrentPosition + 1) {
						BigimageImageItem child = mChildManager.getLastChild();
						child.setBitmap(bitmap);
					}
				}
			}
		}
	}

	static final int TRANSLATION_MODE = 0x00;

	static final int ALPHA_MODE = 0x01;
	private int childMinHeight;
	private int childMinWidth;
	private int childMeasuredWidth;
	private int childMeasuredHeight;

	private void measureChild(int widthMeasureSpec, int heightMeasureSpec) {
		int childWidthSpec = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);

		// With a wrap-content width or height, measureWrapContent sizes and places everything
		// itself; otherwise every slot is measured exactly to this view's size.
		if (measureWrapContent(widthMeasureSpec, heightMeasureSpec)) {
			return;
		}
		for (int i = 0; i < mChildCount; i++) {
			BigimageImageItem child = mChildManager.getChildAt(i);
			if (child != null) {
				child.setMinWidthAndHeight(childMinWidth, childMinHeight);
				child.measure(childWidthSpec, childHeightSpec);
				childMeasuredWidth = child.getMeasuredWidth();
				childMeasuredHeight = child.getMeasuredHeight();
				setChildLocation(i, child);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private boolean measureWrapContent(int widthMeasureSpec,
			int heightMeasureSpec) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// getLayoutParams must be non-null here, since it is read without a check.
		if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT
				&& params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
			return false;
		}
		for (int i = 0; i < mChildCount; i++) {
			BigimageImageItem child = mChildManager.getChildAt(i);
			if (child != null) {
				child.setMinWidthAndHeight(childMinWidth, childMinHeight);
				// Only slot 0 is measured; its size, or its self-measured size on a wrap-content
				// axis, becomes both this view's size and every other slot's size.
				if (i == 0) {
					child.measure(widthMeasureSpec, heightMeasureSpec);
					childMeasuredWidth = child.getMeasuredWidth();
					childMeasuredHeight = child.getMeasuredHeight();
					if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
						childMeasuredWidth = child.measureSelfWidth();
					}
					if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
						childMeasuredHeight = child.measureSelfHeight();
					}
					setMeasuredDimension(childMeasuredWidth, childMeasuredHeight);
				}
				child.setMeasuredWidthAndHeight(childMeasuredWidth,
						childMeasuredHeight);
				setChildLocation(i, child);
			}
		}
		return true;
	}

	private void setChildLocation(int i, BigimageImageItem child) {
		// Slots are placed at whole multiples of the slot width: with width 720 and a middle
		// position, slots 0,1,2 sit at -720, 0 and 720; at position 0 they sit at 0, 720 and 1440;
		// at the last picture at -1440, -720 and 0.
		switch (mSwitchMode) {
		case TRANSLATION_MODE:
			child.setAlpha(255);
			if (mChildCount < 3) {
				layoutChildSpecial(i, child);
			} else {
				layoutChildByNormal(i, child);
			}
			break;

		// Alpha mode uses the same offsets but sets full alpha only on the showing slot.
		case ALPHA_MODE:
			if (mCurrentPosition == 0) {
				child.setAlphaCoordinate((mCurrentPosition + i)
						* childMeasuredWidth, 0);
				if (i == 0) {
					child.setAlpha(0xFF);
				}
			} else {
				if (mCurrentPosition == mLastPosition) {
					child.setAlphaCoordinate((-(mCacheLeftRightCount * 2) + i)
							* childMeasuredWidth, 0);
					if (i == 2) {
						child.setAlpha(0xFF);
					}
				} else {
					child.setAlphaCoordinate((i - mCacheLeftRightCount)
							* childMeasuredWidth, 0);
					if (i == 1) {
						child.setAlpha(0xFF);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	private void layoutChildSpecial(int i, BigimageImageItem child) {
		if (mCurrentPosition == 0) {
			child.setLocation((mCurrentPosition + i) * childMeasuredWidth, 0);
		} else {
			// For two slots at position 1 this gives -w and 0, which keeps the showing slot at 0.
			child.setLocation((i - mCurrentPosition) * childMeasuredWidth, 0);
		}
	}

	private void layoutChildByNormal(int i, BigimageImageItem child) {
		if (mCurrentPosition == 0) {
			child.setLocation((mCurrentPosition + i) * childMeasuredWidth, 0);
		} else {
			if (mCurrentPosition == mLastPosition) {
				child.setLocation((-(mCacheLeftRightCount * 2) + i)
						* childMeasuredWidth, 0);
			} else {
				child.setLocation((i - mCacheLeftRightCount)
						* childMeasuredWidth, 0);
			}
		}
	}

	private void renRenScrollBy(int dx, int dy) {
		// The gesture distance is the previous touch point minus the current one, so it is negated
		// to move the slots with the finger; a finger moving 30px left gives distanceX 30 and a
		// shift of -30.
		dx = -dx;
		scrollChild(dx, dy);
		mScrollX += dx;
		invalidate();
	}

	private void scrollChild(int dx, int dy) {
		for (int i = 0; i < mChildCount; i++) {
			BigimageImageItem child = mChildManager.getChildAt(i);
			switch (mSwitchMode) {
			case TRANSLATION_MODE:
				// The last relocation argument is false at the first and last picture and true in
				// between.
				if (mCurrentPosition == 0 || mCurrentPosition == mLastPosition) {
					child.relocation(dx, dy, false);
				} else {
					child.relocation(dx, dy, true);
				}
				break;

			case ALPHA_MODE:
				if (mCurrentPosition == 0 || mCurrentPosition == mLastPosition) {
					child.reAlpha(dx, dy, false);
				} else {
					child.reAlpha(dx, dy, true);
				}
				break;
			default:
				break;
			}
		}
	}

	/** returns true when the view was dragged and a scroll was started */
	private boolean redressPosition() {
		boolean isOutofBounds = false;
		// offset is the drag since the last settled offset: under 50px in either direction snaps
		// back with animation, otherwise one page is turned; dragging 200px left from 0 gives
		// -200, which goes to the next picture.
		int offset = getMScrollX() - mLastScrollOffset;
		if (offset == 0) {
			isOutofBounds = false;
		} else {
			isOutofBounds = true;
			if (Math.abs(offset) < CHANGE_CONDITION) {
				goBack(true);
			} else {
				changShowingView();
				// The listener is notified even when goToNext or goToPre hit an end and kept the
				// old position.
				notifyPositionChanged();
				// After a page change every slot is reset; the loop assumes all mChildCount slots
				// exist.
				for (int i = 0; i < mChildCount; i++) {
					mChildManager.getChildAt(i).reset();
				}
			}
		}
		return isOutofBounds;
	}

	private void notifyPositionChanged() {
		if (mActionListener != null) {
			mActionListener.positionChanged(mCurrentPosition);
		}
	}

	private void changShowingView() {
		int offset = getMScrollX() - mLastScrollOffset;
		// A negative offset means the strip moved left, toward the next picture.
		if (offset < 0) {
			goToNext();
		} else {
			goToPre();
		}
		goScroll();
	}

	private void goBack(boolean animation) {
		dstX = mLastScrollOffset;
		if (animation) {
			goScroll();
		}
	}

	private void goToNext() {
		int selection = mCurrentPosition + 1;
		// Past the last picture the strip target returns to its old offset and mScrollEndListener
		// is told; the caller's goScroll still animates that return.
		if (selection > mLastPosition) {
			goBack(false);
			if (mScrollEndListener != null) {
				mScrollEndListener.scrollEnd();
			}
		} else {
			// The next picture sits one view width further left, so a 720px view goes from 0 to
			// -720.
			dstX = mLastScrollOffset - getWidth();
			setSelection(selection);
		}
	}

	private void goToPre() {
		int selection = mCurrentPosition - 1;
		if (selection < 0) {
			goBack(false);
		} else {
			dstX = mLastScrollOffset + getWidth();
			setSelection(selection);
		}
	}

	private void goScroll() {
		// Settled offsets are expected to be whole multiples of the view width, so any other
		// target is logged.
		if (dstX % getWidth() != 0) {
			MyLog.e("imgviewer", "从 " + getMScrollX() + "到 :" + dstX);
		}
		mScroller.startScroll(getMScrollX(), 0, dstX, 0, 250L);
		// The target becomes the new settled offset at once, so the next drag is measured from it.
		mLastScrollOffset = dstX;
		invalidate();
	}
}
