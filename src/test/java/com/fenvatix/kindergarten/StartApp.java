package com.fenvatix.kindergarten;

import android.app.Activity;

import org.junit.Test;

/**
 * The README's start command: the app launched as a phone launches it on a first run, the splash
 * waited out and the guide's pages swiped and its third page tapped. Prints the texts of each screen
 * it reaches and saves a screenshot of it under target/screens/.
 */
public class StartApp extends AccountTestBase {
	@Test
	public void start() throws Exception {
		show(launch(), "1-welcome");
		passSplash();
		Activity guide = next(GuideActivity.class);
		for (int i = 0; i < 3; i++) {
			guidePage(guide, i);
			show(guide, "2-guide-" + (i + 1));
		}
		tap(guidePage(guide, 2));
		show(next(LoginActivity.class), "3-login");
	}

	private void show(Activity a, String name) throws Exception {
		System.out.println("==== " + a.getClass().getSimpleName() + "  (" + shot(a, name) + ")\n" + texts(a));
	}
}
