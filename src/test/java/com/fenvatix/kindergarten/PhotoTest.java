package com.fenvatix.kindergarten;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvatix.kindergarten.base.set.ParserActivityAction;
import com.fenvatix.kindergarten.data.PhotoData;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.utils.FileUtil;
import com.fenvatix.kindergarten.view.imagegallery.MoreImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.fenvatix.kindergarten.AccountTestBase.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class album, collecting, my album and the two image viewers, against the stand-in server. */
public class PhotoTest extends ServerTestBase {
	private static final String HOST = "http://prvstatic.example/photo/";

	@Before
	public void parent() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loginParent("13800000021");
		joinClass(INVITE);
	}

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private <T extends Activity> T open(Class<T> c, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		opened.add(controller);
		settle();
		return controller.get();
	}

	/** Destroys the screens, which also ends the gallery's loader thread and resets the static select mode. */
	@After
	public void close() {
		for (ActivityController<?> c : opened) c.pause().stop().destroy();
	}

	/** Lets requests, bitmap loads and layout passes finish. */
	private void settle() {
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		idle();
	}

	/** The photos in the grid, in order (header and filler cells have no item). */
	private List<PhotoData> photos(Activity a) {
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		List<PhotoData> list = new ArrayList<PhotoData>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (grid.getAdapter().getItem(i) != null) list.add((PhotoData) grid.getAdapter().getItem(i));
		return list;
	}

	/** Taps the grid cell of the n-th photo (it must be on screen). */
	private void tapPhoto(Activity a, int n) {
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			int pos = grid.getFirstVisiblePosition() + i;
			if (grid.getAdapter().getItem(pos) == photos(a).get(n)) {
				grid.performItemClick(cell, pos, grid.getAdapter().getItemId(pos));
				return;
			}
		}
		throw new AssertionError("photo " + n + " not on screen");
	}

	/** Drags the pull view down (at the top) or up (after scrolling the grid to its end) and lets go. */
	private void pull(Activity a, boolean down) {
		View pull = a.findViewById(R.id.pull_refresh_scrollview);
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		grid.setSelection(down ? 0 : grid.getAdapter().getCount() - 1);
		settle();
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f, dy = down ? 300 : -300;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
	}

	/** Opens the main screen on tab index and taps entry there: the screen it starts. */
	private <T extends Activity> T fromTab(int index, int entry, Class<T> c) {
		Activity main = open(MainTabActivity.class, MainTabActivity.getMyIntent(RuntimeEnvironment.getApplication(), index));
		main.findViewById(entry).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(c.getName(), started.getComponent().getClassName());
		return open(c, started);
	}

	/** Long-presses view, taps save in the popup and waits for the toast. */
	private void save(View view) {
		view.performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.saveimg_button).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void classAlbumGroupsByDateAndPages() throws Exception {
		PhotoListActivity a = fromTab(0, R.id.photo_textview, PhotoListActivity.class);
		List<PhotoData> page = photos(a);
		assertEquals(20, page.size());
		assertEquals(HOST + "1_thumb.png", page.get(0).image_thumb_url);
		// four dates (6, 5, 5 and 4 photos): each starts a row with its header, photos fill 4 columns
		assertEquals(12 + 12 + 12 + 8, ((GridView) a.findViewById(R.id.gridview)).getAdapter().getCount());
		ImageView thumb = (ImageView) a.findViewById(R.id.grid_item);
		assertEquals(80, thumb.getDrawable().getIntrinsicWidth());

		pull(a, false);
		assertEquals(25, photos(a).size());
		assertEquals("2017-10-16", photos(a).get(24).show_date);
		pull(a, true);
		assertEquals(20, photos(a).size());

		// a class without photos
		joinClass("RAIN201");
		a = open(PhotoListActivity.class, null);
		assertEquals("暂无相片", text(a, R.id.error_loading_text));
	}

	@Test
	public void selectedPhotosAreCollectedIntoMyAlbum() throws Exception {
		PhotoListActivity a = open(PhotoListActivity.class, null);
		a.findViewById(R.id.fh20_title_rightgroup).performClick();
		assertEquals("取消", text(a, R.id.fh20_title_right_text));
		// a pull-down reloads the photos unselected, and the selection with them
		tapPhoto(a, 0);
		pull(a, true);
		a.findViewById(R.id.collection_textview).performClick();
		assertEquals("请至少选择一张图片啊亲~", ShadowToast.getTextOfLatestToast());
		tapPhoto(a, 1);
		tapPhoto(a, 2);
		a.findViewById(R.id.collection_textview).performClick();
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("选择", text(a, R.id.fh20_title_right_text));
		assertEquals(View.GONE, a.findViewById(R.id.collection_textview).getVisibility());

		MyselfPhotoListActivity mine = open(MyselfPhotoListActivity.class, null);
		List<PhotoData> page = photos(mine);
		assertEquals(Arrays.asList("2", "3"), Arrays.asList(page.get(0).id, page.get(1).id));
		assertEquals(2, page.size());
	}

	@Test
	public void myAlbumPages() throws Exception {
		StringBuilder ids = new StringBuilder("1");
		for (int i = 2; i <= 25; i++) ids.append(',').append(i);
		call(RequstManagerWraper.getCollectionPictureUrl(), "pic_id", ids.toString());
		MyselfPhotoListActivity a = fromTab(2, R.id.photo_layout, MyselfPhotoListActivity.class);
		assertEquals(20, photos(a).size());
		pull(a, false);
		assertEquals(25, photos(a).size());
	}

	@Test
	public void viewerOpensAtTappedPhotoAndSaves() throws Exception {
		PhotoListActivity album = open(PhotoListActivity.class, null);
		tapPhoto(album, 2);
		ShowImageActivity a = open(ShowImageActivity.class, shadowOf(album).getNextStartedActivity());
		assertEquals("3", text(a, R.id.browserimage_currindex));
		assertEquals("/20", text(a, R.id.browserimage_totalnum));
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// swipe to the next photo
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() / 2f);
		pager.endFakeDrag();
		settle();
		pager.computeScroll(); // the frame that ends the settling scroll
		assertEquals("4", text(a, R.id.browserimage_currindex));
		File saved = new File(FileUtil.getFilePath(a) + "Kindergarten/picture/4.png");
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			if (page.getLeft() != pager.getScrollX()) continue;
			// zoomed to the screen width
			assertEquals(pager.getWidth(), page.getDrawable().getIntrinsicWidth());
			save(page);
		}
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(saved.length() > 0);
	}

	/** BitmapFactory as on a phone: a resource (a colour) or a file (a server's error reply) that is no image gives null. */
	@Implements(BitmapFactory.class)
	public static class PhoneBitmapFactory extends ShadowBitmapFactory {
		@Implementation
		protected static Bitmap decodeFile(String pathName) {
			try (InputStream in = new FileInputStream(pathName)) {
				return in.read() == 0x89 ? ShadowBitmapFactory.decodeFile(pathName) : null; // PNG
			} catch (IOException e) {
				return null;
			}
		}

		@Implementation
		protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
			try {
				return ShadowBitmapFactory.decodeResource(res, id, options);
			} catch (Resources.NotFoundException e) {
				return null;
			}
		}
	}

	@Test
	@Config(shadows = PhoneBitmapFactory.class)
	public void galleryShowsFromGivenUrlAndSaves() throws Exception {
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList(HOST + "5.png", HOST + "6.png", HOST + "7.png"));
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ParserActivityAction.gotoImageBrowser(from, HOST + "6.png", urls);
		Intent intent = shadowOf(from).getNextStartedActivity();
		MoreImageActivity a = open(MoreImageActivity.class, intent);
		assertEquals("2", text(a, R.id.quanzi_browserimage_currindex));
		assertEquals("/3", text(a, R.id.quanzi_browserimage_totalnum));
		// the picture drawn in place is photo 6's file, the green one
		View gallery = a.findViewById(R.id.album_contentpage_gallery_view);
		waitFor(() -> drawn(gallery).contains("green"));
		save(a.findViewById(R.id.album_contentpage_gallery_view));
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(FileUtil.getFilePath(a) + "Kindergarten/picture/6.png").length() > 0);

		// an empty list draws nothing
		MoreImageActivity.show(from, new ArrayList<String>(), 0);
		a = open(MoreImageActivity.class, shadowOf(from).getNextStartedActivity());
		assertEquals(Arrays.asList(), drawn(a.findViewById(R.id.album_contentpage_gallery_view)));
	}

	/** The colours of the photo files that the gallery view draws now, each followed by " at" if drawn at an offset (a neighbour). */
	private List<String> drawn(View gallery) throws Exception {
		Canvas canvas = new Canvas(Bitmap.createBitmap(gallery.getWidth(), gallery.getHeight(), Bitmap.Config.ARGB_8888));
		gallery.draw(canvas);
		List<String> out = new ArrayList<String>();
		for (String line : shadowOf(canvas).getDescription().split("\n")) {
			if (!line.startsWith("Bitmap for file:")) continue;
			byte[] file = Files.readAllBytes(Paths.get(line.substring(16, line.indexOf(' ', 16))));
			for (String colour : new String[] { "red", "green", "blue", "yellow" })
				if (Arrays.equals(file, Files.readAllBytes(Paths.get("stubs/data/photos/" + colour + ".png"))))
					out.add(line.contains(" at (") ? colour + " at" : colour);
		}
		return out;
	}

	/** Runs the main looper for about ms while loads go on. */
	private void pass(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Swipes the gallery view on to the next picture. */
	private void swipe(View gallery) throws Exception {
		float x = gallery.getWidth() * 0.8f, y = gallery.getHeight() / 2f, dx = -gallery.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
		// the 250 ms settle scroll is driven by drawing, on the framework's clock
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawn(gallery);
		}
	}

	@Test
	@Config(shadows = PhoneBitmapFactory.class)
	public void galleryPagesPastAPhotoThatFailsToLoad() throws Exception {
		// photos 5, 6 and 8 (red, green, yellow) with one between them that the server does not have
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList(HOST + "5.png", HOST + "6.png", HOST + "none.png", HOST + "8.png"));
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		MoreImageActivity.show(from, urls, 1);
		// its load keeps failing, so the screen never settles: opened without settle()
		ActivityController<MoreImageActivity> c = Robolectric.buildActivity(MoreImageActivity.class, shadowOf(from).getNextStartedActivity()).setup();
		opened.add(c);
		View gallery = c.get().findViewById(R.id.album_contentpage_gallery_view);
		waitFor(() -> drawn(gallery).containsAll(Arrays.asList("red at", "green")));
		pass(500); // the missing photo's load fails

		swipe(gallery);
		// the slot that held the red photo shows a placeholder until the yellow one loads
		assertFalse(drawn(gallery).contains("red at"));
		waitFor(() -> drawn(gallery).contains("yellow at"));

		swipe(gallery);
		pass(500); // the failing photo, now the left neighbour, is tried again: the yellow one stays in place
		waitFor(() -> drawn(gallery).contains("yellow"));
	}

	@Test
	@Config(shadows = PhoneBitmapFactory.class)
	public void galleryPhotoWhoseUrlHasAQuerySaves() throws Exception {
		String url = HOST + "7.png?x-oss-process=image/resize,w_720";
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ParserActivityAction.gotoImageBrowser(from, url, new ArrayList<String>(Arrays.asList(url)));
		MoreImageActivity a = open(MoreImageActivity.class, shadowOf(from).getNextStartedActivity());
		save(a.findViewById(R.id.album_contentpage_gallery_view));
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(FileUtil.getFilePath(a) + "Kindergarten/picture/7.png").length() > 0);
	}
}
