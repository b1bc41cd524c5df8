/*
 * Shows a full-screen, swipeable gallery of image addresses inside a MoreImageActivity host.
 * newInstance packs the list, start index and a NativeBrowser flag into arguments. onCreate reads
 * them and wraps the list in a DatasListener for a GalleryAdapter, and onActivityCreated inflates
 * the layout and wires the AlbumView to that adapter. Position changes come back through
 * positionChanged, which keeps mCurPosition and the index label current. When NativeBrowser is
 * false a long press offers to save the current image, and the download reports back through
 * MyHandler.
 */
package com.fenvatix.kindergarten.view.imagegallery;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.BaseFragment2;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.utils.FileUtil;
import com.fenvatix.kindergarten.view.albumImage.AlbumView;
import com.fenvatix.kindergarten.view.albumImage.RRBitmapAdapter;

import java.util.ArrayList;

public class AlbumGalleryFragment extends BaseFragment2 implements AlbumView.RenRenViewActionListener {
    public final String TAG = AlbumGalleryFragment.class.getName();
    private int mCurPosition;
    private AlbumView mGalleryView;
    private MoreImageActivity activity;
    private GalleryAdapter mAdapter;
    private RRBitmapAdapter.DatasListener dataListener;

    private ArrayList<String> datas;
    private PopupWindow pop;
    private TextView browserimage_currindex;

    private View rootView;
    private TextView titleTextview;
    private boolean NativeBrowser;

    /**
     * Arguments are kept by the framework when the fragment is re-created, so the values go into a
     * Bundle; the keys must match those read in onCreate.
     */
    public static AlbumGalleryFragment newInstance(ArrayList<String> datas, int mCurPosition, boolean NativeBrowser) {
        AlbumGalleryFragment frag = new AlbumGalleryFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("datas", datas);
        args.putInt("mCurPosition", mCurPosition);
        args.putBoolean("NativeBrowser", NativeBrowser);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to a MoreImageActivity host; any other host throws
        // ClassCastException here.
        activity = (MoreImageActivity) getActivity();
        final Bundle bun = getArguments();
        if (bun == null) {
            // Without arguments there is no image list, so the host is closed and no adapter is
            // built.
            activity.finish();
            return;
        } else {
            datas = bun.getStringArrayList("datas");
            activity.setResult(datas);
            mCurPosition = bun.getInt("mCurPosition");
            NativeBrowser = bun.getBoolean("NativeBrowser");
            dataListener = new RRBitmapAdapter.DatasListener() {
                @Override
                public String getUrl(int position) {
                    return NativeBrowser ? datas.get(position) : datas.get(position);
                }

                @Override
                public int getDataCount() {
                    return datas.size();
                }

                @Override
                public String getDefault(int position) {
                    return datas.get(position);
                }
            };
            // GalleryAdapter starts its loader thread in its constructor, so that thread runs from
            // here until onDestroy calls destroy.
            mAdapter = new GalleryAdapter(getContext(), dataListener, null);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews reads rootView, so inflation and setContentView must come before it.
        rootView = mInflater.inflate(R.layout.activity_albume, getContentGroup(), false);
        rootView.setBackgroundColor(Color.BLACK);
        setContentView(rootView);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        hideTitle();
        mGalleryView = (AlbumView) rootView.findViewById(R.id.album_contentpage_gallery_view);
        mGalleryView.setAdapter(mAdapter, mCurPosition);
        mGalleryView.setScrollEndListener(mAdapter);
        mGalleryView.setOnPositionChangeListener(this);

        final View quanzi_browserimage_delete = rootView.findViewById(R.id.quanzi_browserimage_delete);
        final TextView quanzi_browserimage_totalnum = (TextView) rootView.findViewById(R.id.quanzi_browserimage_totalnum);
        // Only the "/total" part lives in this label; the current index sits in a separate
        // TextView set by positionChanged.
        quanzi_browserimage_totalnum.setText("/" + datas.size());

        // When NativeBrowser is false the gallery gets long-press saving and the delete button is
        // hidden. When true, the delete button stays and its click is guarded by a non-empty list.
        if (!NativeBrowser) {
            mGalleryView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showSaveImageWindow();
                    return true;
                }
            });
            quanzi_browserimage_delete.setVisibility(View.GONE);
        } else {
            quanzi_browserimage_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (datas != null && datas.size() >= 1) {
                        deleteImage(quanzi_browserimage_totalnum);
                    }
                }
            });
        }

        browserimage_currindex = (TextView) rootView.findViewById(R.id.quanzi_browserimage_currindex);
        if (datas.size() == 1) {
            browserimage_currindex.setVisibility(View.GONE);
            quanzi_browserimage_totalnum.setVisibility(View.GONE);
        }
        // Called once here so the index label shows the start position before any swipe. It must
        // follow the lookup of browserimage_currindex just above.
        positionChanged(mCurPosition);
        rootView.findViewById(R.id.quanzi_browserimage_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void deleteImage(TextView quanzi_browserimage_totalnum) {

    }

    private void showSaveImageWindow() {
        initPop();
        // The popup is anchored to the activity's content view, pinned to the bottom and centered
        // horizontally.
        pop.showAtLocation((View)activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private void initPop() {
        // The popup and its listeners are created on the first long press only and reused
        // afterwards.
        if (pop == null) {
            View popupView = mInflater.inflate(R.layout.activity_album_image_save_popwindow, null);
            pop = new PopupWindow(popupView);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);
            pop.setAnimationStyle(R.style.PopupAnimation);
            pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
            pop.setOutsideTouchable(true);
            final View saveview = popupView.findViewById(R.id.saveimg_button);
            final View cancelView = popupView.findViewById(R.id.cancelsaveimg_button);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons share one listener: only the save button triggers saveImage,
                    // and either one dismisses the popup.
                    if (v == saveview) {
                        saveImage();
                    }
                    pop.dismiss();
                }

            };
            saveview.setOnClickListener(click);
            cancelView.setOnClickListener(click);
        }
    }

    private void saveImage() {
        // The progress dialog stays up until MyHandler hides it on a success or failure message.
        mDialog.show();
        // Saves the image at mCurPosition, the page currently shown, under the app file path plus
        // Kindergarten/picture/. MyHandler is created on the thread handling the click, so its
        // messages are handled on that thread's looper.
        FileUtil.download(activity, datas.get(mCurPosition), FileUtil.getFilePath(activity) + "Kindergarten/picture/", new MyHandler());
    }

    @Override
    public void refreshShowing() {

    }

    @Override
    public void positionChanged(int currentPosition) {
        mCurPosition = currentPosition;
        // Positions are zero-based but the label is one-based: position 0 shows "1".
        int curShowPos = mCurPosition + 1;
        browserimage_currindex.setText("" + curShowPos);
    }

    @Override
    public void singleTouch() {

    }

    @Override
    public void onDestroy() {
        // Destroying the adapter stops its loader loop and frees its bitmaps; nulling the field
        // keeps a second onDestroy from repeating it.
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }
        super.onDestroy();
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // download finished
                case 2:
                    mDialog.hide();
                    MToast.toast(activity, "图片保存成功");
                    break;
                // download failed
                case 3:
                    mDialog.hide();
                    MToast.toast(activity, "图片保存失败");
                    break;
                default:
                    break;
            }
        }

    }

}
