/*
 * Dialog click listener that dismisses the dialog on any button press and takes no other action.
 */
package com.ko.game.tools;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final MiApiConnect connect;

	DismissDialogListener(MiApiConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
