/*
 * Shows the user's leave records in a pull-to-refresh list loaded page by page from the server.
 * initViews wires the list's refresh and load-more gestures to reset or advance pageNum and call
 * getData. initData must run after initViews because it attaches the adapter to the list found
 * there. getData posts the page number with a page size of 20 and parses the reply into
 * holidayList, which the adapter shows, and both outcomes end the list's loading indicators
 * through stop.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvatix.kindergarten.adapter.HolidayAdapter;
import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.data.HolidayData;
import com.fenvatix.kindergarten.json.JsonArray;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.view.xlist.XListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的请假
 */
public class MyLevalActivity extends MybaseActivity {

    private XListView xlv;
    /**
     * 1-based page sent to the server: pull-down resets it to 1 and pull-up adds one.
     */
    private int pageNum = 1;
    private HolidayAdapter adapter;
    /**
     * The adapter is given this same list instance, so it is filled in place and never replaced.
     */
    private List<HolidayData> holidayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_myleval);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("我的请假");
        setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        xlv = (XListView) findViewById(R.id.xlv);
        xlv.setPullLoadEnable(true);
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                pageNum++;
                getData();
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new HolidayAdapter(this, holidayList);
        xlv.setAdapter(adapter);
        showLoading();
        getData();
    }

    private void getData() {
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("pageNum", pageNum + "");
        http.addBodyParam("pageSize", "20");
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getHolidayListUrl(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                hideOtherPage();
                stop();
                JsonObject jsonObjectData = JsonObject.parse(result);
                // On page 1 the list is cleared so a refresh replaces the rows, while later pages
                // append; for example, load-more with pageNum 2 adds up to 20 rows after the first
                // 20.
                if(pageNum == 1){
                    holidayList.clear();
                }
                JsonArray array = jsonObjectData.getJsonObject("data").getJsonArray("holidayList");
                // A missing holidayList array leaves the list unchanged instead of failing.
                for (int i = 0; array != null && i < array.size(); i++) {
                    holidayList.add(HolidayData.parse((JsonObject) array.get(i)));
                }
                adapter.notifyDataSetChanged();
            }
            @Override
            public void fail(int code, String message) {
                hideOtherPage();
                stop();
                // The retry reloads with whatever pageNum currently holds.
                showNullContentPage(new onRefreshContentListener() {
                    @Override
                    public void onRefresh() {
                        getData();
                    }
                }, message);
            }
        });
    }


    private void stop() {
        // Both indicators are stopped because the reply may answer either a pull-down or a
        // pull-up.
        xlv.stopLoadMore();
        xlv.stopRefresh();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyLevalActivity.class);
        context.startActivity(intent);
    }
}
