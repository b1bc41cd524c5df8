package com.fenvatix.kindergarten;

import android.app.Activity;

import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.base.set.Setting;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start chain: splash, guide on a first run, then login; the main tab on a later run. */
public class AccountStartTest extends AccountTestBase {
	@Test
	public void firstRunShowsTheGuideThenLogin() {
		launch();
		passSplash();
		Activity guide = next(GuideActivity.class);
		tap(guidePage(guide, 0));
		assertNull(started());
		tap(guidePage(guide, 2));
		assertTrue(texts(next(LoginActivity.class)).contains("获取验证码"));
		assertTrue(guide.isFinishing() && Setting.getPreferences().getIsGuide());
	}

	@Test
	public void laterRunGoesFromSplashToMainTab() throws Exception {
		loginParent(AccountJobsTest.PARENT);
		Activity welcome = laterRun();
		assertTrue(texts(next(MainTabActivity.class)).contains("宝宝日历"));
		assertTrue(welcome.isFinishing());
		assertNull(started());
	}

	@Test
	public void laterRunAfterLogoutGoesThroughMainTabToLogin() throws Exception {
		loginParent(AccountJobsTest.PARENT);
		MyappInfo.get_LoginInfoData().logout();
		laterRun();
		Activity main = next(MainTabActivity.class);
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertNull(started());
		assertTrue(main.isFinishing());
	}

	private Activity laterRun() {
		Setting.getPreferences().setIsGuide(true);
		Setting.getPreferences().setVersion(MyappInfo.get_ClientInfoData().get_clientVersion());
		Activity welcome = launch();
		passSplash();
		return welcome;
	}
}
