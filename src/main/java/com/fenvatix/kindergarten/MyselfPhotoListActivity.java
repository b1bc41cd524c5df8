/*
 * Shows the user's own photos in a sticky-header grid inside a pull-to-refresh scroll view and
 * lets the user pick photos to add to their collection. requestData posts the page index mIndex
 * with a page size of 20 and tags each returned photo with a section number per show_date. It then
 * replaces or extends mList and the stored data and decides whether pulling up may load more. A
 * tap toggles a photo's selection in edit mode, recording its id in selectList, or otherwise opens
 * the full-size viewer over every loaded image url. collectionPicture sends the selected ids
 * joined by commas and, on success, clears the selection and leaves edit mode.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvatix.kindergarten.adapter.PhotoActivityAdapter;
import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.data.PhotoData;
import com.fenvatix.kindergarten.data.PhotoListData;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.utils.MyLog;
import com.fenvatix.kindergarten.view.pulltorefresh.PullToRefreshBase;
import com.fenvatix.kindergarten.view.pulltorefresh.PullToRefreshScrollView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的相册
 */
public class MyselfPhotoListActivity extends MybaseActivity {
    /**
     * Lets the anonymous listeners reach this activity without a qualified this.
     */
    private MyselfPhotoListActivity activity;
    private View rootView;
    private GridView gridview;
    private PhotoActivityAdapter mAdapter;
    private ArrayList<PhotoData> mList = new ArrayList<>();
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * 1-based page index: pull-down sets it to 1, pull-up adds one, and a failed later page steps
     * it back.
     */
    private int mIndex = 1;
    /**
     * Holds page 1's reply, and later pages append their photos to its photoList.
     */
    private PhotoListData data;//用于存储全部的照片信息数据
    public TextView collection_textview;


    /**
     * Next section number to hand out. Because it is static it keeps counting across instances of
     * this screen, while sectionMap starts empty for each instance.
     */
    private static int section = 1;
    /**
     * Maps a show_date to its section number, so photos from the same date share one sticky
     * header.
     */
    private Map<String, Integer> sectionMap = new HashMap<String, Integer>();

    /**
     * Static, so it outlives the activity; onDestroy sets it back to false.
     */
    public static boolean status = false;//是否是编辑模式
    /**
     * Ids of the selected photos in tap order, sent joined by commas when collecting.
     */
    public ArrayList<String> selectList = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, MyselfPhotoListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Inflated against the content group without attaching and then set as the content, so its
        // views are looked up through rootView.
        rootView = mInflater.inflate(R.layout.activity_myself_photo, getContentGroup(), false);
        setMyContentView(rootView);

