/*
 * Serves one forum module: getModule answers only for its id, a lazily built ForumClient does the
 * HTTP, and each call stores what it loads on that module. session comes from /signin and
 * sessionCookies from ForumClient, and later calls rely on both.
 */
package com.wellaren.service.forum;

import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.model.forum.ModuleInfo;
import com.wellaren.util.Logger;

import org.json.JSONObject;

/**
 * Holds the forum module of the config and the one session the app keeps with that forum.
 */
public class ForumManager {
	/**
	 * Set by signIn; only this field decides isSignedIn.
	 */
	public String session;
	public String sessionCookies;

	private final ModuleInfo module;

	public ForumManager(ModuleInfo module) {
		this.module = module;
	}

	public ModuleInfo getModule(long moduleId) {
		// Null for any other id, so methods that dereference the result throw NullPointerException
		// for an unknown id.
		return module.id == moduleId ? module : null;
	}

	public void initClient(long moduleId) {
		// Always uses the single module's url; the client reads the manager's cookies at each
		// call.
		getModule(moduleId).client = new ForumClient(module.url, this);
	}

	private ForumClient client() {
		// Built on first use; clearing module.client makes the next call build a client from the
		// current url.
		if (module.client == null)
			initClient(module.id);
		return module.client;
	}

	public boolean isSignedIn() {
		return session != null;
	}

	public void loadForumConfig(long moduleId) throws Exception {
		JSONObject json = client().call("/config", null);
		ForumConfig config = new ForumConfig();
		// optString with a null default leaves an absent flag null.
		config.signUpEnabled = json.optString("signUpEnabled", null);
		config.guestPeopleEnabled = json.optString("guestPeopleEnabled", null);
		getModule(moduleId).forumConfig = config;
	}

	/** Starts a session on the forum; a refusal comes back with the forum's message. */
	public ServiceResult<String> signIn(String userName, String password) {
		ServiceResult<String> result = new ServiceResult<String>();
		try {
			JSONObject body = new JSONObject().put("userName", userName).put("password", password);
			// getString throws if the reply lacks session, which is also reported as a failure.
			session = client().call("/signin", body).getString("session");
			result.success = true;
		} catch (Exception ex) {
			result.message = ex.getMessage();
		}
		return result;
	}

	public void loadUser(long moduleId) throws Exception {
		// Without a session it returns at once, leaving module.user as it was.
		if (!isSignedIn())
			return;
		JSONObject json = client().call("/user", null);
		ForumUser user = new ForumUser();
		user.userId = json.getString("userId");
		user.userName = json.getString("userName");
		user.avatarUrl = json.optString("avatarUrl", null);
		getModule(moduleId).user = user;
	}

	public boolean signOut(long moduleId) {
		try {
			// Uses module.client directly, so the client must already exist; session and
			// sessionCookies stay set here, and a failure is logged and reported as false.
			getModule(moduleId).client.call("/signout", new JSONObject());
			return true;
		} catch (Exception ex) {
			Logger.log(ex);
			return false;
		}
	}

	public ServiceResult<ForumStatistics> getStatistics(long moduleId) {
		ServiceResult<ForumStatistics> result = new ServiceResult<ForumStatistics>();
		try {
			// Also reads module.client directly; if it is null, the NullPointerException becomes a
			// failed result with a null message.
			JSONObject json = getModule(moduleId).client.call("/statistics", null);
			ForumStatistics statistics = new ForumStatistics();
			statistics.totalThreads = count(json, "totalThreads");
			statistics.totalPosts = count(json, "totalPosts");
			statistics.totalMembers = count(json, "totalMembers");
			statistics.activeMembers = count(json, "activeMembers");
			statistics.totalOnline = count(json, "totalOnline");
			statistics.guestOnline = count(json, "guestOnline");
			result.data = statistics;
			result.success = true;
		} catch (Exception ex) {
			result.message = ex.getMessage();
		}
		return result;
	}

	private static Long count(JSONObject json, String name) throws Exception {
		// A present key must hold a number, or getLong throws and the whole result fails; an
		// absent key gives null, so a reply holding only success leaves every count null.
		return json.has(name) ? json.getLong(name) : null;
	}
}
