/*
 * The signed-in user from the /user reply; avatarUrl may be null.
 */
package com.wellaren.model.forum;

public class ForumUser {
	public String userId;
	public String userName;
	public String avatarUrl;
}
