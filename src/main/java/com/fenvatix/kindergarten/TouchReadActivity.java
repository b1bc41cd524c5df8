/*
 * Shows one book of a touch-to-read picture textbook from an unzipped folder on the device. The
 * activity builds the book folder path from the intent extras, parses conf.json into a page list,
 * and picks the remembered page. It draws that page's image scaled to fit the screen and lays
 * transparent tappable boxes over it at the configured coordinates, each playing its own audio
 * clip. A popup offers previous, next and a page grid; each move saves "bookShowName,index" to
 * preferences and redraws. One shared MediaPlayer is released on pause, on every page change and
 * before each new clip.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatix.kindergarten.base.MyBaseAdapter;
import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.ViewHolder;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.base.set.Setting;
import com.fenvatix.kindergarten.data.LessionDetailData;
import com.fenvatix.kindergarten.data.LessionPointData;
import com.fenvatix.kindergarten.data.TextBookDetailData;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.utils.BitmapUtil;
import com.fenvatix.kindergarten.utils.FileUtil;
import com.fenvatix.kindergarten.utils.MyLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Almost all state is shared through fields: data holds the parsed book, currentLessionData the
 * page on screen, player the single audio player, and currentView and lastPosition the tapped box.
 * updateView and the popup handlers all read and change these fields.
 */
public class TouchReadActivity extends MybaseActivity {

    private TouchReadActivity activity;
    private AssetManager assetManager;

    // 外部传来的值
    private String bookName;// 课本文件夹名字
    private String bookShowName;// 课本中文显示（如语文1）
    private String bookId;// 课本ID，

