/*
 * Timer task that polls until the tracked package shows up among recent tasks. It then reports
 * activation on a new thread only if the package was flagged as installed and at least ten seconds
 * have passed since the last recorded report.
 */
package com.ko.game.tools;

import java.util.Timer;
import java.util.TimerTask;

final class CustomAdActivationTask extends TimerTask {
	final InstallTracker tracker;
	private final Timer timer;

	CustomAdActivationTask(InstallTracker tracker, Timer timer) {
		this.tracker = tracker;
		this.timer = timer;
	}

	public final void run() {

		if (tracker.isPackageRunning(tracker.packageName)) {
			String actTimeKey = "acts" + tracker.packageName
					+ "acttime";
			SharedPrefs actPrefs = new SharedPrefs(
					tracker.context, "miapigridactan");
			long actTime = actPrefs.getLong(actTimeKey);
			SharedPrefs prefs = new SharedPrefs(
					tracker.context, "miapiads");
			int installFlag = prefs.getInt("in" + tracker.packageName);
			if (installFlag == 1) {
				// getLong defaults to 1111111111 for a missing key, so with any current clock a
				// package with no recorded report passes the ten-second check.
				if (System.currentTimeMillis() - actTime >= 10000) {
					SharedPrefs actanPrefs = new SharedPrefs(
							tracker.context, "miapiactan");
					actanPrefs.setLong(tracker.adId + "acttime",
							System.currentTimeMillis());
					(new Thread(new ActivationReporter(tracker, Integer
							.valueOf(tracker.adId), tracker.trackId,
							tracker.packageName))).start();
				}
			}
			// The timer is cancelled once the package is seen running, whether or not a report was
			// sent, so activation is attempted at most once per timer.
			timer.cancel();
			return;
		}
	}
}
