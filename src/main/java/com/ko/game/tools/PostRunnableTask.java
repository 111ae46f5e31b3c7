/*
 * Timer callback that posts the host's updateTask to the host's handler, moving the work off the
 * Timer thread.
 */
package com.ko.game.tools;

import java.util.TimerTask;

final class PostRunnableTask extends TimerTask {
	final PopupAdDialog host;

	PostRunnableTask(PopupAdDialog dialog) {
		this.host = dialog;
	}

	@Override
	public final void run() {
		this.host.handler.post(this.host.updateTask);
	}
}
