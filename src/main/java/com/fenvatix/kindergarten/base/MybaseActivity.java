/*
 * Gives every subclassed screen a shared frame: a title bar and a slide container built from
 * new_root_layout, in which a loading page, an error page and the subclass's own content are
 * stacked. A subclass calls super.onCreate first, since that builds rootview, slideView and the
 * status pages. It then calls setMyContentView, which adds its content and only then installs
 * rootview as the window content. showLoading, showNullContentPage and hideOtherPage switch which
 * of the three is visible, starting or stopping the loading animation to match. The activity is
 * registered with AppManager in onCreate and handed back in onDestroy, and page views go to Umeng
 * analytics in onResume and onPause.
 */
package com.fenvatix.kindergarten.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

public abstract class MybaseActivity extends Activity
{
    protected LayoutInflater mInflater;
    protected BitmapUtils bitmapUtils;

    /**
     * Root of the whole screen, inflated in onCreate but attached to the window only by
     * setMyContentView; setBackground does nothing while it is null.
     */
    protected ViewGroup rootview;
    /**
     * Created once in onCreate with the MyDialogStyle theme; this class never shows or dismisses
     * it, so that is left to subclasses.
     */
    protected LoadingDialog mDialog;
    /** 头部标题 */
    protected View titleGroup;

    /** 错误布局 */
    protected View merrorLayout;
    /** 加载视图 */
    protected View mLoadingView;

    /** 错误布局提示文字 */
    protected TextView nullErrView;

    /** 标题 */
    protected TextView title;
    /**
     * Secondary text view in the title bar, looked up in onCreate and left with whatever
     * visibility the layout gives it.
     */
    protected TextView fh20_title_center_des;

    /** 屏幕宽 */
    protected int screenWidth;

    /** 屏幕高 */
    protected int screenHeight;
    protected abstract void initViews();

    protected abstract void initData();
    /**
     * Container from the root layout that holds the loading page, the error page and the subclass
     * content, plus any footer block added by addFooter_layoutView.
     */
    protected SlideViewGroup slideView;
    public static final String TAG = "com.fenvatix.kindergarten.base.MybaseActivity";

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // Android requires this before any content view is set and throws otherwise; here it is
        // safe because setMyContentView installs the content only later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pairs with finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);
        mInflater = LayoutInflater.from(this);
        bitmapUtils = new BitmapUtils(this);
        rootview = (ViewGroup) mInflater.inflate(R.layout.new_root_layout, null);
        titleGroup = rootview.findViewById(R.id.rootview_head);
        // The left title slot starts hidden and only setLeftButton shows it again; the centre
        // title text likewise stays hidden until setTitleStr.
        View fh20_title_leftgroup = titleGroup.findViewById(R.id.fh20_title_leftgroup);
        fh20_title_leftgroup.setVisibility(View.GONE);
        title = (TextView) rootview.findViewById(R.id.fh20_title_center_text);
        title.setVisibility(View.GONE);

        fh20_title_center_des = (TextView) titleGroup.findViewById(R.id.fh20_title_center_des);

        slideView = (SlideViewGroup) rootview.findViewById(R.id.rootview_slidecontent);
        // Inflated against the content group without attaching, so they take that group's layout
        // params, then attached by addContent before any subclass content; getContentView filters
        // these two references out.
        mLoadingView = mInflater.inflate(R.layout.load_onlyprocess, slideView.getContentGroupView(), false);
        merrorLayout = mInflater.inflate(R.layout.load_error, slideView.getContentGroupView(), false);

        nullErrView = (TextView) merrorLayout.findViewById(R.id.error_loading_text);
        slideView.addContent(mLoadingView);
        slideView.addContent(merrorLayout);
        // Both status pages start hidden, so the content area shows neither until showLoading or
        // showNullContentPage is called.
        mLoadingView.setVisibility(View.GONE);
        merrorLayout.setVisibility(View.GONE);
        mDialog = new LoadingDialog(MybaseActivity.this, R.style.MyDialogStyle);

        // Pixel size of the default display, read once here; both fields stay 0 until onCreate
        // runs.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * Adds the view to the slide container, hides both status pages and then sets rootview as the
     * window content. Subclasses must call it after super.onCreate and use it instead of
     * setContentView, which would leave out the title bar and status pages.
     */
    public void setMyContentView(View contentview)
    {
        slideView.addContent(contentview);
        mLoadingView.setVisibility(View.GONE);
        stopLoadingAnim();
        merrorLayout.setVisibility(View.GONE);
        super.setContentView(rootview);
    }

