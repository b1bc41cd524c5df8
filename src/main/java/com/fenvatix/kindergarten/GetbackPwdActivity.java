/*
 * Resets a forgotten password by phone number. The get-code button checks the number and asks the
 * server to text a verification code, while CountdownHandler disables that button and counts down
 * until it can be used again. The submit button checks every field in order, and that both
 * password entries match, before getback posts them. A request succeeds only when the response's
 * data.code is "1"; otherwise data.message is shown.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;

public class GetbackPwdActivity extends MybaseActivity {
	
	private EditText etPhone;
	private EditText etVerifyCode;
	private EditText etPwd;
	private EditText etRePwd;
	private String phone;
	private String code;
	private String pwd;
	private String repwd;
	private TextView mTvGetcode;
	/**
	 * Drives the once-a-second countdown on mTvGetcode and holds this activity only weakly.
	 */
	private Handler
	mHandler = new CountdownHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_getbackpwd);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		setTitleStr("找回密码");
		setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mTvGetcode = (TextView) findViewById(R.id.tv_getcode);
		mTvGetcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				phone = etPhone.getText().toString();
				// The number only needs exactly 11 characters; an invalid one gets a toast and no
				// request.
				if (phone==null||phone.length()!=11) {
					MToast.toast(getApplicationContext(),"手机号非法");
				}else {
					sendVerifyCode(phone);
				}
			}
		});
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone = etPhone.getText().toString();
				// Checks stop at the first empty or invalid field, so only that field's message is
				// shown.
				if (TextUtils.isEmpty(phone)) {
					MToast.toast(getApplicationContext(),"手机号为空");
					return;
				}
				if (phone.length()!=11) {
					MToast.toast(getApplicationContext(),"手机号非法");
					return;
				}
				code =etVerifyCode.getText().toString() ;
				if (TextUtils.isEmpty(code)) {
					MToast.toast(getApplicationContext(),"验证码为空");
					return;
				}
				pwd =etPwd.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					MToast.toast(getApplicationContext(),"密码为空");
					return;
				}
				repwd = etRePwd.getText().toString();
				if (TextUtils.isEmpty(repwd)) {
					MToast.toast(getApplicationContext(),"重复密码为空");
					return;
				}
				// Compares the two entries by content; only matching passwords reach getback.
				if (!TextUtils.equals(pwd, repwd)) {
					MToast.toast(getApplicationContext(),"密码不一致");
					return;
				}else {
					getback();
				}
				
			}
		});
		etPhone = (EditText) findViewById(R.id.et_phone);
		etVerifyCode = (EditText) findViewById(R.id.et_verifycode);
		etPwd =(EditText) findViewById(R.id.et_password);
		etRePwd = (EditText) findViewById(R.id.et_repassword);
	}
	/**
	 * Posts the code, number and both passwords; on success the screen closes and the user is back
	 * where the activity was started from.
	 */
	private void getback() {
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("smsVrfCode", code);
		http.addBodyParam("mobile", phone);
		http.addBodyParam("pwd", pwd);
		http.addBodyParam("repwd", repwd);
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.revertPwdUrl(), new MyHttpUtils.OnNetCallBack() {
			
			@Override
			public void success(String result) {
				mDialog.dismiss();
				JsonObject object = JsonObject.parse(result);
				object = object.getJsonObject("data");
				if (TextUtils.equals(object.getString("code"), "1")) {
					MToast.toast(getApplicationContext(), "修改成功！");
					finish();
				}else {
					MToast.toast(getApplicationContext(), object.getString("message"));
				}
			}
			
			@Override
			public void fail(int code, String message) {
				mDialog.dismiss();
				MToast.toast(getApplicationContext(), message);
			}
		});
	}

	/**
	 * This screen loads nothing before input.
	 */
	@Override
	protected void initData() {
		
	}

	/**
	 * The button is disabled and the countdown starts before the request is sent, and it keeps
	 * running whether or not the request succeeds.
	 */
	private void sendVerifyCode(String mobile) {
		mTvGetcode.setText("60s后获取");
		mTvGetcode.setBackgroundResource(R.drawable.shape_circle_gray);
		mTvGetcode.setEnabled(false);
		// Message 0 is handled right away, so the first tick shows "60s" immediately.
		mHandler.sendEmptyMessage(0);
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("mobile", mobile);
		// The code is requested with type "login".
		http.addBodyParam("type", "login");
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.sendVerifyNum(),new MyHttpUtils.OnNetCallBack() {
			
			@Override
			public void success(String result) {
				mDialog.dismiss();
				// The server can refuse the code in data.code, as for the other requests.
				JsonObject object = JsonObject.parse(result).getJsonObject("data");
				MToast.toast(getApplicationContext(), TextUtils.equals(object.getString("code"), "1") ? "短信验证码发送成功" : object.getString("message"));
			}
			
			@Override
			public void fail(int code, String message) {
				mDialog.dismiss();
				MToast.toast(getApplicationContext(), message);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the handler stops updating views once the activity is
		// destroyed.
		mHandler.removeMessages(0);
	}

	public static void start(Context context){
		Intent intent = new Intent(context,GetbackPwdActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Static, with only a WeakReference to the activity, so delayed messages waiting in the queue
	 * do not hold a strong reference to the activity.
	 */
	static
	class CountdownHandler extends Handler {
		private int secondsLeft = 60;
		WeakReference<GetbackPwdActivity> mActivity;
		
		public CountdownHandler(GetbackPwdActivity activity) {
			mActivity = new WeakReference<GetbackPwdActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The first tick shows "60s" and drops secondsLeft to 59. The 60th tick writes "1s", drops secondsLeft
			// to 0 and restores the button in the same call, so a run lasts about 59 seconds.
			mActivity.get().mTvGetcode.setText(secondsLeft+"s后获取");
			secondsLeft--;
			if (secondsLeft>0) {
				sendEmptyMessageDelayed(0, 1000);
			}else {
				// Resets the counter so the next sendVerifyCode starts again from 60.
				secondsLeft = 60;
				mActivity.get().mTvGetcode.setText("获取验证码");
				mActivity.get().mTvGetcode.setBackgroundResource(R.drawable.shape_circular_orange);
				mActivity.get().mTvGetcode.setEnabled(true);
			}
		}
	}
}
