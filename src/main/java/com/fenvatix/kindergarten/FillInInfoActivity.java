/*
 * Lets a parent fill in the child's name, sex and birthday plus the guardian's name and relation,
 * and saves them to the server. On create the views are bound first, then getData fetches the
 * current member info and updateView copies it into the form. The save button in the title bar
 * reads the form into the fields, checks them in order and calls update, which posts them. On
 * success it either opens the main tabs or sends a refresh broadcast, depending on the
 * isGotoHomePage extra passed through start.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.base.set.Setting;
import com.fenvatix.kindergarten.data.CenterData;
import com.fenvatix.kindergarten.data.MemberData;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Calendar;

/**
 * 家长完善信息：宝宝姓名、性别、生日，家长姓名及与宝宝的关系
 */
public class FillInInfoActivity extends MybaseActivity {
	/**
	 * Relation choices. The server code is index + 1 (妈妈 at index 1 is sent as "2"), so the order
	 * must stay fixed.
	 */
	private static final String[] SHIPS = {"爸爸", "妈妈", "爷爷", "奶奶", "姥爷", "姥姥", "其他"};
	private FillInInfoActivity activity;
	private EditText mEtName;
	private EditText etGuardian;
	private RadioGroup rgSex;
	private TextView tvBirth;
	private TextView tvShip;
	/**
	 * 1 is boy and 2 is girl, matching what updateView reads and update sends.
	 */
	private int sex = 1;
	/**
	 * Index into SHIPS of the chosen relation; -1 means none is chosen yet, and saving is blocked
	 * until one is.
	 */
	private int which = -1;
	private String name;
	private String birth;
	private String guardian;
	private boolean isGotoHomePage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setMyContentView(R.layout.activity_fillininfo);
		// initViews must run before initData, because the reply to getData fills the views that
		// initViews finds.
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
				// Values are read at click time. The first empty field (name, then birth, then
				// guardian, then relation) shows its toast and stops the save.
				name = mEtName.getText().toString();
				guardian = etGuardian.getText().toString();
				birth = tvBirth.getText().toString();
				sex = rgSex.getCheckedRadioButtonId() == R.id.rb_girl ? 2 : 1;
				if (TextUtils.isEmpty(name)) {
					MToast.toast(activity, "宝宝姓名不能为空");
					return;
				}
				if (TextUtils.isEmpty(birth)) {
					MToast.toast(activity, "生日未选择");
					return;
				}
				if (TextUtils.isEmpty(guardian)) {
					MToast.toast(activity, "家长姓名不能为空");
					return;
				}
				if (which < 0) {
					MToast.toast(activity, "关系未选择");
					return;
				}
				update();
			}
		});
		mEtName = (EditText) findViewById(R.id.et_name);
		etGuardian = (EditText) findViewById(R.id.et_guardian);
		rgSex = (RadioGroup) findViewById(R.id.rg_sex);
		tvBirth = (TextView) findViewById(R.id.tv_birth);
		tvShip = (TextView) findViewById(R.id.tv_ship);
		findViewById(R.id.ll_birth).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens three years before today, so 2024-05-10 opens at 2021-05-10.
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months are 0-based, hence + 1: year 2021, month 2, day 5
						// gives "2021-03-05".
						tvBirth.setText(String.format("%d-%02d-%02d", year, month + 1, day));
					}
				}, c.get(Calendar.YEAR) - 3, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		findViewById(R.id.ll_ship).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing which pre-checks the current choice; -1 leaves nothing checked.
				new AlertDialog.Builder(activity).setSingleChoiceItems(SHIPS, which, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int i) {
						which = i;
						tvShip.setText(SHIPS[i]);
						dialog.dismiss();
					}
				}).show();
			}
		});
	}

	@Override
	protected void initData() {
		isGotoHomePage = getIntent().getBooleanExtra("isGotoHomePage", false);
		getData();
	}

	/**
	 * 已有的资料填入表单
	 */
	private void updateView(MemberData member) {
		if (member == null)
			return;
		mEtName.setText(member.name);
		etGuardian.setText(member.guardian);
		tvBirth.setText(member.birth);
		// Any sex value other than "2" checks the boy button.
		rgSex.check("2".equals(member.sex) ? R.id.rb_girl : R.id.rb_boy);
		// Only a known relation is applied; ship "2" sets which to 1.
		if (!"未知".equals(member.getShip())) {
			which = Integer.parseInt(member.ship) - 1;
			tvShip.setText(member.getShip());
		}
	}

	private void getData() {
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getMemberInfoUrl(), new MyHttpUtils.OnNetCallBack() {

			@Override
			public void success(String result) {
				mDialog.dismiss();
				CenterData data = CenterData.parser(JsonObject.parse(result).getJsonObject("data"));
				if (data != null) {
					updateView(data.memberInfo);
				}
			}

			@Override
			public void fail(int code, String message) {
				mDialog.dismiss();
				// The application context is used because this activity finishes right after, so
				// the form never stays open without its data.
				MToast.toast(getApplicationContext(), message);
				finish();
			}
		});
	}

	public static void start(Context context, boolean isGotoHomePage) {
		Intent intent = new Intent(context, FillInInfoActivity.class);
		intent.putExtra("isGotoHomePage", isGotoHomePage);
		context.startActivity(intent);
	}

	private void update() {
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("name", name);
		http.addBodyParam("sex", sex + "");
		http.addBodyParam("birth", birth);
		http.addBodyParam("guardian", guardian);
		// Turns the 0-based index back into the server's 1-based code.
		http.addBodyParam("ship", (which + 1) + "");
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.updateUserInfo(), new MyHttpUtils.OnNetCallBack() {

			@Override
			public void success(String result) {
				mDialog.dismiss();
				JsonObject object = JsonObject.parse(result).getJsonObject("data");
				// The outcome is judged by data.code. getString turns a numeric 1 into "1", so
				// either form matches.
				if (TextUtils.equals(object.getString("code"), "1")) {
					MToast.toast(activity, "完善信息成功！");
					Setting.getPreferences().saveCompletPageLogin(true);
					// With isGotoHomePage the main tabs open at tab 0; otherwise the
					// edit_userinfo_action broadcast goes to whatever receivers are registered for
					// it.
					if (isGotoHomePage) {
						MainTabActivity.show(activity, 0);
					} else {
						sendBroadcast(new Intent("edit_userinfo_action"));
					}
					activity.finish();
				} else {
					MToast.toast(activity, object.getString("message"));
				}
			}

			@Override
			public void fail(int code, String message) {
				mDialog.dismiss();
				// The form stays open with its values, so the user can save again.
				MToast.toast(activity, "完善信息失败，请重试！");
			}
		});
	}
}
