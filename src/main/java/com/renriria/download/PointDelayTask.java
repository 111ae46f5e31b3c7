/*
 * Runs on its own thread and schedules a single PointNotifyTask on a new timer, delayed by the
 * seconds stored for the package plus two; for example, a stored 5 gives 7000 ms.
 */
package com.renriria.download;

import java.util.Timer;

final class PointDelayTask implements Runnable {

	final ActiveReportTask owner;

	private final int balance, point;

	Timer timer;

	PointDelayTask(ActiveReportTask owner, int balance, int point) {
		this.owner = owner;

		this.balance = balance;
		this.point = point;
	}

	@Override
	public final void run() {
		int installedSeconds = new PrefStore(owner.owner.context, "miapiads")
				.getInt(owner.owner.packageName + "dur");
		// A negative stored value becomes 1, giving a 3-second delay; a stored 0 gives 2 seconds.
		installedSeconds = installedSeconds < 0 ? 1 : installedSeconds;
		timer = new Timer();

		timer.schedule(new PointNotifyTask(this, balance, point), (installedSeconds + 2)
				* 1000);
	}

}
