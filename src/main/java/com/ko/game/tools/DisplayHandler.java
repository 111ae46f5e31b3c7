/*
 * Handler tied to a popup dialog whose message handling only falls back to Handler's default
 * behavior.
 */
package com.ko.game.tools;

import android.os.Handler;
import android.os.Message;

final class DisplayHandler extends Handler {
	final PopupAdDialog host;

	DisplayHandler(PopupAdDialog dialog) {
		this.host = dialog;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
	}
}
