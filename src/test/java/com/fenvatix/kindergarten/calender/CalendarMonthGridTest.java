package com.fenvatix.kindergarten.calender;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvatix.kindergarten.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The month grid's days: Sunday-first weeks covering the month, neighbours' days and colours. */
@RunWith(RobolectricTestRunner.class)
public class CalendarMonthGridTest {
	private final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");

	private CalendarGridViewAdapter month(int year, int month, Calendar selected) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, 17);
		return new CalendarGridViewAdapter(RuntimeEnvironment.getApplication(), c, selected, 500);
	}

	private String day(CalendarGridViewAdapter a, int i) {
		return f.format((Date) a.getItem(i));
	}

	@Test
	public void weeksFromSundayCoverTheMonth() {
		// Feb 2015 starts on a Sunday and has 28 days: exactly four weeks, no neighbours
		CalendarGridViewAdapter a = month(2015, 2, Calendar.getInstance());
		assertEquals(28, a.getCount());
		assertEquals("2015-02-01", day(a, 0));
		assertEquals("2015-02-28", day(a, 27));
		// leap February 2016 starts on a Monday: Jan 31 first, 29 days, then March to Saturday
		a = month(2016, 2, Calendar.getInstance());
		assertEquals(35, a.getCount());
		assertEquals("2016-01-31", day(a, 0));
		assertEquals("2016-02-29", day(a, 29));
		assertEquals("2016-03-05", day(a, 34));
		// December 2017 starts on a Friday and spills into the next year: six weeks
		a = month(2017, 12, Calendar.getInstance());
		assertEquals(42, a.getCount());
		assertEquals("2017-11-26", day(a, 0));
		assertEquals("2017-12-01", day(a, 5));
		assertEquals("2018-01-06", day(a, 41));
	}

	@Test
	public void cellsPaintNeighboursWeekendsAndTheSelectedDay() {
		Calendar selected = Calendar.getInstance();
		selected.set(2017, 5, 13);
		CalendarGridViewAdapter a = month(2017, 6, selected);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		assertEquals(0xFFDDDDDD, color(a, parent, 0)); // May 28
		assertEquals(0xFFDDDDDD, color(a, parent, 34)); // July 1
		assertEquals(0xFFFFBEA6, color(a, parent, 7)); // Sunday June 4
		assertEquals(0xFFFFBEA6, color(a, parent, 13)); // Saturday June 10
		assertEquals(Color.GRAY, color(a, parent, 8)); // Monday June 5
		assertEquals(Color.WHITE, color(a, parent, 16)); // Tuesday June 13, selected
		assertEquals("13", ((TextView) a.getView(16, null, parent).findViewById(R.id.item_day)).getText().toString());
	}

	private int color(CalendarGridViewAdapter a, FrameLayout parent, int i) {
		return ((TextView) a.getView(i, null, parent).findViewById(R.id.item_day)).getCurrentTextColor();
	}
}
