/*
 * Landscape recommendation button handler that opens the ad activity with user params tagged as
 * coming from the exit ad.
 */
package com.ko.game.tools;

import android.view.View;

final class PromoClickListener implements View.OnClickListener{
	final ExitAdDialog dialog;
	PromoClickListener(ExitAdDialog aThat){
		dialog = aThat;
	}
	@Override
	public final void onClick(View view) {
	     dialog.openAdActivity();
	}
}
