/*
 * Robolectric tests that drive the study tab of MainTabActivity and the TouchReadActivity2 reader
 * against the seeded textbooks and zip blobs of the test server. studyTab logs a parent in, opens
 * the tab and keeps the activity and its StudyFragment in fields that cell and opened read, so it
 * must run before them. Opening a book from the grid goes through opened, which steps the main
 * looper until an activity is started and hands back that intent. The reader test instead gets
 * book 1 through openBook and checks sounds through the players list filled in storage, after
 * playable has registered every .wav of the unpacked book.
 */
package com.fenvatix.kindergarten;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvatix.kindergarten.base.set.Setting;
import com.fenvatix.kindergarten.fragment.StudyFragment;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.utils.FileUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.fenvatix.kindergarten.AccountTestBase.text;
import static com.fenvatix.kindergarten.AccountTestBase.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study tab, a book's download and the touch reader, against the stand-in's textbooks. */
public class StudyTest extends ServerTestBase {
	/**
	 * Folder name of the first seeded book: its name and package version joined by an underscore,
	 * as the dotted-version test shows with 宝宝英语_2.0.
	 */
	static final String BOOK = "宝宝英语_2";
	/**
	 * Every MediaPlayer the app creates during a test, in creation order; playing reads only the
	 * last one.
	 */
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/**
	 * Runs before each test: external storage reports mounted, and each new MediaPlayer is
	 * recorded into players.
	 */
	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
	}

	String unzipped() {
		// Ends with a slash so that a sound path inside the book, such as 101/p3.wav, can be
		// appended directly.
		return FileUtil.getFilePath(null) + "Kindergarten/unzip/" + BOOK + "/book_1/";
	}

	/** Downloads (or finds) and unpacks book 1 as the study tab does; the intent that then opens the reader. */
	Intent openBook() {
		// A one-element array so the anonymous Handler can write the latest message code where the
		// wait below can read it.
		final int[] what = {0};
		FileUtil.downloadAndUnZip(RuntimeEnvironment.getApplication(), RequstManagerWraper.ApiUrl + "jxtpBook/package/1_2.zip",
				FileUtil.getFilePath(null) + "Kindergarten/zip/", BOOK + ".zip", new Handler(Looper.getMainLooper()) {
					public void handleMessage(Message msg) {
						what[0] = msg.what;
					}
				});
		// The wait ends on any of the codes 1, 3, 6 or -1, and the assertion then requires 1, so
		// either of the other three fails the test with the code it got.
		waitFor(() -> what[0] == 1 || what[0] == 3 || what[0] == 6 || what[0] == -1);
		assertEquals(1, what[0]);
		// Carries the same bookName and bookId extras that the grid's intent is checked for in
		// tapBookDownloadsUnpacksAndOpensItEveryTime, so the reader can be built without going
		// through the grid.
		return new Intent(RuntimeEnvironment.getApplication(), TouchReadActivity2.class)
				.putExtra("bookName", BOOK).putExtra("bookShowName", "宝宝英语").putExtra("bookId", "1");
	}

	/** Each sound file of the unpacked book can be played; any other path fails as on a phone. */
	void playable(File dir) {
		// Recurses into subfolders. Each .wav gets a 100 ms duration with no preparation delay;
		// that 100 ms is why the reader test idles 200 ms before it expects the light to go out.
		// dir must exist, or listFiles gives null and the loop throws.
		for (File f : dir.listFiles())
			if (f.isDirectory()) playable(f);
			else if (f.getName().endsWith(".wav"))
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	MediaPlayer playing(String path) {
		// Throws IndexOutOfBoundsException when no player has been created yet.
		MediaPlayer p = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(unzipped() + path), shadowOf(p).getDataSource());
		assertTrue(p.isPlaying());
		return p;
	}

	static int color(View v) {
		// The view's background must be a GradientDrawable. Its default colour is returned, for
		// example 0x60ffad91 while a hotspot is lit.
		return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
	}

	/**
	 * The pager keeps only the pages near the current one, and not in page order, so a page is
	 * found by its left edge. With a pager width of 480, page 1 sits at left 480. A page not yet
	 * made throws.
	 */
	ViewGroup hotspots(ViewPager pager, int page) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i);
			if (v.getLeft() == page * pager.getWidth()) return (ViewGroup) v.findViewById(R.id.top_layout);
		}
		throw new AssertionError("page " + page + " not made");
	}

	/**
	 * Set by studyTab; cell, opened and the tests read it and study.
	 */
	MainTabActivity activity;
	StudyFragment study;

	/** Opens the main tab as a logged-in parent and taps 宝宝学习. */
	View studyTab() throws Exception {
		loginParent("13800000000");
		activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		idle();
		activity.findViewById(R.id.baby_study_layout).performClick();
		idle();
		// Keeps the last StudyFragment found. If none is found, study stays unset and getView
		// below throws.
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f instanceof StudyFragment) study = (StudyFragment) f;
		return study.getView();
	}

	View cell(int i) {
		// getChildAt gives null while the grid has not laid out that cell yet, which is what the
		// waitFor conditions on cell rely on.
		return ((ViewGroup) study.getView().findViewById(R.id.gridview)).getChildAt(i);
	}

	/** Taps OK on the download dialog shown off WiFi, after checking the size it tells. */
	void confirmDownload() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The size must read as digits, a dot, one digit and K, for example 下载文件大小：12.3K.
		assertTrue(text(d.getWindow().getDecorView(), R.id.size_textview).matches("下载文件大小：\\d+\\.\\dK"));
		d.getWindow().findViewById(R.id.submit_button).performClick();
	}

	/** Runs the main looper a message at a time, calling each after every one, until an activity is started. */
	Intent opened(Runnable each) throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Gives up after 30 seconds of wall time. While the looper is idle it sleeps 10 ms so that
		// worker threads, such as the download, can post their results.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			if (main.isIdle()) Thread.sleep(10);
			else main.runOneTask();
			if (each != null) each.run();
			// getNextStartedActivity takes the intent off Robolectric's queue, so each check sees
			// only activities started since the previous one.
			Intent i = shadowOf(activity).getNextStartedActivity();
			if (i != null) return i;
		}
		throw new AssertionError("nothing opened");
	}

	@Test
	public void studyTabShowsEmptyPageThenBooksWithCovers() throws Exception {
		JSONArray books = server.seed.getJSONArray("textbooks");
		// The real list is kept so that it can be put back later, once the empty page has been
		// checked.
		server.seed.put("textbooks", new JSONArray());
		TextView empty = (TextView) studyTab().findViewById(R.id.error_loading_text);
		assertEquals("暂无课本", empty.getText().toString());
		assertTrue(empty.isShown());
		// a tap on the empty page asks again
		server.seed.put("textbooks", books);
		((View) empty.getParent()).performClick();
		// Waits on the second cell's download icon, since the test then reads both cells.
		waitFor(() -> cell(1) != null && cell(1).findViewById(R.id.download_imageview).getVisibility() == View.VISIBLE);
		assertEquals("《宝宝英语》", text(cell(0), R.id.tv_name));
		assertEquals("《快乐识字》", text(cell(1), R.id.tv_name));
		assertEquals(View.VISIBLE, cell(0).findViewById(R.id.download_imageview).getVisibility());
		// The cover must have been loaded into a bitmap, not left as a placeholder.
		assertNotNull(((BitmapDrawable) ((ImageView) cell(0).findViewById(R.id.iv_pic)).getDrawable()).getBitmap());
	}

	@Test
	public void tapBookDownloadsUnpacksAndOpensItEveryTime() throws Exception {
		studyTab();
		waitFor(() -> cell(0) != null);
		View cell = cell(0);
		// the first tap asks for the storage permission; once granted, off WiFi the download is offered
		GridView grid = (GridView) study.getView().findViewById(R.id.gridview);
		grid.performItemClick(cell, 0, 0);
		ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
		// Drains the intent for the permission screen so that opened later returns the reader and
		// not this one.
		shadowOf(activity).getNextStartedActivity(); // the system's permission screen
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
		// Robolectric does not answer a permission request by itself, so the grant is delivered by
		// hand.
		activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		confirmDownload();
		boolean[] progress = {false};
		// tasks_view is visible only while the download runs, so it is sampled after every looper
		// step and ORed in. One step where it shows is enough.
		Intent reader = opened(() -> progress[0] |= cell.findViewById(R.id.tasks_view).getVisibility() == View.VISIBLE);
		assertTrue(progress[0]);
		assertEquals("《宝宝英语》下载完成，准备解压", ShadowToast.getTextOfLatestToast());
		assertEquals(TouchReadActivity2.class.getName(), reader.getComponent().getClassName());
		assertEquals(BOOK, reader.getStringExtra("bookName"));
		assertEquals("1", reader.getStringExtra("bookId"));
		assertTrue(new File(unzipped() + "conf.json").isFile());
		// Once the book is unpacked, its cell no longer shows the download icon.
		assertEquals(View.GONE, cell.findViewById(R.id.download_imageview).getVisibility());

		// unpacked: a tap opens it at once
		grid.performItemClick(cell, 0, 0);
		assertNotNull(opened(null));
		// with its folder gone it is unpacked again from the kept zip, and then opens as before
		FileUtil.deleteDir(new File(FileUtil.getFilePath(null) + "Kindergarten/unzip/" + BOOK));
		grid.performItemClick(cell, 0, 0);
		// The dialog is shown again even though the zip is kept.
		confirmDownload();
		assertNotNull(opened(null));
		grid.performItemClick(cell, 0, 0);
		assertNotNull(opened(null));
	}

	@Test
	public void tapOnTheSecondBookOpensThatBook() throws Exception {
		studyTab();
		waitFor(() -> cell(1) != null);
		// Granted before the tap, so no permission request comes in between.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// the middle of the grid's first row: the second of three columns
		View grid = study.getView().findViewById(R.id.gridview);
		// x is half the grid width, the middle one of three columns. y is the vertical centre of
		// cell 1, which lies in the first row.
		float x = grid.getWidth() / 2f, y = cell(1).getTop() + cell(1).getHeight() / 2f;
		touch(grid, x, y);
		// Lets the touch events and the resulting click run before the dialog is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		confirmDownload();
		// The second seeded book's name joined with its package version 1.
		assertEquals("快乐识字_1", opened(null).getStringExtra("bookName"));
	}

	@Test
	public void bookWhoseVersionHasADotOpensAndClosesWithItsFolderGone() throws Exception {
		server.seed.getJSONArray("textbooks").getJSONObject(0).put("package_version", "2.0");
		// The zip is fetched under bookId_version, so the same blob is also served at the dotted
		// path that version 2.0 makes.
		server.blobs.put("jxtpBook/package/1_2.0.zip", server.blobs.get("jxtpBook/package/1_2.zip"));
		studyTab();
		waitFor(() -> cell(0) != null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		((GridView) study.getView().findViewById(R.id.gridview)).performItemClick(cell(0), 0, 0);
		confirmDownload();
		Intent book = opened(null);
		assertEquals("宝宝英语_2.0", book.getStringExtra("bookName"));
		TouchReadActivity2 reader = Robolectric.buildActivity(TouchReadActivity2.class, book).setup().get();
		// Three pages show that the dotted folder name was found and parsed.
		assertEquals(3, ((ViewPager) reader.findViewById(R.id.viewpager)).getAdapter().getCount());
		// without its unpacked folder the reader tells so and closes
		FileUtil.deleteDir(new File(FileUtil.getFilePath(null) + "Kindergarten/unzip/宝宝英语_2.0"));
		reader = Robolectric.buildActivity(TouchReadActivity2.class, book).setup().get();
		assertEquals("解析出来数据为空", ShadowToast.getTextOfLatestToast());
		assertTrue(reader.isFinishing());
	}

	@Test
	public void readerPagesHotspotsSoundsPopupAndGuide() {
		Intent book = openBook();
		playable(new File(unzipped()));
		ActivityController<TouchReadActivity2> c = Robolectric.buildActivity(TouchReadActivity2.class, book).setup();
		TouchReadActivity2 reader = c.get();
		ViewPager pager = (ViewPager) reader.findViewById(R.id.viewpager);
		// Waits until page 0 has three hotspots and page 1 has one, which means both pages are
		// made and filled.
		waitFor(() -> hotspots(pager, 0).getChildCount() == 3 && hotspots(pager, 1).getChildCount() == 1);
		assertEquals(3, pager.getAdapter().getCount());

		// the first-run guide covers the page until tapped
		View guide = reader.findViewById(R.id.click_read_guide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		// The guide's dismissal is saved, so the guide is marked as seen.
		assertTrue(Setting.getPreferences().getIsClickReadGuide());

		// a hotspot lights up and plays its sound; when the sound ends the light goes out
		View third = hotspots(pager, 0).getChildAt(2);
		third.performClick();
		assertEquals(0x60ffad91, color(third));
		playing("101/p3.wav");
		// 200 ms is more than the 100 ms registered by playable, so the sound completes and the
		// hotspot goes back to the transparent 0x00ffffff.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		assertEquals(0x00ffffff, color(third));
		// 全文 plays the page's own sound
		reader.findViewById(R.id.read_all_view).performClick();
		playing("101/all.wav");

		// after a swipe to a page with fewer hotspots, its hotspot plays
		third.performClick();
		pager.setCurrentItem(1);
		View only = hotspots(pager, 1).getChildAt(0);
		only.performClick();
		assertEquals(0x60ffad91, color(only));
		playing("102/p1.wav");

		// the title popup: previous / next and the page picker
		reader.findViewById(R.id.show_title_bottom_view).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View menu = pop.getContentView();
		// The picker title shows the page count, here 3.
		assertEquals("选页    共3页", text(menu, R.id.gridview_title_textview));
		menu.findViewById(R.id.before_textview).performClick();
		assertEquals(0, pager.getCurrentItem());
		// Already at page 0, so going back only shows a toast.
		menu.findViewById(R.id.before_textview).performClick();
		assertEquals("当前已经是第一页啦~", ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.after_textview).performClick();
		assertEquals(1, pager.getCurrentItem());
		View grid = menu.findViewById(R.id.gridview_layout);
		menu.findViewById(R.id.mulu_textview).performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		GridView pages = (GridView) menu.findViewById(R.id.gridview);
		// Position 2 picks the third page. No child view is needed for the page to be picked.
		pages.performItemClick(null, 2, 2);
		assertEquals(2, pager.getCurrentItem());
		menu.findViewById(R.id.after_textview).performClick();
		assertEquals("当前已经是最后一页啦~", ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.cleck_layout).performClick();
		assertTrue(!pop.isShowing());
		// Closing the reader fully is what lets the next opening show the page last shown.
		c.pause().stop().destroy();

		// the next opening starts on the page last shown
		reader = Robolectric.buildActivity(TouchReadActivity2.class, book).setup().get();
		assertEquals(2, ((ViewPager) reader.findViewById(R.id.viewpager)).getCurrentItem());
	}
}
