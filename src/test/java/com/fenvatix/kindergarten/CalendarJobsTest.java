/*
 * Exercises the calendar tab, the add-event and event-manager screens, and the leave screens end
 * to end. Data is first seeded with call() on the app's request URLs, then the screens are opened
 * with start or next and read through their list adapters. rows() unwraps an XListView's adapter
 * to read one text per row. tapDay opens the month grid, pages it to the target month, and clicks
 * the day's cell. pickDate and the shared pickTime drive the date and time dialogs. The main field
 * holds the tab activity opened last, and both tapDay and events() read from it.
 */
package com.fenvatix.kindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.view.xlist.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The calendar, event and leave jobs through their screens and the stand-in server. */
public class CalendarJobsTest extends AccountTestBase {
	/** The texts of view id in each row of the list. */
	static List<String> rows(XListView l, int id) {
		// The XListView's adapter is a HeaderViewListAdapter; unwrapping it leaves the header and
		// the load-more footer out of the count.
		ListAdapter a = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		// Each row view is built fresh with a null convertView, so the list needs no layout pass.
		for (int i = 0; i < a.getCount(); i++) out.add(text(a.getView(i, null, l), id));
		return out;
	}

	/** A finger pulling the list down from its top. */
	static void pullDown(XListView l) {
		// Puts the finger down at y 100, makes ten moves of 40 pixels each down to y 500, then
		// lifts it. All the events share one timestamp, and the tests use this drag to reload a
		// list.
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++)
			l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100 + 40 * i, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	private void addHoliday(String date, String days, String content) {
		// In the tests below, days is given am, pm, or a number of days.
		call(RequstManagerWraper.addHolidayUrl(), "days", days, "date", date, "content", content);
	}

	/**
	 * Every seeded event runs from 08:30 to 09:00 and is not public. cycle is the repeat mode and
	 * count the number of repeats; cycle 1 with count 3 shows in the manager as daily, three
	 * times.
	 */
	private void addEvent(String date, String cycle, String count, String content) {
		call(RequstManagerWraper.addEventUrl(), "content", content, "start_time", "08:30:00", "end_time", "09:00:00",
				"effective_date", date, "repeat_cycle", cycle, "repeat_num", count, "is_public", "0");
	}
	private MainTabActivity main;

	/**
	 * Keeps the opened tab in main so that tapDay and events() read the same screen; the tests use
	 * index 0 for the calendar and 2 for the center tab.
	 */
	private MainTabActivity openTab(int index) {
		return main = (MainTabActivity) start(MainTabActivity.getMyIntent(RuntimeEnvironment.getApplication(), index));
	}

