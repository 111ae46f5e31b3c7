/*
 * Dialog button listener whose only action is to dismiss the dialog that was clicked, whichever
 * button triggered it.
 */
package com.ko.game.tools;

import android.content.DialogInterface;

final class DismissDialogCancelListener implements
		DialogInterface.OnClickListener {
	final MiApiConnect connect;

	DismissDialogCancelListener(MiApiConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
