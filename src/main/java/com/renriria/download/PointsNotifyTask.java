/*
 * Delivers the balance and the awarded points to the registered notifier, then cancels the timer
 * that ran it. The notifier is called without a check, so it must still be set when this fires.
 */
package com.renriria.download;

import com.ko.game.tools.MiApiActivity;

import java.util.TimerTask;

final class PointsNotifyTask extends TimerTask {

	final PointsDelayRunnable owner;
	private final int balance;
	private final int point;

	PointsNotifyTask(PointsDelayRunnable pointsDelayRunnable, int balance, int point) {
		this.owner = pointsDelayRunnable;
		this.balance = balance;
		this.point = point;
	}

	@Override
	public final void run() {
		MiApiActivity.miapiNotifier.getUpdatePoints(balance, point);
		owner.pointsDelayTimer.cancel();
	}
}
