/*
 * Handler bound to an exit dialog; its switch has only an empty default, so every message is
 * ignored after the base call.
 */
package com.ko.game.tools;

import android.os.Handler;
import android.os.Message;

final class ExitAdHandler extends Handler {
	final ExitAdDialog dialog;

	ExitAdHandler(ExitAdDialog aThat) {
	    super();
		dialog = aThat;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		default:
			break;
		}
	}
}
