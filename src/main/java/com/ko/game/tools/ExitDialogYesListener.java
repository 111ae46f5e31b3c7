/*
 * Button listener that dismisses its dialog and then notifies the exit listener through onExit, so
 * closing precedes the exit callback.
 */
package com.ko.game.tools;

import android.content.DialogInterface;

final class ExitDialogYesListener implements DialogInterface.OnClickListener {
	final MiApiConnect connect;
	private final MPExitListener exitListener;

	ExitDialogYesListener(MiApiConnect connect, MPExitListener exitListener) {
		this.connect = connect;
		this.exitListener = exitListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		exitListener.onExit();
	}
}
