/*
 * Main tab screen. A TabFragment bar selects among the calendar, study and centre fragments, which
 * are created on first use and then kept, hidden and shown inside fl_content. The start tab and an
 * optional calendar date come from the Intent built by getMyIntent. mIndex tracks the visible tab
 * so it can be saved and restored. Creation also uses the static firstOpen to set
 * MyappInfo.isUpgrade only for the first instance in the process. Back must be pressed twice
 * within two seconds to exit.
 */
package com.fenvatix.kindergarten;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.kindergarten.base.BaseFragment2;
import com.fenvatix.kindergarten.base.MyBaseFragmentActivity;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.base.set.Setting;
import com.fenvatix.kindergarten.fragment.CalenderFragment;
import com.fenvatix.kindergarten.fragment.CenterFragment;
import com.fenvatix.kindergarten.fragment.StudyFragment;
import com.fenvatix.kindergarten.fragment.TabFragment;
import com.fenvatix.kindergarten.net.JSONResponseProcess;
import com.fenvatix.kindergarten.utils.AppTools;
import com.umeng.socialize.UMShareAPI;

public class MainTabActivity extends MyBaseFragmentActivity {
	public static final String TAG = "com.fenvatix.kindergarten.MainTabActivity";
	/**
	 * Static, so it survives across instances in one process: only the first onCreate after the
	 * process starts sets MyappInfo.isUpgrade to 1, and later ones set 0.
	 */
	public static boolean firstOpen = true;
	/** 欢迎页新手任务帮助 **/
	private View RootindaoView;
	private MainTabActivity activity;
	private BaseFragment2 calendarFragment;
	private BaseFragment2 centerFragment;
	private Handler indaoHandler;
	private Fragment lastFragment;
	private TabFragment mTabFragment;
	private View rootView;
	private String status;
	private BaseFragment2 studyFragment;
	private int mIndex = 0;// 底部按钮选择 0：课程表；1：学习分享；2：我
	private String date = "";
	/** 后退按钮计数 **/
	private long exitTime = 0;

