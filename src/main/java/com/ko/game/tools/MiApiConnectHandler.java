/*
 * Handler for the connection's messages: what 0 shows the existing popup dialog after 5000 ms,
 * what 3 creates a fresh dialog and shows it at once, and other codes do nothing.
 */
package com.ko.game.tools;

import android.os.Handler;
import android.os.Message;

final class MiApiConnectHandler extends Handler {
	final MiApiConnect connect;

	MiApiConnectHandler(MiApiConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			postDelayed(new Runnable() {
				public void run() {
					MiApiConnect.mDia.show();
				}
			}, 5000);
			break;
		case 1:
			break;

		case 3:
			MiApiConnect.mDia = new PopupAdDialog(MiApiConnect.ctx);
			MiApiConnect.mDia.show();
			break;

		}
	}
}
