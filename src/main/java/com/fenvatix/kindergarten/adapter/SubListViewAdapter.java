/*
 * Shows the name of each AreaData in a platform single-text row; RootListViewAdapter builds on it.
 */
package com.fenvatix.kindergarten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.kindergarten.base.MyBaseAdapter;
import com.fenvatix.kindergarten.data.AreaData;

import java.util.List;

/**
 * 地区选择：一行一个地区名
 */
public class SubListViewAdapter extends MyBaseAdapter<AreaData> {

	public SubListViewAdapter(Context context, List<AreaData> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of simple_list_item_1 is a TextView, which is why the row itself is cast
			// below. Inflating with parent and false applies the list's layout params without
			// attaching the row.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).name);
		return convertView;
	}
}
