/*
 * Runnable that builds a new popup ad dialog on the shared context, stores it statically and shows
 * it.
 */
package com.ko.game.tools;

final class DialogShowTask implements Runnable {
	final MiApiConnect connect;

	DialogShowTask(MiApiConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void run() {
		MiApiConnect.mDia = new PopupAdDialog(MiApiConnect.ctx);
		MiApiConnect.mDia.show();
	}
}
