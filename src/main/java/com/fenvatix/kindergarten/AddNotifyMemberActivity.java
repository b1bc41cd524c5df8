/*
 * Shows a paged list of students to choose recipients from, then posts the notice using the
 * content and receipt flag received as extras. getData loads 20 students per page into stdList,
 * which the adapter shares. Pull-to-refresh resets to page 1 and replaces the list, while
 * load-more appends the next page. The send button runs addNotice, which joins the ids of students
 * whose isSelect is set and POSTs them. A code of "1" broadcasts add_event_action and closes the
 * screen.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fenvatix.kindergarten.adapter.NotifyStudentAdapter;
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

public class AddNotifyMemberActivity extends MybaseActivity{
 
	private Button btSend;
	private NotifyStudentAdapter adapter;
	/**
	 * One-based page index: onRefresh resets it to 1 and onLoadMore increments it before
	 * requesting.
	 */
	private int pageNum=1;
	private XListView xlv;
	/**
	 * Shared by reference with the adapter; getData changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<StudentData> stdList=new ArrayList<StudentData>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_addnotitymember);
		initViews();
		initData();
		
	}
	@Override
	protected void initViews() {
		setTitleStr("通知内容");
		setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AddNotifyMemberActivity.this.finish();
			}
			
		});
		xlv=(XListView)findViewById(R.id.xlv);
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
		btSend=(Button)findViewById(R.id.tv_send);
		btSend.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				addNotice();
			}
			
		});
	}

	@Override
	protected void initData() {
		adapter=new NotifyStudentAdapter(this, stdList);
		xlv.setAdapter(adapter);
		showLoading();
		getData();
	}
   
	 private void addNotice(){
	    String content=getIntent().getStringExtra("content");
	    String isReceipt=getIntent().getStringExtra("isReceipt");
	    String userIds="";
	    for(StudentData d:stdList){
	    	if(d.isSelect){
	    		// Builds a comma-separated list with a trailing comma, so ids 7 and 9 give "7,9,".
	    		// With nothing selected, an empty string is still sent.
	    		userIds+=d.user_id+",";
	    	}
	    }
	    mDialog.show();
	   	MyHttpUtils http = new MyHttpUtils();
	   	http.addBodyParam("content", content);
	   	http.addBodyParam("isReceipt", isReceipt);
	   	http.addBodyParam("userIds", userIds);
	   	http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.addNoticeUrl(),new MyHttpUtils.OnNetCallBack(){
	   	   @Override
	   		public void success(String result) {
	   		  mDialog.dismiss();
	   		  JsonObject object = JsonObject.parse(result).getJsonObject("data");
	   		  // This screen checks data.code, whereas the event screen checks data.status.
	   		  String status=object.getString("code");
	   		  if(TextUtils.equals("1", status)){
	   			  MToast.toast(AddNotifyMemberActivity.this, "添加成功");
	   			  Intent intent=new Intent();
	   			  intent.setAction("add_event_action");
	   			  sendBroadcast(intent);
	   			  finish();
	   		  }else{
	   			  MToast.toast(AddNotifyMemberActivity.this, "添加失败");
	   		  }
	   	   }
	   	   @Override
	   	   public void fail(int errorCode, String msg) {
	   		 // On failure only the dialog is dismissed; no message is shown and the screen stays
	   		 // open.
	   		 mDialog.dismiss();
	   	    }
	   	});
	 }
	private void getData() {
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("pageNum", pageNum+"");
		http.addBodyParam("pageSize", 20+"");
		http.send(HttpRequest.HttpMethod.POST,
				RequstManagerWraper.getstdListUrl(), new MyHttpUtils.OnNetCallBack() {
					@Override
					public void success(String result) {
						hideOtherPage();
						// Both the refresh and load-more indicators are stopped whichever one
						// started the request.
						stop();
						JsonObject object = JsonObject.parse(result);
						// Clearing only for page 1 is what makes refresh replace the list and
						// load-more extend it.
						if(pageNum==1){
							stdList.clear();
						}
						JsonArray array=object.getJsonObject("data").getJsonArray("stdList");
						// A missing array adds nothing, but the adapter is still notified.
						for(int i=0;array!=null&&i<array.size();i++){
							stdList.add(StudentData.parser((JsonObject)array.get(i)));
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void fail(int errorCode, String msg) {
						hideOtherPage();
						stop();
						// The retry action reloads whatever pageNum currently holds.
						showNullContentPage(new MybaseActivity.onRefreshContentListener() {

							@Override
							public void onRefresh() {
								showLoading();
								getData();
							}
						}, msg);
						
					}
				});
		
	}
	
	
	
	private void stop(){
		xlv.stopLoadMore();
		xlv.stopRefresh();
		
		}
    public static void start(Context context,String content,String isReceipt){
    	Intent intent=new Intent(context,AddNotifyMemberActivity.class);
    	intent.putExtra("content", content);
    	intent.putExtra("isReceipt", isReceipt);
    	context.startActivity(intent);
    }
}
