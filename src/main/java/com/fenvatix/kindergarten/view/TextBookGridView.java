/*
 * Sizes a three-column grid of textbook items to the full height of all its rows, so the grid
 * itself does not scroll. When the adapter has items, onMeasure derives an item width from the
 * display width, treats each cell as that width times 4/3 plus 55dp tall, and forces that exact
 * height. Otherwise it falls back to the layout height or an unbounded AT_MOST height.
 */
package com.fenvatix.kindergarten.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;

import com.fenvatix.kindergarten.adapter.TextbookAdapter;
import com.fenvatix.kindergarten.utils.AppTools;
import com.fenvatix.kindergarten.utils.MyLog;

public class TextBookGridView extends GridView {
	public static final String TAG = "com.fenvatix.kindergarten.view.TextBookGridView";
	private TextbookAdapter mAdapter;

	public TextBookGridView(Context context) {
		super(context);
	}

	public TextBookGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextBookGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The cast requires the adapter on this grid to be a TextbookAdapter; any other adapter
		// type fails here with a ClassCastException.
		mAdapter = (TextbookAdapter) getAdapter();
		if (mAdapter != null && mAdapter.getCount() > 0) {
			MyLog.i("gridlog", "aaaaa");
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int view_width = ((width - AppTools.dip2px(getContext(), 60.0F)) / 3);
			// three items per row
			int count = mAdapter.getCount() % 3 == 0 ? mAdapter.getCount() / 3
					: mAdapter.getCount() / 3 + 1;
			// Row count is the item count rounded up to whole rows of three, so 7 items give 7 / 3
			// + 1 = 3 rows; the height is rows times the cell height plus a 60dp margin.
			int expandSpec = View.MeasureSpec
					.makeMeasureSpec(
							(view_width * 4 / 3 + AppTools
									.dip2px(getContext(), 55.0F))
									* count
									+ AppTools.dip2px(getContext(), 60.0F),
							View.MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			ViewGroup.LayoutParams params = getLayoutParams();
			if (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec
						+ AppTools.dip2px(getContext(), 60.0F));
			} else {
				// The very large AT_MOST size lets the grid report the height of all its rows
				// instead of being clipped to its parent.
				int expandSpec = View.MeasureSpec.makeMeasureSpec(
						Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST)
						+ AppTools.dip2px(getContext(), 60.0F);
				super.onMeasure(widthMeasureSpec, expandSpec);
			}
		}
	}

	private void setAdapter(TextbookAdapter adapter) {
		this.mAdapter = adapter;
		invalidate();
	}
}
