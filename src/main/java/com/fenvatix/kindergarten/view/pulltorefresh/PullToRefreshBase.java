/*
 * Lays out a hidden header label, the subclass's scrolling view filling the rest of the height,
 * and a hidden footer label in a vertical stack. Subclasses create that view and report whether it
 * is at its top or bottom. onInterceptTouchEvent takes the gesture from the child once a vertical
 * drag passes the touch slop in an allowed direction; onTouchEvent then scrolls the whole layout
 * by half the finger's travel, and on release beyond the threshold sets mRefreshing, shows the
 * matching label and calls the listener. While mRefreshing is set both handlers return false, so
 * touches reach the child until onRefreshComplete.
 */
package com.fenvatix.kindergarten.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view: pulling it down at its top, or up at its bottom (Mode.BOTH), and letting
 * go past a threshold calls the listener; a label shows until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	private TextView mHeader, mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing, mDragging;
	private float mInitY;
	private int mTouchSlop, mThreshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 48 dp in pixels, e.g. 144 px at density 3.
		mThreshold = (int) (48 * getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		mHeader = createLabel(context);
		mFooter = createLabel(context);
		// super.addView is needed because addView here is overridden to send children into the
		// refreshable view, which does not exist before this point.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		// A quarter of the threshold above and below the text, e.g. 36 px at density 3.
		label.setPadding(0, mThreshold / 4, 0, mThreshold / 4);
		label.setText("正在加载...");
		label.setVisibility(View.GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Children declared in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	private boolean canPull(float dy) {
		// Positive dy is a downward pull, allowed when the content is at its top; negative dy,
		// including 0, needs Mode.BOTH and the content at its bottom.
		return dy > 0 ? isReadyForPullStart() : mMode == Mode.BOTH && isReadyForPullEnd();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mInitY = event.getY();
			mDragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = event.getY() - mInitY;
			// Rechecked on every move; once it is true this returns true and the rest of the
			// gesture goes to onTouchEvent.
			mDragging = Math.abs(dy) > mTouchSlop && canPull(dy);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		// Measured from the ACTION_DOWN position, which onInterceptTouchEvent records when a child
		// received the down.
		float dy = event.getY() - mInitY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			mDragging = mDragging || Math.abs(dy) > mTouchSlop && canPull(dy);
			if (mDragging) {
				// A negative scroll moves the content down by half the travel: dy 200 gives
				// scrollTo(0, -100), opening a gap above.
				scrollTo(0, (int) (-dy / 2));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The layout snaps back on every release, whether or not a refresh starts.
			scrollTo(0, 0);
			// Half the travel must exceed the threshold, so at 144 px the finger must move more
			// than 288 px; canPull is checked again in case the content moved during the drag.
			if (mDragging && Math.abs(dy) / 2 > mThreshold && canPull(dy)) {
				mRefreshing = true;
				(dy > 0 ? mHeader : mFooter).setVisibility(View.VISIBLE);
				if (mListener != null) {
					if (dy > 0) {
						mListener.onPullDownToRefresh(this);
					} else {
						mListener.onPullUpToRefresh(this);
					}
				}
			}
			mDragging = false;
			return true;
		}
		// Other actions are not consumed.
		return false;
	}
}
