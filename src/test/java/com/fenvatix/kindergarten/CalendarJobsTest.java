package com.fenvatix.kindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.view.xlist.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import java.util.ArrayList;
import java.util.List;

/** The calendar, event and leave jobs through their screens and the stand-in server. */
public class CalendarJobsTest extends ServerTestBase {

	private <T extends Activity> T open(Class<T> c) {
		T a = Robolectric.buildActivity(c).setup().get();
		idle();
		return a;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The texts of view id in each row of the list. */
	static List<String> rows(XListView l, int id) {
		ListAdapter a = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) out.add(text(a.getView(i, null, l), id));
		return out;
	}

	/** A finger pulling the list down from its top. */
	static void pullDown(XListView l) {
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++)
			l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100 + 40 * i, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	/** Taps the list's load-more footer; false when it is hidden. */
	static boolean loadMore(XListView l) {
		View text = ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
		if (text.getVisibility() != View.VISIBLE) return false;
		text.performClick();
		return true;
	}

	private void addHoliday(String date, String days, String content) {
		call(RequstManagerWraper.addHolidayUrl(), "days", days, "date", date, "content", content);
	}

	@Test
	public void myLeaveListsTheRequestsByPages() throws Exception {
		loginParent("13800000005");
		joinClass(INVITE);
		for (int i = 1; i <= 21; i++) addHoliday("2030-1-" + i, i == 1 ? "am" : i == 2 ? "pm" : "3", "事由" + i);
		MyLevalActivity a = open(MyLevalActivity.class);
		XListView l = (XListView) a.findViewById(R.id.xlv);
		List<String> reasons = rows(l, R.id.tv_reason);
		assertEquals(20, reasons.size());
		assertEquals("事由21", reasons.get(0));
		View first = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(0, null, l);
		assertEquals("起始日期：2030-01-21", text(first, R.id.tv_starttime));
		assertEquals("请假天数：3天", text(first, R.id.tv_duration));
		assertEquals("待确认", text(first, R.id.tv_status));
		assertTrue(loadMore(l));
		idle();
		reasons = rows(l, R.id.tv_reason);
		assertEquals(21, reasons.size());
		assertEquals("请假天数：上午半天", text(((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(20, null, l), R.id.tv_duration));
		// pulling down reloads the first page in place of the list
		addHoliday("2030-2-1", "1", "事由22");
		pullDown(l);
		idle();
		reasons = rows(l, R.id.tv_reason);
		assertEquals(20, reasons.size());
		assertEquals("事由22", reasons.get(0));
	}

	@Test
	public void leaveFilterTabsOpenCloseAndRetitle() throws Exception {
		loginParent("13800000006");
		joinClass(INVITE);
		addHoliday("2030-3-2", "1", "事由");
		LevalFliterActivity a = open(LevalFliterActivity.class);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.expandtabview)).getChildAt(0);
		ViewGroup panels = (ViewGroup) ((ViewGroup) a.findViewById(R.id.expandtabview)).getChildAt(1);
		assertEquals(4, tabs.getChildCount());
		for (int i = 0; i < 4; i++) {
			tabs.getChildAt(i).performClick();
			assertTrue(panels.getChildAt(i).isShown());
			tabs.getChildAt(i).performClick();
			assertFalse(panels.isShown());
		}
		// a month: the panel folds, the tab takes its name and the list reloads
		tabs.getChildAt(2).performClick();
		ListView months = (ListView) panels.getChildAt(2).findViewById(R.id.listView);
		months.getAdapter().getView(2, null, months).performClick();
		assertFalse(panels.isShown());
		assertEquals("三月", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertTrue(a.findViewById(R.id.loading_imageView).isShown());
		idle();
		assertFalse(a.findViewById(R.id.loading_imageView).isShown());
		assertFalse(a.findViewById(R.id.error_loading_text).isShown());
		// a year only folds its panel
		tabs.getChildAt(1).performClick();
		ListView years = (ListView) panels.getChildAt(1).findViewById(R.id.listView);
		years.getAdapter().getView(0, null, years).performClick();
		assertFalse(panels.isShown());
		assertFalse(a.findViewById(R.id.loading_imageView).isShown());
	}

	@Test
	public void eventManagerCancelsAnEventAfterTheConfirmDialog() throws Exception {
		loginParent("13800000003");
		String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
		addEvent("2020-1-6", "2", "1", "去年的事");
		addEvent(today, "1", "3", "亲子活动");
		EventManagerActivity a = open(EventManagerActivity.class);
		XListView l = (XListView) a.findViewById(R.id.xlv);
		assertEquals(Arrays.asList("亲子活动", "去年的事"), rows(l, R.id.content_textview));
		View row = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(0, null, l);
		assertEquals("每天", text(row, R.id.repetition_textview));
		assertEquals("3次", text(row, R.id.repetition_num_textview));
		assertEquals("08:30-09:00", text(row, R.id.time_split_textview));
		View ended = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(1, null, l);
		assertEquals(View.GONE, ended.findViewById(R.id.cancel_status_textview).getVisibility());
		assertEquals(View.VISIBLE, ended.findViewById(R.id.close_status_textview).getVisibility());
		row.findViewById(R.id.cancel_status_textview).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.submit_button).performClick();
		idle();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("去年的事"), rows(l, R.id.content_textview));
		pullDown(l);
		idle();
		assertEquals(Arrays.asList("去年的事"), rows(l, R.id.content_textview));
	}

	private void addEvent(String date, String cycle, String count, String content) {
		call(RequstManagerWraper.addEventUrl(), "content", content, "start_time", "08:30:00", "end_time", "09:00:00",
				"effective_date", date, "repeat_cycle", cycle, "repeat_num", count, "is_public", "0");
	}
}
