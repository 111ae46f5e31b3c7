/*
 * Timer task that polls the shared app key: once it is non-empty and not "fail" it starts an
 * intercut fetch thread and cancels its timer; on "fail" it only cancels.
 */
package com.ko.game.tools;

import java.util.Timer;
import java.util.TimerTask;

final class AppKeyPollTask extends TimerTask {
	final MiApiConnect connect;
	private final Timer timer;

	AppKeyPollTask(MiApiConnect connect, Timer timer) {
		this.connect = connect;
		this.timer = timer;
	}

	@Override
	public final void run() {
		if (MiApiConnect.myappkey.length() > 0
				&& !String.valueOf(MiApiConnect.myappkey).equalsIgnoreCase(
						"fail")) {
			new Thread(new IntercutFetchTask(this, Bota.buildUserParams())).start();
			timer.cancel();
		} else if (String.valueOf(MiApiConnect.myappkey).equalsIgnoreCase(
				"fail")) {
			timer.cancel();
		}
	}
}
