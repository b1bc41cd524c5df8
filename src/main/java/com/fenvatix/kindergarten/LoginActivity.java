/*
 * Logs a user in with a mobile number and an SMS code. If a user id is already stored, initData
 * goes straight to the main tabs and closes this screen. The get-code button checks the number,
 * disables itself and starts a one-minute countdown on CountdownHandler while the code is
 * requested. The login button checks both fields and posts them. A successful login records
 * whether the profile is complete and opens either the info form or the main tabs, and onDestroy
 * stops any pending countdown tick.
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
import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.base.set.Setting;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class LoginActivity extends MybaseActivity {
    private EditText mEtPhone, mEtVerfifyCode;
    private TextView mBtLogin, mTvGetcode;
    private String username, verifycode;
    /**
     * Created with the activity and holds it only through a weak reference. onDestroy removes its
     * pending ticks.
     */
    private Handler mHandler = new CountdownHandler(LoginActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_login);
        hideTitle();
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtVerfifyCode = (EditText) findViewById(R.id.et_verifycode);
        mBtLogin = (TextView) findViewById(R.id.bt_login);
        mBtLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                username = mEtPhone.getText().toString();
                // Only the length is checked, so any 11 characters pass on to the code check. Any
                // other length shows an error.
                if (username != null && username.length() == 11) {
                    verifycode = mEtVerfifyCode.getText().toString();
                    if (TextUtils.isEmpty(verifycode)) {
                        MToast.toast(getApplicationContext(), "验证码为空");
                    } else {
                        login(username, verifycode);
                    }
                } else {
                    MToast.toast(getApplicationContext(), "手机号不正确");
                }
            }
        });
        mTvGetcode = (TextView) findViewById(R.id.tv_getcode);
        mTvGetcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                username = mEtPhone.getText().toString();
                // The same 11-character rule as for login, checked before the button is disabled.
                if (username != null && username.length() == 11) {
                    sendVerifyCode(username);
                } else {
                    MToast.toast(getApplicationContext(), "手机号非法");
                }
            }
        });
    }

    private void login(String account, String verifyNum) {
        mDialog.show();
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("mobile", username);
        http.addBodyParam("smsVrfCode", verifyNum);
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.login(), new MyHttpUtils.OnNetCallBack() {

            @Override
            public void success(String result) {
                mDialog.dismiss();
                JsonObject object = JsonObject.parse(result);
                // data.code "1" means the code matched. Otherwise data.message is shown and the
                // screen stays open.
                if (TextUtils.equals(object.getJsonObject("data").getString("code"), "1")) {
                    String isInfoComplete = object.getJsonObject("data").getString("isInfoCompleted");
                    // "0" means the profile is incomplete: the flag is saved as false and the info
                    // form opens. Any other value saves true and opens the first main tab. Both
                    // paths close this screen.
                    if ("0".equals(isInfoComplete)) {
                        Setting.getPreferences().saveCompletPageLogin(false);
                        FillInInfoActivity.start(LoginActivity.this, true);
                    } else {
                        Setting.getPreferences().saveCompletPageLogin(true);
                        MainTabActivity.show(LoginActivity.this, 0);
                    }
                    finish();
                } else {
                    MToast.toast(LoginActivity.this, object.getJsonObject("data").getString("message"));
                }

            }

            @Override
            public void fail(int code, String message) {
                mDialog.dismiss();
                MToast.toast(getApplicationContext(), message);
            }
        });
    }

    // Counts the resend button down once per second, then re-enables it.
    static class CountdownHandler extends Handler {

        /**
         * Reset to 60 when the countdown ends, so the next tap starts a fresh minute.
         */
        private int secondsLeft = 60;
        /**
         * The weak reference keeps pending messages from holding the activity in memory.
         */
        WeakReference<LoginActivity> mActivity;

        public CountdownHandler(LoginActivity activity) {
            mActivity = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The first tick shows "60s后获取" and drops secondsLeft to 59. Ticks repeat every second. After
            // the tick that shows "1s", secondsLeft reaches 0 and the button is restored, giving 60 ticks
            // in about a minute.
            mActivity.get().mTvGetcode.setText(secondsLeft + "s后获取");
            secondsLeft--;
            if (secondsLeft > 0) {
                sendEmptyMessageDelayed(0, 1000);
            } else {
                secondsLeft = 60;
                mActivity.get().mTvGetcode.setText("获取验证码");
                mActivity.get().mTvGetcode.setBackgroundResource(R.drawable.shape_circular_orange);
                mActivity.get().mTvGetcode.setEnabled(true);
            }

        }
    }

    private void sendVerifyCode(String mobile) {
        // The button is disabled before the request is sent. Repeat taps are therefore blocked for
        // the whole countdown, even if the request fails.
        mTvGetcode.setText("60s后获取");
        mTvGetcode.setBackgroundResource(R.drawable.shape_circle_gray);
        mTvGetcode.setEnabled(false);
        // Starts the countdown at once. Each tick schedules the next one until secondsLeft reaches 0.
        mHandler.sendEmptyMessage(0);
        mDialog.show();
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("mobile", mobile);
        // Marks the SMS code as one for login.
        http.addBodyParam("type", "login");
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.sendVerifyNum(), new MyHttpUtils.OnNetCallBack() {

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
    protected void initData() {
        // A non-empty stored user id counts as an existing session, so the login form is skipped.
        String userid = MyappInfo.get_LoginInfoData().get_userId();
        if (!TextUtils.isEmpty(userid)) {
            MainTabActivity.show(LoginActivity.this, 0);
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a "Login" analytics event each time the screen comes to the front.
        MobclickAgent.onEvent(this, "Login");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a queued tick could run after the activity is gone and touch its views.
        mHandler.removeMessages(0);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

}
