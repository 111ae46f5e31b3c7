/*
 * Click handler that, when the web view exists, runs the same reload steps as the reload image and
 * then sends message 10 to the activity's update handler.
 */
package com.ko.game.tools;

import android.os.Message;
import android.view.View;

import com.renriria.download.AppUtils;

final class UpdateStateClickListener implements View.OnClickListener {
	final MiApiActivity activity;

	UpdateStateClickListener(MiApiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		if (MiApiActivity.webView != null) {
			MiApiActivity.gettoshow();
			AppUtils.loadWallboard();
			Message msg = new Message();
			msg.what = 10;
			MiApiActivity.updatestate.sendMessage(msg);
		}
	}
}
