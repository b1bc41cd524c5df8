/*
 * Base fragment that builds a page frame: a title bar over a SlideViewGroup whose content area
 * holds a loading view, an error or empty view and the subclass's own content view. onCreateView
 * inflates the frame and fills the view fields, so the show and hide methods, title setters and
 * findViewById work only after it has run. showLoading, showNullContentPage,
 * showCustomNullContentPage, hideOtherPage and setContentView make one of the three visible and
 * start or clear the spinning icon animation. getContentView tells the subclass's view apart from
 * the two status views by reference.
 */
package com.fenvatix.kindergarten.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class BaseFragment2 extends Fragment{


    public static String TAG = "com.fenvatix.BaseFragment2";
    protected BitmapUtils bitmapUtils;
    private View titleGroup, mLoadingView;
    private TextView title, nullErrView;
    private ViewGroup merrorLayoutGroup;
    private SlideViewGroup slideView;
    protected LayoutInflater mInflater;
    protected LoadingDialog mDialog;
    protected int screenWidth;
    private ImageView loading_imageview;// 加载中ico

    /**
     * Loaded once on the first startLoadingAnim and reused after that, so later calls only restart
     * it.
     */
    private Animation operatingAnim;
    private LinearInterpolator lin = new LinearInterpolator();
    private ViewGroup merrorLayout;
    private ViewGroup rootview;
    private TextView fh20_title_center_des;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the inflater and BitmapUtils already exist when
        // the frame and any custom empty page are inflated.
        mInflater = LayoutInflater.from(getActivity());
        bitmapUtils = new BitmapUtils(getActivity());
    }


    /**
     * getContentView returns null while the slide view's current content is the loading or error
     * view itself, so the null check skips hiding in that case.
     */
    protected void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        startLoadingAnim();
        merrorLayout.setVisibility(View.GONE);
        if (getContentView() != null) {
            getContentView().setVisibility(View.GONE);
        }
    }

    public interface onRefreshContentListener {
        public void onRefresh();
    }

    /**
     * A null or empty err keeps whatever text nullErrView already shows. Each call replaces the
     * click listener on the error layout, and a null refresh makes a tap do nothing.
     */
    public void showNullContentPage(final onRefreshContentListener refresh,
                                    CharSequence err) {
        mLoadingView.setVisibility(View.GONE);
        stopLoadingAnim();
        merrorLayout.setVisibility(View.VISIBLE);
        if (getContentView() != null) {
            getContentView().setVisibility(View.GONE);
        }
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
     * Inflated with a null root, so the layout's own root layout params are dropped and addView
     * gives the view default params. Removing all children also detaches nullErrView, so err text
     * passed to showNullContentPage later no longer shows.
     */
    public void showCustomNullContentPage(int resLayoutID) {
        View customView = mInflater.inflate(resLayoutID, null);
        merrorLayout.removeAllViews();
        merrorLayout.addView(customView);
        mLoadingView.setVisibility(View.GONE);
        stopLoadingAnim();
        merrorLayout.setVisibility(View.VISIBLE);
        if (getContentView() != null) {
            getContentView().setVisibility(View.GONE);
        }
    }

    public void showCustomNullContentPage(View customView) {
        merrorLayout.removeAllViews();
        merrorLayout.addView(customView);
        mLoadingView.setVisibility(View.GONE);
        stopLoadingAnim();
        merrorLayout.setVisibility(View.VISIBLE);
        if (getContentView() != null) {
            getContentView().setVisibility(View.GONE);
        }
    }

    public void hideOtherPage() {
        mLoadingView.setVisibility(View.GONE);
        stopLoadingAnim();
        merrorLayout.setVisibility(View.GONE);
        if (getContentView() != null) {
            getContentView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no container the frame is inflated without a parent. Otherwise the container supplies
     * layout params but the view is not attached, because the fragment manager attaches the
     * returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(container == null) {
            rootview = (ViewGroup) inflater.inflate(R.layout.new_root_layout, null);
        } else {
            rootview = (ViewGroup) inflater.inflate(R.layout.new_root_layout, container, false);
        }


        titleGroup = rootview.findViewById(R.id.rootview_head);
        // The left button area and the title start hidden and appear only through setLeftButton or
        // setTitleStr.
        titleGroup.findViewById(R.id.fh20_title_leftgroup).setVisibility(View.GONE);
        title = (TextView) rootview.findViewById(R.id.fh20_title_center_text);
        title.setVisibility(View.GONE);

        fh20_title_center_des = (TextView) titleGroup
                .findViewById(R.id.fh20_title_center_des);

        slideView = (SlideViewGroup) rootview.findViewById(R.id.rootview_slidecontent);
        // The content group is passed only so the layout params resolve; the view is attached
        // later by addContent.
        mLoadingView = inflater.inflate(R.layout.load_onlyprocess,
                (slideView.getContentGroupView()), false);
        merrorLayout = (ViewGroup) inflater.inflate(R.layout.load_error,
                (slideView.getContentGroupView()), false);
        nullErrView = (TextView) merrorLayout
                .findViewById(R.id.error_loading_text);
        slideView.addContent(mLoadingView);
        slideView.addContent(merrorLayout);
        // Both status views start GONE, so the subclass's content shows until a show method is
        // called.
        mLoadingView.setVisibility(View.GONE);
        merrorLayout.setVisibility(View.GONE);

        mDialog = new LoadingDialog(getActivity(), R.style.MyDialogStyle);

        // 初始化屏幕宽度
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Width of the default display in pixels, read once here, so it does not follow later
        // rotation.
        screenWidth = wm.getDefaultDisplay().getWidth();

        return rootview;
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
        // Removing the old children makes a repeat call replace the button instead of stacking a
        // second one.
        ViewGroup group = (ViewGroup) titleGroup
                .findViewById(R.id.fh20_title_rightgroup);
        group.removeAllViews();
        group.setOnClickListener(click);
        getActivity().getLayoutInflater().inflate(resLayout, group, true);
        group.setVisibility(View.VISIBLE);
    }

    protected void setLeftButton(int resLayout, View.OnClickListener click) {
        // Unlike setRightButton, visibility is set before inflating, and the group is made visible
        // here because onCreateView hid it.
        ViewGroup group = (ViewGroup) titleGroup
                .findViewById(R.id.fh20_title_leftgroup);
        group.setVisibility(View.VISIBLE);
        group.removeAllViews();
        group.setOnClickListener(click);
        getActivity().getLayoutInflater().inflate(resLayout, group, true);
    }


    protected abstract void initViews();

    protected abstract void initData();


    /**
     * Searches only the fragment's own frame, and rootview is null until onCreateView has run.
     */
    protected View findViewById(int resId) {
        return rootview.findViewById(resId);
    }

    public void setTitleStr(int resid) {
        title.setVisibility(View.VISIBLE);
        title.setText(resid);
    }

    public void setTitleStr(String str) {
        title.setVisibility(View.VISIBLE);
        title.setText(str);
    }

    /**
     * Returns the title TextView itself, not its text.
     */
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

    /**
     * Returns false before onCreateView, when titleGroup is still null.
     */
    public boolean getTitleShow() {
        return titleGroup != null ? titleGroup.getVisibility() == View.VISIBLE : false;
    }

    public void showTitle() {
        if (titleGroup != null) {
            titleGroup.setVisibility(View.VISIBLE);
        }
    }

    public ViewGroup getContentGroup() {
        return slideView.getContentGroupView();
    }

    /**
     * Filters by reference, so it never returns either status view.
     */
    public View getContentView() {
        View view = slideView.getContentView();
        if (view == mLoadingView || view == merrorLayout) {
            return null;
        }
        return view;
    }

    /**
     * Also hides both status views, so a newly set content view is visible at once.
     */
    public void setContentView(View contentview) {
        slideView.addContent(contentview);
        mLoadingView.setVisibility(View.GONE);
        stopLoadingAnim();
        merrorLayout.setVisibility(View.GONE);
    }

    public void addFooter_layoutView(int slideType, int layoutResid) {
        slideView.addSlideView(layoutResid, slideType);
    }

    public View getFooter_ContentView() {
        return slideView.getSlideViewContent();
    }

    private void startLoadingAnim() {
        // Clearing first stops animations from stacking when showLoading is called twice in a row.
        stopLoadingAnim();
        if (loading_imageview == null)
            loading_imageview = (ImageView) mLoadingView.findViewById(R.id.loading_imageView);
        if (operatingAnim == null)
            operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_anim);

        operatingAnim.setInterpolator(lin);
        loading_imageview.startAnimation(operatingAnim);
    }

    /**
     * Does nothing before the first startLoadingAnim, because the icon is looked up lazily there.
     */
    private void stopLoadingAnim() {
        if (loading_imageview != null)
            loading_imageview.clearAnimation();
    }


    /**
     * Follows getParentFragment up to the outermost fragment, and returns this when the fragment
     * is not nested.
     */
    protected Fragment getRootFragment() {
        Fragment fragment = this;

        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();

        }

        return fragment;
    }


    /**
     * 给整个根节点设置背景图
     * @param resource
     */
    protected void setBackground(int resource) {

        // Before onCreateView rootview is null, and the call does nothing.
        if(rootview != null) {
            rootview.setBackgroundResource(resource);
        }

    }

}
