/*
 * First step in sending a notice: it collects the text and whether a receipt is required, then
 * hands both to AddNotifyMemberActivity. The switch keeps isReceipt in step with its checked
 * state. The title's next button rejects empty text before starting the member screen.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MToast;

public class AddNotifyActivity extends MybaseActivity{

	private EditText etContent;
	private Switch awitch;
	private String content;
	private String isReceipt="0";//0不需要回执，1需要回执
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_addnotify);
		initViews();
		initData();
	}
	@Override
	protected void initViews() {
		setTitleStr("通知内容");
		setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AddNotifyActivity.this.finish();
			}		
		});
		setTitleRightInfo(R.string.next, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				content=etContent.getText().toString();
				if(TextUtils.isEmpty(content)){
					MToast.toast(AddNotifyActivity.this, "内容为空");
					return;
				}
				// Content and flag travel as intent extras. This screen is not finished, so going
				// back from the member screen returns here with the text still in place.
				AddNotifyMemberActivity.start(AddNotifyActivity.this, content,isReceipt);
			}			
		});
		etContent=(EditText)findViewById(R.id.et_content);
		awitch=(Switch)findViewById(R.id.sswhich);
		awitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isReceipt="1";	
				}else{
					isReceipt="0";		
			    }
			}
			
		});
	}

	@Override
	protected void initData() {
		
	}

	public static void start(Context context){
		 Intent intent=new Intent(context,AddNotifyActivity.class);
		 context.startActivity(intent);
	}
}
