/*
 * Filled by ForumManager.getStatistics, each field from the JSON key of the same name.
 */
package com.wellaren.model.forum;

/**
 * The board's counts; a count that the forum does not give is null.
 */
public class ForumStatistics {
	public Long totalThreads;
	public Long totalPosts;
	public Long totalMembers;
	public Long activeMembers;
	public Long totalOnline;
	public Long guestOnline;
}
