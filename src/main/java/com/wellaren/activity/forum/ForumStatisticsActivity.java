/*
 * Adds ForumStatisticsFragment full-screen, passing on the launching intent's extras as its
 * arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.forum.account.ForumStatisticsFragment;

/**
 * Hosts the statistics screen for the module in ARG_MODULE_ID.
 */
public class ForumStatisticsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets the fragment back from the fragment manager.
		if (savedInstanceState == null) {
			Fragment fragment = new ForumStatisticsFragment();
			// All extras go along, so the fragment reads ARG_MODULE_ID itself.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
