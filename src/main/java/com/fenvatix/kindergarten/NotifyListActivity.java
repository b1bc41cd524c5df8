/*
 * Shows the kindergarten notices as a paged pull-to-refresh list, and a tap opens that notice's
 * detail page. pageNum is shared by the list listener, onRestart and getData. Pull-down and
 * onRestart set it to 1, load-more increments it, and the success callback clears noticeList only
 * when it is 1, so page 1 replaces the list and later pages append to it. noticeList is the same
 * list the adapter was built on, so notifyDataSetChanged is enough to redraw it.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenvatix.kindergarten.adapter.NoticeAdapter;
import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.data.NoticeData;
import com.fenvatix.kindergarten.json.JsonArray;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.utils.AppTools;
import com.fenvatix.kindergarten.view.xlist.XListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 幼儿园通知列表
 */
public class NotifyListActivity extends MybaseActivity {
	private XListView xlv;
	private NoticeAdapter adapter;
	/**
	 * Page to request next, counted from 1.
	 */
	private int pageNum = 1;
	private List<NoticeData> noticeList = new ArrayList<NoticeData>();

	public static void start(Context context) {
		Intent intent = new Intent(context, NotifyListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_myleval);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		setTitleStr("幼儿园通知");
		setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NotifyListActivity.this.finish();
			}
		});

		xlv = (XListView) findViewById(R.id.xlv);
		xlv.setPullLoadEnable(true);
		xlv.setDividerHeight(AppTools.dip2px(this, 2));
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
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions are one ahead of noticeList indexes, so position 1 maps to index
				// 0.
				NoticeData noticeData = noticeList.get(position -1);
				NotifyDetailActivity.start(NotifyListActivity.this, noticeData.id,noticeData.is_receipt,noticeData.content);
			}
		});
	}

	@Override
	protected void initData() {
		adapter = new NoticeAdapter(this, noticeList);
		xlv.setAdapter(adapter);
		showLoading();
		getData();
	}

	/**
	 * Posts pageNum as a string with a fixed page size of 20; noticeList is changed only inside
	 * the success callback.
	 */
	private void getData() {
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("pageNum", pageNum + "");
		http.addBodyParam("pageSize", "20");

		http.send(HttpRequest.HttpMethod.POST,
				RequstManagerWraper.getnoticeListUrl(),
				new MyHttpUtils.OnNetCallBack() {

					@Override
					public void success(String result) {
						hideOtherPage();
						stop();
						JsonObject object = JsonObject.parse(result);
						if (pageNum == 1) {
							noticeList.clear();
						}
						// A missing noticeList array adds nothing, so on page 1 the list is left
						// cleared and empty.
						JsonArray array = object.getJsonObject("data")
								.getJsonArray("noticeList");
						for (int i = 0; array != null && i < array.size(); i++) {
							noticeList.add(NoticeData.parse((JsonObject) array
									.get(i)));

						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void fail(int code, String message) {
						hideOtherPage();
						stop();
						// Retry shows the loader and resends with the current pageNum.
						showNullContentPage(new onRefreshContentListener() {
							
							@Override
							public void onRefresh() {
								showLoading();
								getData();
							}
						}, message);
					}
				});
	}

	/**
	 * Stops both the refresh and the load-more indicators, because the callbacks do not know which
	 * of them started the request.
	 */
	private void stop() {
		xlv.stopLoadMore();
		xlv.stopRefresh();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads from page 1 whenever the activity comes back into view after being stopped, for
		// example on return from a notice detail.
		pageNum = 1;
		getData();
	}
}
