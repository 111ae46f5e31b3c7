package com.renriria.download;

import java.util.Timer;

final class PointsDelayRunnable implements Runnable {

	final ActivateRequest owner;
	private final int adId;
	private final int point;
	Timer pointsDelayTimer;

	PointsDelayRunnable(ActivateRequest activateRequest, int adId, int point) {
		this.owner = activateRequest;
		this.adId = adId;
		this.point = point;
	}

	@Override
	public final void run() {
		pointsDelayTimer = new Timer();

		int installedSeconds = new PrefStore(this.owner.owner.owner.context, "miapiads").getInt(this.owner.owner.packageName + "dur");
		if (installedSeconds < 0) {
			installedSeconds = 1;
		}
		pointsDelayTimer.schedule(new PointsNotifyTask(this,adId, point), (installedSeconds + 2) * 1000);
	}
}
