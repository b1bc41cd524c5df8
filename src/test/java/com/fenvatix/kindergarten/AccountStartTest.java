package com.fenvatix.kindergarten;

import android.app.Activity;

import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.base.set.Setting;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
	public void laterRunGoesFromSplashToMainTab() {
		Setting.getPreferences().setIsGuide(true);
		Setting.getPreferences().setVersion(MyappInfo.get_ClientInfoData().get_clientVersion());
		Activity welcome = launch();
		passSplash();
		assertTrue(texts(next(MainTabActivity.class)).contains("宝宝日历"));
		assertTrue(welcome.isFinishing());
	}
}
