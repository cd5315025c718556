/*
 * The first six fields come from config.json, while forumConfig, user and client are set later by
 * ForumManager; isSignedIn looks only at user, so it can differ from ForumManager.isSignedIn,
 * which looks at the session.
 */
package com.wellaren.model.forum;

import com.wellaren.service.forum.ForumClient;

/**
 * A forum module of the app's config, with what has been loaded from that forum.
 */
public class ModuleInfo {
	public long id;
	public String url;
	public boolean guestSearchEnabled;
	public boolean peopleHidden;
	public boolean messageEnabled;
	public boolean conversationEnabled;

	public ForumConfig forumConfig;
	public ForumUser user;
	public ForumClient client;

	public boolean isGuestSearchEnabled() {
		return guestSearchEnabled;
	}

	public boolean isPeopleHidden() {
		return peopleHidden;
	}

	public boolean isMessageEnabled() {
		return messageEnabled;
	}

	public boolean isConversationEnabled() {
		return conversationEnabled;
	}

	public boolean isSignedIn() {
		return user != null;
	}
}
