/*
 * Shows a paged list of leave records under a tab bar of four drop-down filters: name, year, month
 * and status. initData builds each filter's choices and registers the four views in mViewArray in
 * tab order. It then gives the tab bar matching starting titles and loads the first page. Choosing
 * an item in the name, month or status filter goes through onRefresh, which closes the open panel,
 * retitles that tab and reloads from page one. The year filter only closes the panel. getData
 * fills holidayList, which the adapter shares, and a failed load shows an empty page that retries
 * on refresh.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenvatix.kindergarten.adapter.HolidayAdapter;
import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.data.HolidayData;
import com.fenvatix.kindergarten.json.JsonArray;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.view.fliter.CategoryData;
import com.fenvatix.kindergarten.view.fliter.ExpandTabView;
import com.fenvatix.kindergarten.view.fliter.SingleListFilterView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class LevalFliterActivity extends MybaseActivity {
    private ExpandTabView expandTabView;
    /**
     * Filter views in tab order. getPositon uses an index in this list as the tab position, so the
     * order must match the titles passed to setValue.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private SingleListFilterView yearFliter;
    private SingleListFilterView monthFliter;
    private SingleListFilterView statusFliter;
    private SingleListFilterView nameFliter;
    private HolidayAdapter adapter;
    /**
     * Shared with the adapter, which is notified after each change. The list is therefore cleared
     * and appended in place, never replaced.
     */
    private List<HolidayData> holidayList = new ArrayList<HolidayData>();
    /**
     * The page getData requests. onRefresh sets it back to 1, which makes the next successful load
     * clear the list first.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_leval_filter);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("请假");
        setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        expandTabView = (ExpandTabView) findViewById(R.id.expandtabview);
    }

    @Override
    protected void initData() {
        // Each filter takes an array of CategoryData. Every item here carries the same id, so only
        // the name tells the choices apart.
        CategoryData[] namebiao = new CategoryData[1];
        CategoryData nameItem = new CategoryData();
        nameItem.id = "11";
        nameItem.name = "jie";
        namebiao[0] = nameItem;
        nameFliter = new SingleListFilterView(this, namebiao);
        mViewArray.add(nameFliter);

        CategoryData[] yearbiao = new CategoryData[1];
        CategoryData yearItem = new CategoryData();
        yearItem.id = "11";
        yearItem.name = "2017";
        yearbiao[0] = yearItem;
        yearFliter = new SingleListFilterView(this, yearbiao);
        mViewArray.add(yearFliter);


        CategoryData[] monthbiao = new CategoryData[12];
        String[] arr = new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
        for (int i = 0; i < 12; ++i) {
            CategoryData monthItem = new CategoryData();
            monthItem.id = "11";
            monthItem.name = arr[i];
            monthbiao[i] = monthItem;
        }
        monthFliter = new SingleListFilterView(this, monthbiao);
        mViewArray.add(monthFliter);

        CategoryData[] statusbiao = new CategoryData[3];
        String[] statusarr = new String[]{"全部状态", "已确认", "待确认"};
        for (int i = 0; i < 3; ++i) {
            CategoryData statusItem = new CategoryData();
            statusItem.id = "11";
            statusItem.name = statusarr[i];
            statusbiao[i] = statusItem;
        }
        statusFliter = new SingleListFilterView(this, statusbiao);
        mViewArray.add(statusFliter);

        // One starting title per view in mViewArray, in the same order: name, year, month, status.
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("jie");
        mTextArray.add("2017");
        mTextArray.add("一月");
        mTextArray.add("全部状态");
        expandTabView.setValue(mTextArray, mViewArray);


        nameFliter.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(CategoryData data) {
                onRefresh(nameFliter, data);
            }

            @Override
            public void getId(String s) {

            }
        });


        monthFliter.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(CategoryData data) {
                onRefresh(monthFliter, data);
            }

            @Override
            public void getId(String s) {

            }
        });

        statusFliter.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(CategoryData data) {
                onRefresh(statusFliter, data);
            }

            @Override
            public void getId(String s) {

            }
        });

        yearFliter.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(CategoryData data) {
                // A year choice closes the panel but neither retitles the tab nor reloads the
                // list.
                expandTabView.onPressBack();
            }

            @Override
            public void getId(String s) {

            }
        });


        // The adapter is set before the first load, so the success callback has a list view to
        // refresh.
        adapter = new HolidayAdapter(this, holidayList);
        ((ListView) findViewById(R.id.lv)).setAdapter(adapter);
        getData();
    }

    private void getData() {
        showLoading();
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("pageNum", "" + pageNum);
        http.addBodyParam("pageSize", "20");
        http.addBodyParam("pageNum", "" + pageNum);
        http.addBodyParam("status", "20");
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getHolidayListUrl(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                hideOtherPage();
                // Page 1 replaces the list. Any later page is appended after the rows already
                // shown.
                if (pageNum == 1) {
                    holidayList.clear();
                }
                // Each element of data.holidayList becomes one HolidayData row, kept in server
                // order.
                JsonArray array = JsonObject.parse(result).getJsonObject("data").getJsonArray("holidayList");
                for (int i = 0; i < array.size(); i++) {
                    holidayList.add(HolidayData.parse((JsonObject) array.get(i)));
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(int code, String message) {
                hideOtherPage();
                // The empty page shows the failure message and calls getData again when refreshed,
                // with the same pageNum.
                showNullContentPage(new onRefreshContentListener() {
                    @Override
                    public void onRefresh() {
                        getData();
                    }
                }, message);
            }
        });
    }

    /**
     * Closes the open panel first, then looks up which tab the view belongs to. The title is set
     * only when the view is found and the chosen name differs from the current title. The list
     * always reloads from the first page.
     */
    protected void onRefresh(View view, CategoryData data) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(data.name)) {
            expandTabView.setTitle(data.name, position);
        }
        pageNum = 1;
        getData();
    }

    /**
     * Compares views by identity. Returns the view's index in mViewArray, or -1 if the view was
     * never added.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LevalFliterActivity.class);
        context.startActivity(intent);
    }

}
