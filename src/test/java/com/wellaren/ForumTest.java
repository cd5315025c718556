/*
 * Base for Robolectric tests: before each test it starts ForumServer on the port of the configured
 * forum URL and stops it afterwards. Its static helpers drain the serial AsyncTask queue and the
 * main looper, block that queue, and collect the texts on screen.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.wellaren.context.ApplicationContext;
import org.robolectric.RuntimeEnvironment;

/** Runs the forum stand-in at the config's URL for each test, and waits for the app's background work. */
public abstract class ForumTest {
	protected ApplicationContext app;
	protected ForumServer forum;

	@Before
	public void startForum() throws Exception {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// The port comes from the config, so the app's ForumClient reaches this server unchanged.
		forum = new ForumServer(URI.create(app.configManager.config.forum.url).getPort());
	}

	@After
	public void stopForum() {
		forum.stop();
	}

	/** Lets every started task finish and hand over its result, and animations end. */
	public static void settle() throws Exception {
		// Four rounds, since a result handled on the main looper may queue further tasks.
		for (int i = 0; i < 4; i++) {
			FutureTask<Object> barrier = new FutureTask<>(() -> null);
			// The serial executor runs tasks in order, so this empty barrier completes only after
			// every task queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(barrier);
			// get throws TimeoutException if the queue has not drained within 30 seconds.
			barrier.get(30, TimeUnit.SECONDS);
			// Then advances the main looper by a second, delivering the queued onPostExecute
			// calls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/** Keeps the app's tasks waiting until the latch is counted down. */
	public static CountDownLatch holdBackgroundWork() {
		CountDownLatch hold = new CountDownLatch(1);
		// Occupies the head of the serial queue, so tasks started afterwards wait behind it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException ex) {
				// Restores the interrupt flag so the executor thread still sees it.
				Thread.currentThread().interrupt();
			}
		});
		return hold;
	}

	/** The texts of the shown TextViews under view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// A hidden view contributes nothing, not even its shown children.
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		// Empty texts are left out, so blank labels never appear in the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
