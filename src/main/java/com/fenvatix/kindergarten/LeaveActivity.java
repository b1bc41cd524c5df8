/*
 * Builds and submits a leave request made of a start date, a length and a reason. initData sets
 * the start date to today. The date picker and the length dialog each replace both the label the
 * user sees and the value that is sent. The save button runs addHoliday, which checks the reason
 * and then POSTs days, date and content. The screen closes only when the server reports status
 * "1".
 */
package com.fenvatix.kindergarten;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Calendar;

public class LeaveActivity extends MybaseActivity {
    private TextView tvStarttime;
    /**
     * Server values for the length choices, matched by index to the labels in setduration. Index 0
     * sends "am", 1 sends "pm", and 2 to 6 send "1" to "5" days.
     */
    private String[] DURATION = {"am", "pm", "1", "2", "3", "4", "5"};
    /**
     * Starts as the first choice, so a request can be sent without opening the length dialog.
     */
    private String duration = "am";
    private EditText etReason;
    private TextView tvDuration;
    /**
     * Sent as year-month-day with no zero padding, so the fifth day of March is sent as year-3-5.
     */
    private String starttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_leave);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("请假");
        setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightInfo(R.string.save, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addHoliday();
            }
        });
        tvStarttime = (TextView) findViewById(R.id.tv_starttime);
        tvDuration = (TextView) findViewById(R.id.tv_duration);
        etReason = (EditText) findViewById(R.id.et_reason);
        findViewById(R.id.ll_starttime).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settime();
            }
        });
        findViewById(R.id.ll_duration).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setduration();
            }
        });

    }

    @Override
    protected void initData() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added below for both the label and the sent
        // value.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        tvStarttime.setText(year + "年" + (month + 1) + "月" + day + "日");
        starttime = year + "-" + (month + 1) + "-" + day;

    }

    private void settime() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        DatePickerDialog dialog = new DatePickerDialog(LeaveActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                tvStarttime.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                // The label and the request value are updated together. monthOfYear is the
                // zero-based month.
                starttime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            }
        }, year, month, day);
        // Days before today cannot be picked. The minimum is set one second before the current
        // moment.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();

    }

    private void setduration() {
        // These labels must stay in the same order as DURATION, since the chosen index picks from
        // both arrays.
        final String[] arr = new String[]{"上午半天", "下午半天", "1天", "2天", "3天", "4天", "5天"};
        // The list opens with the first item checked, whatever was picked before.
        new AlertDialog.Builder(LeaveActivity.this)
                .setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        tvDuration.setText(arr[which]);
                        duration = DURATION[which];
                        dialog.dismiss();
                    }
                }).show();
    }

    private void addHoliday() {
        final String content = etReason.getText().toString();
        // An empty reason and one longer than 500 characters are both refused before any request
        // is made. Exactly 500 characters is accepted.
        if (TextUtils.isEmpty(content)) {
            MToast.toast(LeaveActivity.this, "内容为空");
        } else if (content.length() > 500) {
            MToast.toast(LeaveActivity.this, "请假事由需小于500字");
        } else {
            mDialog.show();
            MyHttpUtils http = new MyHttpUtils();
            // duration and starttime always hold a value here, set by their initializer or
            // initData, or later by the dialogs.
            http.addBodyParam("days", duration);
            http.addBodyParam("date", starttime);
            http.addBodyParam("content", content);
            http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.addHolidayUrl(), new MyHttpUtils.OnNetCallBack() {
                @Override
                public void success(String result) {
                    mDialog.dismiss();
                    JsonObject object = JsonObject.parse(result);
                    // Any status other than "1" shows a generic failure and leaves the form filled
                    // in for another try.
                    if (TextUtils.equals(object.getJsonObject("data").getString("status"), "1")) {
                        MToast.toast(LeaveActivity.this, "添加成功");
                        finish();
                    } else {
                        MToast.toast(LeaveActivity.this, "添加失败");
                    }
                }

                @Override
                public void fail(int code, String message) {
                    mDialog.dismiss();
                    // A network failure shows the message passed to the callback.
                    MToast.toast(getApplicationContext(), message);

                }
            });

        }

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LeaveActivity.class);
        context.startActivity(intent);
    }
}
