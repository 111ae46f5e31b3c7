/*
 * Gives the same delayed award as PointsDelayRunnable for reports started by ActivatedRequest. It
 * reads "dur" through the global context under its own package name, and it keeps no reference to
 * the timer it schedules on. With dur 0 the delay is 2000 ms; with dur -1 it becomes 1, giving
 * 3000 ms.
 */
package com.renriria.download;

import com.ko.game.tools.MiApiConnect;

import java.util.Timer;

final class PointsDelayRunnableB implements Runnable {

	final ActivatedRequest owner;
	private final String packageName;
	private final int balance;
	private final int point;

	PointsDelayRunnableB(ActivatedRequest activatedRequest, String packageName, int balance, int point) {
		this.owner = activatedRequest;
		this.packageName = packageName;
		this.balance = balance;
		this.point = point;
	}

	@Override
	public final void run() {
		int installedSeconds = new PrefStore(MiApiConnect.ctx, "miapiads").getInt(this.packageName + "dur");
		if (installedSeconds < 0) {
			installedSeconds = 1;
		}
		new Timer().schedule(new PointsNotifyTaskB(this, balance, point), (installedSeconds + 2) * 1000);
	}
}
