/*
 * Reads config.json from the assets in the constructor and copies its fields into one Config; bad
 * JSON or a missing required key makes the constructor throw.
 */
package com.wellaren.context;

import android.content.Context;

import com.wellaren.model.forum.ModuleInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The app's settings, read from assets/config.json.
 */
public class ConfigManager {
	public Config config = new Config();

	public ConfigManager(Context context) throws Exception {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// try-with-resources closes the asset stream even when copying fails.
		try (InputStream in = context.getAssets().open("config.json")) {
			in.transferTo(text);
		}
		JSONObject json = new JSONObject(text.toString("UTF-8"));
		config.PrimaryBgColor = json.getString("PrimaryBgColor");
		config.ActionBarBgColor = json.getString("ActionBarBgColor");
		JSONObject forum = json.getJSONObject("forum");
		// getLong and getString throw when the key is missing, while the optBoolean flags below
		// default to false.
		config.forum.id = forum.getLong("id");
		config.forum.url = forum.getString("url");
		config.forum.guestSearchEnabled = forum.optBoolean("guestSearchEnabled");
		config.forum.peopleHidden = forum.optBoolean("peopleHidden");
		config.forum.messageEnabled = forum.optBoolean("messageEnabled");
		config.forum.conversationEnabled = forum.optBoolean("conversationEnabled");
	}

	public static class Config {
		/** "DARK" for the dark layouts, anything else for the light ones. */
		public String PrimaryBgColor;
		public String ActionBarBgColor;
		/**
		 * Filled by the constructor and handed to ForumManager as its one module.
		 */
		public ModuleInfo forum = new ModuleInfo();
	}
}
