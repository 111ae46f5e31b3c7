package com.ko.game.tools;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissDialogListener2 implements OnClickListener {
	final PopupAdDialog host;

	DismissDialogListener2(PopupAdDialog dialog) {
		this.host = dialog;
	}

	@Override
	public final void onClick(View view) {
		MiApiConnect.canceldialog();
	}
}
