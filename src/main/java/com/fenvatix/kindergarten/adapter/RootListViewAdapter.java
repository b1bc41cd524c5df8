/*
 * Top-level area list that reuses the text rows of SubListViewAdapter and paints the row at
 * selectedPosition white and the others transparent.
 */
package com.fenvatix.kindergarten.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.kindergarten.data.AreaData;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择的一级列表，选中的一行标白
 */
public class RootListViewAdapter extends SubListViewAdapter {
	private int selectedPosition = 0;

	public RootListViewAdapter(Context context) {
		super(context, new ArrayList<AreaData>());
	}

	/**
	 * Keeps the given list itself, not a copy, and redraws.
	 */
	public void setItems(List<AreaData> items) {
		list = items;
		notifyDataSetChanged();
	}

	/**
	 * Doesn't redraw; call notifyDataSetChanged after it so the highlight moves.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Both colours are set on every bind, so a recycled row loses an old highlight.
		view.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
		return view;
	}
}
