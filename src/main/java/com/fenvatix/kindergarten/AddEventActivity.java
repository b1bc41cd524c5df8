/*
 * Lets a user build a repeating event and post it to the server. The event has a date, a start and
 * end time, a repeat cycle and count, a description and a public flag. initViews wires the title
 * buttons, the switch and four row clicks to picker dialogs, which write into the text views and
 * fields. initData then fills in today's date and the daily cycle, and disables the switch when no
 * classId extra was given. Saving runs addEvent, which validates the inputs, POSTs them as a form,
 * and on status "1" broadcasts add_event_action and closes.
 */
package com.fenvatix.kindergarten;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddEventActivity extends MybaseActivity{

	private EditText etDescription,etRepeatCount;
	private TextView tvDate,tvStarttime,tvEndtime,tvRepeatmode;
	private Switch awitch;
	/**
	 * effective_date is kept as year-month-day with no zero padding, so the third month appears as
	 * 3 rather than 03.
	 */
	private String classId,start_time,end_time,effective_date;
	private String is_public="0";//0为园内，1为班级
	private String repeat_num;
	/**
	 * One-based cycle taken from the dialog index plus one, so 1 is daily through 4 monthly;
	 * addEvent subtracts one to index MAX_REPEAT.
	 */
	private int repeat_cycle=1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_addevent);
		initViews();
		initData();
	}
	@Override
	protected void initViews() {
		setTitleStr("添加事件");
		setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				AddEventActivity.this.finish();

			}
			
		});
		setTitleRightInfo(R.string.save, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				addEvent();
			}});
		tvDate=(TextView)findViewById(R.id.tv_date);
		tvStarttime=(TextView)findViewById(R.id.tv_starttime);
		tvEndtime=(TextView)findViewById(R.id.tv_endtime);
		tvRepeatmode=(TextView)findViewById(R.id.tv_repeatmode);
		etRepeatCount=(EditText)findViewById(R.id.et_repeatcount);
		etDescription=(EditText)findViewById(R.id.et_description);
		awitch=(Switch)findViewById(R.id.sswhich);
		awitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
				    is_public="1";	
				}else{
					is_public="0";		
			    }
			}
			
		});
		findViewById(R.id.ll_date).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setDate(tvDate);
			}			
		});
		findViewById(R.id.ll_repeatmode).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setRepeatMode();
			}			
		});
		
		findViewById(R.id.ll_starttime).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setTime(tvStarttime);
			}			
		});

		findViewById(R.id.ll_endtime).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setTime(tvEndtime);
			}			
		});
	}

	@Override
	protected void initData() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence the plus one; because effective_date is seeded here,
		// saving without opening the date picker sends today.
		tvDate.setText(year + "年" + (month + 1) + "月" + day + "日");
		effective_date=year + "-" + (month + 1) + "-" + day;
		tvRepeatmode.setText("每天");
		classId=getIntent().getStringExtra("classId");
		// Without a classId the switch cannot be toggled, so is_public stays "0".
		if(TextUtils.isEmpty(classId)){
			awitch.setEnabled(false);
		}
	}

    private void setRepeatMode(){
		final String[] arr=new String[]{"每天","每周","每两周","每月"};
		// The dialog always opens with index 0 checked, whatever repeat_cycle currently holds.
		new AlertDialog.Builder(this).setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				repeat_cycle=which+1;
				tvRepeatmode.setText(arr[which]);
				// For example, picking 每两周 at index 2 sets repeat_cycle to 3 and the hint to ≤26.
				etRepeatCount.setHint("≤"+MAX_REPEAT[which]);
				dialog.dismiss();
			}}).show();
    }
    
    /**
     * Upper limits on the repeat count, indexed by repeat_cycle minus one, in the same order as
     * the options in setRepeatMode.
     */
    private int MAX_REPEAT[]= new int[]{365,52,26,12};
    
    private void setTime(final TextView textView){
    	Calendar c = Calendar.getInstance();
    	int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // The dialog opens at 00:00 in 12-hour display, but the result is written as zero-padded
        // 24-hour HH:mm, so 9:05 becomes 09:05, the pattern dateToStamp parses.
        TimePickerDialog timeDialog=new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener(){

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String hourstr;
				if(hourOfDay<10){
					hourstr="0"+hourOfDay;
				}else{
					hourstr=hourOfDay+"";
				}
				String minutestr;
				if(minute<10){
					minutestr="0"+minute;
				}else{
					minutestr=minute+"";
				}
				textView.setText(hourstr+":"+minutestr);
			}},0, 0, false);
        timeDialog.show();
    }
    
    private void setDate(final TextView textView)
    {
    	Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dSetDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int mYear,
							int monthOfYear, int dayOfMonth) {
						textView
								.setText(mYear + "年" + (monthOfYear + 1) + "月"
										+ dayOfMonth + "日");
						// Only the date picker and initData write effective_date, keeping it in
						// step with the label.
						effective_date=mYear + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
					}
				}, year, month, day);
		// The minimum sits one second before now, so today stays selectable; the maximum set below
		// is the same day one year later.
		dSetDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		// 一年后的今天
		c.set(year + 1, month, day);
		// 可选日期的最大值
		dSetDialog.getDatePicker().setMaxDate(c.getTime().getTime());
		dSetDialog.show();
    	
    }
    
    public static void start(Context context,String classId){
    	Intent intent=new Intent(context,AddEventActivity.class);
    	intent.putExtra("classId", classId);
    	context.startActivity(intent);
    }
    /**
     * Parses HH:mm into milliseconds for that clock time on the epoch day. A string that fails to
     * parse yields 0, so only the comparison between two results is meaningful; for example, 09:00
     * and 10:30 differ by 5,400,000.
     */
    private long dateToStamp(String s) {
        long l = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            Date date = simpleDateFormat.parse(s);
            l = date.getTime();
        } catch (ParseException e) {
        }
        return l;
    }

    private void addEvent() {
        start_time=tvStarttime.getText().toString();
        end_time=tvEndtime.getText().toString();
        repeat_num=etRepeatCount.getText().toString();
        if(TextUtils.isEmpty(start_time)){
        	MToast.toast(this,"开始时间为空");
        	return;
        }
        if(TextUtils.isEmpty(end_time)){
        	MToast.toast(this,"结束时间为空");
        	return;
        }
        // Equal times are rejected here too, so the start must be strictly earlier than the end.
        if(dateToStamp(start_time)>=dateToStamp(end_time)){
        	MToast.toast(this,"结束时间必须大于等于开始时间");
        	return;
        }
        if(TextUtils.isEmpty(repeat_num)){
        	MToast.toast(this,"重复次数为空");
        	return;
        }
        // The count is compared with the limit for the current cycle; for example, a monthly cycle
        // of 4 allows at most 12.
        if(new Integer(repeat_num)>MAX_REPEAT[repeat_cycle-1]){
        	MToast.toast(this,"重复次数超过最大限制");
        	return;
        }
 	   String content=etDescription.getText().toString();
 	   if(TextUtils.isEmpty(content)){
 		   MToast.toast(this,"事件描述为空");
 		   return;
 	   }
 	   if(content.length()>500){
 		   MToast.toast(this,"事件描述超过500字");
 		   return;
 	   }
 	   mDialog.show();
 	   MyHttpUtils http = new MyHttpUtils();
	   http.addBodyParam("content", content);
	   // Seconds are appended so the server receives HH:mm:ss.
	   http.addBodyParam("start_time", start_time+":00");
	   http.addBodyParam("end_time", end_time+":00");
	   http.addBodyParam("effective_date", effective_date);
	   http.addBodyParam("repeat_cycle", repeat_cycle+"");
	   http.addBodyParam("repeat_num", repeat_num);
	   http.addBodyParam("is_public", is_public);
	   http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.addEventUrl(),new MyHttpUtils.OnNetCallBack(){
		   @Override
		   public void success(String result) {
			   mDialog.dismiss();
			   // Success is judged only by data.status equal to "1"; any other value shows the
			   // failure toast and keeps the screen open.
			   JsonObject object = JsonObject.parse(result).getJsonObject("data");
			   String status=object.getString("status");
			   if(TextUtils.equals("1", status)){
				  MToast.toast(AddEventActivity.this, "添加成功");
				  Intent intent=new Intent();
				  intent.setAction("add_event_action");
				  sendBroadcast(intent);
				  finish();
			   }else{
				   MToast.toast(AddEventActivity.this, "添加失败");
			   }
		   }

		   @Override
		   public void fail(int errorCode, String msg) {
			   mDialog.dismiss();
			   // The failure message passed to the callback is shown as is.
			   MToast.toast(getApplicationContext(), msg);
		   }
	   });
	}
}
