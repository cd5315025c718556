/*
 * Filled from the forum's /config reply; an absent flag stays null.
 */
package com.wellaren.model.forum;

/**
 * The forum's own settings; "1" means yes.
 */
public class ForumConfig {
	public String signUpEnabled;
	public String guestPeopleEnabled;
}
