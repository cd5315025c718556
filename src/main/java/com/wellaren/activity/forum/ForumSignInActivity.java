/*
 * Each tap of the button reads both fields, runs ForumManager.signIn in a background AsyncTaskBase
 * and handles the returned ServiceResult on the UI thread, keying the stored credentials by the
 * module read from the intent.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dreamstudio.news24.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ModuleInfo;
import com.wellaren.service.forum.ServiceResult;
import com.wellaren.task.AsyncTaskBase;

/**
 * Signs in on the forum of ARG_MODULE_ID and keeps the credentials; finishes with RESULT_OK once signed in.
 */
public class ForumSignInActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		final ApplicationContext applicationContext = (ApplicationContext) getApplication();
		// A missing extra gives id 0, and getModule returns null for any id but the configured
		// one; the module is used only as the key for the stored credentials.
		final ModuleInfo module = applicationContext.forumManager.getModule(getIntent().getLongExtra("ARG_MODULE_ID", 0));
		findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Read at tap time, so each attempt uses the current text of both fields.
				final String userName = ((EditText) findViewById(R.id.user_name)).getText().toString();
				final String password = ((EditText) findViewById(R.id.password)).getText().toString();
				// A new task per tap, since one AsyncTaskBase can run only once.
				new AsyncTaskBase() {
					@Override
					protected Object doInBackground() {
						return applicationContext.forumManager.signIn(userName, password);
					}

					@Override
					protected void onResult(Object result) {
						ServiceResult<?> signIn = (ServiceResult<?>) result;
						// The pair is stored only after the forum has accepted it.
						if (signIn.success) {
							applicationContext.credentialStore.setUserName(module, userName);
							applicationContext.credentialStore.setPassword(module, password);
							setResult(RESULT_OK);
							finish();
						} else {
							// The screen stays open for another try, showing the forum's own text,
							// such as "Wrong user name or password".
							Toast.makeText(ForumSignInActivity.this, signIn.message, Toast.LENGTH_LONG).show();
						}
					}
				}.execute();
			}
		});
	}
}