	/**
	 * Today shifted by fromToday days; Calendar.add carries the shift into the next month or year.
	 */
	private static Calendar day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return c;
	}

	/**
	 * Month and day are written without leading zeros, for example 2030-1-6, which is the form the
	 * seeded events use.
	 */
	private static String ymd(Calendar c) {
		return new SimpleDateFormat("yyyy-M-d").format(c.getTime());
	}

	/** Opens the month grid, pages to day's month with the labels and taps day. */
	private void tapDay(Calendar day) {
		// The header toggles the grid, so it is clicked only when the grid is hidden; a second
		// click would close it again.
		if (!main.findViewById(R.id.calender_layout).isShown()) main.findViewById(R.id.day_jieqi_week_layout).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.calendar_viewpager);
		Calendar now = Calendar.getInstance();
		// Page 500 is taken as the current month, and each page is one month. For example, going
		// from November this year to February next year gives 500 + 12 + 1 - 10 = 503.
		int page = 500 + (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		while (pager.getCurrentItem() < page) main.findViewById(R.id.after_month_textview).performClick();
		while (pager.getCurrentItem() > page) main.findViewById(R.id.befure_month_textview).performClick();
		idle();
		// Each month's GridView is looked up using its page number as the view id.
		GridView grid = (GridView) pager.findViewById(page);
		for (int i = 0; i < grid.getCount(); i++) {
			Calendar c = Calendar.getInstance();
			c.setTime((Date) grid.getAdapter().getItem(i));
			// Both the month and the day must match, so a cell with the same day number from
			// another month, if the grid shows one, is skipped; the year is not compared.
			if (c.get(Calendar.MONTH) == day.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				idle();
				// The header's day number confirms that the tap changed the shown day.
				assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), text(main, R.id.day_textview));
				return;
			}
		}
		// Reached when the paged grid holds no cell for that date.
		throw new AssertionError("no cell for " + ymd(day));
	}

	static void pickDate(Activity a, int row, Calendar day) {
		// the framework's clock is set to the real time that the screens' minimum dates are taken from
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 5000);
		a.findViewById(row).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months count from 0, and updateDate takes the same 0-based month.
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted, so the row's text is updated before the caller
		// reads it.
		ShadowLooper.idleMainLooper();
	}

	private List<String> events() {
		return rows((XListView) main.findViewById(R.id.xlv), R.id.content_textview);
	}

	/**
	 * An empty day's list shows this one placeholder row, and rows() reads it as the content.
	 */
	private static final List<String> NONE = Arrays.asList("暂无宝宝日历事件~");

	@Test
	public void calendarTabShowsTheDayTheMonthsAndPagedEvents() throws Exception {
		loginParent("13800000001");
		Calendar today = day(0), other = day(0);
		// A second day in this month that is not today: the 1st, or the 2nd when today is the 1st.
		other.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		// 21 events on today fill one page of 20, so the last event needs one load-more.
		for (int i = 0; i < 21; i++) addEvent(ymd(today), "1", "1", "事件" + i);
		openTab(0);
		assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(main, R.id.day_textview));
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the seven-character
		// string from 0.
		assertEquals("星期" + "日一二三四五六".charAt(today.get(Calendar.DAY_OF_WEEK) - 1), text(main, R.id.week_textview));
		assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", text(main, R.id.year_month_textview));
		// Only the shape of the lunar-year text is checked: the label, two spaces, then two
		// non-space characters before the year mark.
		assertTrue(text(main, R.id.china_year_textview).matches("农历  \\S\\S年"));
		XListView l = (XListView) main.findViewById(R.id.xlv);
		assertEquals(20, events().size());
		assertTrue(loadMore(l));
		idle();
		assertEquals(21, events().size());
		// Once all 21 are shown the footer is hidden, so loadMore returns false.
		assertFalse(loadMore(l));
		// the header opens and closes the month grid; the labels page the months
		assertFalse(main.findViewById(R.id.calender_layout).isShown());
		main.findViewById(R.id.day_jieqi_week_layout).performClick();
		assertTrue(main.findViewById(R.id.calender_layout).isShown());
		Calendar month = day(0);
		assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", text(main, R.id.calender_head_data_textview));
		main.findViewById(R.id.after_month_textview).performClick();
		month.add(Calendar.MONTH, 1);
		assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", text(main, R.id.calender_head_data_textview));
		main.findViewById(R.id.befure_month_textview).performClick();
		main.findViewById(R.id.befure_month_textview).performClick();
		month.add(Calendar.MONTH, -2);
		assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", text(main, R.id.calender_head_data_textview));
		// The next-month label shows the month after the one on screen. For a 0-based month m, (m
		// + 1) % 12 + 1 gives m + 2 wrapped past 12; for example, December (11) gives 1.
		assertEquals((month.get(Calendar.MONTH) + 1) % 12 + 1 + "月", text(main, R.id.after_month_textview));
		main.findViewById(R.id.day_jieqi_week_layout).performClick();
		assertFalse(main.findViewById(R.id.calender_layout).isShown());
		// another day: its own (empty) list; pulling down reloads it
		tapDay(other);
		assertEquals(NONE, events());
		// This event is added after the day's list has loaded, so it shows only after the
		// pull-down reloads the list.
		addEvent(ymd(other), "1", "1", "新事件");
		pullDown(l);
		idle();
		assertEquals(Arrays.asList("新事件"), events());
	}

	@Test
	public void addedEventShowsOnEachDayItRepeatsOn() throws Exception {
		loginParent("13800000002");
		// Without a class the form's class switch is disabled, so this parent joins one first.
		joinClass(INVITE);
		openTab(0);
		Calendar first = day(1);
		tapDay(first);
		assertEquals(NONE, events());
		main.findViewById(R.id.add_event_textview).performClick();
		Activity a = next(AddEventActivity.class);
		pickDate(a, R.id.ll_date, first);
		CalendarAddEventChecksTest.pickTime(a, R.id.ll_starttime, 8, 30);
		CalendarAddEventChecksTest.pickTime(a, R.id.ll_endtime, 9, 0);
		// Item 1 is the weekly mode. With a count of 3 the event falls on days 1, 8 and 15 from
		// today, and days 2 and 22 stay empty, as the checks below expect.
		pickItem(a, R.id.ll_repeatmode, 1);
		type(a, R.id.et_repeatcount, "3");
		type(a, R.id.et_description, "家长会");
		a.findViewById(R.id.sswhich).performClick();
		// click() also idles the looper, so the reply and its toast are processed before they are
		// read.
		click(a, R.id.fh20_title_rightgroup);
		assertEquals("添加成功", toast());
		assertTrue(a.isFinishing());
		// the calendar reloaded the shown day on add_event_action
		assertEquals(Arrays.asList("家长会"), events());
		// The time row joins start and end without seconds.
		assertEquals(Arrays.asList("08:30-09:00"), rows((XListView) main.findViewById(R.id.xlv), R.id.time_textview));
		tapDay(day(8));
		assertEquals(Arrays.asList("家长会"), events());
		tapDay(day(2));
		assertEquals(NONE, events());
		tapDay(day(15));
		assertEquals(Arrays.asList("家长会"), events());
		tapDay(day(22));
		assertEquals(NONE, events());
	}

	@Test
	public void eventManagerCancelsAnEventAfterTheConfirmDialog() throws Exception {
		loginParent("13800000003");
		// Formatted without leading zeros, the same as ymd().
		String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
		// A past one-off event; the manager lists it after the current one, shows it as closed,
		// and gives it no cancel button.
		addEvent("2020-1-6", "2", "1", "去年的事");
		addEvent(today, "1", "3", "亲子活动");
		// The center tab's event-manager row opens the manager screen.
		openTab(2).findViewById(R.id.event_manager_layout).performClick();
		Activity a = next(EventManagerActivity.class);
		XListView l = (XListView) a.findViewById(R.id.xlv);
		// The event with the later date is listed first.
		assertEquals(Arrays.asList("亲子活动", "去年的事"), rows(l, R.id.content_textview));
		View row = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(0, null, l);
		assertEquals("每天", text(row, R.id.repetition_textview));
		assertEquals("3次", text(row, R.id.repetition_num_textview));
		assertEquals("08:30-09:00", text(row, R.id.time_split_textview));
		View ended = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(1, null, l);
		assertEquals(View.GONE, ended.findViewById(R.id.cancel_status_textview).getVisibility());
		assertEquals(View.VISIBLE, ended.findViewById(R.id.close_status_textview).getVisibility());
		row.findViewById(R.id.cancel_status_textview).performClick();
		// Cancelling opens a confirmation dialog, and its submit button confirms the cancel.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.submit_button).performClick();
		idle();
		assertEquals("删除成功！", toast());
		assertEquals(Arrays.asList("去年的事"), rows(l, R.id.content_textview));
		pullDown(l);
		idle();
		// The cancelled row stays gone after the list is reloaded from the server.
		assertEquals(Arrays.asList("去年的事"), rows(l, R.id.content_textview));
		openTab(0);
		// The cancelled event is also gone from today's calendar.
		assertEquals(NONE, events());
	}

	@Test
	public void leaveFromTheCalendarMarksTheDay() throws Exception {
		loginParent("13800000004");
		joinClass(INVITE);
		openTab(0);
		// The button shows this label on a day without leave.
		assertEquals("请假", text(main, R.id.lenve_textview));
		main.findViewById(R.id.lenve_textview).performClick();
		Activity a = next(LeaveActivity.class);
		a.findViewById(R.id.fh20_title_rightgroup).performClick();
		// The reason is checked first, so the empty-content message appears even though no date
		// has been picked yet.
		assertEquals("内容为空", toast());
		type(a, R.id.et_reason, new String(new char[501]).replace('\0', '病'));
		a.findViewById(R.id.fh20_title_rightgroup).performClick();
		// 501 characters are one over the 500 limit.
		assertEquals("请假事由需小于500字", toast());
		Calendar tomorrow = day(1);
		pickDate(a, R.id.ll_starttime, tomorrow);
		pickItem(a, R.id.ll_duration, 2);
		// Duration item 2 shows as one day.
		assertEquals("1天", text(a, R.id.tv_duration));
		type(a, R.id.et_reason, "发烧");
		click(a, R.id.fh20_title_rightgroup);
		assertEquals("添加成功", toast());
		assertTrue(a.isFinishing());
		pullDown((XListView) main.findViewById(R.id.xlv));
		idle();
		// The reload keeps today selected, and today has no leave.
		assertEquals("请假", text(main, R.id.lenve_textview));
		tapDay(tomorrow);
		assertEquals("已请假", text(main, R.id.lenve_textview));
		main.findViewById(R.id.lenve_textview).performClick();
		// On a day already marked with leave, the button opens no screen.
		assertNull(started());
		tapDay(day(2));
		// The next day after the leave shows the plain label again.
		assertEquals("请假", text(main, R.id.lenve_textview));
	}

	@Test
	public void myLeaveListsTheRequestsByPages() throws Exception {
		loginParent("13800000005");
		joinClass(INVITE);
		// Days 1 and 2 are half-day requests (am and pm) and the rest are three days each. 21
		// requests make one full page of 20 plus one more.
		for (int i = 1; i <= 21; i++) addHoliday("2030-1-" + i, i == 1 ? "am" : i == 2 ? "pm" : "3", "事由" + i);
		openTab(2).findViewById(R.id.holiday_layout).performClick();
		Activity a = next(MyLevalActivity.class);
		XListView l = (XListView) a.findViewById(R.id.xlv);
		List<String> reasons = rows(l, R.id.tv_reason);
		assertEquals(20, reasons.size());
		// Sorted newest start date first, so the request for the 21st is on top.
		assertEquals("事由21", reasons.get(0));
		View first = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(0, null, l);
		// The date is shown zero-padded, although it was sent as 2030-1-21.
		assertEquals("起始日期：2030-01-21", text(first, R.id.tv_starttime));
		assertEquals("请假天数：3天", text(first, R.id.tv_duration));
		assertEquals("待确认", text(first, R.id.tv_status));
		assertTrue(loadMore(l));
		idle();
		reasons = rows(l, R.id.tv_reason);
		assertEquals(21, reasons.size());
		// The last row is day 1, sent as am, so it shows the morning half-day text.
		assertEquals("请假天数：上午半天", text(((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(20, null, l), R.id.tv_duration));
		// pulling down reloads the first page in place of the list
		addHoliday("2030-2-1", "1", "事由22");
		pullDown(l);
		idle();
		reasons = rows(l, R.id.tv_reason);
		// Back to 20, because the reload replaces the list with its first page instead of
		// appending.
		assertEquals(20, reasons.size());
		assertEquals("事由22", reasons.get(0));
	}

	@Test
	public void teacherLeaveListShowsTheClassRequestsUnderTabsThatRetitle() throws Exception {
		loginParent("13800000006");
		joinClass(INVITE);
		addHoliday("2030-3-2", "1", "事由");
		// A second parent joins the same class, so the teacher sees two requests.
		loginParent("13800000007");
		joinClass(INVITE);
		addHoliday("2030-3-3", "1", "事由2");
		loginTeacher(TEACHER, TEACHER_PWD);
		openTab(2).findViewById(R.id.holiday_list_layout).performClick();
		Activity a = next(LevalFliterActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		// A plain ListView without header views, so the adapter count is the number of requests.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("事由2", text(lv.getAdapter().getView(0, null, lv), R.id.tv_reason));
		// The tab view's first child holds the four tab buttons, and its second holds the panels,
		// one for each tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.expandtabview)).getChildAt(0);
		ViewGroup panels = (ViewGroup) ((ViewGroup) a.findViewById(R.id.expandtabview)).getChildAt(1);
		assertEquals(4, tabs.getChildCount());
		for (int i = 0; i < 4; i++) {
			tabs.getChildAt(i).performClick();
			assertTrue(panels.getChildAt(i).isShown());
			tabs.getChildAt(i).performClick();
			// A second tap on the same tab folds the whole panel container.
			assertFalse(panels.isShown());
		}
		// a month: the panel folds, the tab takes its name and the list reloads
		tabs.getChildAt(2).performClick();
		ListView months = (ListView) panels.getChildAt(2).findViewById(R.id.listView);
		// Picks index 2, the third month, whose name the tab then takes.
		months.getAdapter().getView(2, null, months).performClick();
		assertFalse(panels.isShown());
		assertEquals("三月", ((TextView) tabs.getChildAt(2)).getText().toString());
		// The loading image stays visible until the looper runs the reload.
		assertTrue(a.findViewById(R.id.loading_imageView).isShown());
		idle();
		assertFalse(a.findViewById(R.id.loading_imageView).isShown());
		assertFalse(a.findViewById(R.id.error_loading_text).isShown());
		assertEquals(2, lv.getAdapter().getCount());
		// a year only folds its panel
		tabs.getChildAt(1).performClick();
		ListView years = (ListView) panels.getChildAt(1).findViewById(R.id.listView);
		years.getAdapter().getView(0, null, years).performClick();
		assertFalse(panels.isShown());
		// Picking a year starts no reload, so the loading image never shows.
		assertFalse(a.findViewById(R.id.loading_imageView).isShown());
	}

	@Test
	public void joiningAClassReloadsTheCalendar() throws Exception {
		loginTeacher(TEACHER, TEACHER_PWD);
		// The teacher adds a public event (is_public 1) for today, visible to the class's parents.
		call(RequstManagerWraper.addEventUrl(), "content", "班级开放日", "start_time", "10:00:00", "end_time", "11:00:00",
				"effective_date", ymd(day(0)), "repeat_cycle", "1", "repeat_num", "1", "is_public", "1");
		loginParent("13800000008");
		openTab(0);
		// A parent with no class sees no events.
		assertEquals(NONE, events());
		main.findViewById(R.id.photo_textview).performClick();
		// For a parent with no class, the photo button opens a dialog, and its submit leads to the
		// invite screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
		Activity invite = next(InviteActivity.class);
		type(invite, R.id.et_invitecode, INVITE);
		click(invite, R.id.fh20_title_rightgroup);
		// After joining, the calendar lists the class's public event without the tab being
		// reopened.
		assertEquals(Arrays.asList("班级开放日"), events());
	}
}
