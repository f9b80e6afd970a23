package com.sensiblemobiles.menu;

/**
 * The picked match, as fetched from the live-score feed.
 */
public final class MatchInfo
{
	public static String description;
}
