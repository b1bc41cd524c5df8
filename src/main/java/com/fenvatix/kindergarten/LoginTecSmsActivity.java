/*
 * SMS-code login screen for teachers. It reuses the password-login layout and relabels its hints,
 * input types and mode link at runtime. The code button validates an 11-digit phone number, starts
 * CountdownHandler and posts a request with type "login". The login button then posts the phone
 * number and the typed code, and routes on the server reply exactly as the password screen does:
 * profile completion or main tabs, with the result saved in Setting, before finishing. The mode
 * link returns to LoginTecActivity, and onDestroy removes any pending countdown tick.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.base.set.Setting;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 种子老师短信验证码登录界面
 * 
 */
public class LoginTecSmsActivity extends MybaseActivity {

	private TextView mBtLogin;
	private EditText mEtPhone;
	private EditText mEtVerfifyCode;// 验证码
	private TextView mTvGetcode;
	private String password;// 验证码
	private TextView tvLoginPattern;
	private String username;// 账号

	/**
	 * One handler per activity instance; the weak reference inside lets the activity be collected
	 * while ticks are still queued.
	 */
	private Handler mHandler = new CountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_logintec);
		hideTitle();
		initViews();
		initData();
	}

	/**
	 * 种子老师短信验证码登录使用此方法
	 */
	@Override
	protected void initViews() {
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtPhone.setHint("请输入手机号");
		// Both fields switch to a numeric keyboard, because this screen takes a phone number and a
		// numeric code rather than an account and password.
		mEtPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEtPhone.setHintTextColor(Color.parseColor("#AAAAAA"));
		mEtVerfifyCode = (EditText) findViewById(R.id.et_verifycode);
		mEtVerfifyCode.setHintTextColor(Color.parseColor("#AAAAAA"));
		mEtVerfifyCode.setHint("请输入验证码");
		mEtVerfifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);

		// 忘记密码
		this.findViewById(R.id.tv_forgetpwd).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetbackPwdActivity.start(LoginTecSmsActivity.this);
			}
		});

		tvLoginPattern = (TextView) findViewById(R.id.tv_loginpattern);
		// The layout is shared, so the link is relabelled here to lead back to password login.
		tvLoginPattern.setText("密码登录");
		tvLoginPattern.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginTecActivity.start(LoginTecSmsActivity.this);
				// Finishing this screen means switching modes replaces it instead of stacking a
				// second login screen.
				LoginTecSmsActivity.this.finish();
			}
		});

		this.findViewById(R.id.bt_register).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.start(LoginTecSmsActivity.this);
			}
		});

		mBtLogin = (TextView) findViewById(R.id.bt_login);
		mBtLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				username = mEtPhone.getText().toString();
				password = mEtVerfifyCode.getText().toString();
				if (TextUtils.isEmpty(password)) {
					MToast.toast(getApplicationContext(), "密码为空");
				} else {
					login(username, password);
				}
			}
		});

		// 获取验证码
		mTvGetcode = (TextView) findViewById(R.id.tv_getcode);
		// The code button is made visible explicitly, because this screen cannot log in without
		// requesting a code first.
		mTvGetcode.setVisibility(View.VISIBLE);
		mTvGetcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				username = mEtPhone.getText().toString();
				// Length 11 is the only check: "1380000000" (10 digits) shows the invalid-phone
				// toast, and any 11-digit entry triggers a request.
				if (null != username && username.length() == 11) {
					sendVerifyCode(username);
				} else {
					MToast.toast(getApplicationContext(), "手机号非法");
				}
			}
		});
	}

	private void login(String account, String password) {

		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("mobile", username);
		// The code is sent as typed under smsVrfCode, without the hashing applied to the password
		// on the other screen.
		http.addBodyParam("smsVrfCode", password);

		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.loginTecSms(), new MyHttpUtils.OnNetCallBack() {

			@Override
			public void success(String result) {
				mDialog.dismiss();
				JsonObject object = JsonObject.parse(result);
				// Only data.code "1" counts as success; any other code shows data.message and
				// keeps the screen open.
				if (TextUtils.equals(object.getJsonObject("data").getString("code"), "1")) {
					String isInfoComplete = object.getJsonObject("data").getString("isInfoCompleted");
					// A missing or non-"0" isInfoCompleted is treated as complete and opens tab 0;
					// "0" sends the teacher to fill in their profile.
					if ("0".equals(isInfoComplete)) {
						Setting.getPreferences().saveCompletPageLogin(false);
						FillinInfoTecActivity.start(LoginTecSmsActivity.this, true);
					} else {
						Setting.getPreferences().saveCompletPageLogin(true);
						MainTabActivity.show(LoginTecSmsActivity.this, 0);
					}
					finish();
				} else {
					MToast.toast(LoginTecSmsActivity.this, object.getJsonObject("data").getString("message"));
				}
			}

			@Override
			public void fail(int code, String message) {
				mDialog.dismiss();
				MToast.toast(getApplicationContext(), message);
			}
		});
	}

	private void sendVerifyCode(String mobile) {

		// 设置定时器
		mTvGetcode.setText("60s后获取");
		mTvGetcode.setBackgroundResource(R.drawable.shape_circle_gray);
		mTvGetcode.setEnabled(false);
		// The first tick is posted at once, so the label and disabled state are in place before
		// the network request even starts.
		mHandler.sendEmptyMessage(0);

		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("mobile", mobile);
		http.addBodyParam("type", "login");

		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.sendVerifyNum(), new MyHttpUtils.OnNetCallBack() {

			@Override
			public void success(String result) {
				mDialog.dismiss();
				// The server can refuse the code in data.code, as for the other requests.
				JsonObject object = JsonObject.parse(result).getJsonObject("data");
				// A code of "1" shows the fixed success text; otherwise the server's message is
				// shown, and the countdown keeps running either way.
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
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "Login");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing message 0 ends the countdown loop, which would otherwise keep re-posting itself
		// every second.
		mHandler.removeMessages(0);
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, LoginTecSmsActivity.class));
	}

	/**
	 * Each tick sets the label and decrements secondsLeft. With 60 the label steps 60, 59 … 1, and
	 * at 0 the button is restored in the same call.
	 */
	static class CountdownHandler extends Handler {

		private int secondsLeft = 60;
		WeakReference<LoginTecSmsActivity> mActivity;

		public CountdownHandler(LoginTecSmsActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mActivity.get().mTvGetcode.setText(secondsLeft + "s后获取");
			secondsLeft--;
			if (secondsLeft > 0) {
				sendEmptyMessageDelayed(0, 1000);
			} else {
				// Reset before re-enabling, so the next tap counts from 60 again.
				secondsLeft = 60;
				mActivity.get().mTvGetcode.setText("获取验证码");
				mActivity.get().mTvGetcode.setBackgroundResource(R.drawable.shape_circular_orange);
				mActivity.get().mTvGetcode.setEnabled(true);
			}
		}
	}
}
