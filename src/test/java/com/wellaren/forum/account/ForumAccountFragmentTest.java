/*
 * Drives ForumAccountFragment inside MainActivity against ForumServer: each test opens the screen,
 * settles background work, then checks the texts of the account and forum cards, the intents that
 * taps start, the options menu and the colours. Helpers read the fragment's private loadTask by
 * reflection to tell whether a refresh started a new load, and the server's data is edited to
 * change what the forum reports.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dreamstudio.news24.R;
import com.wellaren.ForumTest;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ModuleInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ForumTest {
	private MainActivity activity;

	/**
	 * Id 1 is the configured module's id here; getModule gives null for any other.
	 */
	private ModuleInfo module() {
		return app.forumManager.getModule(1);
	}

	/**
	 * A new MainActivity each time, so the options menu is built afresh too; settle lets the first
	 * load finish.
	 */
	private void open() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
	}

	private void reload() throws Exception {
		activity.refresh();
		settle();
	}

	/** Changes the stand-in's forum config and drops the copy cached on the module, then reloads. */
	private void changeForumConfig(String name, String value) throws Exception {
		forum.data.getJSONObject("config").put(name, value);
		module().forumConfig = null;
		reload();
	}

	/**
	 * The pair the forum accepts, as the sign-in test shows.
	 */
	private void storeCredentials() {
		app.credentialStore.setUserName(module(), "alice");
		app.credentialStore.setPassword(module(), "wonderland");
	}

	private List<String> card(int id) {
		return texts(activity.findViewById(id));
	}

	/**
	 * Clicks every direct child of the card whose first shown text equals label.
	 */
	private void tap(int cardId, String label) {
		ViewGroup card = activity.findViewById(cardId);
		for (int i = 0; i < card.getChildCount(); i++)
			if (texts(card.getChildAt(i)).get(0).equals(label))
				card.getChildAt(i).performClick();
	}

	private Intent started() {
		// Pops the next started intent recorded on the application, so each call consumes one.
		return shadowOf(app).getNextStartedActivity();
	}

	private ShadowActivity.IntentForResult startedForResult() {
		// Pops the next startActivityForResult recorded on the activity, together with its request
		// code.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private Object loadTask() throws Exception {
		// Read by reflection so tests can compare task identity across refreshes.
		Field field = ForumAccountFragment.class.getDeclaredField("loadTask");
		field.setAccessible(true);
		return field.get(fragment());
	}

	private ForumAccountFragment fragment() {
		return (ForumAccountFragment) activity.getSupportFragmentManager().findFragmentByTag("account");
	}

	private String avatar() {
		// The controller's text includes the image source, so tests look in it for a drawable
		// resource or the avatar URL.
		return ((SimpleDraweeView) activity.findViewById(R.id.card_header_ico)).getController().toString();
	}

	private void assertStarted(Intent intent, Class<?> activityClass) {
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		// Every screen opened from the account gets module id 1 as ARG_MODULE_ID.
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void opensAsGuestWithBothCards() throws Exception {
		// A guest sees both cards and the light default avatar, with no progress once the load has
		// settled; the forum config is cached on the module.
		open();
		assertNotNull(module().forumConfig);
		assertEquals(Arrays.asList("Account", "Sign In", "Sign Up"), card(R.id.card_account));
		assertTrue(avatar().contains("res:/" + R.drawable.default_avatar_light));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(R.id.card_forum));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void guestItemsStartSignInAndSignUpForResult() throws Exception {
		open();
		// Request codes 3 and 7 are the ones MainActivity.onActivityResult reloads on.
		tap(R.id.card_account, "Sign In");
		ShadowActivity.IntentForResult signIn = startedForResult();
		assertEquals(3, signIn.requestCode);
		assertStarted(signIn.intent, ForumSignInActivity.class);
		tap(R.id.card_account, "Sign Up");
		ShadowActivity.IntentForResult signUp = startedForResult();
		assertEquals(7, signUp.requestCode);
		assertStarted(signUp.intent, ForumSignUpActivity.class);

		// With sign-up turned off on the forum, the reload drops the Sign Up row.
		changeForumConfig("signUpEnabled", "0");
		assertEquals(Arrays.asList("Account", "Sign In"), card(R.id.card_account));
	}

	@Test
	public void signInScreenSignsInAndTheAccountReloads() throws Exception {
		open();
		tap(R.id.card_account, "Sign In");
		Intent intent = startedForResult().intent;
		// Built from the exact intent the account screen sent, so it gets the same module id.
		ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, intent).setup().get();
		((EditText) signIn.findViewById(R.id.user_name)).setText("alice");
		((EditText) signIn.findViewById(R.id.password)).setText("wrong");
		signIn.findViewById(R.id.sign_in_button).performClick();
		settle();
		// A refused password keeps the screen open and toasts the forum's message.
		assertFalse(signIn.isFinishing());
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());

		((EditText) signIn.findViewById(R.id.password)).setText("wonderland");
		signIn.findViewById(R.id.sign_in_button).performClick();
		settle();
		// The right password finishes with RESULT_OK and stores both values for module 1.
		assertTrue(signIn.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		assertEquals("alice", app.credentialStore.getUserName(module()));
		assertEquals("wonderland", app.credentialStore.getPassword(module()));

		// Delivering the result for the intent started with code 3 makes MainActivity refresh, and
		// the header then shows the user name.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		settle();
		assertEquals("alice", card(R.id.card_account).get(0));
	}

	@Test
	public void storedCredentialsSignInAndShowTheUser() throws Exception {
		// Credentials stored before opening make the first load sign in as alice.
		storeCredentials();
		open();
		assertEquals(Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign Out"), card(R.id.card_account));
		assertTrue(avatar().contains("avatars/alice.png"));
		tap(R.id.card_account, "Profile");
		Intent profile = started();
		assertStarted(profile, ForumProfileActivity.class);
		// The profile intent carries the loaded user's name and the forum's id for alice, "1".
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals("1", profile.getStringExtra("ARG_USER_ID"));

		// These module flags decide Messages and Conversations and take effect on the next reload.
		module().messageEnabled = false;
		module().conversationEnabled = false;
		reload();
		assertEquals(Arrays.asList("alice", "Profile", "Sign Out"), card(R.id.card_account));
	}

	@Test
	public void signOutAsksThenEndsTheSession() throws Exception {
		storeCredentials();
		open();
		// Kept so the ended session's cookie can be sent again at the end.
		String cookie = app.forumManager.sessionCookies;
		tap(R.id.card_account, "Sign Out");
		// Cancelling the dialog changes nothing: the user and the stored credentials remain.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertNotNull(module().user);
		assertEquals("alice", app.credentialStore.getUserName(module()));

		tap(R.id.card_account, "Sign Out");
		// Confirming returns the card to the guest rows and clears the stored credentials, session
		// and cookies.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Arrays.asList("Account", "Sign In", "Sign Up"), card(R.id.card_account));
		assertNull(app.credentialStore.getUserName(module()));
		assertNull(app.credentialStore.getPassword(module()));
		assertNull(app.forumManager.session);
		assertNull(app.forumManager.sessionCookies);
		// A non-null session makes loadUser call the forum instead of returning early; sent with
		// the old cookie, /user is refused, which shows the session really ended.
		app.forumManager.session = "ended";
		app.forumManager.sessionCookies = cookie;
		assertThrows(Exception.class, () -> app.forumManager.loadUser(1));
	}

	@Test
	public void forumCardShowsPeopleByModuleAndForumRules() throws Exception {
		open();
		// Both rows start their screens with module id 1.
		tap(R.id.card_forum, "People");
		assertStarted(started(), ForumPeopleActivity.class);
		tap(R.id.card_forum, "Statistics");
		assertStarted(started(), ForumStatisticsActivity.class);

		// Forum config "0" hides People from guests, a signed-in user sees it again, and the
		// module's peopleHidden hides it even then.
		changeForumConfig("guestPeopleEnabled", "0");
		assertEquals(Arrays.asList("Forum", "Statistics"), card(R.id.card_forum));
		storeCredentials();
		reload();
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(R.id.card_forum));
		module().peopleHidden = true;
		reload();
		assertEquals(Arrays.asList("Forum", "Statistics"), card(R.id.card_forum));
	}

	@Test
	public void searchShowsWhenAllowedAndSubmitsTheQuery() throws Exception {
		open();
		// Visible at first because the configured module allows guest search.
		MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
		assertTrue(search.isVisible());
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("rules", true);
		// Submitting the query started the search screen with its text and collapsed the action
		// view.
		Intent intent = started();
		assertStarted(intent, ForumSearchActivity.class);
		assertEquals("rules", intent.getStringExtra("ARG_SEARCH_QUERY"));
		assertFalse(search.isActionViewExpanded());

		// config.forum is the manager's module, so this turns guest search off for the fragment
		// too.
		app.configManager.config.forum.guestSearchEnabled = false;
		open();
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
		storeCredentials();
		reload();
		open(); // the menu is built as the screen opens, now with the user loaded
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void refreshLoadsAgainUnlessALoadRuns() throws Exception {
		// Blocks the serial queue so the first load stays running while the menu refresh is
		// clicked.
		CountDownLatch hold = holdBackgroundWork();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Object running = loadTask();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		// A refresh during a running load keeps the same task instead of starting another.
		assertSame(running, loadTask());
		hold.countDown();
		settle();
		assertEquals("Account", card(R.id.card_account).get(0));

		storeCredentials();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		// With no load running, refresh starts a new task, which signs in with the stored pair.
		assertNotSame(running, loadTask());
		settle();
		assertEquals("alice", card(R.id.card_account).get(0));

		// Clearing user and session makes the next load sign in again, now as bob.
		module().user = null;
		app.forumManager.session = null;
		app.credentialStore.setUserName(module(), "bob");
		app.credentialStore.setPassword(module(), "builder");
		// An unrelated request code with RESULT_CANCELED still makes the fragment reload.
		fragment().onActivityResult(111, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals("bob", card(R.id.card_account).get(0));
	}

	@Test
	public void layoutsAndIconsFollowTheConfig() throws Exception {
		open();
		// Light layout by default: dark grey row text and white menu icons.
		assertEquals(0xFF212121, ((TextView) activity.findViewById(R.id.row_label)).getCurrentTextColor());
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_search_white_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());

		// #EEEEEE has weighted brightness 238, at or above 128, so ColorUtils.getContrastColor
		// would give black, matching the black icons expected below.
		app.configManager.config.PrimaryBgColor = "DARK";
		app.configManager.config.ActionBarBgColor = "#EEEEEE";
		open();
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.row_label)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.card_header_title)).getCurrentTextColor());
		assertTrue(avatar().contains("res:/" + R.drawable.default_avatar_dark));
		menu = shadowOf(activity).getOptionsMenu();
		assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_search_black_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
	}
}
