/*
 * Base activity that builds the same title bar and slide content frame as BaseFragment2, but in
 * onCreate, with the three views switched by the same show and hide methods. A subclass must call
 * setMyContentView, which adds its content and only then sets the frame as the window content.
 * onCreate also reports app start to PushAgent and registers the activity with AppManager, and
 * onDestroy hands it back to AppManager. onResume and onPause forward to MobclickAgent.
 */
package com.fenvatix.kindergarten.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.set.LoadingDialog;
import com.fenvatix.kindergarten.base.set.SlideViewGroup;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class MyBaseFragmentActivity extends FragmentActivity {

	public final static String TAG = "com.fenvatix.newframe.activity.base.MyBaseFragmentActivity";
	protected BitmapUtils bitmapUtils;
	protected View titleGroup, mLoadingView;
	protected TextView title,nullErrView;
	protected View merrorLayout;
	protected SlideViewGroup slideView;
	protected LayoutInflater mInflater;
	protected LoadingDialog mDialog;
	protected int screenWidth, screenHeight;
	private ImageView loading_imageview;// 加载中ico
	private Animation operatingAnim;
	private LinearInterpolator lin = new LinearInterpolator();
	protected ViewGroup rootview;
	protected TextView fh20_title_center_des;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PushAgent.getInstance(this).onAppStart();
		// Window features must be requested before any content is set, which holds here because
		// setMyContentView runs only after onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Paired with finishActivity in onDestroy.
		AppManager.getAppManager().addActivity(this);

		mInflater = LayoutInflater.from(this);
		bitmapUtils = new BitmapUtils(this);
		mDialog = new LoadingDialog(this, R.style.MyDialogStyle);
		// No parent exists yet, so the frame is inflated without a root and attached later by
		// setMyContentView.
		rootview = (ViewGroup) mInflater.inflate(R.layout.new_root_layout, null);
		titleGroup = rootview.findViewById(R.id.rootview_head);
		titleGroup.findViewById(R.id.fh20_title_leftgroup).setVisibility(
				View.GONE);
		title = (TextView) rootview.findViewById(R.id.fh20_title_center_text);
		title.setVisibility(View.GONE);

		fh20_title_center_des = (TextView) titleGroup
				.findViewById(R.id.fh20_title_center_des);

		slideView = (SlideViewGroup) rootview
				.findViewById(R.id.rootview_slidecontent);
		mLoadingView = mInflater.inflate(R.layout.load_onlyprocess,
				(slideView.getContentGroupView()), false);
		merrorLayout = mInflater.inflate(R.layout.load_error,
				(slideView.getContentGroupView()), false);
		nullErrView = (TextView) merrorLayout
				.findViewById(R.id.error_loading_text);
		slideView.addContent(mLoadingView);
		slideView.addContent(merrorLayout);
		mLoadingView.setVisibility(View.GONE);
		merrorLayout.setVisibility(View.GONE);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		// Both sizes are pixels of the default display, read once, so they do not follow later
		// rotation.
		screenHeight = wm.getDefaultDisplay().getHeight();
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 设置contentview
	 * 
	 * @param contentview
	 */
	public void setMyContentView(View contentview) {
		slideView.addContent(contentview);
		mLoadingView.setVisibility(View.GONE);
		stopLoadingAnim();
		merrorLayout.setVisibility(View.GONE);
		// rootview, not contentview, becomes the window content. contentview sits inside the slide
		// view's content area.
		super.setContentView(rootview);
	}

	/**
	 * getContentView returns null while the slide view's current content is a status view, so the
	 * null check skips hiding then.
	 */
	protected void showLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
		startLoadingAnim();
		merrorLayout.setVisibility(View.GONE);
		if (getContentView() != null) 
			getContentView().setVisibility(View.GONE);
	}

	public interface onRefreshContentListener {
		public void onRefresh();
	}

	/**
	 * A null or empty err keeps the previous text. Each call replaces the tap listener, and a null
	 * refresh makes a tap do nothing.
	 */
	public void showNullContentPage(final onRefreshContentListener refresh,CharSequence err) {
		mLoadingView.setVisibility(View.GONE);
		stopLoadingAnim();
		merrorLayout.setVisibility(View.VISIBLE);
		if (getContentView() != null) 
			getContentView().setVisibility(View.GONE);
		if (!TextUtils.isEmpty(err)) {
			nullErrView.setText(err);
		}
		merrorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (refresh != null) {
					refresh.onRefresh();
				}
			}
		});
	}

	/**
	 * Shows the content view only when one has been set apart from the status views.
	 */
	public void hideOtherPage() {
		mLoadingView.setVisibility(View.GONE);
		stopLoadingAnim();
		merrorLayout.setVisibility(View.GONE);
		if (getContentView() != null) 
		getContentView().setVisibility(View.VISIBLE);

	}

	/**
	 * 设置头部右侧按钮
	 * 
	 * @param resLayout
	 *            view xml 文件
	 * @param click
	 *            点击事件
	 */
	protected void setRightButton(int resLayout, View.OnClickListener click) {
		ViewGroup group = (ViewGroup) titleGroup
				.findViewById(R.id.fh20_title_rightgroup);
		group.removeAllViews();
		// The listener is on the whole group, so a tap anywhere in the right area triggers it, not
		// only the inflated view.
		group.setOnClickListener(click);
		mInflater.inflate(resLayout, group, true);
		group.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置右侧信息
	 */
	protected void setTitleRightInfo(String text, View.OnClickListener click){
		// Keeps the group's existing children and needs a TextView with id fh20_title_right_text
		// inside it. A layout set by setRightButton has to provide that id.
		View group = titleGroup.findViewById(R.id.fh20_title_rightgroup);
		group.setOnClickListener(click);
		TextView view = ((TextView)group.findViewById(R.id.fh20_title_right_text));
		view.setVisibility(View.VISIBLE);
		view.setText(text);
	}

	/**
	 * 获取右侧区域
	 */
	protected View getTitleRightView(){
		return titleGroup.findViewById(R.id.fh20_title_rightgroup);
	}
	protected void setTitleRightStr(String text){

		// Same lookup as setTitleRightInfo, but leaves the group's click listener unchanged.
		TextView view = ((TextView)titleGroup.findViewById(R.id.fh20_title_rightgroup).findViewById(R.id.fh20_title_right_text));
		view.setVisibility(View.VISIBLE);
		view.setText(text);
	}

	protected void setLeftButton(int resLayout, View.OnClickListener click) {
		ViewGroup group = (ViewGroup) titleGroup
				.findViewById(R.id.fh20_title_leftgroup);
		// The group is shown here because onCreate hid it. Removing the old children makes a
		// repeat call replace the button.
		group.setVisibility(View.VISIBLE);
		group.removeAllViews();
		group.setOnClickListener(click);
		mInflater.inflate(resLayout, group, true);
	}

	protected abstract void initViews();

	protected abstract void initData();

	public void setTitleStr(int resid) {
		title.setVisibility(View.VISIBLE);
		title.setText(resid);
	}

	public void setTitleStr(String str) {
		title.setVisibility(View.VISIBLE);
		title.setText(str);
	}

	public View getTitleStr() {
		return getTitleCenter();
	}

	public View getTitleCenter() {
		return title;
	}

	public void hideTitle() {
		if (titleGroup != null) {
			titleGroup.setVisibility(View.GONE);
		}
	}

	public ViewGroup getContentGroup() {
		return slideView.getContentGroupView();
	}

	public View getContentView() {
		View view = slideView.getContentView();
		// Filters by reference, so neither the loading view nor the error view is ever returned.
		if (view == mLoadingView || view == merrorLayout) {
			return null;
		}
		return view;
	}

	public void addFooter_layoutView(int slideType, int layoutResid) {
		slideView.addSlideView(layoutResid, slideType);
	}

	public View getFooter_ContentView() {
		return slideView.getSlideViewContent();
	}

	private void startLoadingAnim() {
		// Clearing first stops animations from stacking. The icon and animation are looked up once
		// and reused.
		stopLoadingAnim();
		if (loading_imageview == null)
			loading_imageview = (ImageView) mLoadingView.findViewById(R.id.loading_imageView);
		if (operatingAnim == null)
			operatingAnim = AnimationUtils.loadAnimation(this,R.anim.loading_anim);

		operatingAnim.setInterpolator(lin);
		loading_imageview.startAnimation(operatingAnim);
	}

	private void stopLoadingAnim() {
		if (loading_imageview != null)
			loading_imageview.clearAnimation();
	}

	/**
	 * 向头布局中添加元素
	 */
	protected void addChildInTitleLayout(View child,ViewGroup.LayoutParams params){
		// Children pile up in the center group next to the title, because nothing is removed
		// first.
		ViewGroup centerGroup = (ViewGroup) titleGroup.findViewById(R.id.fh20_title_centergroup);
		centerGroup.addView(child,params);
	}

	protected void addChildInTitleLayout(View child){
		ViewGroup centerGroup = (ViewGroup) titleGroup.findViewById(R.id.fh20_title_centergroup);
		centerGroup.addView(child);
	}

	/**
	 * 向头布局中添加元素
	 */
	protected void addChildInTitle(View child, ViewGroup.LayoutParams params){
		// Adds to the header root itself rather than the center group, which relies on titleGroup
		// being a ViewGroup.
		ViewGroup group = (ViewGroup) titleGroup;
		group.addView(child, params);
	}


	/**
	 * 给整个根节点设置背景图
	 * @param resource
     */
	protected void setBackground(int resource){

		// rootview is set in onCreate, so the null check matters only for calls made before that.
		if(rootview != null) {
			rootview.setBackgroundResource(resource);
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
