/*
 * Builds the day cells for one month of CalendarGridView. The constructor fills days with whole
 * Sunday-to-Saturday weeks covering the month. getView styles each cell as outside the month, the
 * selected day or a normal day.
 */
package com.fenvatix.kindergarten.calender;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatix.kindergarten.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Days of one month for CalendarGridView: the weeks (Sunday to Saturday) that cover the month,
 * with the neighbouring months' days greyed and the selected day marked.
 */
public class CalendarGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Calendar month = Calendar.getInstance();
	private Calendar selected;
	private ArrayList<Date> days = new ArrayList<Date>();

	public CalendarGridViewAdapter(Context context, Calendar month, Calendar selected, int pagePosition) {
		inflater = LayoutInflater.from(context);
		this.selected = selected;
		// The month is copied, so setting day 1 leaves the caller's Calendar untouched; selected
		// is kept by reference.
		this.month.setTime(month.getTime());
		this.month.set(Calendar.DAY_OF_MONTH, 1);
		Calendar day = (Calendar) this.month.clone();
		// Steps back to the Sunday on or before day 1. SUNDAY is 1, so a month starting on
		// Saturday (7) goes back 6 days.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		// Adds whole weeks until the next week starts outside the month. A 28-day February
		// starting on Sunday gives 4 weeks (28 cells); a 31-day month starting on Saturday gives 6
		// weeks (42 cells).
		do {
			for (int i = 0; i < 7; i++) {
				days.add(day.getTime());
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		} while (day.get(Calendar.MONTH) == this.month.get(Calendar.MONTH));
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calendar_item, parent, false);
		}
		Calendar day = Calendar.getInstance();
		day.setTime(days.get(position));
		View layout = convertView.findViewById(R.id.item_layout);
		TextView text = (TextView) convertView.findViewById(R.id.item_day);
		text.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		// Comparing only the month is enough, since every cell is within a week of this month.
		// Inside the month, the selected day is matched by year and day of year.
		if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
			layout.setBackgroundResource(0);
			text.setTextColor(0xFFDDDDDD);
		} else if (day.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR)) {
			layout.setBackgroundResource(R.drawable.ffbea6_oval);
			text.setTextColor(Color.WHITE);
		} else {
			layout.setBackgroundResource(R.drawable.ffffff_oval);
			// Rows start on Sunday, so columns 0 and 6 are weekends, matching the colours of the
			// title row.
			text.setTextColor(position % 7 == 0 || position % 7 == 6 ? 0xFFFFBEA6 : Color.GRAY);
		}
		return convertView;
	}
}