    public void setMyContentView(int resId)
    {
        View contentview = mInflater.inflate(resId, null);
        setMyContentView(contentview);
    }

    /**
     * 显示加载布局
     */
    protected void showLoading()
    {
        // Content is hidden only if getContentView finds one, so calling this before
        // setMyContentView just shows the loading page.
        mLoadingView.setVisibility(View.VISIBLE);
        startLoadingAnim();
        merrorLayout.setVisibility(View.GONE);
        if (getContentView() != null)
            getContentView().setVisibility(View.GONE);
    }

    /**
     * 错误布局点击事件
     */
    public interface onRefreshContentListener
    {
        void onRefresh();
    }
    /**
     * 显示错误布局空数据提示
     */
    public void showNullContentPage(final onRefreshContentListener refresh, CharSequence err)
    {
        mLoadingView.setVisibility(View.GONE);
        stopLoadingAnim();
        // Shows the error page in place of content; an empty or null err keeps the text already in
        // nullErrView, which is the layout's text or the last message shown.
        merrorLayout.setVisibility(View.VISIBLE);
        if (getContentView() != null)
            getContentView().setVisibility(View.GONE);
        if (!TextUtils.isEmpty(err))
            nullErrView.setText(err);
        // Each call replaces the click listener, so a tap runs only the latest refresh callback,
        // and a null refresh makes the page ignore taps.
        merrorLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                if (refresh != null)
                    refresh.onRefresh();
            }
        });

    }

    public void hideOtherPage()
    {
        // Inverse of showLoading and showNullContentPage: clears both status pages and shows the
        // content again if a content view exists.
        mLoadingView.setVisibility(View.GONE);
        stopLoadingAnim();
        merrorLayout.setVisibility(View.GONE);
        if (getContentView() != null)
            getContentView().setVisibility(View.VISIBLE);
    }

    /**
     * 设置title链接的右边按键
     */
    protected void setRightButton(int resLayout, View.OnClickListener click)
    {
        // Clearing first makes repeated calls replace the button instead of stacking copies; the
        // click listener sits on the whole group, not on the inflated view.
        ViewGroup group = (ViewGroup) titleGroup.findViewById(R.id.fh20_title_rightgroup);
        group.removeAllViews();
        group.setOnClickListener(click);
        mInflater.inflate(resLayout, group, true);
        group.setVisibility(View.VISIBLE);
    }

    /**
     * 设置title链接的右边内容(title内容)
     */
    protected void setTitleRightInfo(int resStr, View.OnClickListener click)
    {
        // Expects the right group to contain fh20_title_right_text; setRightButton clears the
        // group's children, so after it the lookup succeeds only if the inflated layout carries
        // that id. The group's own visibility is left unchanged.
        View group = titleGroup.findViewById(R.id.fh20_title_rightgroup);
        group.setOnClickListener(click);
        TextView view = (TextView) group.findViewById(R.id.fh20_title_right_text);
        view.setVisibility(View.VISIBLE);
        view.setText(resStr);
    }

    /** 显示或隐藏title右边布局 */
    protected void setTitleRightInfoVisible(boolean b)
    {
        View group = titleGroup.findViewById(R.id.fh20_title_rightgroup);
        // Toggles the whole right group, including any button from setRightButton, without
        // touching its children.
        group.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置title链接的右边内容(title内容)
     */
    protected void setTitleRightInfo(String str, View.OnClickListener click)
    {
        // Same as the int overload but with literal text; neither overload changes the group's
        // visibility.
        View group = titleGroup.findViewById(R.id.fh20_title_rightgroup);
        group.setOnClickListener(click);
        TextView view = (TextView) group.findViewById(R.id.fh20_title_right_text);
        view.setVisibility(View.VISIBLE);
        view.setText(str);
    }

    /** 设置title右边文字 */
    protected void setTitleRightStr(String str)
    {
        // Updates only the text and leaves the group's click listener as it was.
        View group = titleGroup.findViewById(R.id.fh20_title_rightgroup);
        TextView view = (TextView) group.findViewById(R.id.fh20_title_right_text);
        view.setVisibility(View.VISIBLE);
        view.setText(str);
    }

    /**
     * 获取title右边布局
     */
    protected View getTitleRightGroup()
    {
        return titleGroup.findViewById(R.id.fh20_title_rightgroup);
    }

    /**
     * 设置title链接的左边按键
     */
    protected void setLeftButton(int resLayout, View.OnClickListener click)
    {
        // Undoes the GONE set in onCreate, then replaces any earlier button, as setRightButton
        // does.
        ViewGroup group = (ViewGroup) titleGroup.findViewById(R.id.fh20_title_leftgroup);
        group.setVisibility(View.VISIBLE);
        group.removeAllViews();
        group.setOnClickListener(click);
        mInflater.inflate(resLayout, group, true);
    }


    /**
     * 设置title头标题
     */
    public void setTitleStr(int resid)
    {
        // The title starts hidden from onCreate, so setting text is also what makes it appear.
        title.setVisibility(View.VISIBLE);
        title.setText(resid);
    }

    public void setTitleStr(String str)
    {
        title.setVisibility(View.VISIBLE);
        title.setText(str);
    }

    public View getTitleStr()
    {
        // Returns the title TextView itself, not its text.
        return getTitleCenter();
    }

    /** 获取title中间布局 */
    public View getTitleCenter()
    {
        return title;
    }

    public void hideTitle()
    {
        // titleGroup is assigned in onCreate, so the check only matters if this runs before that.
        if (titleGroup != null)
            titleGroup.setVisibility(View.GONE);
    }

    /** 获取内容布局 */
    public ViewGroup getContentGroup()
    {
        return slideView.getContentGroupView();
    }

    public View getContentView()
    {
        // The slide container may report one of the two status pages as its content. Those are
        // mapped to null, so callers that toggle content visibility never hide or show a status
        // page by mistake.
        View view = slideView.getContentView();
        if (view == mLoadingView || view == merrorLayout)
        {
            view = null;
        }
        return view;
    }


    @Override protected void onResume() {
        super.onResume();
        // Page start and end are keyed by getLocalClassName, and onPause ends the same name, so
        // the two stay paired.
        MobclickAgent.onPageStart(getLocalClassName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

    /**
     * Loading animation state, created lazily by the first startLoadingAnim; later calls reuse the
     * same animation and image view.
     */
    private LinearInterpolator lin = new LinearInterpolator();
    private Animation operatingAnim;
    private ImageView loading_imageview;

    /** 新的底部内容块 */
    public void addFooter_layoutView(int slideType, int layoutResid)
    {
        // Note the argument order: slideView takes the layout first and the slide type second.
        slideView.addSlideView(layoutResid, slideType);
    }
    public View getFooter_ContentView()
    {
        return slideView.getSlideViewContent();
    }
    private void startLoadingAnim()
    {
        // Stopping first restarts the animation from the beginning when showLoading is called
        // while it is already running.
        stopLoadingAnim();
        if (loading_imageview == null)
            loading_imageview = (ImageView) mLoadingView.findViewById(R.id.loading_imageView);
        if (operatingAnim == null)
            operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        // Linear interpolation keeps the animation at an even rate with no easing.
        operatingAnim.setInterpolator(lin);
        loading_imageview.startAnimation(operatingAnim);
    }

    private void stopLoadingAnim()
    {
        // A no-op until startLoadingAnim has found the image view, which is why the hide paths can
        // call it at any time.
        if (loading_imageview != null)
            loading_imageview.clearAnimation();
    }

    protected void addChildInTitleLayout(View child, ViewGroup.LayoutParams params)
    {
        // Adds to the centre slot of the title bar after whatever it already holds; nothing here
        // removes earlier children.
        ViewGroup centerGroup = (ViewGroup) titleGroup.findViewById(R.id.fh20_title_centergroup);
        centerGroup.addView(child, params);
    }

    protected void addChildInTitleLayout(View child)
    {
        ViewGroup centerGroup = (ViewGroup) titleGroup.findViewById(R.id.fh20_title_centergroup);
        centerGroup.addView(child);
    }

    protected void setBackground(int resource)
    {
        if (rootview != null)
            rootview.setBackgroundResource(resource);
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }
}
