/*
 * Tests the notice and class-student jobs from both sides. parent() creates parents who have
 * joined the class and filled in a child's details. The teacher seeds notices with call(), and the
 * tests then read the screens through their list rows, icons and dialogs. Tests switch users by
 * logging in again, so each screen opened afterwards shows what the current login sees. The file
 * also checks the teacher notice-detail screen's layout and a push-opened screen that forwards to
 * the notice list.
 */
package com.fenvatix.kindergarten;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvatix.kindergarten.base.MessageActivity;
import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.view.xlist.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice and class-student jobs, through the screens and the stand-in server. */
public class NoticeJobsTest extends AccountTestBase {
	/** A parent who joined the class and filled in the child's details; returns the parent's id. */
	private String parent(String mobile, String child) throws Exception {
		// The userId from the login reply is what notices are addressed to.
		String id = loginParent(mobile).getString("userId");
		joinClass(INVITE);
		// Sex 1 shows as male in the student list.
		call(RequstManagerWraper.updateUserInfo(), "name", child, "sex", "1", "birth", "2012-05-01", "guardian", "家长", "ship", "1");
		return id;
	}

	/** The rows that the screen's list shows, without the list's header and footer. */
	private static List<View> rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		List<View> rows = new ArrayList<View>();
		// Starts after the header views and stops before the footer views, so only data rows are
		// built, each with a null convertView.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			rows.add(lv.getAdapter().getView(i, null, lv));
		return rows;
	}

	/** The screen that a row of the teacher's center tab opens. */
	private Activity teacherRow(int row, Class<? extends Activity> screen) {
		Activity main = center();
		// The row must be visible on the teacher's center tab before it is clicked.
		assertTrue(main.findViewById(row).isShown());
		click(main, row);
		return next(screen);
	}

	private void sendNotice(String content, String isReceipt, String userIds) {
		// Asserts that the reply contains the success text, so a refused notice fails the test
		// here instead of later.
		assertTrue(call(RequstManagerWraper.addNoticeUrl(), "content", content, "isReceipt", isReceipt, "userIds", userIds).contains("添加成功"));
	}

	@Test
	public void parentSeesNoticesNewestFirstPagedWithReceiptIcons() throws Exception {
		String a = parent("13800000001", "小明");
		loginTeacher(TEACHER, TEACHER_PWD);
		// userIds is a list of ids, each followed by a comma.
		sendNotice("无需回执", "0", a + ",");
		// Twenty receipt notices follow one without a receipt, so the first page holds the twenty
		// newest and the receipt-free notice lands on page two.
		for (int i = 1; i <= 20; i++) sendNotice("通知" + i, "1", a + ",");
		loginParent("13800000001");
		click(center(), R.id.alert_layout);
		Activity list = next(NotifyListActivity.class);
		List<View> rows = rows(list, R.id.xlv);
		assertEquals(20, rows.size());
		assertEquals("通知20", text(rows.get(0), R.id.tv_content));
		ImageView icon = (ImageView) rows.get(0).findViewById(R.id.iv_callback);
		// The drawable's resource id shows which icon is set; a notice not yet confirmed shows the
		// unconfirmed icon.
		assertEquals(R.mipmap.icon_uncallback, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertTrue(loadMore((XListView) list.findViewById(R.id.xlv)));
		idle();
		rows = rows(list, R.id.xlv);
		assertEquals(21, rows.size());
		assertEquals("无需回执", text(rows.get(20), R.id.tv_content));
		// A notice that asks no receipt keeps the icon's space but hides it.
		assertEquals(View.INVISIBLE, rows.get(20).findViewById(R.id.iv_callback).getVisibility());
	}

	@Test
	public void parentConfirmsReceiptAndTheListShowsIt() throws Exception {
		String a = parent("13800000001", "小明");
		loginTeacher(TEACHER, TEACHER_PWD);
		sendNotice("无需回执", "0", a + ",");
		sendNotice("明天春游", "1", a + ",");
		loginParent("13800000001");
		// The list is built by hand so it can be paused, stopped and restarted around the detail
		// screen, as when a person goes back to it.
		ActivityController<NotifyListActivity> back = Robolectric.buildActivity(NotifyListActivity.class).setup();
		idle();
		NotifyListActivity list = back.get();
		((ListView) list.findViewById(R.id.xlv)).performItemClick(null, 1, 0);
		back.pause().stop();
		// Item positions include the list's header, so position 1 opens the newest notice.
		Activity detail = next(NotifyDetailActivity.class);
		assertEquals("明天春游", text(detail, R.id.tv_content));
		Button submit = (Button) detail.findViewById(R.id.bt_submit);
		assertEquals(View.VISIBLE, submit.getVisibility());
		assertTrue(submit.isEnabled());
		submit.performClick();
		// A dialog stays showing until the looper runs the receipt reply.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle();
		assertEquals("回执成功", toast());
		assertTrue(detail.isFinishing());
		// Restarting the list reloads it, so its first row now shows the confirmed icon.
		back.restart().start().resume();
		idle();
		View row = rows(list, R.id.xlv).get(0);
		assertEquals(R.mipmap.icon_callback, shadowOf(((ImageView) row.findViewById(R.id.iv_callback)).getDrawable()).getCreatedFromResId());
		((ListView) list.findViewById(R.id.xlv)).performItemClick(null, 1, 0);
		detail = next(NotifyDetailActivity.class);
		submit = (Button) detail.findViewById(R.id.bt_submit);
		assertEquals("已回执", submit.getText().toString());
		// A confirmed notice's button shows the done text and is disabled.
		assertFalse(submit.isEnabled());
		((ListView) list.findViewById(R.id.xlv)).performItemClick(null, 2, 0);
		detail = next(NotifyDetailActivity.class);
		// A notice that asks no receipt has no submit button.
		assertEquals(View.GONE, detail.findViewById(R.id.bt_submit).getVisibility());
	}

	@Test
	public void teacherWritesNoticeToChosenParents() throws Exception {
		parent("13800000001", "小明");
		parent("13800000002", "小红");
		// 19 more parents, with numbers ending 10 to 28, bring the class to 21, so the member
		// picker needs a second page.
		for (int i = 10; i < 29; i++) parent("138000000" + i, "孩子" + i);
		loginTeacher(TEACHER, TEACHER_PWD);
		Activity write = teacherRow(R.id.add_notice_layout, AddNotifyActivity.class);
		write.findViewById(R.id.fh20_title_rightgroup).performClick();
		assertEquals("内容为空", toast());
		// An empty notice is refused without opening the member picker.
		assertNull(started());
		type(write, R.id.et_content, "明天春游");
		((Switch) write.findViewById(R.id.sswhich)).setChecked(true);
		// With the switch on, saving opens the member picker.
		write.findViewById(R.id.fh20_title_rightgroup).performClick();
		Activity pick = next(AddNotifyMemberActivity.class);
		assertEquals(20, rows(pick, R.id.xlv).size());
		assertTrue(loadMore((XListView) pick.findViewById(R.id.xlv)));
		idle();
		List<View> rows = rows(pick, R.id.xlv);
		assertEquals(21, rows.size());
		assertEquals("小明", text(rows.get(0), R.id.tv_name));
		rows.get(0).findViewById(R.id.cb_select).performClick();
		// Selects the first and last of the 21 rows: the first parent and the one ending 28. The
		// checks below expect exactly these two to get the notice.
		rows.get(20).findViewById(R.id.cb_select).performClick();
		click(pick, R.id.tv_send);
		assertEquals("添加成功", toast());
		assertTrue(pick.isFinishing());
		loginParent("13800000001");
		rows = rows(open(NotifyListActivity.class), R.id.xlv);
		assertEquals(1, rows.size());
		assertEquals("明天春游", text(rows.get(0), R.id.tv_content));
		assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.iv_callback).getVisibility());
		loginParent("13800000002");
		// The second parent was not picked, so their list shows no notice.
		assertEquals(0, rows(open(NotifyListActivity.class), R.id.xlv).size());
		loginParent("13800000028");
		assertEquals(1, rows(open(NotifyListActivity.class), R.id.xlv).size());
	}

	@Test
	public void teacherDeletesAStudentByLongPress() throws Exception {
		parent("13800000001", "小明");
		parent("13800000002", "小红");
		loginTeacher(TEACHER, TEACHER_PWD);
		Activity list = teacherRow(R.id.student_layout, StudentListActivity.class);
		List<View> rows = rows(list, R.id.xlv);
		assertEquals(2, rows.size());
		assertEquals("男", text(rows.get(0), R.id.tv_sex));
		assertEquals("13800000001", text(rows.get(0), R.id.tv_mobile));
		ListView lv = (ListView) list.findViewById(R.id.xlv);
		// Calls the long-click listener directly; position 1, past the header, is the first
		// student.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming sends the delete, and idling runs its reply before the toast is read.
		idle();
		assertEquals("删除成功", toast());
		rows = rows(list, R.id.xlv);
		assertEquals(1, rows.size());
		assertEquals("小红", text(rows.get(0), R.id.tv_name));
	}

	@Test
	public void teacherNoticeDetailOpensWithItsLayout() {
		// no code of the app starts this screen
		NotifyDetailTeacherActivity.start(Robolectric.setupActivity(Activity.class));
		Activity a = next(NotifyDetailTeacherActivity.class);
		assertTrue(a.findViewById(R.id.tv_content) instanceof TextView);
		assertTrue(a.findViewById(R.id.lv) instanceof ListView);
	}

	@Test
	public void notificationClickOpensTheNoticeList() throws Exception {
		parent("13800000001", "小明");
		// The action extra is a URL-encoded target naming the notice page.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("action", "appTarget%3A%2F%2Fnotice");
		// The push screen finishes as soon as it has forwarded.
		assertTrue(start(push).isFinishing());
		assertEquals(NotifyListActivity.class.getName(), started().getComponent().getClassName());
		// The stored login still holds the joined class after the push is handled.
		assertFalse(MyappInfo.get_LoginInfoData().get_classId().isEmpty());
		// a push that also carries a number is dispatched the same
		assertTrue(start(new Intent(push).putExtra("badge", 1)).isFinishing());
		assertEquals(NotifyListActivity.class.getName(), started().getComponent().getClassName());
	}
}
