/*
 * Lists the user's messages in a paged pull-to-refresh list, reusing the leave screen's layout and
 * its list id. The list gestures set pageNum and call getData, which posts the page number and a
 * page size of 20. The reply is parsed into messageList, the same list the adapter shows. A reply
 * for page 1 replaces the list and other pages append to it. An empty result or a failed request
 * shows the empty-content page with a retry.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvatix.kindergarten.adapter.MessageAdapter;
import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.data.MessageData;
import com.fenvatix.kindergarten.json.JsonArray;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.view.xlist.XListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MyMessageActivity extends MybaseActivity {

    private XListView xlv;
    private int pageNum = 1;
    private MessageAdapter adapter;
    /**
     * Shared with the adapter and filled in place, so the adapter only needs notifyDataSetChanged.
     */
    private List<MessageData> messageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the leave layout, so that layout must keep an XListView with id xlv.
        setMyContentView(R.layout.activity_myleval);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("我的消息");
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
                // Pull-down restarts from the first page, and pull-up below asks for the next one.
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
        adapter = new MessageAdapter(this, messageList);
        xlv.setAdapter(adapter);
        showLoading();
        getData();
    }

    private void getData() {
        // The page asked for, so a late reply reads its own page and not a later pageNum.
        final int page = pageNum;
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("pageNum", pageNum + "");
        http.addBodyParam("pageSize", "20");
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getmsgListUrl(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                hideOtherPage();
                stop();
                JsonObject jsonObjectData = JsonObject.parse(result);
                // The list is cleared only when the captured page is 1, so a refresh replaces
                // earlier rows instead of adding to them.
                if(page == 1){
                    messageList.clear();
                }
                JsonArray array = jsonObjectData.getJsonObject("data").getJsonArray("msgList");
                // A missing msgList array adds nothing.
                for (int i = 0; array != null && i < array.size(); i++) {
                    messageList.add(MessageData.parser((JsonObject) array.get(i)));
                }
                // This checks the whole list, so the no-data page appears only when nothing is
                // loaded at all, not when a later page comes back empty after earlier rows.
                if(messageList.size() == 0){
                    showNullContentPage(new onRefreshContentListener() {
                        @Override
                        public void onRefresh() {
                            // The retry reruns getData with the current pageNum.
                            getData();
                        }
                    },"暂无数据");
                }


                adapter.notifyDataSetChanged();
            }
            @Override
            public void fail(int code, String message) {
                hideOtherPage();
                stop();
                // On failure the retry also uses the current pageNum, which load-more has already
                // advanced.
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
        // Both indicators are ended because either gesture may have started the request.
        xlv.stopLoadMore();
        xlv.stopRefresh();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        context.startActivity(intent);
    }
}
