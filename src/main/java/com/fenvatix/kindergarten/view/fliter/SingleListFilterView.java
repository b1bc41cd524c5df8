/*
 * A RelativeLayout that inflates one ListView and fills it with a TextAdapter over a CategoryData
 * array. Each setAdapter call builds a new adapter whose row clicks pass items[position] to the
 * OnSelectListener's getValue, and notifyDataChanged swaps the array and rebuilds. The two XML
 * constructors leave items null.
 */
package com.fenvatix.kindergarten.view.fliter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvatix.kindergarten.R;

/**
 * 只有一个ListView的Menu
 */
public class SingleListFilterView extends RelativeLayout implements ViewBaseAction {

	private ListView mListView;

	private CategoryData[] items = null;

	private OnSelectListener mOnSelectListener;

	private TextAdapter adapter;

	public SingleListFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SingleListFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * @param items
	 *            下拉列表Items的来源。
	 */
	public SingleListFilterView(Context context, CategoryData[] items) {
		super(context);
		this.items = items;
		init(context);
	}

	public void notifyDataChanged(CategoryData[] items) {
		this.items = items;
		setAdapter();
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_singlelistfliter, this, true);
		mListView = (ListView) findViewById(R.id.listView);
		setAdapter();
	}

	public void setAdapter() {
		adapter = new TextAdapter(getContext(), items, R.drawable.choose_eara_item_selector, R.drawable.choose_eara_item_selector);
		adapter.setTextSize(14);
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					// items is read when the click happens, so it follows any later
					// notifyDataChanged.
					mOnSelectListener.getValue(items[position]);
				}
			}
		});
	}

	@Override
	public void showMenu() {

	}

	@Override
	public void hideMenu() {

	}

	public void setSelection(String id) {
		// pos becomes the index of the first item whose id equals the argument; with no match the
		// loop runs out and pos equals items.length.
		int pos = 0;
		for (CategoryData data : items) {
			if (data.id.equals(id) == true) {
				break;
			}
			pos++;
		}
		adapter.setSelectedPosition(pos);
	}

	public void setSelection(int position) {
		adapter.setSelectedPosition(position);
		// Unlike row clicks, this path calls the listener without a null check, so
		// setOnSelectListener must have run first. It reports the id, not the item.
		mOnSelectListener.getId(items[position].id);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public int getItemSize() {
		return items.length;
	}

	public interface OnSelectListener {
		public void getValue(CategoryData data);

		public void getId(String id);
	}
}
