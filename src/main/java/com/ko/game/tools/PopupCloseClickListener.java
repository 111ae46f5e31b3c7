/*
 * Close-button listener that dismisses the popup through MiApiConnect's static canceldialog, never
 * using its host reference.
 */
package com.ko.game.tools;

import android.view.View;
import android.view.View.OnClickListener;

final class PopupCloseClickListener implements OnClickListener {
	final PopupAdDialog host;

	PopupCloseClickListener(PopupAdDialog dialog) {
		this.host = dialog;
	}

	@Override
	public final void onClick(View view) {
		MiApiConnect.canceldialog();
	}
}
