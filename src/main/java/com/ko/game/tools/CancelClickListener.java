/*
 * Cancel button handler that closes the dialog through MiApiConnect and does nothing else.
 */
package com.ko.game.tools;

import android.view.View;

final class CancelClickListener implements View.OnClickListener{
	final ExitAdDialog dialog;
	CancelClickListener(ExitAdDialog aThat){
		dialog = aThat;
	}
	@Override
	public final void onClick(View view) {
		MiApiConnect.canceldialog();
	}
}
