/*
 * Caches row children by id in a SparseArray stored as the row's tag, so findViewById runs once
 * per id per row. The tag must not be used for anything else.
 */
package com.fenvatix.kindergarten.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** 每行的子View缓存在行View的tag里（SparseArray） */
public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		// Unchecked cast: a wrong T surfaces as a ClassCastException at the caller.
		return (T) child;
	}

	public static void setTextView(View view, int id, String text) {
		TextView textView = get(view, id);
		textView.setText(text);
	}
}
