/*
 * Shows three guide pages in a ViewPager. Tapping the third page records that the guide was seen
 * along with the current client version, opens the login screen and closes this one.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.base.set.Setting;

import java.util.ArrayList;

/**
 * 新手引导界面
 * 
 */

public class GuideActivity extends FragmentActivity {
	ViewPager pager = null;
	/**
	 * The three inflated pages in display order; the adapter counts and serves pages from this
	 * list.
	 */
	ArrayList<View> viewContainter = new ArrayList<View>();
	public String TAG = "tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

	
		pager = (ViewPager) findViewById(R.id.viewpager);

		View view1 = LayoutInflater.from(this).inflate(
				R.layout.layout_guide_1, null);
		View view2 = LayoutInflater.from(this).inflate(
				R.layout.layout_guide_2, null);
		View view3 = LayoutInflater.from(this).inflate(
				R.layout.layout_guide_3, null);

		view3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both values are saved before login opens, for later launches to check.
				Setting.getPreferences().setIsGuide(true);
				Setting.getPreferences().setVersion(MyappInfo.get_ClientInfoData().get_clientVersion());
			    LoginActivity.start(GuideActivity.this);
				finish();
			}
		});
		viewContainter.add(view1);
		viewContainter.add(view2);
		viewContainter.add(view3);

		pager.setAdapter(new PagerAdapter() {

			// Each page object is the page view itself, so identity comparison is enough.
			@Override
			public boolean isViewFromObject(android.view.View arg0,
					Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return viewContainter.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView(viewContainter
						.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(viewContainter.get(position));
				return viewContainter.get(position);
			}

		});

	}
	
	/**
	 * Opens the guide screen from any context.
	 */
	public  static void start(Context context){
		Intent intent = new Intent(context,GuideActivity.class);
		context.startActivity(intent);
	}
}
