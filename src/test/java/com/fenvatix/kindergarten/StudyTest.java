package com.fenvatix.kindergarten;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvatix.kindergarten.base.set.Setting;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study tab, a book's download and the touch reader, against the stand-in's textbooks. */
public class StudyTest extends ServerTestBase {
	static final String BOOK = "宝宝英语_2";
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
	}

	String unzipped() {
		return FileUtil.getFilePath(null) + "Kindergarten/unzip/" + BOOK + "/book_1/";
	}

	/** Downloads (or finds) and unpacks book 1 as the study tab does; the intent that then opens the reader. */
	Intent openBook() {
		final int[] what = {0};
		FileUtil.downloadAndUnZip(RuntimeEnvironment.getApplication(), RequstManagerWraper.ApiUrl + "jxtpBook/package/1_2.zip",
				FileUtil.getFilePath(null) + "Kindergarten/zip/", BOOK + ".zip", new Handler(Looper.getMainLooper()) {
					public void handleMessage(Message msg) {
						what[0] = msg.what;
					}
				});
		waitFor(() -> what[0] == 1 || what[0] == 3 || what[0] == 6 || what[0] == -1);
		assertEquals(1, what[0]);
		return new Intent(RuntimeEnvironment.getApplication(), TouchReadActivity2.class)
				.putExtra("bookName", BOOK).putExtra("bookShowName", "宝宝英语").putExtra("bookId", "1");
	}

	/** Each sound file of the unpacked book can be played; any other path fails as on a phone. */
	void playable(File dir) {
		for (File f : dir.listFiles())
			if (f.isDirectory()) playable(f);
			else if (f.getName().endsWith(".wav"))
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	MediaPlayer playing(String path) {
		MediaPlayer p = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(unzipped() + path), shadowOf(p).getDataSource());
		assertTrue(p.isPlaying());
		return p;
	}

	static int color(View v) {
		return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
	}

	ViewGroup hotspots(ViewPager pager, int page) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i);
			if (v.getLeft() == page * pager.getWidth()) return (ViewGroup) v.findViewById(R.id.top_layout);
		}
		throw new AssertionError("page " + page + " not made");
	}

	@Test
	public void unpackedBookOpensEachTimeAlsoAfterUnpackingAgain() {
		openBook();
		openBook();
		FileUtil.deleteDir(new File(FileUtil.getFilePath(null) + "Kindergarten/unzip/" + BOOK));
		openBook();
		assertTrue(FileUtil.checkFileStatus(RuntimeEnvironment.getApplication(), BOOK));
		openBook();
	}

	@Test
	public void readerPagesHotspotsSoundsPopupAndGuide() {
		Intent book = openBook();
		playable(new File(unzipped()));
		ActivityController<TouchReadActivity2> c = Robolectric.buildActivity(TouchReadActivity2.class, book).setup();
		TouchReadActivity2 reader = c.get();
		ViewPager pager = (ViewPager) reader.findViewById(R.id.viewpager);
		waitFor(() -> hotspots(pager, 0).getChildCount() == 3 && hotspots(pager, 1).getChildCount() == 1);
		assertEquals(3, pager.getAdapter().getCount());

		// the first-run guide covers the page until tapped
		View guide = reader.findViewById(R.id.click_read_guide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		assertTrue(Setting.getPreferences().getIsClickReadGuide());

		// a hotspot lights up and plays its sound; when the sound ends the light goes out
		View third = hotspots(pager, 0).getChildAt(2);
		third.performClick();
		assertEquals(0x60ffad91, color(third));
		playing("101/p3.wav");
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
		assertEquals("选页    共3页", ((TextView) menu.findViewById(R.id.gridview_title_textview)).getText().toString());
		menu.findViewById(R.id.before_textview).performClick();
		assertEquals(0, pager.getCurrentItem());
		menu.findViewById(R.id.before_textview).performClick();
		assertEquals("当前已经是第一页啦~", ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.after_textview).performClick();
		assertEquals(1, pager.getCurrentItem());
		View grid = menu.findViewById(R.id.gridview_layout);
		menu.findViewById(R.id.mulu_textview).performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		GridView pages = (GridView) menu.findViewById(R.id.gridview);
		pages.performItemClick(null, 2, 2);
		assertEquals(2, pager.getCurrentItem());
		menu.findViewById(R.id.after_textview).performClick();
		assertEquals("当前已经是最后一页啦~", ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.cleck_layout).performClick();
		assertTrue(!pop.isShowing());
		c.pause().stop().destroy();

		// the next opening starts on the page last shown
		reader = Robolectric.buildActivity(TouchReadActivity2.class, book).setup().get();
		assertEquals(2, ((ViewPager) reader.findViewById(R.id.viewpager)).getCurrentItem());
	}
}
