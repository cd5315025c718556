/*
 * Creates the app-wide objects once per process in order: Fresco, the config, then the forum
 * manager and credential store; activities reach them by casting getApplication().
 */
package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellaren.service.forum.ForumManager;

public class ApplicationContext extends Application {
	public ForumManager forumManager;
	public ConfigManager configManager;
	public CredentialStore credentialStore;

	@Override
	public void onCreate() {
		super.onCreate();
		Fresco.initialize(this);
		try {
			configManager = new ConfigManager(this);
		} catch (Exception ex) {
			throw new IllegalStateException("assets/config.json cannot be read", ex);
		}
		// The manager keeps the config's own ModuleInfo object, so changes to config.forum show in
		// the manager.
		forumManager = new ForumManager(configManager.config.forum);
		credentialStore = new CredentialStore(this);
	}
}
