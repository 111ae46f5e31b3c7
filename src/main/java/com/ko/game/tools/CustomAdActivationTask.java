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
			String BASELINE_APP_NAME_VALUE = "acts" + tracker.packageName
					+ "acttime";
			SharedPrefs prefs3 = new SharedPrefs(
					tracker.context, "miapigridactan");
			long actTime = prefs3.getLong(BASELINE_APP_NAME_VALUE);
			SharedPrefs prefs = new SharedPrefs(
					tracker.context, "miapiads");
			int inNet = prefs.getInt("in" + tracker.packageName);
			if (inNet == 1) {
				if (System.currentTimeMillis() - actTime >= 10000) {
					SharedPrefs prefs2 = new SharedPrefs(
							tracker.context, "miapiactan");
					prefs2.setLong(tracker.adId + "acttime",
							System.currentTimeMillis());
					(new Thread(new ActivationReporter(tracker, Integer
							.valueOf(tracker.adId), tracker.trackId,
							tracker.packageName))).start();
				}
			}
			timer.cancel();
			return;
		}
	}
}
