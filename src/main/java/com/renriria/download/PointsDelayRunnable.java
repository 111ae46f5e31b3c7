/*
 * Delays the activation award by scheduling a PointsNotifyTask on its own timer, which that task
 * cancels after firing. The delay is the package's stored "dur" seconds plus 2, with negative
 * values replaced by 1: dur 5 gives 7000 ms, dur -3 gives 3000 ms.
 */
package com.renriria.download;

import java.util.Timer;

final class PointsDelayRunnable implements Runnable {

	final ActivateRequest owner;
	private final int balance;
	private final int point;
	/**
	 * Package-visible so PointsNotifyTask can cancel it after delivering the award.
	 */
	Timer pointsDelayTimer;

	PointsDelayRunnable(ActivateRequest activateRequest, int balance, int point) {
		this.owner = activateRequest;
		this.balance = balance;
		this.point = point;
	}

	@Override
	public final void run() {
		pointsDelayTimer = new Timer();

		int installedSeconds = new PrefStore(this.owner.owner.owner.context, "miapiads").getInt(this.owner.owner.packageName + "dur");
		if (installedSeconds < 0) {
			installedSeconds = 1;
		}
		pointsDelayTimer.schedule(new PointsNotifyTask(this, balance, point), (installedSeconds + 2) * 1000);
	}
}
