/*
 * Tests the app's launch path by launching the splash screen as the launcher would, running its
 * three-second delay, and then following the screen it started with the base class's next(). On a
 * first run the path goes through the three-page guide to login and records that the guide was
 * seen. A later run is set up by laterRun, which stores the guide flag and the current client
 * version; it goes to the main tab, and that tab forwards on to login once the stored login has
 * been cleared. The file also checks two more cases: a splash destroyed early starts nothing, and
 * device info still builds when the phone-state permission is denied.
 */
package com.fenvatix.kindergarten;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.base.set.Setting;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start chain: splash, guide on a first run, then login; the main tab on a later run. */
public class AccountStartTest extends AccountTestBase {
	@Test
	public void firstRunShowsTheGuideThenLogin() {
		launch();
		passSplash();
		// next() takes the intent the splash started, asserts that it names GuideActivity, and
		// builds that screen.
		Activity guide = next(GuideActivity.class);
		tap(guidePage(guide, 0));
		// A tap on the first page starts nothing, because only the last page, index 2, leads
		// onward.
		assertNull(started());
		tap(guidePage(guide, 2));
		assertTrue(texts(next(LoginActivity.class)).contains("获取验证码"));
		// The guide finishes itself and stores the guide flag in the same step.
		assertTrue(guide.isFinishing() && Setting.getPreferences().getIsGuide());
	}

	@Test
	public void laterRunGoesFromSplashToMainTab() throws Exception {
		// Logs in a parent first, so the main tab has a stored login to show.
		loginParent(AccountJobsTest.PARENT);
		Activity welcome = laterRun();
		assertTrue(texts(next(MainTabActivity.class)).contains("宝宝日历"));
		assertTrue(welcome.isFinishing());
		// started() drains the queue of started screens, so null here means the main tab opened
		// nothing further.
		assertNull(started());
	}

	@Test
	public void laterRunAfterLogoutGoesThroughMainTabToLogin() throws Exception {
		loginParent(AccountJobsTest.PARENT);
		// Clears the stored login after a successful one, so the later run still reaches the main
		// tab but with no login.
		MyappInfo.get_LoginInfoData().logout();
		laterRun();
		Activity main = next(MainTabActivity.class);
		// This reads only the next queued start and leaves the rest, so the following started()
		// can check that nothing was queued after LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertNull(started());
		assertTrue(main.isFinishing());
	}

	@Test
	public void leavingTheSplashOpensNothing() {
		// The splash is destroyed before its delay ends; the time that passSplash then runs shows
		// the destroyed screen's pending step opens nothing.
		Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
		passSplash();
		assertNull(started());
	}

	@Test
	public void deviceInfoWithoutThePhonePermissionFallsBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		// Denies both the app-level permission and the TelephonyManager's own check, so neither
		// way of reading phone state is allowed.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		String info = WelcomeActivity.getDeviceInfo(app);
		assertNotNull(info);
		// The expected value is the JSON's mac field when present, or otherwise the Android ID set
		// above; device_id must equal it.
		assertEquals(new JSONObject(info).optString("mac", "a1b2c3"), new JSONObject(info).getString("device_id"));
	}

	/**
	 * laterRun marks the guide as seen and stores the current client version before launching, so
	 * the splash acts as on a returning run. It returns the splash so callers can check that it
	 * finished.
	 */
	private Activity laterRun() {
		Setting.getPreferences().setIsGuide(true);
		Setting.getPreferences().setVersion(MyappInfo.get_ClientInfoData().get_clientVersion());
		Activity welcome = launch();
		passSplash();
		return welcome;
	}
}
