/*
 * One-shot task that passes the balance and delayed points to the notifier of the InstallPollTask
 * reached through the owner chain, then cancels the timer that ran it.
 */
package com.renriria.download;

import java.util.TimerTask;

final class PointNotifyTask extends TimerTask {
	final PointDelayTask owner;

	private final int balance, point;

	PointNotifyTask(PointDelayTask owner, int balance, int point) {
		this.owner = owner;

		this.balance = balance;
		this.point = point;
	}

	@Override
	public final void run() {
		owner.owner.owner.notifier.getUpdatePoints(balance,
				point);
		owner.timer.cancel();
	}
}
