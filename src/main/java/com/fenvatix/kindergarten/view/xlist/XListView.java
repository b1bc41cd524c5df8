/*
 * Extends ListView with a header whose text height grows as the list is pulled down at its top,
 * and a footer text that runs load-more when tapped or pulled up past a trigger height.
 * onTouchEvent measures raw-y change between moves: at the top it resizes the header by half the
 * change; at the bottom, with load-more enabled, it adds up the upward pull. On release it starts
 * a refresh or a load, and mPullRefreshing and mPullLoading block repeats until stopRefresh or
 * stopLoadMore is called. The footer is attached in setAdapter rather than in the constructor, and
 * every event still goes on to ListView's own scrolling.
 */
package com.fenvatix.kindergarten.view.xlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down header that runs onRefresh and a pull-up footer, shown only while
 * load-more is enabled, that runs onLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;
	private LinearLayout mHeaderView, mFooterView;
	private TextView mHeaderText, mFooterText;
	/**
	 * -1 means no gesture is being tracked; a move that arrives with no recorded position counts
	 * as zero change.
	 */
	private float mLastY = -1;
	private float mFooterPull;
	private int mTriggerHeight;
	private boolean mPullRefreshing, mPullLoading, mEnablePullLoad, mFooterAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 60 dp in pixels; the header must exceed it to refresh and the footer pull must exceed it
		// to load.
		mTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new LinearLayout(context);
		mHeaderText = newText(context);
		// The header text starts at height 0, so the header is invisible; that height is the pull
		// state itself, since getHeaderHeight reads it back.
		mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);
		mFooterView = new LinearLayout(context);
		mFooterText = newText(context);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer row is two thirds of the trigger height, e.g. 40 dp.
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTriggerHeight * 2 / 3));
		// Load-more stays hidden and inactive until the caller enables it.
		setPullLoadEnable(false);
	}

	private TextView newText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.GRAY);
		return text;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the load-more footer goes after the footers the screens add themselves
		if (!mFooterAdded) {
			// Guards repeated setAdapter calls from adding the footer twice.
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshHeaderBackgroundColor(int color) {
		mHeaderView.setBackgroundColor(color);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
		// A load already running keeps its loading label when load-more is re-enabled.
		mFooterText.setText(mPullLoading ? "正在加载..." : "查看更多");
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterText.setText("查看更多");
	}

	private int getHeaderHeight() {
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderHeight(float height) {
		// Negative heights clamp to 0 and fractions are truncated, e.g. 45.7 becomes 45.
		int h = Math.max(0, (int) height);
		mHeaderText.getLayoutParams().height = h;
		// The refreshing label wins; otherwise the release hint shows once the height passes the
		// trigger, and the pull hint below it.
		mHeaderText.setText(mPullRefreshing ? "正在刷新..." : h > mTriggerHeight ? "松开刷新数据" : "下拉刷新");
		mHeaderText.requestLayout();
	}

	private void startLoadMore() {
		// Tap and pull share these guards: nothing starts while load-more is disabled, a load is
		// running, or a refresh is running.
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			mFooterText.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				mFooterPull = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Change since the previous move, not since the down.
				float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Taken when the first item is visible and the header is already open or the
				// finger moves down, so pushing up on an open header shrinks it; never during a
				// refresh.
				if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0) && !mPullRefreshing) {
					// half of the finger's travel opens the header
					setHeaderHeight(getHeaderHeight() + deltaY / 2);
					// Keeps the list pinned to its top so the growing header is not scrolled out
					// of view.
					setSelection(0);
				} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
					// deltaY is negative for an upward move, so subtracting adds to the pull
					// distance.
					mFooterPull -= deltaY;
					if (!mPullLoading) {
						mFooterText.setText(mFooterPull > mTriggerHeight ? "松开载入更多" : "查看更多");
					}
				}
				break;
			default:
				// Reached by up, cancel and any other action, ending the gesture.
				mLastY = -1;
				if (!mPullRefreshing && getHeaderHeight() > 0) {
					// At density 3 the trigger is 180 px: a header at 200 px starts a refresh and
					// is held at 180, while one at 100 px collapses to 0.
					if (getHeaderHeight() > mTriggerHeight) {
						mPullRefreshing = true;
						setHeaderHeight(mTriggerHeight);
						if (mListener != null) {
							mListener.onRefresh();
						}
					} else {
						setHeaderHeight(0);
					}
				}
				// Runs whether or not the header branch acted above; startLoadMore still refuses
				// during a refresh.
				if (mFooterPull > mTriggerHeight) {
					startLoadMore();
				}
				mFooterPull = 0;
				break;
		}
		return super.onTouchEvent(ev);
	}
}
