/*
 * Builds a vertical layout of a white row of ToggleButton tabs above a dimmed FrameLayout in which
 * every panel is stacked and at most one is visible. mOpen holds the open index or -1, and only
 * show and onPressBack change it, keeping the tab's checked state, the panel's visibility and the
 * overlay's visibility in step. setValue must run before any tab is tapped or a title is read or
 * set; titles and panels are paired by index. Tapping the dim area closes the open panel as back
 * does, and panels that implement ViewBaseAction also get showMenu or hideMenu.
 */
package com.fenvatix.kindergarten.view.fliter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;

/**
 * A row of filter tabs. Tapping tab i drops its panel down below the row; tapping it again, or
 * onPressBack, folds it away.
 */
public class ExpandTabView extends LinearLayout {

	private LinearLayout mTabRow;
	private FrameLayout mPanelGroup;
	private ArrayList<ToggleButton> mTabs = new ArrayList<ToggleButton>();
	private ArrayList<View> mPanels = new ArrayList<View>();
	/**
	 * -1 when no panel is open; otherwise an index valid in both mTabs and mPanels.
	 */
	private int mOpen = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTabRow = new LinearLayout(context);
		mTabRow.setBackgroundColor(Color.WHITE);
		addView(mTabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mPanelGroup = new FrameLayout(context);
		mPanelGroup.setBackgroundColor(0x88000000);
		mPanelGroup.setVisibility(GONE);
		mPanelGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPressBack();
			}
		});
		addView(mPanelGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setValue(ArrayList<String> titles, ArrayList<View> panels) {
		mTabRow.removeAllViews();
		mPanelGroup.removeAllViews();
		mTabs.clear();
		// The caller's list itself is kept, and panels.get(i) below throws if it is shorter than
		// titles.
		mPanels = panels;
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			ToggleButton tab = new ToggleButton(getContext());
			tab.setGravity(Gravity.CENTER);
			setTabText(tab, titles.get(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read before onPressBack resets mOpen: tapping the open tab only closes it,
					// while tapping another closes the old panel first and then opens the new one.
					boolean open = mOpen != position;
					onPressBack();
					if (open) {
						show(position);
					}
				}
			});
			mTabs.add(tab);
			// Zero width with weight 1 splits the row equally, e.g. four tabs each get a quarter.
			mTabRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			View panel = panels.get(i);
			// All panels start hidden; show makes one visible inside the shared frame.
			panel.setVisibility(GONE);
			mPanelGroup.addView(panel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private void show(int position) {
		mOpen = position;
		mTabs.get(position).setChecked(true);
		mPanels.get(position).setVisibility(VISIBLE);
		mPanelGroup.setVisibility(VISIBLE);
		if (mPanels.get(position) instanceof ViewBaseAction) {
			((ViewBaseAction) mPanels.get(position)).showMenu();
		}
	}

	/**
	 * Folds the open panel away. Returns false when none was open.
	 */
	public boolean onPressBack() {
		// Nothing open, so the caller may handle back itself.
		if (mOpen < 0) {
			return false;
		}
		View panel = mPanels.get(mOpen);
		mTabs.get(mOpen).setChecked(false);
		panel.setVisibility(GONE);
		mPanelGroup.setVisibility(GONE);
		if (panel instanceof ViewBaseAction) {
			((ViewBaseAction) panel).hideMenu();
		}
		mOpen = -1;
		return true;
	}

	public String getTitle(int position) {
		// Reads textOn, which setTabText keeps equal to the shown title.
		return mTabs.get(position).getTextOn().toString();
	}

	public void setTitle(String title, int position) {
		setTabText(mTabs.get(position), title);
	}

	private void setTabText(ToggleButton tab, String title) {
		// A ToggleButton switches to textOn or textOff with its checked state, so all three are
		// set or the title would change when the tab opens.
		tab.setTextOn(title);
		tab.setTextOff(title);
		tab.setText(title);
	}
}
