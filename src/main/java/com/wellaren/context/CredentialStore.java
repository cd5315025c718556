/*
 * Keeps each value in the private preferences file "forum_credentials" under "<module
 * id>.userName" or "<module id>.password"; for module 1 the keys are "1.userName" and
 * "1.password".
 */
package com.wellaren.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ModuleInfo;

/**
 * The user name and password to sign in with, kept per forum module; null clears them.
 */
public class CredentialStore {
	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
	}

	public String getUserName(ModuleInfo module) {
		// Null when nothing is stored for this module.
		return preferences.getString(module.id + ".userName", null);
	}

	public void setUserName(ModuleInfo module, String userName) {
		// apply updates the in-memory value at once and writes to disk later, so a following get
		// already sees it.
		preferences.edit().putString(module.id + ".userName", userName).apply();
	}

	public String getPassword(ModuleInfo module) {
		return preferences.getString(module.id + ".password", null);
	}

	public void setPassword(ModuleInfo module, String password) {
		preferences.edit().putString(module.id + ".password", password).apply();
	}
}
