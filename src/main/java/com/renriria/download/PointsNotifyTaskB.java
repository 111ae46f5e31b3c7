/*
 * Delivers the balance and points to the registered notifier, which must still be set when the
 * delay ends. Unlike PointsNotifyTask, it leaves its timer uncancelled.
 */
package com.renriria.download;

import com.ko.game.tools.MiApiActivity;

import java.util.TimerTask;

final class PointsNotifyTaskB extends TimerTask {
	final PointsDelayRunnableB owner;
	private final int balance;
	private final int point;

	PointsNotifyTaskB(PointsDelayRunnableB pointsDelayRunnableB, int balance, int point) {
		this.owner = pointsDelayRunnableB;
		this.balance = balance;
		this.point = point;
	}

	@Override
	public final void run() {
		MiApiActivity.miapiNotifier.getUpdatePoints(balance, point);
	}
}
