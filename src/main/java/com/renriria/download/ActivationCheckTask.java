/*
 * Runs on the timer that InstallCheckTask starts once the advertised app is installed, and decides
 * whether to send an activation report. A tick acts only when the package appears among recent
 * tasks. It then marks the ad installed on the page and reads the stored count and last check
 * time. If the package's "miapiads" state is 1 and at least 20 seconds have passed, it calls the
 * owner's activateAsync. The timer is cancelled after the first tick that finds the app, whatever
 * happens to the report.
 */
package com.renriria.download;

import android.os.Message;

import com.ko.game.tools.MiApiActivity;
import com.ko.game.tools.MiApiConnect;

import java.util.Timer;
import java.util.TimerTask;

final class ActivationCheckTask extends TimerTask {

	final InstallCheckTask owner;
	private final Timer timer;

	ActivationCheckTask(InstallCheckTask installCheckTask, Timer timer) {
		this.owner = installCheckTask;
		this.timer = timer;
	}

	@Override
	public final void run() {
		final boolean isAppAlive = AppUtils.isAppInForeground(this.owner.packageName);
		if (isAppAlive) {
			PrefStore localPrefStore = new PrefStore(this.owner.owner.context, "miapiactan");
			int value = localPrefStore.getInt(this.owner.adId + "actcount");
			long curTime = localPrefStore.getLong(this.owner.adId + "acttime");

			Message msg = new Message();
			msg.what = 0;
			msg.obj = "javascript:updateState(" + owner.adId + ", 1)";
			MiApiActivity.updatestate.sendMessage(msg);

			int state = new PrefStore(this.owner.owner.context, "miapiads").getInt("in" + this.owner.packageName);
			if (state == 1) {
				// Rewriting acttime before reporting throttles repeats: a check 15 s after the
				// last one sees 15000 < 20000 and sends nothing.
				if ((System.currentTimeMillis() - curTime) >= 20000L) {

					new PrefStore(this.owner.owner.context, "miapiactan").setLong(this.owner.adId + "acttime", System.currentTimeMillis());
					if (MiApiConnect.dcflg) {
						final long activationWaitingPeriod = new PrefStore(this.owner.owner.context, "miapiactan").getLong(this.owner.adId + "acttimeann");
						// With dcflg set, a report also needs more than 30 s since the last
						// successful reply stored by ActivateRequest; 25 s gives 25000, not above
						// 30000, so nothing is sent.
						long activationWaitingTimeToExpire = System.currentTimeMillis() - activationWaitingPeriod;
						long waitingLimit = 30 * 1000;
						if (activationWaitingTimeToExpire > waitingLimit) {
							this.owner.activateAsync(Integer.valueOf(this.owner.adId), value, this.owner.trackId);
						}
					} else {
						this.owner.activateAsync(Integer.valueOf(this.owner.adId), value, this.owner.trackId);
					}
				}
			}

			// Reached only when the app was found; ticks that miss it leave the timer firing every
			// 10 seconds.
			this.timer.cancel();
		}
	}
}
