package com.fenvatix.kindergarten.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull to refresh around a ScrollView that stretches its content to fill it, so a list or grid
 * inside keeps its own scrolling: the pull starts where neither can scroll further.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context);
		scrollView.setFillViewport(true);
		return scrollView;
	}

	private boolean canScroll(int direction) {
		View child = mRefreshableView.getChildAt(0);
		return mRefreshableView.canScrollVertically(direction) || child != null && child.canScrollVertically(direction);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !canScroll(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !canScroll(1);
	}
}
