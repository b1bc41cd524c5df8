/*
 * Lets a teacher complete the class profile. getData fetches the editable info into data,
 * updateView copies it into the form, and the save button checks the form before update posts it.
 * The school is either picked from data.schoolList (switch on, isLeague "1", schoolId) or typed in
 * (switch off, isLeague "0", schoolName). prov and city hold region codes, set from the loaded
 * info or from the region dialog. The region and school pickers read from data, which getData
 * fills. After a successful save the completed flag is stored, and the main tab screen opens when
 * the activity was started with isGotoHomePage.
 */
package com.fenvatix.kindergarten;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.base.set.Setting;
import com.fenvatix.kindergarten.data.AreaData;
import com.fenvatix.kindergarten.data.InfoData;
import com.fenvatix.kindergarten.data.ObjectData;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.view.dialog.SublistDialog;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FillinInfoTecActivity extends MybaseActivity {
	public static final String TAG ="FillInInfoActivity";
	private EditText etClassname;
	private EditText etPhone;
	private EditText etSchool;
	/**
	 * Same object as this, so the anonymous callbacks can pass the activity to toasts and finish
	 * it.
	 */
	private FillinInfoTecActivity activity;
	private TextView tvLoc;
	private int sex =1;
	private EditText mEtName;
	private TextView tvSchool;
	private RelativeLayout rlschool;
	private Switch awitch;
	
	private String classname;
	private String phone;
	private String schoolName;
	private String schoolId;
	/**
	 * "1" means the school comes from the server list and schoolId is sent; "0" means the typed
	 * schoolName is sent.
	 */
	private String isLeague ="0";
	private int  which =0;
	private String name;
	/**
	 * Region codes, not display names; tvLoc shows the names.
	 */
	private String prov,city;
	/**
	 * Read from the launch intent by initData; after a successful save it decides whether
	 * MainTabActivity is opened.
	 */
	private boolean isGotoHomePage;
	/**
	 * Server data for the form: class info, region tree and school list; stays null until getData
	 * succeeds.
	 */
	private InfoData data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setMyContentView(R.layout.activity_fillininfotec);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		setTitleStr("完善信息");
		setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setTitleRightInfo(R.string.save, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				classname =etClassname.getText().toString();
				name = mEtName.getText().toString();
				phone = etPhone.getText().toString();
				schoolName = etSchool.getText().toString();
				// Checks run in form order and stop at the first failure, so only one message is
				// toasted per tap. The phone check looks only at length: any 11 characters pass.
				if (TextUtils.isEmpty(phone)||phone.length()!=11) {
					MToast.toast(FillinInfoTecActivity.this.activity,"手机号非法");
					return;
				}
				if (TextUtils.isEmpty(name)) {
					MToast.toast(FillinInfoTecActivity.this.activity,"联系人不能为空");
					return;
				}
				// prov and city are assigned in the region dialog below, or by updateView from the
				// loaded info.
				if (TextUtils.isEmpty(prov)||TextUtils.isEmpty(city)) {
					MToast.toast(FillinInfoTecActivity.this.activity,"省份或城市未选择");
					return;
				}
				if (TextUtils.isEmpty(classname)) {
					MToast.toast(FillinInfoTecActivity.this.activity,"班级为空");
					return;
				}
				// The one that update() sends must be present: the picked id when isLeague is "1",
				// else the typed name.
				if (TextUtils.isEmpty("1".equals(isLeague)?schoolId:schoolName)) {
					MToast.toast(FillinInfoTecActivity.this.activity,"学校为空");
					return;
				}
			
				update();
			}
		});
		tvLoc = (TextView) findViewById(R.id.tv_loc);
		tvSchool = (TextView) findViewById(R.id.tv_school);
		awitch = (Switch) findViewById(R.id.awitch);
		awitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps isLeague and the visible school input in step with the switch: the picker
				// row when on, the text field when off.
				isLeague = (isChecked)?"1":"0";
				etSchool.setVisibility((isChecked)?View.GONE:View.VISIBLE);
				rlschool.setVisibility((isChecked)?View.VISIBLE:View.GONE);
			}
		});
		findViewById(R.id.ll_loc).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Keyed by province code with that province's cities as the value; LinkedHashMap
				// keeps the order of data.areaList for the dialog.
				Map<String, List<AreaData>> map = new LinkedHashMap<String, List<AreaData>>();
				for (AreaData item:data.areaList) {
					map.put(item.code, item.childs);
				}
				final SublistDialog dialog = new SublistDialog(FillinInfoTecActivity.this, data.areaList, map);
				dialog.setOnItemclickListener(new SublistDialog.OnSublistListener() {
					
					@Override
					public void onclick( AreaData rootData,AreaData sublistData) {
						// The names are shown, but the codes are what update sends.
						tvLoc.setText(rootData.name+"-"+sublistData.name);
						prov = rootData.code;
						city = sublistData.code;
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtName.setHintTextColor(Color.parseColor("#A0A0A0"));
		etClassname = (EditText) findViewById(R.id.et_classname);
		etSchool = (EditText) findViewById(R.id.et_schoolname);
		etPhone = (EditText) findViewById(R.id.et_phone);
		rlschool = (RelativeLayout) findViewById(R.id.ll_school);
		rlschool.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSchool();
			}
		});
	}

	@Override
	protected void initData() {
		isGotoHomePage = getIntent().getBooleanExtra("isGotoHomePage", false);
		getData();
	}
	private void updateView() {
		// Returns and leaves the form empty when loading gave no data or no class info.
		if(data==null||data.classInfo==null)
			return ;
		mEtName.setText(data.classInfo.teacher_info.name);
		etPhone.setText(data.classInfo.teacher_info.tel);
		etClassname.setText(data.classInfo.name);
		// A listed school turns the switch on (its listener sets isLeague) and fills the label and
		// schoolId as a pick from the list would.
		if ("1".equals(data.classInfo.is_league)) {
			// setChecked fires the switch listener only when the state changes; from off to on it
			// sets isLeague to "1" and swaps the visible inputs.
			awitch.setChecked(true);
			// If no entry's key equals school_id, tvSchool and schoolId stay unset and save
			// refuses with the empty-school message.
			for (ObjectData item:data.schoolList) {
				if (item.key.equals(data.classInfo.school_id)) {
					tvSchool.setText(item.value);
					schoolId = item.key;
					break;
				}
			}
		}else {
			// A switch that is already off does not call its listener, so the visibility is set
			// here directly; isLeague keeps its earlier value ("0" on a fresh screen).
			awitch.setChecked(false);
			rlschool.setVisibility(View.GONE);
			etSchool.setVisibility(View.VISIBLE);
			etSchool.setText(data.classInfo.school_name);
		}
		AreaData provinceArea = null;
		AreaData cityArea = null;
		// Finds the province by the teacher's prov code, then the city among that province's
		// children. The label and the codes are set only when both match; otherwise prov and city
		// keep their earlier values (null on a fresh screen) and the user must pick a region.
		for (AreaData item : data.areaList) {
			if (item.code.equals(data.classInfo.teacher_info.prov)) {
				provinceArea = item;
				break;
			}
		}
		if (provinceArea!=null) {
			for (AreaData item : provinceArea.childs) {
				if (item.code.equals(data.classInfo.teacher_info.city)) {
					cityArea = item;
					break;
				}
			}
		}
		if (provinceArea!=null&&cityArea!=null) {
			tvLoc.setText(provinceArea.name+"-"+cityArea.name);
			prov = provinceArea.code;
			city = cityArea.code;
		}
	}
	private void setSchool() {
		if (data.schoolList==null) {
			return ;
		}
		// arr keeps the order of schoolList, so the index the dialog reports maps back to the
		// matching key.
		final String[] arr = new String[data.schoolList.size()];
		for (int i = 0; i < data.schoolList.size(); i++) {
			arr[i] =data.schoolList.get(i).value;
		}
		new AlertDialog.Builder(this)     
		.setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvSchool.setText(arr[which]);
				schoolId = data.schoolList.get(which).key;
                dialog.dismiss();
			}
		}).show();
	}
	private void getData() {
		// The progress dialog is dismissed in both callbacks.
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.send(HttpRequest.HttpMethod.POST,RequstManagerWraper.geteditInfoUrl(),new MyHttpUtils.OnNetCallBack() {
			
			@Override
			public void success(String result) {
				mDialog.dismiss();
				JsonObject object = JsonObject.parse(result);
				data = InfoData.parse(object.getJsonObject("data"));
				// A missing data object shows the empty page with a retry action; updateView then
				// returns at its null check.
				if (data==null) {
					showNullContentPage("数据异常");
				}
				updateView();						
			}
			
			@Override
			public void fail(int code, String message) {
				mDialog.dismiss();
				MToast.toast(getApplicationContext(), message);
				// Without data the form cannot be filled, so a failed request closes the screen.
				finish();
			}
		});

	}

	/**
	 * Launches the screen; isGotoHomePage decides whether the main tab screen opens after a
	 * successful save.
	 */
	public static void start(Context context,boolean isGotoHomePage) {
		Intent intent = new Intent(context,FillinInfoTecActivity.class);
		intent.putExtra("isGotoHomePage", isGotoHomePage);
		context.startActivity(intent);
		
	}
	private void update(){
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		// Sends the values captured by the save click, which has already checked them.
		http.addBodyParam("linkmanName", name);
		http.addBodyParam("linkmanTel", phone);
		http.addBodyParam("className", classname);
		http.addBodyParam("prov",prov);
		http.addBodyParam("city",city);
		http.addBodyParam("isLeague", isLeague);
		// Only one school field is sent, matching isLeague.
		if ("1".equals(isLeague)) {
			http.addBodyParam("schoolId", schoolId);
		}else {
			http.addBodyParam("schoolName",schoolName);
		}
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.saveInfo(), new MyHttpUtils.OnNetCallBack() {
			
			@Override
			public void success(String result) {
				mDialog.dismiss();
				JsonObject object = JsonObject.parse(result);
				object = object.getJsonObject("data");
				// A save counts as successful only when data.code is "1"; any other code shows the
				// server's message and keeps the screen open for another try.
				if (TextUtils.equals(object.getString("code"), "1")) {
					MToast.toast(activity, "完善信息成功！");
					Setting.getPreferences().saveCompletPageLogin(true);
					if (isGotoHomePage) {
						MainTabActivity.show(activity,0);
					}
					activity.finish();
				}else {
					MToast.toast(activity, object.getString("message"));
				}
			}
			
			@Override
			public void fail(int code, String message) {
				mDialog.dismiss();
				MToast.toast(activity, "完善信息失败，请重试！");
			}
		});
	}
	/**
	 * Hides the other pages and shows the base class's empty page, whose refresh action reloads
	 * the data.
	 */
	private void showNullContentPage(String message){
		hideOtherPage();
		showNullContentPage(new onRefreshContentListener() {
			
			@Override
			public void onRefresh() {
				refresh();
			}
		}, message);
	}
	private void refresh(){
		// Runs initData again, which rereads the launch extra and repeats the request.
		initData();
	}

}
