/*
 * Checks ForumStatisticsFragment inside ForumStatisticsActivity: the counts shown from
 * ForumServer's data, the empty view and toast when a load fails or no count comes back, and that
 * the refresh menu item or an activity result starts a new load while an idle fragment, but not a
 * running one, gets a new task.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dreamstudio.news24.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.ForumTest;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest extends ForumTest {
	private ForumStatisticsActivity activity;

	private void start() {
		// The module id travels as a long extra, the way the account screen sends it.
		Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
		// No settle here, so a test holding the serial queue can inspect the running task.
		activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
	}

	private void open() throws Exception {
		start();
		settle();
	}

	private void openAt(String url) throws Exception {
		// Dropping the client and changing config.forum.url, which is the manager's module, makes
		// the next client use the new url.
		app.forumManager.getModule(1).client = null;
		app.configManager.config.forum.url = url;
		// Cleared so a toast from an earlier load cannot satisfy assertEmpty.
		ShadowToast.reset();
		open();
	}

	private ForumStatisticsFragment fragment() {
		return (ForumStatisticsFragment) activity.getSupportFragmentManager().getFragments().get(0);
	}

	private Object statisticsTask() throws Exception {
		Field field = ForumStatisticsFragment.class.getDeclaredField("statisticsTask");
		field.setAccessible(true);
		return field.get(fragment());
	}

	private String threads() {
		// Index 2 follows the card title and the "Threads" label.
		return texts(activity.findViewById(R.id.card_statistics_stats)).get(2);
	}

	private void addThread() throws Exception {
		// Appends a thread with an empty posts array to the server's threads.
		forum.data.getJSONArray("threads").put(new JSONObject().put("posts", new JSONArray()));
	}

	private void assertEmpty(String toast) {
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsTheForumsCountsAndToastsAWholeValue() throws Exception {
		// A 16-digit count is cut short with "..." on the card, and tapping its row toasts the
		// full grouped value.
		forum.data.put("guestsOnline", 1234567890123456L);
		open();
		ViewGroup card = activity.findViewById(R.id.card_statistics_stats);
		assertEquals(Arrays.asList("Statistics", "Threads", "2", "Posts", "4", "Members", "3", "Active members", "2",
				"Online", "1,234,567,890,123,4...", "Guests online", "1,234,567,890,123,4..."), texts(card));
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
		card.getChildAt(6).performClick();
		assertEquals("1,234,567,890,123,456", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failuresShowTheEmptyView() throws Exception {
		String url = app.configManager.config.forum.url;
		// The base url gains /missing, so the request goes to /missing/statistics and the forum's
		// refusal text becomes the toast.
		openAt(url + "/missing");
		assertEmpty("No such call: /missing/statistics");

		// Port 0 picks a free loopback port; the server answers every path with success and
		// nothing else, so every count comes back null.
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", exchange -> {
			byte[] body = "{\"success\":true}".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		empty.start();
		openAt("http://127.0.0.1:" + empty.getAddress().getPort());
		// Stopped after open, since settle has already finished the load.
		empty.stop(0);
		// No counts at all shows the empty view without a toast.
		assertEmpty(null);

		// With the forum stopped, connecting fails and the exception's message is toasted.
		forum.stop();
		openAt(url);
		assertEmpty("Connection refused");
	}

	@Test
	public void refreshLoadsAgainUnlessALoadRuns() throws Exception {
		// The first load stays queued behind the hold, so refresh finds it running.
		CountDownLatch hold = holdBackgroundWork();
		start();
		Object running = statisticsTask();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertSame(running, statisticsTask());
		hold.countDown();
		settle();
		assertEquals("2", threads());

		// Each added thread shows up after the next load, whether a refresh or an activity result
		// started it.
		addThread();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		assertEquals("3", threads());

		addThread();
		// Request code 111 and result 0 are arbitrary; the reload does not depend on them.
		fragment().onActivityResult(111, 0, null);
		settle();
		assertEquals("4", threads());
	}
}
