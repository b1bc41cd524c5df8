/*
 * Lets the user join a class by entering an invite code and posting it to the server. The
 * title-bar submit button reads the code and rejects an empty one; otherwise it calls request,
 * which shows the progress dialog while the POST runs. If the server accepts the code, the
 * activity broadcasts a join event and closes. Otherwise it stays open and shows a message.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest;

public class InviteActivity extends MybaseActivity {
    private EditText etInvitecode;
    /**
     * Holds the code read at submit time. request sends this field, so it must be set before
     * request runs.
     */
    private String invite_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_invite);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("加入幼儿园");
        setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightInfo(R.string.submit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                invite_code = etInvitecode.getText().toString();
                if (TextUtils.isEmpty(invite_code)) {
                    MToast.toast(InviteActivity.this, "邀请码为空！");
                } else {
                    request();
                }
            }
        });
        etInvitecode = (EditText) findViewById(R.id.et_invitecode);
    }

    private void request() {
        // Both callback paths below dismiss this dialog, whether the server answers or the network
        // call fails.
        mDialog.show();
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("invite_code", invite_code);
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.joinClass(), new MyHttpUtils.OnNetCallBack() {

            @Override
            public void success(String result) {
                mDialog.dismiss();
                JsonObject object = JsonObject.parse(result);
                // Status "1" in the data object means the join was accepted. Any other value keeps
                // the activity open and shows the server's message.
                if (TextUtils.equals(object.getJsonObject("data").getString("status"), "1")) {
                    MToast.toast(
                            InviteActivity.this,
                            "加入成功！");
                    // Lets any receiver registered for this action learn that a class was joined
                    // before this screen closes.
                    Intent intent = new Intent("add_class_action");
                    sendBroadcast(intent);
                    finish();
                } else {
                    MToast.toast(InviteActivity.this, object.getJsonObject("data").getString("message"));
                }
            }

            @Override
            public void fail(int code, String message) {
                mDialog.dismiss();
                // A network failure shows a fixed message instead of the one the callback
                // receives.
                MToast.toast(InviteActivity.this, "加入失败！");
            }
        });
    }

    @Override
    protected void initData() {

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InviteActivity.class);
        context.startActivity(intent);
    }
}
