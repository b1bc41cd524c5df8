package com.fenvatix.kindergarten;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the app launched as a phone launches it on a first run, the splash
 * waited out and the guide's pages swiped and its third page tapped. Prints the texts of each screen
 * it reaches and, run with -Drobolectric.graphicsMode=NATIVE, saves a screenshot of it under
 * target/screens/ (the default graphics mode draws blank images, so none is saved then).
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
		boolean drawn = ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE;
		System.out.println("==== " + a.getClass().getSimpleName() + (drawn ? "  (" + shot(a, name) + ")" : "") + "\n" + texts(a));
	}

	/** Saves what the screen shows as target/screens/name.png. */
	private static File shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
