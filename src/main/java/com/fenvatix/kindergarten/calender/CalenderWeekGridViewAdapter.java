/*
 * Supplies the seven weekday titles, Sunday first, as plain centred TextViews for the row above
 * the month grid. The column order must match the weeks built by CalendarGridViewAdapter.
 */
package com.fenvatix.kindergarten.calender;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Weekday title row over the month grid, Sunday first like the grid.
 */
public class CalenderWeekGridViewAdapter extends BaseAdapter {

	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
	private Context context;

	public CalenderWeekGridViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return WEEK.length;
	}

	@Override
	public Object getItem(int position) {
		return WEEK[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as a TextView, which holds because this adapter only creates
		// TextViews.
		TextView text = convertView == null ? new TextView(context) : (TextView) convertView;
		text.setGravity(Gravity.CENTER);
		// Padding is in px, 10 above and 10 below.
		text.setPadding(0, 10, 0, 10);
		text.setText(WEEK[position]);
		// weekend columns take the grid's accent colour
		text.setTextColor(position == 0 || position == 6 ? 0xFFFFBEA6 : Color.GRAY);
		return text;
	}
}
