/*
 * Builds MainActivity, makes its window count as visible, reloads and waits, then prints every
 * shown text and draws the decor view into a PNG.
 */
package com.wellaren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric against the forum stand-in, prints what the account screen shows and saves
 * target/start.png. Run by README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ForumTest {
	@Test
	public void start() throws Exception {
		// setup takes the activity through create, start, resume and visible.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		// Robolectric keeps the window hidden, and Fresco only loads images into shown views: show it, load again.
		window.getViewRootImpl().dispatchAppVisibility(true);
		activity.refresh();
		settle();
		// settle waits only for the serial AsyncTask queue and the main looper; the pause gives
		// image loading on other threads time to finish before settling again.
		Thread.sleep(1000);
		settle();
		for (String text : texts(window))
			System.out.println(text);
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws
		// FileNotFoundException; PNG ignores the quality 100.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
