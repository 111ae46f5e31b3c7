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
		int bf = new PrefStore(owner.owner.context, "miapiads")
				.getInt(owner.owner.packageName + "dur");
		bf = bf < 0 ? 1 : bf;
		timer = new Timer();

		timer.schedule(new PointNotifyTask(this, balance, point), (bf + 2)
				* 1000);
	}

}
