/*
 * Walks the add-event form through its validation messages. Each step fills one more field, taps
 * the title bar's right group to save, and reads the latest toast. The test runs under its own
 * Robolectric runner with no login, so the class switch stays off. The static pickTime helper sets
 * a time through the time dialog, and CalendarJobsTest reuses it.
 */
package com.fenvatix.kindergarten;

import static com.fenvatix.kindergarten.AccountTestBase.pickItem;
import static com.fenvatix.kindergarten.AccountTestBase.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The add-event form's checks, in the order it makes them, before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAddEventChecksTest {
	/**
	 * Built at the start of the test, before any helper that reads it is called.
	 */
	private AddEventActivity a;

	/**
	 * Returns the latest toast, which on a refused save is the message for the first field that is
	 * still wrong.
	 */
	private String save() {
		a.findViewById(R.id.fh20_title_rightgroup).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Opens the row's time dialog, sets the hour and minute on it, and presses its positive
	 * button; for example, 9 and 5 show as 09:05.
	 */
	static void pickTime(android.app.Activity a, int row, int hour, int minute) {
		a.findViewById(row).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private void type(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void checksEachFieldInTurn() {
		a = Robolectric.buildActivity(AddEventActivity.class).setup().get();
		// no class: the class switch is off
		assertFalse(a.findViewById(R.id.sswhich).isEnabled());
		assertEquals("开始时间为空", save());
		pickTime(a, R.id.ll_starttime, 9, 5);
		assertEquals("09:05", text(a, R.id.tv_starttime));
		assertEquals("结束时间为空", save());
		pickTime(a, R.id.ll_endtime, 9, 5);
		// equal times are refused as well as an end before the start
		assertEquals("结束时间必须大于等于开始时间", save());
		pickTime(a, R.id.ll_endtime, 8, 0);
		assertEquals("结束时间必须大于等于开始时间", save());
		pickTime(a, R.id.ll_endtime, 10, 0);
		assertEquals("重复次数为空", save());
		// the limit follows the repeat mode: 365 a day, 52 a week, 26 a fortnight, 12 a month
		type(R.id.et_repeatcount, "366");
		assertEquals("重复次数超过最大限制", save());
		// Item 3 of the repeat-mode dialog is the monthly mode, which also lowers the count
		// field's hint to 12.
		pickItem(a, R.id.ll_repeatmode, 3);
		assertEquals("每月", text(a, R.id.tv_repeatmode));
		assertEquals("≤12", ((EditText) a.findViewById(R.id.et_repeatcount)).getHint().toString());
		type(R.id.et_repeatcount, "13");
		assertEquals("重复次数超过最大限制", save());
		// Item 1 is the weekly mode, where 53 is refused and 52, the limit itself, passes on to
		// the description check.
		pickItem(a, R.id.ll_repeatmode, 1);
		type(R.id.et_repeatcount, "53");
		assertEquals("重复次数超过最大限制", save());
		type(R.id.et_repeatcount, "52");
		assertEquals("事件描述为空", save());
		// new char[501] starts as 501 NUL characters, and replace turns each into one character,
		// giving one over the 500 limit.
		type(R.id.et_description, new String(new char[501]).replace('\0', '字'));
		assertEquals("事件描述超过500字", save());
	}
}
