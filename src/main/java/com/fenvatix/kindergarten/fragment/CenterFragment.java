/*
 * Shows the personal-centre tab. On creation it posts a request for the centre info and parses its
 * "data" object into a CenterData kept in the data field. initPages then fills in the avatar,
 * name, school, class, teacher and version, and switches the class-dependent rows on or off. All
 * taps go through one listener, which opens other screens, asks to log out, or dials the class
 * teacher after a runtime permission check whose answer comes back in onRequestPermissionsResult.
 * Broadcasts for joining a class or editing the profile trigger refresh, which reloads the same
 * way.
 */
package com.fenvatix.kindergarten.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatix.kindergarten.AddNotifyActivity;
import com.fenvatix.kindergarten.EventManagerActivity;
import com.fenvatix.kindergarten.FillInInfoActivity;
import com.fenvatix.kindergarten.InviteActivity;
import com.fenvatix.kindergarten.LevalFliterActivity;
import com.fenvatix.kindergarten.LoginActivity;
import com.fenvatix.kindergarten.MainTabActivity;
import com.fenvatix.kindergarten.MyLevalActivity;
import com.fenvatix.kindergarten.MyMessageActivity;
import com.fenvatix.kindergarten.MyselfPhotoListActivity;
import com.fenvatix.kindergarten.NotifyListActivity;
import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.StudentListActivity;
import com.fenvatix.kindergarten.base.AppManager;
import com.fenvatix.kindergarten.base.BaseFragment2;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.base.ui.RoundImageView;
import com.fenvatix.kindergarten.data.CenterData;
import com.fenvatix.kindergarten.h5.H5Activity;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.utils.AppTools;
import com.fenvatix.kindergarten.utils.MyLog;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class CenterFragment extends BaseFragment2 {
	public static final String TAG = "com.fenvatix.kindergarten.fragment.CenterFragment";
	/**
	 * Request code for the phone-call permission; it is passed to requestPermissions and matched
	 * in onRequestPermissionsResult, and any other code is handed on to super.
	 */
	public static final int CALL_PHONE=3;
	/**
	 * Set by a cast in onCreate, so attaching this fragment to any other activity type throws a
	 * ClassCastException there.
	 */
	private MainTabActivity activity;

	private View rootView;
	private RoundImageView head_imageview;
	private TextView login_status_textview;
	private TextView edit_userinfo_textview;
	private TextView name_textview;
	private TextView kindergarten_textview;
	private TextView grade_textview;
	private TextView add_kindergarten_textview;
	private TextView teacher_textview;
	private TextView version_textview;
	private LinearLayout alert_layout;
	private LinearLayout holiday_layout;
	private LinearLayout photo_layout;
	private LinearLayout teacher_layout;
	private LinearLayout event_manager_layout;
	private LinearLayout message_center_layout;
	private LinearLayout contact_teacher_layout;
	private LinearLayout about_layout;
	private LinearLayout version_layout;
	
	/**
	 * Last successful centre response; it stays null until the first load succeeds and is kept
	 * through later failures so the old content stays on screen.
	 */
	private CenterData data;
	
	private boolean isUser;// 是否完善了个人信息
	private boolean isClass;// 是否加入了班级空间
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        activity = (MainTabActivity) getActivity();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both actions lead to the same reload in mReceiver; the receiver is registered on the
		// activity, so onDestroy unregisters it on that same activity.
		IntentFilter filter=new IntentFilter();
		filter.addAction("add_class_action");
		filter.addAction("edit_userinfo_action");
		activity.registerReceiver(mReceiver, filter);
		// initViews must run after setContentView because it looks views up under rootView, and
		// initData runs last because its callbacks write to those views.
		rootView = mInflater.inflate(R.layout.fragment_center, getContentGroup(), false);
		setContentView(rootView);
		initViews();
		initData();
	}
	
	@Override
	protected void initViews() {
		setTitleStr("个人中心");

		head_imageview = (RoundImageView) rootView.findViewById(R.id.head_imageview);
		head_imageview.setOnClickListener(clickListener);

		login_status_textview = (TextView) rootView.findViewById(R.id.login_status_textview);
		login_status_textview.setOnClickListener(clickListener);
		
		edit_userinfo_textview = (TextView) rootView.findViewById(R.id.edit_userinfo_textview);
		edit_userinfo_textview.setOnClickListener(clickListener);

		name_textview = (TextView) rootView.findViewById(R.id.name_textview);
		name_textview.setOnClickListener(clickListener);

		kindergarten_textview = (TextView) rootView.findViewById(R.id.kindergarten_textview);
		kindergarten_textview.setOnClickListener(clickListener);

		grade_textview = (TextView) rootView.findViewById(R.id.grade_textview);
		grade_textview.setOnClickListener(clickListener);

		add_kindergarten_textview = (TextView) rootView.findViewById(R.id.add_kindergarten_textview);
		add_kindergarten_textview.setOnClickListener(clickListener);

		// The teacher and version labels are display-only and get no listener; the avatar, name,
		// school and class labels do get the listener but fall to its default branch.
		teacher_textview = (TextView) rootView.findViewById(R.id.teacher_textview);

		version_textview = (TextView) rootView.findViewById(R.id.version_textview);

		alert_layout = (LinearLayout) rootView.findViewById(R.id.alert_layout);
		alert_layout.setOnClickListener(clickListener);
		holiday_layout = (LinearLayout) rootView.findViewById(R.id.holiday_layout);
		holiday_layout.setOnClickListener(clickListener);
		photo_layout = (LinearLayout) rootView.findViewById(R.id.photo_layout);
		photo_layout.setOnClickListener(clickListener);
		// The group itself gets no listener; its three child rows below each open a teacher
		// screen, and initPages decides whether the group is shown at all.
		teacher_layout = (LinearLayout) rootView.findViewById(R.id.teacher_layout);
		rootView.findViewById(R.id.add_notice_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.student_layout).setOnClickListener(clickListener);
		rootView.findViewById(R.id.holiday_list_layout).setOnClickListener(clickListener);

		event_manager_layout = (LinearLayout) rootView.findViewById(R.id.event_manager_layout);
		event_manager_layout.setOnClickListener(clickListener);
		message_center_layout = (LinearLayout) rootView.findViewById(R.id.message_center_layout);
		message_center_layout.setOnClickListener(clickListener);
		contact_teacher_layout = (LinearLayout) rootView.findViewById(R.id.contact_teacher_layout);
		contact_teacher_layout.setOnClickListener(clickListener);

		about_layout = (LinearLayout) rootView.findViewById(R.id.about_layout);
		about_layout.setOnClickListener(clickListener);
		version_layout = (LinearLayout) rootView.findViewById(R.id.version_layout);
	}
	
	@Override
	protected void initData() {
		// The loading state comes first; requestData's callbacks replace it with content or an
		// empty page.
		showLoading();
		requestData();
	}
	
	
	private void requestData()
    {
        MyLog.i("kg", "requestData...");
        MyHttpUtils http = new MyHttpUtils();
        // Posts to the centre-info endpoint; every branch of the callback clears the loading
        // state.
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getCenterInfo(), new MyHttpUtils.OnNetCallBack()
        {
            @Override
            public void success(String result)
            {
                JsonObject object = JsonObject.parse(result);
                MyLog.i("kg", "result = " + result);
               // Only the "data" member is parsed; a null from CenterData.parser counts as no
               // content and leaves any earlier data untouched.
               CenterData responseData = CenterData.parser(object.getJsonObject("data"));
                if (responseData == null)
                {
                	 showNullContentPage("暂无数据");
                } else
                {
                	// Stored before initPages, because initPages reads the field rather than this
                	// local.
                	data=responseData;
                	initPages();
                	hideOtherPage();
                }
            }

            @Override
            public void fail(int code, String message)
            {
            	hideOtherPage();
            	// With content already shown, a failed reload only toasts and keeps the old page;
            	// on a first load there is nothing to keep, so the empty page shows the server
            	// message and offers a retry.
            	if(data!=null)
            	{
            		MToast.toast(activity, "加载失败啦，请重试~");
            	}else{
            		showNullContentPage(message);
            	}
            }
        });
    }
	
	
	private void initPages()
	{
		// Missing sections are skipped, so values from an earlier response stay on screen, and an
		// empty avatar URL leaves the current image in place.
		if(data.memberInfo!=null)
		{
			if(!TextUtils.isEmpty(data.memberInfo.avator))
			{
				bitmapUtils.display(head_imageview, data.memberInfo.avator);
			}
			name_textview.setText(data.memberInfo.name);
		}
		if(data.classInfo!=null)
		{
			kindergarten_textview.setText(data.classInfo.school_name);
			grade_textview.setText(data.classInfo.name);
			// Shown as the name, two spaces, then the phone number; left as it is without teacher info.
			if(data.classInfo.teacher_info!=null)
			{
				teacher_textview.setText(data.classInfo.teacher_info.name+"  "+data.classInfo.teacher_info.tel);
			}
		}
		// Counts as joined only when the response has class info and the stored login also has a
		// class id; for example, class info with an empty stored class id still shows the join
		// button, hides the contact row and greys the notice, leave and photo labels.
		if(data.classInfo!=null&&!TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_classId()))
		{
			kindergarten_textview.setVisibility(View.VISIBLE);
			grade_textview.setVisibility(View.VISIBLE);
			add_kindergarten_textview.setVisibility(View.GONE);
			contact_teacher_layout.setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.alert_textview)).setTextColor(Color.parseColor("#222222"));
			((TextView) rootView.findViewById(R.id.holiday_textview)).setTextColor(Color.parseColor("#222222"));
			((TextView) rootView.findViewById(R.id.photo_textview)).setTextColor(Color.parseColor("#222222"));
		}else{
			kindergarten_textview.setVisibility(View.GONE);
			grade_textview.setVisibility(View.GONE);
			add_kindergarten_textview.setVisibility(View.VISIBLE);
			contact_teacher_layout.setVisibility(View.GONE);
			((TextView) rootView.findViewById(R.id.alert_textview)).setTextColor(Color.parseColor("#dddddd"));
			((TextView) rootView.findViewById(R.id.holiday_textview)).setTextColor(Color.parseColor("#dddddd"));
			((TextView) rootView.findViewById(R.id.photo_textview)).setTextColor(Color.parseColor("#dddddd"));
		}
		// The notice, student and leave-record rows show only to the teacher of the class shown.
		teacher_layout.setVisibility(data.classInfo!=null&&data.classInfo.teacher_info!=null&&TextUtils.equals(data.classInfo.teacher_info.user_id, MyappInfo.get_LoginInfoData().get_userId())?View.VISIBLE:View.GONE);
		// The version comes from the stored client info, not from the response, with a V prefix,
		// so a stored version string s shows as Vs.
		version_textview.setText("V"+MyappInfo.get_ClientInfoData().get_clientVersion());
	}
	
	/**
	 * 
	 * 无内容
	 * 
	 */
	private void showNullContentPage(String message) {
		// Other page states are cleared before the empty page appears; its retry action goes
		// through refresh, which starts the loading cycle again.
		hideOtherPage();
		showNullContentPage(new onRefreshContentListener() {

			@Override
			public void onRefresh() {
				refresh();
			}
		}, message);
	}

	/**
	 * Same steps as initData; used by the retry action and by mReceiver.
	 */
	private void refresh() {
		showLoading();
		requestData();
	}
	
	/**
	 * One listener for every clickable view, chosen by view id; an id without a case does nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.login_status_textview:
				// Logout is offered only when a user id is stored, otherwise the tap does nothing;
				// confirming runs logout, and cancelling only closes the dialog.
				if (!TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_userId())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("确认退出吗？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							logout();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
				break;
			case R.id.edit_userinfo_textview:
				MobclickAgent.onEvent(getActivity(), "Editor");
				FillInInfoActivity.start(getActivity(), false);
				break;
			case R.id.add_kindergarten_textview:
				MobclickAgent.onEvent(getActivity(), "Joinkindergarten");
				// Opens the invite screen only under the same not-joined test that initPages uses
				// to show this button.
				if(data.classInfo==null||TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_classId())){
					InviteActivity.start(activity);
				}
				break;
			case R.id.alert_layout:
				// Taps are ignored without a class id in the response; the grey colour set in
				// initPages uses a different test, the stored class id.
				if(data.classInfo!=null&&!TextUtils.isEmpty(data.classInfo.id)){
					NotifyListActivity.start(getActivity());
				}
				break;
			case R.id.holiday_layout:
				if(data.classInfo!=null&&!TextUtils.isEmpty(data.classInfo.id)){
					MyLevalActivity.start(getActivity());
				}
				break;
			case R.id.photo_layout:
				if(data.classInfo!=null&&!TextUtils.isEmpty(data.classInfo.id)){
					MyselfPhotoListActivity.start(activity);
				}
				break;
			// These three rows sit inside teacher_layout, so they can be tapped only when
			// initPages has made it visible.
			case R.id.add_notice_layout:
				AddNotifyActivity.start(activity);
				break;
			case R.id.student_layout:
				StudentListActivity.start(activity);
				break;
			case R.id.holiday_list_layout:
				LevalFliterActivity.start(activity);
				break;
				
			case R.id.event_manager_layout:
				EventManagerActivity.startPage(activity);
				break;
			case R.id.message_center_layout:
				MyMessageActivity.start(getActivity());
				break;
			case R.id.contact_teacher_layout:
				// A call needs the joined state from initPages and a non-empty teacher phone; the
				// number is read again from data once permission is settled.
				if(data.classInfo!=null&&!TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_classId())){
					if(data.classInfo.teacher_info!=null&&!TextUtils.isEmpty(data.classInfo.teacher_info.tel)){
						requestThePermission(new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE);
					}else{
						MToast.toast(activity, "老师电话信息未完善");
					}
				}
				
				break;
			case R.id.about_layout:
				// Opens a fixed about page in the in-app web view, passing the null arguments to
				// H5Activity as they are.
				H5Activity.showH5(activity, null, null, "http://school.example/Weixin/App/about", "关于廿四学堂", null);
				break;
			default:
				break;
			}
		}
	};
	
	
	private BroadcastReceiver mReceiver =new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Both actions lead to refresh; any other action is only logged.
			if (intent != null)
			{
				MyLog.i("kg", "intent.getAction() = " + intent.getAction());
				if (TextUtils.equals(intent.getAction(), "add_class_action"))
				{
					refresh();
				}
				if (TextUtils.equals(intent.getAction(), "edit_userinfo_action"))
				{
					refresh();
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onActivityCreated on the same activity instance.
		activity.unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {// 权限回调监听
		// Only the call-phone code is handled here, and just the single requested permission at
		// index 0 is checked.
		if (requestCode == CALL_PHONE) {// 调用拨打电话
			// A cancelled request delivers empty arrays.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)// 用户授权成功
			{
				// Reads the teacher phone from data, which the click handler checked as non-empty
				// before asking for the permission.
				AppTools.callPhone(data.classInfo.teacher_info.tel);
			} else// 用户不授权
			{
				MToast.toast(activity, "您没有授权拨打电话权限，请在设置中打开授权");
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	private void requestThePermission (String[] permissions, int requestCode) {// 申请权限
		// From Android 6.0 on, dangerous permissions are granted at runtime and must be checked;
		// below that they are granted at install time, so the call goes straight through.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// M及以上需要动态申请权限
			int checkSelfPermission = 0;
			boolean isOk = false;
			// isOk ends true only if every permission is granted, since the loop stops at the
			// first missing one; for the single CALL_PHONE entry used here it just mirrors that
			// one check.
			for (int i = 0; i < permissions.length; i++) {
				checkSelfPermission = activity.checkSelfPermission(permissions[i]);
				if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {// 通过权限检查
					isOk = true;
				} else {// 未获得权限
					isOk = false;
				}
				if(isOk==false){
					break;
				}
			}
			
			if (isOk == false) {// 未获得权限
				// After an earlier denial the system reports a rationale, and the code then shows
				// a toast pointing to settings instead of asking again; otherwise it asks, and the
				// answer arrives in onRequestPermissionsResult with the same request code.
				if (activity.shouldShowRequestPermissionRationale(permissions[0]))// 用户曾拒绝过授权
				{
					MToast.toast(activity, "您没有授权拨打电话权限，请在设置中打开授权");
				} else {
					requestPermissions(permissions, requestCode);
				}
			} else {
				AppTools.callPhone(data.classInfo.teacher_info.tel);
			}
		} else {// 低于M的权限在安装时已授予
			AppTools.callPhone(data.classInfo.teacher_info.tel);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end are paired across onResume and onPause, so analytics records the
		// time spent on this tab.
		MobclickAgent.onPageStart("CenterFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CenterFragment");
	}
	
	private void logout(){
		// mDialog comes from the base class and may be null, so every show and hide of it is
		// guarded.
		if (mDialog != null) {
			mDialog.show();
		}
		MyLog.i("kg", "requestData...");
		MyHttpUtils http = new MyHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getLogoutUrl(), new MyHttpUtils.OnNetCallBack() {

			@Override
			public void success(String result) {
				if (mDialog != null) {
					mDialog.hide();
				}
				JsonObject object = JsonObject.parse(result);
				MyLog.i("kg", "result = " + result);
				// Success is judged by the code field inside "data", not by the request outcome,
				// and only "1" counts; an empty server message falls back to a default text.
				String code = object.getJsonObject("data").getString("code");
				String message = object.getJsonObject("data").getString("message");
				if (TextUtils.equals(code, "1")) {
					MToast.toast(activity, TextUtils.isEmpty(message)?"退出登录成功！":message);
					// Clears the stored login first, then finishes the activities the app manager
					// tracks, then starts the login screen from the activity held here.
					MyappInfo.get_LoginInfoData().logout();
					AppManager.getAppManager().finishAllActivity();
					LoginActivity.start(activity);
				} else {
					MToast.toast(activity, TextUtils.isEmpty(message)?"退出登录失败！":message);
				}
			}

			@Override
			public void fail(int code, String message) {
				if (mDialog != null) {
					mDialog.hide();
				}
				// A network failure leaves the login state unchanged, so the user can try again.
				MToast.toast(activity, "退出登录失败！，请重试~");
			}
		});

	}
}
