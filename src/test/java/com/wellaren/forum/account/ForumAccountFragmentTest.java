package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dreamstudio.news24.R;
import com.wellaren.ForumTest;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ForumTest {
	private MainActivity open() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	@Test
	public void opensAsGuestWithBothCards() throws Exception {
		MainActivity activity = open();
		assertEquals(Arrays.asList("Account", "Sign In", "Sign Up"), texts(activity.findViewById(R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(activity.findViewById(R.id.card_forum)));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
		assertTrue(app.forumManager.getModule(1).forumConfig != null);
	}
}
