/*
 * Robolectric tests drive each account flow through the app's own activities: parent SMS login,
 * teacher password and SMS login, registration, the parent and teacher info forms, password reset,
 * joining by invite code, and the center tab. Each test types into views, clicks, and checks the
 * latest toast, the next started activity, and the records held by the server object. The login
 * field is the LoginInfoData from MyappInfo, so the user, session and class ids the screens save
 * are read back from it and compared with the server's member and class records. Helpers such as
 * open, type, click, toast, next, smsCode and pickItem, and the constants TEACHER, TEACHER_PWD and
 * INVITE, come from AccountTestBase.
 */
package com.fenvatix.kindergarten;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatix.kindergarten.base.set.LoginInfoData;
import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, each from the app's own screens against the stand-in server. */
public class AccountJobsTest extends AccountTestBase {
	static final String PARENT = "13800000000", TEACHER_TEL = "13900000001";
	final LoginInfoData login = MyappInfo.get_LoginInfoData();

	@Test
	public void parentLogsInWithAnSmsCode() throws Exception {
		Activity a = open(LoginActivity.class);
		// A ten-digit number is rejected both when a code is requested and when logging in, each
		// with its own toast.
		type(a, R.id.et_phone, "1380000000");
		click(a, R.id.tv_getcode);
		assertEquals("手机号非法", toast());
		click(a, R.id.bt_login);
		assertEquals("手机号不正确", toast());
		type(a, R.id.et_phone, PARENT);
		click(a, R.id.bt_login);
		assertEquals("验证码为空", toast());
		click(a, R.id.tv_getcode);
		assertEquals("短信验证码发送成功", toast());
		// Once a code is sent, the request button stays disabled while its countdown runs.
		assertFalse(a.findViewById(R.id.tv_getcode).isEnabled());
		type(a, R.id.et_verifycode, "x");
		click(a, R.id.bt_login);
		assertEquals("验证码错误", toast());
		type(a, R.id.et_verifycode, smsCode(PARENT));
		click(a, R.id.bt_login);
		// A new parent whose info is incomplete is sent to the info form.
		next(FillInInfoActivity.class);
		// The session id saved by the app must equal the one the server gave this member.
		assertEquals(server.member(login.get_userId()).sid, login.get_sid());
		// a parent whose info is complete goes to the main tab
		server.member(login.get_userId()).info.put("name", "小明");
		login.logout();
		a = open(LoginActivity.class);
		type(a, R.id.et_phone, PARENT);
		click(a, R.id.tv_getcode);
		type(a, R.id.et_verifycode, smsCode(PARENT));
		click(a, R.id.bt_login);
		next(MainTabActivity.class);
		// a stored login skips the form
		assertTrue(open(LoginActivity.class).isFinishing());
		assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void parentFillsInInfoThatTheCenterTabShows() throws Exception {
		loginParent(PARENT);
		Activity a = start(new Intent(RuntimeEnvironment.getApplication(), FillInInfoActivity.class).putExtra("isGotoHomePage", true));
		click(a, R.id.fh20_title_rightgroup);
		assertEquals("宝宝姓名不能为空", toast());
		type(a, R.id.et_name, "小明");
		click(a, R.id.rb_girl);
		click(a, R.id.ll_birth);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date picker's month is zero-based, so month index 4 is stored as month 05.
		date.updateDate(2021, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		type(a, R.id.et_guardian, "李华");
		pickItem(a, R.id.ll_ship, 1);
		click(a, R.id.fh20_title_rightgroup);
		assertEquals("完善信息成功！", toast());
		Activity main = next(MainTabActivity.class);
		click(main, R.id.baby_center_layout);
		assertTrue(texts(main).contains("小明"));
		SchoolServer.Member m = server.member(login.get_userId());
		// Sex and relationship are stored as codes: choosing the girl button gives sex 2, and
		// relationship item 1 gives ship 2.
		assertEquals("2 2021-05-06 李华 2", m.info.get("sex") + " " + m.info.get("birth") + " " + m.info.get("guardian") + " " + m.info.get("ship"));
		// opened again from the center tab, the form shows what was saved
		click(main, R.id.edit_userinfo_textview);
		assertTrue(texts(next(FillInInfoActivity.class)).contains("2021-05-06"));
	}

	@Test
	public void teacherRegistersAndFillsInTheClass() {
		Activity a = open(RegisterActivity.class);
		// Each row is an optional field name and value, then the expected toast; the one-element
		// row types nothing. The rows follow the form's check order, so each value clears one
		// check and exposes the next: a seven-character password fails, eight passes; a
		// three-character account fails, eight passes.
		String[][] steps = {{"", "手机号为空"}, {"et_phone", "13900000009", "验证码为空"}, {"et_verifycode", "1", "密码为空"},
				{"et_password", "1234567", "密码必须大于8位"}, {"et_password", "12345678", "重复密码为空"},
				{"et_repassword", "12345679", "账号为空"}, {"et_account", "abc", "账号应为6位到8位"}, {"et_account", "zhaolaos", "密码不一致"}};
		for (String[] s : steps) {
			// Turns the field name into its view id through getIdentifier.
			if (s.length > 2) type(a, a.getResources().getIdentifier(s[0], "id", a.getPackageName()), s[1]);
			click(a, R.id.bt_register);
			assertEquals(s[s.length - 1], toast());
		}
		type(a, R.id.et_repassword, "12345678");
		click(a, R.id.tv_getcode);
		type(a, R.id.et_verifycode, smsCode("13900000009"));
		click(a, R.id.bt_register);
		a = next(FillinInfoTecActivity.class);
		type(a, R.id.et_name, "李老师");
		type(a, R.id.et_phone, "13900000009");
		type(a, R.id.et_classname, "中二班");
		click(a, R.id.fh20_title_rightgroup);
		assertEquals("省份或城市未选择", toast());
		click(a, R.id.ll_loc);
		Dialog area = ShadowDialog.getLatestDialog();
		ListView roots = (ListView) area.findViewById(R.id.root_listview);
		// Item 1 of the root list, then item 1 of the sub list, picks the province and the city
		// shown next.
		roots.performItemClick(null, 1, 1);
		ListView subs = (ListView) area.findViewById(R.id.sub_listview);
		subs.performItemClick(null, 1, 1);
		assertEquals("广东省-深圳市", text(a, R.id.tv_loc));
		click(a, R.id.awitch);
		pickItem(a, R.id.ll_school, 1);
		click(a, R.id.fh20_title_rightgroup);
		assertEquals("完善信息成功！", toast());
		next(MainTabActivity.class);
		// The class record the server saved for the new class id holds the typed class name and
		// the chosen school's name.
		assertEquals("中二班 彩虹幼儿园", server.classes.get(login.get_classId()).optString("name") + " "
				+ server.classes.get(login.get_classId()).optString("school_name"));
	}

	@Test
	public void teacherSavesTheLoadedInfoAsItIs() throws Exception {
		// The form loads the teacher's saved location and school; saving it unchanged must keep
		// the league flag, school id and city code on the server.
		loginTeacher(TEACHER, TEACHER_PWD);
		Activity a = open(FillinInfoTecActivity.class);
		assertEquals("广东省-深圳市 阳光幼儿园", text(a, R.id.tv_loc) + " " + text(a, R.id.tv_school));
		click(a, R.id.fh20_title_rightgroup);
		assertEquals("完善信息成功！", toast());
		assertEquals("1 1 440300", server.classes.get("1").optString("is_league") + " "
				+ server.classes.get("1").optString("school_id") + " " + server.member("10").info.optString("city"));
	}

	@Test
	public void leavingDuringTheCodeCountdownStopsIt() throws Exception {
		// The same check runs on both screens that have a code countdown.
		for (Class<? extends Activity> c : new Class[]{RegisterActivity.class, GetbackPwdActivity.class}) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(c).setup();
			type(screen.get(), R.id.et_phone, TEACHER_TEL);
			click(screen.get(), R.id.tv_getcode);
			// Reads the private countdown Handler by reflection; a what-0 message is pending after
			// the code request, and destroying the screen must remove it.
			Field f = c.getDeclaredField("mHandler");
			f.setAccessible(true);
			Handler countdown = (Handler) f.get(screen.get());
			assertTrue(countdown.hasMessages(0));
			// Goes through pause, stop and destroy in lifecycle order before checking.
			screen.pause().stop().destroy();
			assertFalse(c.getSimpleName(), countdown.hasMessages(0));
		}
	}

	@Test
	public void teacherLogsInByPasswordAndBySmsCode() {
		Activity a = open(LoginTecActivity.class);
		type(a, R.id.et_phone, TEACHER);
		click(a, R.id.bt_login);
		assertEquals("密码为空", toast());
		// On this screen the password is typed into the et_verifycode field.
		type(a, R.id.et_verifycode, "wrong");
		click(a, R.id.bt_login);
		assertEquals("账号或密码错误", toast());
		type(a, R.id.et_verifycode, TEACHER_PWD);
		click(a, R.id.bt_login);
		next(MainTabActivity.class);
		assertEquals("1", login.get_classId());
		login.logout();
		// The first login screen is still open after logout; its mode link opens the SMS login
		// screen.
		click(a, R.id.tv_loginpattern);
		a = next(LoginTecSmsActivity.class);
		type(a, R.id.et_phone, TEACHER_TEL);
		click(a, R.id.tv_getcode);
		type(a, R.id.et_verifycode, smsCode(TEACHER_TEL));
		click(a, R.id.bt_login);
		next(MainTabActivity.class);
		assertEquals("10", login.get_userId());
	}

	@Test
	public void teacherResetsThePasswordAndLogsInWithIt() {
		Activity tec = open(LoginTecActivity.class);
		click(tec, R.id.tv_forgetpwd);
		Activity a = next(GetbackPwdActivity.class);
		type(a, R.id.et_phone, TEACHER_TEL);
		click(a, R.id.bt_submit);
		assertEquals("验证码为空", toast());
		click(a, R.id.tv_getcode);
		type(a, R.id.et_verifycode, smsCode(TEACHER_TEL));
		type(a, R.id.et_password, "87654321");
		type(a, R.id.et_repassword, "87654320");
		click(a, R.id.bt_submit);
		assertEquals("密码不一致", toast());
		type(a, R.id.et_repassword, "87654321");
		click(a, R.id.bt_submit);
		assertEquals("修改成功！", toast());
		// A successful reset finishes the screen; afterwards the old password is refused and only
		// the new one logs in.
		assertTrue(a.isFinishing());
		type(tec, R.id.et_phone, TEACHER);
		type(tec, R.id.et_verifycode, TEACHER_PWD);
		click(tec, R.id.bt_login);
		assertEquals("账号或密码错误", toast());
		type(tec, R.id.et_verifycode, "87654321");
		click(tec, R.id.bt_login);
		next(MainTabActivity.class);
	}

	@Test
	public void parentJoinsAClassWithAnInviteCode() throws Exception {
		loginParent(PARENT);
		Activity a = open(InviteActivity.class);
		click(a, R.id.fh20_title_rightgroup);
		assertEquals("邀请码为空！", toast());
		type(a, R.id.et_invitecode, "WRONG1");
		click(a, R.id.fh20_title_rightgroup);
		assertEquals("邀请码不存在，请向老师确认", toast());
		type(a, R.id.et_invitecode, INVITE);
		click(a, R.id.fh20_title_rightgroup);
		assertEquals("加入成功！", toast());
		assertTrue(a.isFinishing());
		Activity main = center();
		assertTrue(texts(main).contains("阳光幼儿园\n小一班\n"));
		assertTrue(texts(main).contains("王老师  " + TEACHER_TEL));
		// The alert text shows in the darker colour, and the teacher-only layout stays hidden for
		// a parent.
		assertEquals(Color.parseColor("#222222"), ((TextView) main.findViewById(R.id.alert_textview)).getCurrentTextColor());
		assertFalse(main.findViewById(R.id.teacher_layout).isShown());
		click(main, R.id.alert_layout);
		assertEquals(NotifyListActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void centerTabCallsTheTeacherShowsAboutAndLogsOut() throws Exception {
		loginParent(PARENT);
		// The name and class are set through a request and a helper rather than through the
		// screens.
		call(RequstManagerWraper.updateUserInfo(), "name", "小明");
		joinClass(INVITE);
		Activity main = center();
		assertTrue(texts(main).contains("小明"));
		click(main, R.id.contact_teacher_layout);
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		// The first tap asks for CALL_PHONE instead of dialling.
		assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
		// a second tap while the request is open is answered at once with empty arrays, as cancelled
		click(main, R.id.contact_teacher_layout);
		assertEquals("您没有授权拨打电话权限，请在设置中打开授权", toast());
		shadowOf(main).grantPermissions(Manifest.permission.CALL_PHONE);
		// Permission is granted, then the result is delivered by calling
		// onRequestPermissionsResult directly.
		main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		Intent call = started();
		// Dialling uses ACTION_CALL with a tel: URI of the teacher's number.
		assertEquals(Intent.ACTION_CALL + " tel:" + TEACHER_TEL, call.getAction() + " " + call.getData());
		click(main, R.id.about_layout);
		// The about row opens a screen that gets its page address in the url extra.
		assertEquals("http://school.example/Weixin/App/about", started().getStringExtra("url"));
		click(main, R.id.login_status_textview);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-looper work so the logout request completes before the toast is
		// read.
		idle();
		assertEquals("退出登录成功！", toast());
		next(LoginActivity.class);
		assertEquals("", login.get_userId() + login.get_sid() + login.get_classId());
	}

	@Test
	public void centerTabShowsAClassThatComesWithoutTeacherInfo() throws Exception {
		loginParent(PARENT);
		joinClass(INVITE);
		// Replaces the member-info reply with one whose class info has no teacher fields; the
		// class still shows, and tapping call gives the missing-phone toast.
		server.path("jxtpMember/getMemberInfo", true, (p, m) -> new JSONObject().put("memberInfo", new JSONObject(m.info.toString()))
				.put("classId", m.classId).put("classInfo", new JSONObject(server.classes.get(m.classId).toString())));
		Activity main = center();
		assertTrue(texts(main).contains("阳光幼儿园\n小一班\n"));
		click(main, R.id.contact_teacher_layout);
		assertEquals("老师电话信息未完善", toast());
	}

	@Test
	public void myMessagesComePageByPage() throws Exception {
		loginParent(PARENT);
		joinClass(INVITE);
		SchoolServer.Member m = server.member(login.get_userId());
		// Adds 24 messages whose target opens the notice list.
		for (int i = 1; i <= 24; i++) server.message(m, "消息" + i, "内容" + i, "appTarget://notice");
		Activity a = open(MyMessageActivity.class);
		ListView list = (ListView) a.findViewById(R.id.xlv);
		// The first page puts 20 rows in the wrapped adapter; the list's own count also includes
		// the header and footer views.
		assertEquals(20, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// Scrolls to the end and lets layout run so the footer text can be found and tapped.
		list.setSelection(list.getCount() - 1);
		idle();
		clickText(a, "查看更多");
		// After load-more the wrapped adapter holds 25 rows.
		assertEquals(25, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		list.setSelection(0);
		idle();
		// Tapping a message row opens its target, here the notice list.
		clickText(a, "消息24");
		assertEquals(NotifyListActivity.class.getName(), started().getComponent().getClassName());
	}
}