        collection_textview = (TextView) rootView.findViewById(R.id.collection_textview);
        collection_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectionPicture();
            }
        });

        pullToRefreshScrollView = (PullToRefreshScrollView) rootView
                .findViewById(R.id.pull_refresh_scrollview);

        // Looked up on the activity instead of rootView, which works because rootView is already
        // the content view.
        gridview = (StickyGridHeadersGridView) findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap flips the item's select flag and swaps the check icon on the
                // tapped cell directly, then adds its id to selectList or removes it.
                if (status) {
                    ImageView photo_select_imageview = (ImageView) view.findViewById(R.id.photo_select_imageview);
                    PhotoData item = mList.get(position);
                    if (!item.select) {
                        item.select = true;
                        photo_select_imageview.setImageResource(R.mipmap.photo_select);
                        selectList.add(item.id);
                    } else {
                        item.select = false;
                        photo_select_imageview.setImageResource(R.mipmap.photo_unselect);
                        // remove(Object) drops the first matching id string.
                        selectList.remove(item.id);
                    }
                } else {
                    // Outside edit mode every loaded image url is passed with the tapped position,
                    // so the viewer opens on that photo and can page through the rest.
                    if (mList != null && mList.size() > 0) {
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (int i = 0; i < mList.size(); i++) {
                            urlList.add(mList.get(i).image_url);//获取某张图片
                        }
                        ShowImageActivity.show(activity, urlList, position);
                    }
                }
            }
        });

        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("我的相册");
        setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // 向下拉
                mIndex = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // 向上拉
                mIndex++;
                requestData();
            }
        });
    }

    @Override
    protected void initData() {
        mAdapter = new PhotoActivityAdapter(activity, mList);
        gridview.setAdapter(mAdapter);
        // The loading page covers only the first request; later requests rely on the pull
        // indicator.
        showLoading();
        requestData();
    }

    private void requestData() {
        MyLog.i("devlog", "requestData...");
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("pageNum", mIndex + "");
        http.addBodyParam("pageSize", "20");
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getMyselfPhoto(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                MyLog.d(MybaseActivity.class.getName(), result);
                JsonObject jsonObjectData = JsonObject.parse(result);
                MyLog.i("devlog", "result = " + result);
                // Parses the data object; a null result or an empty photoList takes the early
                // branch below.
                PhotoListData data = PhotoListData.parser(jsonObjectData
                        .getJsonObject("data"));

                // An empty first page shows the no-photos page. An empty later page turns off
                // pull-up loading.
                if (data == null || data.photoList == null || data.photoList.size() == 0) {
                    if (mIndex <= 1) {
                        showNullContentPage("暂无相片");
                    } else {
                        pullToRefreshScrollView
                                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    stop();
                    return;
                }

                if (data.photoList == null) {
                    data.photoList = new ArrayList<>();
                }
                // Fewer than 20 photos means this was the last page, so only pull-down stays
                // enabled.
                if (data.photoList.size() < 20) {
                    pullToRefreshScrollView
                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else if ((mIndex == 1 ? 0 : mList.size()) + data.photoList.size() == Integer.parseInt(data.total)) {
                    pullToRefreshScrollView
                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // More photos remain, so both pull directions stay on.
                    pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                PhotoData mGridItem;
                for (int i = 0; i < data.photoList.size(); i++) {
                    mGridItem = data.photoList.get(i);
                    String show_date = mGridItem.show_date;
                    // The first time a date is seen it takes the next section number, and later
                    // photos with that date reuse it; for example, dates A, A, B on a fresh
                    // counter get 1, 1, 2.
                    if (!sectionMap.containsKey(show_date)) {
                        mGridItem.section = section;
                        sectionMap.put(show_date, section);
                        section++;
                    } else {
                        mGridItem.section = sectionMap.get(show_date);
                    }
                }

                // Page 1 replaces the stored data and drops the old selection. Later pages append
                // to it, which relies on page 1 having set it first.
                if (mIndex == 1) {
                    MyselfPhotoListActivity.this.data = data;
                    mList.clear();
                    selectList.clear();
                } else {
                    MyselfPhotoListActivity.this.data.photoList.addAll(data.photoList);
                }
                // mList gets the new photos after the page-1 clear, so its order matches the
                // stored photoList.
                mList.addAll(data.photoList);
                mAdapter.notifyDataSetChanged();
                hideOtherPage();
                stop();
            }

            @Override
            public void fail(int code, String message) {
                hideOtherPage();
                // A failed later page keeps the loaded rows, steps mIndex back so the next pull-up
                // asks for the same page again, and only shows a toast. A failed first page shows
                // the empty page with a retry.
                if (mIndex > 1) {
                    mIndex--;
                    MToast.toast(activity, "加载失败啦，请重试~");
                } else {
                    showNullContentPage(message);
                }
                stop();
            }
        });
    }

    /**
     * 提交将所以被选择的图片id提交，随后加入到收藏的标签分类
     */
    private void collectionPicture() {
        MyLog.i("devlog", "requestData...");
        // Nothing is sent while no photo is selected.
        if (selectList.size() <= 0) {
            MToast.toast(activity, "请至少选择一张图片啊亲~");
        } else {
            // Joins the ids with commas and no trailing comma; for example, ids 3 and 7 become
            // 3,7.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectList.size(); i++) {
                sb.append(selectList.get(i));
                if (i < selectList.size() - 1) {
                    sb.append(",");
                }
            }

            // The progress dialog is cancelled in both callbacks.
            mDialog.show();
            MyHttpUtils http = new MyHttpUtils();
            http.addBodyParam("pic_id", sb.toString());
            http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getCollectionPictureUrl(), new MyHttpUtils.OnNetCallBack() {
                @Override
                public void success(String result) {
                    mDialog.cancel();
                    MyLog.d(MybaseActivity.class.getName(), result);
                    JsonObject jsonObjectData = JsonObject.parse(result);
                    MyLog.i("devlog", "result = " + result);

                    // A status of 1 inside data counts as success; anything else shows the failure
                    // toast and keeps the selection.
                    if (TextUtils.equals(jsonObjectData.getJsonObject("data").getString("status"), "1")) {
                        MToast.toast(activity, "收藏成功！");
                        // On success the screen leaves edit mode: the title button text is reset,
                        // every item's selection and check-mark flags are cleared, selectList is
                        // emptied, status is turned off and the collect button is hidden.
                        setTitleRightStr("编辑");
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).isShowSellect = false;
                            mList.get(i).select = false;
                        }
                        mAdapter.notifyDataSetChanged();
                        selectList.clear();
                        status = false;
                        collection_textview.setVisibility(View.GONE);
                    } else {
                        MToast.toast(activity, "收藏失败啦，请重试~");
                    }
                }
                @Override
                public void fail(int code, String message) {
                    mDialog.cancel();
                    MToast.toast(activity, "收藏失败啦，请重试~");
                }
            });
        }
    }

    /**
     * Wraps the base two-argument version with a retry that runs refresh.
     */
    private void showNullContentPage(String message) {
        hideOtherPage();
        showNullContentPage(new onRefreshContentListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        }, message);
    }

    @Override
    protected void onDestroy() {
        // Reset here because status is static and would otherwise carry edit mode into the next
        // instance.
        status = false;
        super.onDestroy();
    }

    /**
     * Restarts from page 1 with an empty mList and the loading page, and is used by the empty-page
     * retry.
     */
    private void refresh() {
        showLoading();
        mIndex = 1;
        mList.clear();
        requestData();
    }

    private void stop() {
        // Ends whichever pull indicator started the request.
        pullToRefreshScrollView.onRefreshComplete();
    }

}
