/*
 * Builds a two-level picker dialog: a root list of AreaData and a sub list showing the children of
 * the chosen root, looked up in sub_items by the root's code. Picking a root highlights it, swaps
 * in a new sub adapter and shows the sub panel. Picking a child then reports the root and child
 * pair to the OnSublistListener, if one is set.
 */
package com.fenvatix.kindergarten.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.adapter.RootListViewAdapter;
import com.fenvatix.kindergarten.adapter.SubListViewAdapter;
import com.fenvatix.kindergarten.data.AreaData;

import java.util.List;
import java.util.Map;

public class SublistDialog extends Dialog {
	private ListView rootListView;
	private FrameLayout subLayout;
	private ListView subListView;

	/**
	 * roots must hold at least one entry, because the sub list first holds the children of
	 * roots.get(0).
	 */
	public SublistDialog(final Context context, final List<AreaData> roots, final Map<String, List<AreaData>> sub_items) {
		super(context);
		this.setContentView(R.layout.popupwindow_layout);
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// The dialog is 100 pixels narrower than the display; on a 1080-pixel-wide screen
		// params.width becomes 980.
		params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - 100;
		this.getWindow().setAttributes(params);
		rootListView = (ListView) this.findViewById(R.id.root_listview);
		final RootListViewAdapter adapter = new RootListViewAdapter(context);
		adapter.setItems(roots);
		rootListView.setAdapter(adapter);

		subLayout = (FrameLayout) this.findViewById(R.id.sub_popupwindow);
		subListView = (ListView) this.findViewById(R.id.sub_listview);
		SubListViewAdapter subAdapter  = new SubListViewAdapter(context,sub_items.get(roots.get(0).code));
		subListView.setAdapter(subAdapter);

		rootListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, final int position, long id) {
				adapter.setSelectedPosition(position);
				// Invalidating redraws the root rows so the newly selected position is shown.
				adapter.notifyDataSetInvalidated();
				// A fresh adapter is built on each click instead of updating the old one. The sub
				// listener below is replaced too, so the position it captures matches this root.
				SubListViewAdapter subAdapter  = new SubListViewAdapter(context,sub_items.get(roots.get(position).code));
				subListView.setAdapter(subAdapter);
				subLayout.setVisibility(View.VISIBLE);
				subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v, int sub_position, long id) {
						// The listener is read at click time, so it may be set after the dialog is
						// built.
						if(listener !=null){
							// The child is fetched again from sub_items by the same root code, so
							// sub_position indexes the same list the current sub adapter was built
							// from.
							listener.onclick(roots.get(position), sub_items.get(roots.get(position).code).get(sub_position));
						}
					}
				});
			}
		});

	}

	private OnSublistListener listener;

	public void setOnItemclickListener(OnSublistListener listener) {
		this.listener = listener;
	}


	public interface OnSublistListener {
		public void onclick(AreaData parent, AreaData data);
	}
}