	// 其它页面转到该页，index与底部下标一致：0是课程表 1是学习分享 2我
	public static void show(Context context, int index) {
		// The context must be an Activity, because the transition override that follows casts it.
		Intent intent = getMyIntent(context, index);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	// 其它页面转到该页并跳转到课程表指定日期
	public static void show(Context context, String date) {
		Intent intent = getMyIntent(context, 0);
		intent.putExtra("date", date);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public static Intent getMyIntent(Context context, int index) {

		Intent intent = new Intent(context, MainTabActivity.class);
		// CLEAR_TOP removes activities stacked above an existing main tab screen in the task, so
		// callers such as the login screens land on a clean stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index", index);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this activity through a static field of JSONResponseProcess; each new
		// MainTabActivity overwrites it.
		JSONResponseProcess.context = this;
		activity = this;
		// 隐藏软键盘
		AppTools.hiddenKeyBoard(this);

		if (firstOpen) {
			// 如果是第一次打开、则去升级
			MyappInfo.isUpgrade = 1;
			firstOpen = false;
		} else {
			MyappInfo.isUpgrade = 0;
		}
		rootView = mInflater.inflate(R.layout.activity_main_tab, getContentGroup(), false);
		setMyContentView(rootView);
		hideTitle();
		initViews();
		initData();
		// setListeners and showHideUnread rely on mTabFragment, so initViews has to run before
		// them.
		setListeners();
		// 未读消息红点展示
		mTabFragment.showHideUnread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		// Looked up only after the layout is set; initData, setListeners and
		// onRestoreInstanceState all assume it is non-null.
		mTabFragment = (TabFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
	}

	@Override
	protected void initData() {
		// Defaults to the calendar tab (0) when no index extra is present; date becomes null when
		// the extra is absent.
		int index = 0;
		if (getIntent() != null) {
			index = getIntent().getIntExtra("index", 0);
			date = getIntent().getStringExtra("date");
		}
		Fragment fragment = getFragment(index);
		mTabFragment.setViewState(index);
		replaceFrag(fragment);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	protected void setListeners() {
		mTabFragment.setOnItemClickListener(new TabFragment.OnItemClickListener() {
			@Override
			public void click(int index) {
				// Reselecting the current tab does nothing; a different index both swaps the
				// fragment and updates mIndex inside getFragment.
				if (mIndex != index) {
					Fragment fragment = getFragment(index);
					replaceFrag(fragment);
				}
			}
		});
	}

	/**
	 * 按底部下标取对应的Fragment，未创建时先创建
	 */
	private Fragment getFragment(int index) {
		// mIndex is updated here, so any call that fetches a fragment also changes the tab that
		// onSaveInstanceState will store.
		mIndex = index;
		BaseFragment2 baseFragment = null;
		switch (index) {
		case TabFragment.TAB_CALENDER:
			if (calendarFragment == null) {
				// The date is used only when the calendar fragment is first built; a later date
				// does not reach an existing instance.
				calendarFragment = CalenderFragment.newInstance(activity, date);
			}
			baseFragment = calendarFragment;
			break;

		case TabFragment.TAB_STUDY:
			if (studyFragment == null) {
				studyFragment = new StudyFragment();
			}
			baseFragment = studyFragment;
			break;
		case TabFragment.TAB_CENTER:
			if (centerFragment == null) {
				centerFragment = new CenterFragment();
			}
			baseFragment = centerFragment;
			break;

		default:
			if (centerFragment == null) {
				centerFragment = (BaseFragment2) new Fragment();
			}
			baseFragment = centerFragment;
			break;

		}
		return baseFragment;
	}

	/**
	 * For type 1 or 2, the guide overlay shows only while the matching preference flag is unset.
	 * Message 10 removes it after 10 s, and a tap removes it at once and sets the flag.
	 */
	private void showHelp(int type) {
		boolean indaook = false;
		switch (type) {
		case 1:
			indaook = Setting.getPreferences().getWelcome_homeHelp();
			break;
		case 2:
			indaook = Setting.getPreferences().getFriend_Help();
			break;

		}
		if (!indaook) {
			final ViewGroup group = (ViewGroup) getWindow().findViewById(android.R.id.content);
			if (RootindaoView == null) {
				indaoHandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						group.removeView(RootindaoView);
					}

				};
			}
			// Removing first keeps addView from failing when the overlay is still attached from an
			// earlier call.
			group.removeView(RootindaoView);
			group.addView(RootindaoView);
			// Clearing the pending message 10 restarts the 10-second timer on each call.
			indaoHandler.removeMessages(10);
			indaoHandler.sendEmptyMessageDelayed(10, 10 * 1000);
			RootindaoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					group.removeView(RootindaoView);
					switch (type) {
					case 1:
						Setting.getPreferences().setWelcome_homeHelp();
						break;
					case 2:
						Setting.getPreferences().setFriend_Help();
						break;

					}
				}
			});
		}

	}

	private void replaceFrag(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Each fragment is added once and afterwards only hidden or shown, so it keeps its
			// views and state across tab switches.
			if (!fragment.isAdded()) {// 如果未被添加
				ft.add(R.id.fl_content, fragment);
			}
			if (null != lastFragment) {// 上一个Fragment不为空则隐藏
				ft.hide(lastFragment);
			}
			ft.show(fragment);
			// Allowing state loss lets the switch commit even after state was saved, but such a
			// change can be lost if the activity is recreated.
			ft.commitAllowingStateLoss();
			this.lastFragment = fragment;
		}
	}


	/**
	 * 监听back，两秒内按两次退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// exitTime starts at 0, so the first press always shows the hint. For example, a
			// second press 1500 ms later exits, while one 2500 ms later shows the hint again and
			// restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				MToast.toast(getApplicationContext(), "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				// System.exit ends the whole process, not just this activity.
				System.exit(0);
			}
			// Back is consumed in both branches, so the default back handling never runs for this
			// key.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("index", mIndex);
	}

	/**
	 * 返回Activity时恢复上次的状态
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so the tab from the intent is shown first and then replaced by
		// the saved one.
		mIndex = savedInstanceState.getInt("index");
		Fragment fragment = getFragment(mIndex);
		mTabFragment.setViewState(mIndex);
		replaceFrag(fragment);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are passed on to UMShareAPI, which needs them to deliver its share
		// callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
