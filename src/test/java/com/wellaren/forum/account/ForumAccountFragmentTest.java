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
import android.app.AlertDialog;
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

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ForumTest {
	private MainActivity activity;

	private ModuleInfo module() {
		return app.forumManager.getModule(1);
	}

	private void open() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
	}

	private void storeCredentials() {
		app.credentialStore.setUserName(module(), "alice");
		app.credentialStore.setPassword(module(), "wonderland");
	}

	private List<String> card(int id) {
		return texts(activity.findViewById(id));
	}

	private void tap(int cardId, String label) {
		ViewGroup card = activity.findViewById(cardId);
		for (int i = 0; i < card.getChildCount(); i++)
			if (texts(card.getChildAt(i)).get(0).equals(label))
				card.getChildAt(i).performClick();
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	private ShadowActivity.IntentForResult startedForResult() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private Object loadTask() throws Exception {
		Field field = ForumAccountFragment.class.getDeclaredField("loadTask");
		field.setAccessible(true);
		return field.get(activity.getSupportFragmentManager().findFragmentByTag("account"));
	}

	@Test
	public void opensAsGuestWithBothCards() throws Exception {
		open();
		assertEquals(Arrays.asList("Account", "Sign In", "Sign Up"), card(R.id.card_account));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(R.id.card_forum));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}
}
