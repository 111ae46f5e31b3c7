/*
 * Click listener for a dialog button that closes the dialog and leaves all other state untouched.
 */
package com.ko.game.tools;

import android.content.DialogInterface;

final class DismissDialogOkListener implements DialogInterface.OnClickListener {
	final MiApiConnect connect;

	DismissDialogOkListener(MiApiConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
