package com.ko.game.tools;

/**
 * One banner or pop-up ad as read from the ad answer.
 */
public class AdInfo2 {
	public String adId;
	/**
	 * Fields are public and unchecked; any may stay null or zero if absent.
	 */
	public int numericAdId;
	public String appName;
	public String packageName;
	public String trackId;
	public String pictureUrl;
	public String targetUrl;
	public int clickEvent;
}
