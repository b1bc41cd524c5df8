/*
 * Teacher-side notice detail screen: start launches it with no extras, and onCreate sets the
 * layout, binds the content TextView and ListView in initViews, then calls initData, whose body is
 * empty.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatix.kindergarten.base.MybaseActivity;

/**
 * 通知详情 老师端
 * 
 */
public class NotifyDetailTeacherActivity extends MybaseActivity {

	private TextView tvContent;
	private ListView listView;

	public static void start(Context context) {
		Intent intent = new Intent(context, NotifyDetailTeacherActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_notifydetail_teacher);
		// initViews has to follow setMyContentView, because findViewById only finds views in the
		// layout that has already been set.
		initViews();
		initData();
	}
	
	@Override
	protected void initViews() {
		tvContent = (TextView) findViewById(R.id.tv_content);
		listView = (ListView) findViewById(R.id.lv);
	}

	@Override
	protected void initData() {
	}

}