    /**
     * Returns without starting anything when bookName or bookId is empty, because both are part of
     * the folder path. bookShowName may be empty; it is only used as the popup title and as the
     * preference key.
     */
    public static void start(Context context, String bookName,
                             String bookShowName, String bookId) {
        if (TextUtils.isEmpty(bookName) || TextUtils.isEmpty(bookId)) {
            MyLog.i("touchread", "没有传课本名称或id");
            return;
        }
        Intent intent = new Intent(context, TouchReadActivity.class);
        intent.putExtra("bookName", bookName);
        intent.putExtra("bookShowName", bookShowName);
        intent.putExtra("bookId", bookId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        assetManager = getAssets();

        Intent intent = getIntent();
        bookName = intent.getStringExtra("bookName");
        bookShowName = intent.getStringExtra("bookShowName");
        bookId = intent.getStringExtra("bookId");
        // Must run before initViews, which reads conf.json from this folder. For example, bookName
        // "math" and bookId "3" append "math/book_3/" to the unzip folder.
        basePath = basePath + bookName + "/book_" + bookId + "/";
        // The layout is inflated against the content group without attaching it, and
        // setMyContentView then installs it.
        rootView = mInflater.inflate(R.layout.activity_touch_read,
                getContentGroup(), false);
        setMyContentView(rootView);
        initViews();
        initData();
    }

    private View rootView;
    private View show_title_bottom_view;
    private TextBookDetailData data;

    @Override
    protected void initViews() {
        // The title is set and then hidden at once, so the book name is shown only in the popup
        // header.
        setTitleStr(bookName);
        hideTitle();
        show_title_bottom_view = rootView
                .findViewById(R.id.show_title_bottom_view);
        // Tapping this view toggles the popup: a popup that is showing is dismissed, otherwise a
        // new one is built and anchored to the window content view.
        show_title_bottom_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                } else {
                    popUpWindow(getWindow().getDecorView().findViewById(
                            android.R.id.content));
                }
            }
        });

        read_all_view = rootView.findViewById(R.id.read_all_view);
        read_all_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plays the whole-page recording from the current page folder. currentLessionData
                // must already be set, which initViews does before any click can arrive.
                String allVoicePath = basePath + currentLessionData.id + "/"
                        + currentLessionData.voice;
                playRing(allVoicePath);
            }
        });

        String jsonPath = basePath + "conf.json";
        MyLog.i("touchread", "jsonPath = " + jsonPath);
        String json = readJson(jsonPath);
        MyLog.i("touchread", "json = " + json);
        // readJson returns null when the file cannot be opened or read.
        data = TextBookDetailData.parser(JsonObject.parse(json));
        // When no book data is parsed, the activity shows a toast and finishes instead of drawing
        // a page.
        if (data == null) {
            MToast.toast(activity, "解析出来数据为空");
            activity.finish();
        } else {
            // The stored value has the form "name,index", and only the part after the comma is
            // used. For example, "Math1,4" opens the page at list index 4. With nothing stored,
            // rememberPage stays 0, the first page.
            String rememberPageValue = Setting.getPreferences()
                    .getRememberPage(bookShowName);
            if (!TextUtils.isEmpty(rememberPageValue)) {
                rememberPage = Integer.parseInt(rememberPageValue.split("\\,")[1]);
            }
            currentLessionData = data.lessionDetailList.get(rememberPage);
            updateView();
        }
    }

    private View read_all_view;

    /**
     * Every page change replaces this value and then calls updateView. Click handlers also read it
     * to build audio paths.
     */
    private LessionDetailData currentLessionData; // 当前页的配置文件信息

    /**
     * These factors map coordinates from the page config to screen pixels. They start at 1 and are
     * recomputed each time a page image finishes loading.
     */
    private float xScale = 1, yScale = 1;
    /**
     * This is the box tapped most recently. Its highlight is cleared when its clip finishes or
     * when the page changes.
     */
    private TextView currentView;

    private String basePath = FileUtil.getFilePath(activity)
            + "Kindergarten/unzip/";

    private int screenWidth, screenHeight;// 屏幕的宽高
    private ImageView imageview; // 课本大图的imageview
    private RelativeLayout.LayoutParams pointParams;

    /**
     * Measures the screen, loads the page image asynchronously, and in the load callback rebuilds
     * every tappable box for the new scale. The overlay therefore appears only after the image has
     * loaded.
     */
    private void updateView() {
        if (currentLessionData == null) {
            MToast.toast(activity, "当前页面的配置文件不存在");
            return;
        }
        int statusBarHeight1 = getStatuBarHeight();
        MyLog.i("touchread", "statusBarHeight1 = " + statusBarHeight1);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // The status bar height is removed so the fit is computed against the space the page can
        // actually use. getStatuBarHeight returns -1 when the system dimension is missing, which
        // makes this one pixel taller than heightPixels.
        screenHeight = dm.heightPixels - statusBarHeight1;
        MyLog.i("touchread", "screenWidth = " + screenWidth + ",  screenHeight = "
                + screenHeight);
        imageview = (ImageView) findViewById(R.id.imageview);

        // A new loader is created on each page change, using the unzip folder as its cache
        // directory.
        BitmapUtils bitmapUtil = new BitmapUtils(activity,
                FileUtil.getFilePath(activity) + "Kindergarten/unzip/");
        String imagePath = basePath + currentLessionData.id + "/"
                + currentLessionData.image;
        MyLog.i("touchread", "imagePath = " + imagePath);
        bitmapUtil.display(imageview, imagePath,
                new BitmapLoadCallBack<View>() {

                    @Override
                    public void onLoadCompleted(View container, String uri,
                                                final Bitmap bitmap,
                                                final BitmapDisplayConfig config,
                                                final BitmapLoadFrom from) {

                        // The image fills the full screen width when it is relatively wider than
                        // the screen, otherwise the full height. Example: a 1080x1800 screen
                        // (ratio 0.6) and a 1000x800 bitmap (ratio 1.25) give width 1080 and
                        // height 1080*800/1000 = 864. Integer division truncates the smaller side.
                        final int width, height;
                        // 按宽高比决定图片以宽还是以高铺满屏幕
                        if (((float) bitmap.getWidth() / bitmap.getHeight()) >= (float) screenWidth
                                / screenHeight) {
                            width = screenWidth;
                            height = screenWidth * bitmap.getHeight() / bitmap
                                    .getWidth();
                        } else {
                            height = screenHeight;
                            width = screenHeight * bitmap.getWidth() / bitmap
                                    .getHeight();
                        }
                        MyLog.i("touchread", "width = " + width + ", height = "
                                + height);
                        // 获取缩放系数
                        xScale = (float) width / currentLessionData.width;
                        yScale = (float) height / currentLessionData.height;
                        MyLog.i("touchread", "xScale = " + xScale + ", yScale = "
                                + yScale);
                        MyLog.i("touchread", "bitmap.getWidth() = "
                                + bitmap.getWidth() + ",  bitmap.getHeight() = "
                                + bitmap.getHeight());
                        top_layout = (RelativeLayout) findViewById(R.id.top_layout);
                        // The previous page's boxes are removed here, so boxes never pile up
                        // across page loads.
                        top_layout.removeAllViews();
                        if (currentLessionData.pointList != null) {
                            // 按配置手动添加可点读的文本框
                            for (int i = 0; i < currentLessionData.pointList
                                    .size(); i++) {
                                final LessionPointData item = currentLessionData.pointList
                                        .get(i);
                                // Each box is sized from config units times the scale. Example:
                                // width 100 and height 50 at scale 1.08 become 108x54 pixels.
                                pointParams = new RelativeLayout.LayoutParams(
                                        (int) (item.width * xScale),
                                        (int) (item.height * yScale));
                                // The margin adds the letterbox offset so boxes line up with the
                                // centered image. In the example above, the top offset is
                                // (1800-864)/2 = 468, so a config y of 100 becomes a topMargin of
                                // 468 + 108 = 576.
                                pointParams.leftMargin = (screenWidth - width) / 2
                                        + ((int) (item.x * xScale));
                                pointParams.topMargin = (screenHeight - height) / 2
                                        + ((int) (item.y * yScale));
                                // The TextView has no text set; it serves as a rounded hit area
                                // whose background marks whether it is selected.
                                final TextView itemView = new TextView(activity);
                                itemView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // 恢复上一个选中文本框的背景
                                        if (lastPosition >= 0) {
                                            TextView view = (TextView) top_layout
                                                    .getChildAt(lastPosition);
                                            if (view != null) {
                                                view.setBackgroundResource(R.drawable.bg_00ffffff_round_10);
                                            }
                                        }
                                        // 记录当前选择的View
                                        currentView = itemView;
                                        // 可点读文本框单击后文本框颜色设置为#60ffad91
                                        itemView.setBackgroundResource(R.drawable.bg_60ffad91_round_10);
                                        String voicePath = basePath
                                                + currentLessionData.id + "/"
                                                + item.voice;
                                        MyLog.i("touchread", "voicePath = "
                                                + voicePath);
                                        playRing(voicePath);
                                        // The index is stored after playback starts, so the next
                                        // tap knows which box to un-highlight.
                                        lastPosition = top_layout
                                                .indexOfChild(itemView);

                                    }
                                });
                                // Inserting at index i keeps each child's index equal to its
                                // position in pointList.
                                top_layout.addView(itemView, i, pointParams);
                            }
                        }
                        // The bitmap is resized to exactly the computed width and height, so the
                        // image and the boxes share one coordinate space.
                        imageview.setImageBitmap(BitmapUtil.zoom(bitmap, width, height));

                    }

                    // A failed load does nothing: no toast is shown and the overlay is left
                    // unchanged.
                    @Override
                    public void onLoadFailed(View container, String uri,
                                             Drawable drawable) {

                    }
                });

    }

    /**
     * This is the child index of the highlighted box, or -1 when no box has been tapped yet.
     */
    private int lastPosition = -1;
    private MediaPlayer player = null;

    // 当前页
    private int rememberPage = 0;

    /**
     * Stops and releases the clip when the activity leaves the foreground. Clearing the field lets
     * the next playRing start from scratch. Box highlights are not reset here.
     */
    @Override
    protected void onPause() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
        player = null;
        super.onPause();
    }

    private long currentVoiceDuration = 0;

    /**
     * Only one player exists at a time: any previous one is stopped and released before a new one
     * is created. prepare() blocks until the file is ready. Errors such as a missing file are only
     * logged, so a tap with a bad path stays silent.
     */
    private void playRing(String path) {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
        player = null;
        try {
            // 建立MeadiaPlayer对象
            player = new MediaPlayer();
            player.reset();
            // 装载音频文件
            player.setDataSource(path);
            // 准备播放
            player.prepare();
            // getDuration reports the clip length in milliseconds.
            currentVoiceDuration = player.getDuration();
            player.start();
            // When a clip ends, the highlight of the last tapped box is removed. The whole-page
            // recording ends the same way.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (currentView != null) {
                        currentView
                                .setBackgroundResource(R.drawable.bg_00ffffff_round_10);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RelativeLayout top_layout;// 点读顶部View

    /**
     * Left empty; all loading happens in initViews and updateView.
     */
    @Override
    protected void initData() {

    }

    private View popView;
    private PopupWindow popWindow;

    /**
     * Builds a fresh popup each time it is called, inflating a new view and adapter, and dismisses
     * any popup that is still showing first.
     */
    private void popUpWindow(View parent) {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
        popView = mInflater.inflate(R.layout.pop_touchread, null);

        // This view covers the popup, so a tap anywhere on it outside the controls dismisses the
        // popup.
        View clickLayout = popView
                .findViewById(R.id.cleck_layout);
        clickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 全屏点击关闭
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
        });

        TextView title = (TextView) popView
                .findViewById(R.id.fh20_title_center_text);
        title.setText(bookShowName);
        final TextView gridview_title_textview = (TextView) popView
                .findViewById(R.id.gridview_title_textview);
        // The header shows the total page count, taken from the size of the page list.
        gridview_title_textview.setText("选页    共"
                + data.lessionDetailList.size() + "页");
        final LinearLayout gridview_layout = (LinearLayout) popView
                .findViewById(R.id.gridview_layout);
        GridView gridview = (GridView) popView.findViewById(R.id.gridview);
        // The adapter is kept in a field so the navigation buttons can refresh the grid highlight.
        adapter = new GridViewAdapter(activity, data.lessionDetailList);
        gridview.setAdapter(adapter);
        // Choosing a page stops audio, clears the highlight, saves "bookShowName,position" and
        // redraws. The grid position is the list index, the same number initViews parses back
        // later.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.release();
                }
                player = null;
                if (currentView != null) {
                    currentView
                            .setBackgroundResource(R.drawable.bg_00ffffff_round_10);
                }
                adapter.notifyDataSetChanged();
                // 点击选页直接跳转到所选页点读
                Setting.getPreferences().setRememberPage(
                        bookShowName + "," + position);
                currentLessionData = data.lessionDetailList.get(position);
                updateView();
            }
        });
        // 点击上一页,选页，下一页3个按钮对应事件
        TextView before_textview = (TextView) popView
                .findViewById(R.id.before_textview);
        before_textview
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 当前已经是第一页时弹出吐司给用户显示已经是第一页了
                        if (TextUtils
                                .equals(currentLessionData.id,
                                        data.lessionDetailList.get(0).id)) {
                            MToast.toast(activity, "当前已经是第一页啦~");
                            return;
                        }
                        if (player != null) {
                            if (player.isPlaying()) {
                                player.stop();
                            }
                            player.release();
                        }
                        player = null;
                        if (currentView != null) {
                            currentView
                                    .setBackgroundResource(R.drawable.bg_00ffffff_round_10);
                        }
                        adapter.notifyDataSetChanged();
                        // 点击上一页直接跳转到当前页上一页
                        int position = data.lessionDetailList
                                .indexOf(currentLessionData) - 1;
                        Setting.getPreferences().setRememberPage(
                                bookShowName + "," + position);
                        currentLessionData = data.lessionDetailList.get(data.lessionDetailList.indexOf(currentLessionData) - 1);
                        updateView();
                    }

                });

        TextView mulu_textview = (TextView) popView
                .findViewById(R.id.mulu_textview);
        mulu_textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 选页按钮点击展开或收起目录
                adapter.notifyDataSetChanged();
                // The same button hides or shows the page grid, sliding it toward or from the
                // bottom.
                if (gridview_layout.getVisibility() == View.VISIBLE) {
                    Animation bottom_out = AnimationUtils.loadAnimation(
                            activity, R.anim.slide_out_to_bottom);
                    gridview_layout.setAnimation(bottom_out);
                    gridview_layout.startAnimation(bottom_out);
                    gridview_layout.setVisibility(View.GONE);
                } else {
                    Animation bottom_in = AnimationUtils.loadAnimation(
                            activity, R.anim.slide_in_from_bottom);
                    gridview_layout.setAnimation(bottom_in);
                    gridview_layout.startAnimation(bottom_in);
                    gridview_layout.setVisibility(View.VISIBLE);
                }
            }

        });

        TextView after_textview = (TextView) popView
                .findViewById(R.id.after_textview);
        after_textview
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 当前为最后一页时弹出吐司给用户显示已经是最后一页了
                        if (TextUtils
                                .equals(currentLessionData.id,
                                        data.lessionDetailList.get(data.lessionDetailList.size() - 1).id)) {
                            MToast.toast(activity, "当前已经是最后一页啦~");
                            return;
                        }
                        if (player != null) {
                            if (player.isPlaying()) {
                                player.stop();
                            }
                            player.release();
                        }
                        player = null;
                        if (currentView != null) {
                            currentView
                                    .setBackgroundResource(R.drawable.bg_00ffffff_round_10);
                        }
                        adapter.notifyDataSetChanged();
                        // 点击下一页直接跳转到当前页下一页
                        int position = data.lessionDetailList
                                .indexOf(currentLessionData);
                        Setting.getPreferences().setRememberPage(
                                bookShowName + "," + (position + 1));
                        currentLessionData = data.lessionDetailList.get(data.lessionDetailList.indexOf(currentLessionData) + 1);
                        updateView();
                    }
                });

        Animation bottom_in = AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_from_bottom);
        AnimationUtils.loadAnimation(activity,
                R.anim.slide_out_to_bottom);
        Animation top_in = AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_from_top);
        AnimationUtils.loadAnimation(activity,
                R.anim.slide_out_to_top);

        // When the popup opens, the header slides in from the top and the bottom controls slide in
        // from the bottom.
        RelativeLayout top = (RelativeLayout) popView
                .findViewById(R.id.rootview_head);
        top.setAnimation(top_in);
        top.startAnimation(top_in);
        top.setVisibility(View.VISIBLE);

        LinearLayout bottom_layout = (LinearLayout) popView
                .findViewById(R.id.bottom_layout);
        bottom_layout.setAnimation(bottom_in);
        bottom_layout.startAnimation(bottom_in);
        bottom_layout.setVisibility(View.VISIBLE);

        // The popup view and window are both made focusable so the view's key listener receives
        // the back key.
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);

        // The popup fills the whole screen. The background drawable and outside touchability let
        // touches outside its content dismiss it.
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        popWindow.setOutsideTouchable(true);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the popup and clears the field, so the next toggle tap builds a new
                // one.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    popWindow.dismiss();
                    popWindow = null;
                    return true;
                }
                return false;
            }
        });
        // The popup is placed at the top-left of the anchor view, and update then applies the
        // settings made above.
        popWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

        popWindow.update();
    }

    private GridViewAdapter adapter;

    /**
     * Looks up the system "status_bar_height" dimension by name and returns its size in pixels, or
     * -1 when the resource is not found.
     */
    public int getStatuBarHeight() {
        int result = -1;
        int resId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resId > 0) {
            result = getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    /**
     * As an inner class, the adapter reads currentLessionData directly. Any row whose name equals
     * the current page's name is drawn in the highlight color.
     */
    public class GridViewAdapter extends MyBaseAdapter<LessionDetailData> {

        public GridViewAdapter(Context context, List<LessionDetailData> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is passed in, and recycled rows are
            // rebound below.
            if (convertView == null) {

                convertView = inflater
                        .inflate(R.layout.pop_touchread_grid_item, null);
            }
            LessionDetailData data = list.get(position);
            TextView name_textview = ViewHolder.get(convertView,
                    R.id.name_textview);
            name_textview.setText(data.name);
            if (TextUtils.equals(currentLessionData.name, data.name)) {
                name_textview.setTextColor(getResources().getColor(R.color.base_yellow_color3));
            } else {
                name_textview.setTextColor(getResources().getColor(R.color.tabs_text_color));
            }
            return convertView;
        }
    }

    /**
     * Reads the whole file into a buffer sized by available() and decodes it as UTF-8. Any
     * IOException, including a missing file, is printed and null is returned.
     */
    private String readJson(String path) {
        File file = new File(path);
        try {
            FileInputStream is = new FileInputStream(file);
            int size = is.available();
            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
