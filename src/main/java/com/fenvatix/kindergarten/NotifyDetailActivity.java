/*
 * Displays one kindergarten notice passed in through the intent and lets the user send a receipt
 * for it. start packs the content, notice id and receipt flag as extras. initData reads them back
 * to fill the text and set the state of the submit button. Tapping submit shows the progress
 * dialog and calls submitcallback, which posts the notice id and closes the screen when the server
 * reports success.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvatix.kindergarten.adapter.ReceiptAdapter;
import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.data.ReceiptData;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 幼儿园通知
 */
public class NotifyDetailActivity extends MybaseActivity {
    private TextView tvContent;
    private Button btSubmit;
    private String content; //通知内容
    private String noticeId; //通知id
    /**
     * Receipt flag: 0 hides the submit button, 2 shows it disabled as already sent, and any other
     * value leaves it active.
     */
    private String is_receipt; //是否回执

    private List<ReceiptData> receiptList = new ArrayList<>();
    private ReceiptAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_notifydetail);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("幼儿园通知");
        setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvContent = (TextView) findViewById(R.id.tv_content);
        btSubmit = (Button) findViewById(R.id.bt_submit);

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request and dismissed in both callbacks.
                mDialog.show();
                submitcallback();
            }
        });
    }

    @Override
    protected void initData() {
        // These extra keys must match the ones start writes; a missing extra reads as null.
        noticeId = getIntent().getStringExtra("noticeId");
        is_receipt = getIntent().getStringExtra("is_receipt");
        // TextUtils.equals accepts null, so a missing flag matches neither value and the button
        // stays active.
        if(TextUtils.equals(is_receipt, "0")){
            btSubmit.setVisibility(View.GONE);
        }else if(TextUtils.equals(is_receipt, "2")){
            //已提交回执，显示“已回执”，且不可点击
            btSubmit.setText("已回执");
            btSubmit.setEnabled(false);
            btSubmit.setBackgroundColor(getResources().getColor(R.color.text_gray));
        }
        content = getIntent().getStringExtra("content");
        tvContent.setText(content);

        adapter = new ReceiptAdapter(this, receiptList);
    }


    private void submitcallback() {
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("id", noticeId);
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getnoticeConfirmUrl(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                mDialog.dismiss();
                JsonObject jsonObjectData = JsonObject.parse(result);
                // A status of 1 inside data means the receipt was recorded, so the screen closes;
                // otherwise the server's message is shown and the button stays usable.
                if(TextUtils.equals(jsonObjectData.getJsonObject("data").getString("status"),"1")){
                    MToast.toast(NotifyDetailActivity.this, "回执成功");
                    finish();
                }else{
                    MToast.toast(NotifyDetailActivity.this, jsonObjectData.getJsonObject("data").getString("message"));
                }
            }
            @Override
            public void fail(int code, String message) {
                // A network failure only closes the dialog, leaving the button available to try
                // again.
                mDialog.dismiss();
            }
        });

    }

    /**
     * Stores the arguments under the keys initData reads; is_receipt takes the values described on
     * that field.
     */
    public static void start(Context context, String noticeId, String is_receipt, String content) {
        Intent intent = new Intent(context, NotifyDetailActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("noticeId", noticeId);
        intent.putExtra("is_receipt", is_receipt);
        context.startActivity(intent);
    }
}
