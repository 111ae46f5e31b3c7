package com.renriria.download;

import com.ko.game.tools.MiApiActivity;

import java.util.TimerTask;

final class PointsNotifyTask extends TimerTask {

	final PointsDelayRunnable owner;
	private final int adId;
	private final int point;

	PointsNotifyTask(PointsDelayRunnable pointsDelayRunnable, int adId, int point) {
		this.owner = pointsDelayRunnable;
		this.adId = adId;
		this.point = point;
	}

	@Override
	public final void run() {
		MiApiActivity.miapiNotifier.getUpdatePoints(adId, point);
		owner.pointsDelayTimer.cancel();
	}
}
