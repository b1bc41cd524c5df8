/*
 * Runs the sign-up screen: it checks the phone, SMS code, password, repeated password and account
 * fields locally, then posts them for registration. The get-code button posts an SMS request and
 * starts a once-per-second countdown in CountdownHandler, which keeps the button disabled until
 * the count ends. If the server answers data.code "1", FillinInfoTecActivity opens and this screen
 * closes; any other code or a network failure shows a toast. The text fields are the shared state:
 * the click handlers copy them into the string fields, and register() then reads those fields.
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
import com.fenvatix.kindergarten.utils.Md5;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;

public class RegisterActivity extends MybaseActivity {

    private TextView mTvGetcode;
    /**
     * phone, code, pwd, account and repwd hold the values copied at the last button tap, not the
     * live field text, and register() sends these copies.
     */
    private String   phone;
    private String   code;
    private String   pwd;
    private String   account;
    private String   repwd;
    private EditText etPhone;
    private EditText etVerifyCode;
    private EditText etAccount;
    private EditText etPwd;
    private EditText etRepwd;

    /**
     * The Handler is built while the activity is constructed on the main thread, so its countdown
     * messages run on the UI thread and may touch the button directly.
     */
    private Handler  mHandler = new CountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_register);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("注册");
        setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Listeners are set before the EditTexts below are looked up; this order works because the
        // fields are read only when a click happens.
        mTvGetcode = (TextView) findViewById(R.id.tv_getcode);
        mTvGetcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phone = etPhone.getText().toString();
                // toString() never returns null, so only the length decides: any 11 characters
                // pass, and 10 or 12 show the invalid-phone toast.
                if(phone!=null&&phone.length()==11){
                    sendVerifyCode(phone);
                }else{
                    MToast.toast(getApplicationContext(), "手机号非法");
                }
            }
        });
        // Checks run in a fixed order and stop at the first failure: phone, code, password,
        // repeated password, account length, then password equality. A password of exactly 8
        // characters passes the length check and one of 7 fails. An account of 6, 7 or 8
        // characters passes.
        findViewById(R.id.bt_register).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 1.手机号是否为空
                phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    MToast.toast(RegisterActivity.this, "手机号为空");
                    return;
                }
                // 2.验证码是否为空
                code =  etVerifyCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    MToast.toast(RegisterActivity.this, "验证码为空");
                    return;
                }
                // 3.密码是否为空
                pwd = etPwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    MToast.toast(RegisterActivity.this, "密码为空");
                    return;
                } else if (pwd.length() < 8) {
                    MToast.toast(RegisterActivity.this, "密码必须大于8位");
                    return;
                }
                //重复密码是否为空
                repwd = etRepwd.getText().toString();
                if(TextUtils.isEmpty(repwd)){
                    MToast.toast(RegisterActivity.this, "重复密码为空");
                    return;
                }
                // 4.账号是否为空
                account = etAccount.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    MToast.toast(RegisterActivity.this, "账号为空");
                    return;
                } else if (account.length() < 6 || account.length() > 8) {
                    MToast.toast(RegisterActivity.this, "账号应为6位到8位");
                    return;
                }
                // Equality is checked only after both passwords are known to be non-empty, so an
                // empty repeat gets its own message instead of "mismatch".
                if(!TextUtils.equals(pwd,repwd)){
                    MToast.toast(RegisterActivity.this, "密码不一致");
                    return;
                }
                register();
            }
        });

        etPhone = (EditText) findViewById(R.id.et_phone);
        etVerifyCode = (EditText) findViewById(R.id.et_verifycode);
        etPwd = (EditText) findViewById(R.id.et_password);
        etAccount = (EditText) findViewById(R.id.et_account);
        etRepwd = (EditText) findViewById(R.id.et_repassword);
    }

    @Override
    protected void initData() {

    }

    /**
     * The loading dialog opens before the request and is dismissed in both callbacks. Both "pwd"
     * and "repwd" carry Md5.toMD5(pwd); the click handler has already required pwd to equal repwd.
     */
    private void register() {
        mDialog.show();
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("mobile", phone);
        http.addBodyParam("smsVrfCode", code);
        http.addBodyParam("acct", account);
        http.addBodyParam("pwd", Md5.toMD5(pwd));
        http.addBodyParam("repwd", Md5.toMD5(pwd));

        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.register(), new MyHttpUtils.OnNetCallBack() {

            @Override
            public void success(String result) {
                mDialog.dismiss();
                JsonObject object = JsonObject.parse(result);
                // Success is decided only by the string data.code equal to "1". Any other value
                // shows data.message instead.
                if(TextUtils.equals(object.getJsonObject("data").getString("code"),"1")){
                     // The true flag is passed on to FillinInfoTecActivity. finish() then removes
                     // the sign-up screen from the back stack.
                     FillinInfoTecActivity.start(RegisterActivity.this,true);
                     finish();
                }else{
                    MToast.toast(RegisterActivity.this,object.getJsonObject("data").getString("message"));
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
     * The button is disabled and the countdown starts before the request is sent, so the 60-second
     * lock applies even if the SMS request later fails.
     */
    private void sendVerifyCode( String mobile) {
        mTvGetcode.setText("60s" + "后获取");
        mTvGetcode.setBackgroundResource(R.drawable.shape_circle_gray);
        mTvGetcode.setEnabled(false);
        // sendEmptyMessage runs the first tick at once, and that tick redraws the "60s" text set
        // just above.
        mHandler.sendEmptyMessage(0);
        mDialog.show();
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("mobile", mobile);
        // The request is sent with type "login", as written here.
        http.addBodyParam("type","login");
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
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending what-0 messages stops the countdown chain, so no tick runs against this
        // activity's views after it is destroyed.
        mHandler.removeMessages(0);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Counts down on the get-code button. Message n (starting at 1) shows 61 - n. On the 60th
     * message, about 59 s after the tap, secondsLeft reaches 0. The "1s" text is then replaced at once, secondsLeft
     * is reset to 60 and the button is enabled again.
     */
    static class CountdownHandler extends Handler {
        /**
         * secondsLeft counts down from 60 and is reset at the end, so each new tap starts again at
         * 60.
         */
        private int secondsLeft = 60;
        WeakReference<RegisterActivity> mActivity;

        public CountdownHandler(RegisterActivity activity) {
            mActivity = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The current value is shown before the decrement. The tick that shows 1 leaves 0,
            // which takes the else branch in the same call.
            mActivity.get().mTvGetcode.setText(secondsLeft + "s" + "后获取");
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
}
