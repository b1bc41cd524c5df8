/*
 * Shows a paged list of events in a pull-to-refresh list and lets the user delete one after
 * confirming. onCreate inflates the layout, initViews wires the back button and the list's refresh
 * and load-more listeners, and initData binds the adapter to itemList before the first request.
 * requestData posts the page number and size, and its callback either replaces or extends
 * itemList, switches load-more on or off, or shows an empty page with a retry. Deleting goes from
 * showCnacelDialog to cancleEvent, and the row is removed only when the server answers with status
 * "1".
 */
package com.fenvatix.kindergarten;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fenvatix.kindergarten.adapter.EventActivityAdapter;
import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.data.EventData;
import com.fenvatix.kindergarten.data.EventListData;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.utils.MyLog;
import com.fenvatix.kindergarten.view.xlist.XListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class EventManagerActivity extends MybaseActivity {

	private EventManagerActivity 		activity;
	private View 										rootView;
	private XListView 							mXlv;
	/**
	 * One-based page number: refresh resets it to 1, load-more increments it before requesting,
	 * and a failed later page rolls it back.
	 */
	private int   									mIndex = 1;

	private EventActivityAdapter 		mAdapter;
	/**
	 * The adapter holds this same list instance, so the clear and addAll calls in the callbacks
	 * show up after notifyDataSetChanged.
	 */
	private ArrayList<EventData> 		itemList = new ArrayList<EventData>();
	/**
	 * Set from the first page's response, with later pages appended to its eventList, apart from
	 * itemList.
	 */
	private EventListData 					data;
	private AlertDialog 					cancelAlertDialog;

	public static void startPage(Context context){
		Intent intent = new Intent(context,EventManagerActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		rootView = mInflater.inflate(R.layout.activity_event_manager,getContentGroup(),false);
		setMyContentView(rootView);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		setTitleStr("事件管理");
		setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		mXlv = (XListView) rootView.findViewById(R.id.xlv);
		mXlv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                mIndex = 1;
                requestData();
            }

            @Override
            public void onLoadMore() {
                mIndex++;
                requestData();
            }
        });
		
	}
	
	@Override
	protected void initData() {
		// The first request happens only after the adapter is attached, so the callback always has
		// mAdapter to notify.
		mAdapter = new EventActivityAdapter(activity, itemList,activity);
		mXlv.setAdapter(mAdapter);
		
		showLoading();
		requestData();
	}

	private void requestData() {

		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("pageNum", mIndex+"");
		// Must stay equal to the 20 used in the callback to detect the last page.
		http.addBodyParam("pageSize", 20+"");
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getEventList(), new MyHttpUtils.OnNetCallBack() {

			@Override
			public void success(String result) {
				MyLog.i("com.fenvatix.kindergarten.base.MybaseActivity", result);
				hideOtherPage();
				JsonObject jsonOb = JsonObject.parse(result);
				EventListData responseData = EventListData.parser(jsonOb.getJsonObject("data"));
				if (responseData != null && responseData.eventList != null && responseData.eventList.size() != 0) {
					// A short page means no more data: for example, page 3 returning 7 events
					// turns pull-up loading off.
					if (responseData.eventList.size() < 20) {
						MyLog.i("zhl","responseData.eventList.size() = "+responseData.eventList.size());
						mXlv.setPullLoadEnable(false);
					} else {
						mXlv.setPullLoadEnable(true);
					}
					// Page 1 replaces the list, so a refresh does not duplicate rows, while later
					// pages append.
					if (mIndex == 1) {
						data = responseData;
						itemList.clear();
					} else {
						data.eventList.addAll(responseData.eventList);
					}
					itemList.addAll(responseData.eventList);

					mAdapter.notifyDataSetChanged();
					hideOtherPage();
					stop();

				} else {
					// An empty first page clears the list and shows the empty page, while an empty
					// later page only stops further loading.
					if (mIndex <= 1) {
						itemList.clear();
						mAdapter.notifyDataSetChanged();
						showNullContentPage("暂无数据");
					} else {
						mXlv.setPullLoadEnable(false);
					}
					// The same callback serves both refresh and load-more, so both spinners are
					// stopped.
					stop();
				}
			}

			@Override
			public void fail(int code, String message) {
				hideOtherPage();
				if (mIndex > 1) {
					// roll back so the next load-more asks for the same page again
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
	 * Wraps the base-class empty page so that tapping retry reloads from page 1.
	 */
	private void showNullContentPage(String message){
		hideOtherPage();
		showNullContentPage(new onRefreshContentListener() {
			
			@Override
			public void onRefresh() {
				refresh();
			}
		},message);
	}
	private void refresh(){
		// The full loading view is shown only when nothing is listed, so existing rows stay
		// visible while page 1 reloads.
		if(itemList.size()<=0){
			showLoading();
		}
		mIndex = 1;
		requestData();
	}

	private void stop() {
		mXlv.stopLoadMore();
		mXlv.stopRefresh();
	}
	
	/**
	 * The custom layout is set on the window after show(), and the buttons are looked up in it.
	 * The position is captured for the confirm button.
	 */
	public void showCnacelDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);  
	    cancelAlertDialog = builder.create();  
	    cancelAlertDialog.show(); 
	    cancelAlertDialog.getWindow().setContentView(R.layout.delete_event_alert_dialog);
	    cancelAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
	    
	    Button ok_button = (Button) cancelAlertDialog.getWindow().findViewById(R.id.submit_button);
		ok_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancleEvent(position);
				cancelAlertDialog.dismiss();
			}
		});
	    Button cancel_button = (Button) cancelAlertDialog.getWindow().findViewById(R.id.cancel_button);
	    cancel_button.setOnClickListener(new View.OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View v) {
	    		cancelAlertDialog.dismiss();
	    	}
	    });
	}
	
	/**
	 * The position indexes itemList as it stands when confirm is tapped. mDialog is hidden in both
	 * the success and the failure callback.
	 */
	private void cancleEvent (final int position) {
		mDialog.show();
		EventData data = itemList.get(position);
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("event_id", data.id);
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getDeleteEventUrl(), new MyHttpUtils.OnNetCallBack() {
			
			@Override
			public void success(String result) {
				MyLog.i("com.fenvatix.kindergarten.base.MybaseActivity",result);
				hideOtherPage();
				mDialog.hide();
				JsonObject jsonOb = JsonObject.parse(result);
				// TextUtils.equals treats a missing status as unequal, so that case takes the
				// failure toast.
				if (TextUtils.equals(jsonOb.getJsonObject("data").getString("status"), "1")) {
					MToast.toast(activity, "删除成功！");
					itemList.remove(position);
					mAdapter.notifyDataSetChanged();
				} else {
					MToast.toast(activity, "删除失败，请重试~");
				}
			}
			
			@Override
			public void fail(int code, String msg) {
				mDialog.hide();
				MToast.toast(activity, "删除失败，请重试~");
			}
		});
	}
}
