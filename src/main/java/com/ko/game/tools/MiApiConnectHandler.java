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
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			MiApiConnect.mDia.show();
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
