/*
 * Click handler for the activity's back control: on page level 2 it reloads the wallboard when the
 * shared web view exists, otherwise it closes the activity.
 */
package com.ko.game.tools;

import android.view.View;

import com.renriria.download.AppUtils;

final class ActivityBackClickListener implements View.OnClickListener {
	final MiApiActivity activity;

	ActivityBackClickListener(MiApiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		if(activity.pageLevel == 2){
			if(MiApiActivity.webView != null){
				MiApiActivity.gettoshow();
				AppUtils.loadWallboard();
			}
		}else{
			activity.finish();
		}
		
	}
}
