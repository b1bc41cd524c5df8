/*
 * Base for the list adapters here. It holds the list, an inflater and a BitmapUtils, answers
 * count, item and id by position, and leaves getView to subclasses.
 */
package com.fenvatix.kindergarten.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvatix.kindergarten.R;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> list;
	protected BitmapUtils bitmapUtils;

	public MyBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they don't stay stable when the list changes.
		return position;
	}

	/** Shows the default head picture, then the one at url when there is one. */
	protected void showHead(ImageView head, String url) {
		// The default image is set first, so a recycled row never shows the previous person's head
		// while loading or when url is empty.
		head.setImageResource(R.mipmap.default_headimg);
		if (!TextUtils.isEmpty(url)) {
			bitmapUtils.display(head, url);
		}
	}
}
