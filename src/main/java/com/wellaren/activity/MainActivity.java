/*
 * Launches the app by adding ForumAccountFragment for the config's forum module id under the tag
 * "account", and reloads that fragment when sign-in or sign-up returns; refresh and the tests look
 * the fragment up by that tag.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The launcher: shows the account screen of the config's forum module.
 */
public class MainActivity extends AppCompatActivity {
	private static final String ACCOUNT = "account";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplication()).configManager.config.forum.id);
			Fragment fragment = new ForumAccountFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, ACCOUNT).commit();
		}
	}

	/** Builds the account screen again, which loads it anew. */
	public void refresh() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(ACCOUNT);
		// Detach then attach rebuilds the fragment's view, and commitNow finishes before
		// returning; this needs the fragment that onCreate added.
		getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitNow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These two request codes reload whatever the result code is, so a cancelled sign-in also
		// reloads.
		super.onActivityResult(requestCode, resultCode, data);
		// 3: sign-in, 7: sign-up
		if (requestCode == 3 || requestCode == 7)
			refresh();
	}
}
