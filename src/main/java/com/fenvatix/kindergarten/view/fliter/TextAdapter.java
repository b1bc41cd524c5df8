/*
 * Adapts an array of CategoryData into single-line TextView rows showing each name. selectedPos
 * marks one row, which gets the selected background and selected state while every other row gets
 * the normal background. A row tap stores its position, redraws the list through
 * notifyDataSetChanged, then reports the tapped view and position to the listener; a null array
 * gives an empty list.
 */
package com.fenvatix.kindergarten.view.fliter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of a filter list, one CategoryData name each. A tapped row becomes the selected one and is
 * reported to the OnItemClickListener.
 */
public class TextAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	private Context mContext;
	private CategoryData[] mItems;
	private int selectedBgRes, normalBgRes;
	private float textSize = 14;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPos = -1;
	private OnItemClickListener mListener;

	public TextAdapter(Context context, CategoryData[] items, int selectedBgRes, int normalBgRes) {
		mContext = context;
		mItems = items;
		this.selectedBgRes = selectedBgRes;
		this.normalBgRes = normalBgRes;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setSelectedPosition(int position) {
		selectedPos = position;
		// Rebinds the visible rows so the old selection loses its background and the new one gains
		// it.
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mListener = l;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the previous row's text, background and click listener, so every
		// property is set again below.
		TextView view = convertView == null ? new TextView(mContext) : (TextView) convertView;
		view.setText(mItems[position].name);
		// The size is in sp and only reaches rows bound after setTextSize is called; setTextSize
		// itself does not redraw.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setTextColor(Color.DKGRAY);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setPadding(30, 25, 30, 25);
		boolean selected = position == selectedPos;
		view.setBackgroundResource(selected ? selectedBgRes : normalBgRes);
		view.setSelected(selected);
		// The click is handled on the row view with the bound position captured, so a ListView
		// item-click listener would not receive these taps.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				if (mListener != null) {
					mListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}
}
