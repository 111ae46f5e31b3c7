/*
 * Click handler that dismisses the dialog through MiApiConnect.canceldialog.
 */
package com.renriria.interv;

import android.view.View;

import com.ko.game.tools.MiApiConnect;

final class CancelClickListener implements View.OnClickListener
{
	final ODPUC owner;

	CancelClickListener(final ODPUC owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		MiApiConnect.canceldialog();
	}
}
