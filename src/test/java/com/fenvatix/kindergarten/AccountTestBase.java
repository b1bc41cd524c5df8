package com.fenvatix.kindergarten;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvatix.kindergarten.view.xlist.XListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens as a person would: launch, tap, type, follow to the next screen. */
@Config(qualifiers = "w360dp-h640dp-hdpi")
public abstract class AccountTestBase extends ServerTestBase {

	/** Starts WelcomeActivity the way the phone's launcher does. */
	protected Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	protected Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(c, intent).setup().get();
			idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The intent of the screen that was started last (null if none), forgetting the others. */
	protected Intent started() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
		return intent;
	}

	/** Opens the screen that was started last, checking that it is of class c. */
	protected Activity next(Class<? extends Activity> c) {
		Intent intent = started();
		assertNotNull("no screen started", intent);
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return start(intent);
	}

	protected Activity open(Class<? extends Activity> c) {
		return start(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** Lets the splash's three seconds pass. */
	protected void passSplash() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		idle();
	}

	/** Swipes the guide to page i (0-2). */
	protected View guidePage(Activity guide, int i) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		pager.setCurrentItem(i, false);
		idle();
		return pager;
	}

	/** A finger's tap in the middle of v. */
	protected void tap(View v) {
		touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
		idle();
	}

	/** A finger's tap at x, y in v. */
	static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The main tab on its center tab. */
	protected Activity center() {
		return start(MainTabActivity.getMyIntent(RuntimeEnvironment.getApplication(), 2));
	}

	protected void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Taps the view on screen that shows text, or the row that holds it. */
	protected void clickText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		idle();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/** Taps the list's load-more footer; false when it is hidden. */
	protected static boolean loadMore(XListView l) {
		View text = ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
		if (text.getVisibility() != View.VISIBLE) return false;
		text.performClick();
		return true;
	}

	/** The text that the TextView id inside v shows. */
	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps row, then item which of the single-choice dialog that it opens, and runs what that posts. */
	protected static void pickItem(Activity a, int row, int which) {
		a.findViewById(row).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts a person sees on the screen, hints in brackets, one view a line. */
	protected static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.getText().length() > 0) sb.append(t.getText()).append('\n');
			else if (t.getHint() != null) sb.append('[').append(t.getHint()).append("]\n");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
