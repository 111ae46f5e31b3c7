/*
 * Runs on its own thread to send one activation report for an ad to the stats endpoint. The query
 * is built from the tracker's shared base parameters plus the ad and track ids, and any response
 * causes the current time to be stored under a per-package key.
 */
package com.ko.game.tools;

import com.weltanix.ad2.DigLog;

final class ActivationReporter implements Runnable {
	final InstallTracker tracker;
	private final int adId;
	private final String packageName;
	private final String trackId;

	ActivationReporter(InstallTracker tracker, int adId, String trackId, String packageName) {
		this.tracker = tracker;
		this.adId = adId;
		this.trackId = trackId;
		this.packageName = packageName;
	}

	public final void run() {
		String url = "http://stats.example/api/sdk/cloud/stat/actived?";
		String params = tracker.baseParams + "&ad_id=" + adId + "&track_id="
				+ trackId + "&from=wallboard&";
		String response = HttpHelper.requestUrl(url, params);

		DigLog.log("duijie", "激活 response:" + response);
		// requestUrl yields null when it fails before reading a body, and then no timestamp is
		// written.
		if (response != null) {
			SharedPrefs prefs = new SharedPrefs(
					tracker.context, "miapigridactan");
			String str = "acts" + packageName + "acttime";
			prefs.setLong(str, System.currentTimeMillis());
		}

	}
}
