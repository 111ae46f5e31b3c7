/*
 * Timer task scheduled after a wall page finishes; when fired it sends message 11 to the
 * activity's update handler.
 */
package com.ko.game.tools;

import android.os.Message;

import java.util.TimerTask;

final class ReloadTimerTask extends TimerTask {
	final MiApiWebViewClient parentClient;

	ReloadTimerTask(MiApiWebViewClient parentClient) {
		this.parentClient = parentClient;
	}

	@Override
	public final void run() {
		Message msg = new Message();
		msg.what = 11;
		MiApiActivity.updatestate.sendMessage(msg);
	}
}
