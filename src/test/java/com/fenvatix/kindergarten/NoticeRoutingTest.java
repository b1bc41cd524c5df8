package com.fenvatix.kindergarten;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.base.set.ParserActivityAction;
import com.fenvatix.kindergarten.h5.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The routing rules of ParserActivityAction, for notification and page links. */
@RunWith(RobolectricTestRunner.class)
public class NoticeRoutingTest {
	/**
	 * Created anew before each test, so the intents queued on its shadow belong to that test
	 * alone.
	 */
	private Activity from;

	@Before
	public void setUp() {
		from = Robolectric.setupActivity(Activity.class);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees only the start its
	 * own href caused; it gives null when nothing was started.
	 */
	private Intent route(String href) {
		ParserActivityAction.gotoHrefLinkAction(from, href);
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Only for explicit intents: the ACTION_VIEW intent of a web link carries no component.
	 */
	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void httpLinkOpensTheBrowser() {
		Intent intent = route("http://school.example/news?id=1");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://school.example/news?id=1", intent.getDataString());
		assertEquals("https://school.example/news?id=1", route("https://school.example/news?id=1").getDataString());
	}

	@Test
	public void appTargetWebLinkOpensAnH5Page() {
		// The wrapped address is percent-decoded (%3F to ?, %3D to =) before it becomes the url
		// extra.
		Intent intent = route("appTarget://http://school.example/a%3Fb%3D1");
		assertEquals(H5Activity.class.getName(), target(intent));
		assertEquals("http://school.example/a?b=1", intent.getStringExtra("url"));
		assertEquals("详情", intent.getStringExtra("title"));
		assertEquals("https://school.example/p", route("apptarget://https://school.example/p").getStringExtra("url"));
	}

	@Test
	public void noticeLinksOpenTheNoticeListOnlyWithAClass() {
		// The class id lives in the static login info, so it carries over between calls; with an
		// empty id, both notice forms start nothing.
		MyappInfo.get_LoginInfoData().set_classId("");
		assertNull(route("appTarget://notice"));
		assertNull(route("appTarget://noticeDtl/?id=5"));
		MyappInfo.get_LoginInfoData().set_classId("1");
		assertEquals(NotifyListActivity.class.getName(), target(route("appTarget://notice")));
		assertEquals(NotifyListActivity.class.getName(), target(route("appTarget://noticeDtl/?id=5")));
		// An unknown target starts nothing, even with a class set.
		assertNull(route("appTarget://unknown"));
	}

	@Test
	public void scheduleLinkOpensTheCalendarOnItsDate() {
		Intent intent = route("appTarget://schedule?date=2016-06-01");
		assertEquals(MainTabActivity.class.getName(), target(intent));
		assertEquals(0, intent.getIntExtra("index", -1));
		assertEquals("2016-06-01", intent.getStringExtra("date"));
	}

	@Test
	public void h5ScriptBridgeRoutesTheSameWay() throws Exception {
		H5Activity.showH5(from, null, "", "http://school.example/about", "关于", "");
		Activity h5 = Robolectric.buildActivity(H5Activity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		// The WebView exposes its bridge under the name fh50szjj; reflection with setAccessible
		// reaches favorablelist on the bridge's own class.
		Object bridge = shadowOf((WebView) h5.findViewById(R.id.webview)).getJavascriptInterface("fh50szjj");
		Method m = bridge.getClass().getDeclaredMethod("favorablelist", String.class);
		m.setAccessible(true);
		m.invoke(bridge, "appTarget://schedule/?date=2016-06-01");
		assertEquals("2016-06-01", shadowOf(h5).getNextStartedActivity().getStringExtra("date"));
		// after a link to another site the bridge serves that site's page no more
		WebView web = (WebView) h5.findViewById(R.id.webview);
		// Starting a page on another host makes the bridge ignore later links.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/", null);
		m.invoke(bridge, "appTarget://schedule/?date=2016-06-01");
		assertNull(shadowOf(h5).getNextStartedActivity());
	}

	@Test
	public void h5PageIsShownOnceAfterRotation() {
		H5Activity.showH5(from, null, "", "http://school.example/about", "关于", "");
		ActivityController<H5Activity> h5 = Robolectric.buildActivity(H5Activity.class, shadowOf(from).getNextStartedActivity()).setup();
		// recreate() mimics a rotation; exactly one fragment means the restored page is not added
		// a second time.
		assertEquals(1, h5.recreate().get().getSupportFragmentManager().getFragments().size());
	}
}
