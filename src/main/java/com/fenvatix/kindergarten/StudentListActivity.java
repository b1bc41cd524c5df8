/*
 * Lists the teacher's class students in pages of 20, using a pull-to-refresh list. Refresh resets
 * to page 1 and replaces the list, while load-more moves to the next page and appends to it. A
 * long press asks for confirmation, posts a delete, and on success reloads from page 1. pageNum
 * and stdList are the shared state: listeners set pageNum before each getData call, and the
 * success callback fills stdList, which the adapter displays.
 */
package com.fenvatix.kindergarten;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fenvatix.kindergarten.adapter.StudentAdapter;
import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.data.StudentData;
import com.fenvatix.kindergarten.json.JsonArray;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.view.xlist.XListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class StudentListActivity extends MybaseActivity {
	private XListView xlv;
	/**
	 * This one-based page number is what the next getData sends.
	 */
	private int pageNum = 1;
	private List<StudentData> stdList = new ArrayList<StudentData>();
	private StudentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_myleval);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		setTitleStr("我的班级");
		setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xlv = (XListView) findViewById(R.id.xlv);
		// This turns on the load-more footer, which triggers onLoadMore.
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
		xlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						StudentListActivity.this);
				builder.setTitle("确认删除吗？");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					// The row position counts the list header, so position 1 maps to stdList index
					// 0. Long-pressing the third row, at position 3, deletes stdList.get(2).
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// position is offset by the list header
						delete(stdList.get(position - 1).std_id);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * After a server answer with data.code "1", pageNum goes back to 1 and the list is fetched
	 * again, so the deleted student disappears only when that reload arrives. A non-"1" code and a
	 * network failure show the same toast.
	 */
	private void delete(String stdId) {
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("stdId", stdId);
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.delStdUrl(),
				new MyHttpUtils.OnNetCallBack() {

					@Override
					public void success(String result) {
						mDialog.dismiss();
						JsonObject obj = JsonObject.parse(result);
						if (TextUtils.equals(obj.getJsonObject("data").getString("code"), "1")) {
							MToast.toast(StudentListActivity.this, "删除成功");
							pageNum = 1;
							getData();
						} else {
							MToast.toast(StudentListActivity.this, "删除失败");
						}
					}

					@Override
					public void fail(int code, String message) {
						mDialog.dismiss();
						MToast.toast(StudentListActivity.this, "删除失败");
					}
				});
	}

	@Override
	protected void initData() {
		adapter = new StudentAdapter(this, stdList);
		xlv.setAdapter(adapter);
		// The loading page shown here is cleared by hideOtherPage in either getData callback.
		showLoading();
		getData();
	}

	/**
	 * Each call requests one page of 20 for the current pageNum. The callbacks decide whether the
	 * results replace the list or extend it.
	 */
	private void getData() {
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("pageNum", "" + pageNum);
		http.addBodyParam("pageSize", "20");
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getstdListUrl(),
				new MyHttpUtils.OnNetCallBack() {

					@Override
					public void success(String result) {
						hideOtherPage();
						// stop() ends both the refresh and load-more indicators, since the success
						// handler does not know which of them started the call.
						stop();
						JsonObject obj = JsonObject.parse(result);
						// Page 1 replaces the list while later pages append to it. For example, a
						// load-more of page 2 adds items 21 to 40 after the first 20.
						if (pageNum == 1)
							stdList.clear();
						JsonArray stds = obj.getJsonObject("data").getJsonArray("stdList");
						// A missing stdList array fails the loop guard, so it adds nothing and
						// counts as an empty page.
						for (int i = 0; stds != null && i < stds.size(); i++) {
							stdList.add(StudentData.parser((JsonObject) stds
									.get(i)));
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void fail(int code, String message) {
						hideOtherPage();
						stop();
						// The empty page shows the failure message, and its retry calls getData
						// again with the same pageNum.
						showNullContentPage(
								new onRefreshContentListener() {

									@Override
									public void onRefresh() {
										getData();
									}
								}, message);
					}
				});
	}

	private void stop() {
		xlv.stopLoadMore();
		xlv.stopRefresh();
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, StudentListActivity.class);
		context.startActivity(intent);
	}
}
