/*
 * Click handler on the error reload image: when the shared web view exists, it calls
 * MiApiActivity.gettoshow and then reloads the wallboard.
 */
package com.ko.game.tools;

import android.view.View;

import com.renriria.download.AppUtils;

final class ReloadClickListener implements View.OnClickListener {
	final MiApiWebViewClient parentClient;

	ReloadClickListener(MiApiWebViewClient parentClient) {
		this.parentClient = parentClient;
	}

	@Override
	public final void onClick(final View view) {
		if (MiApiActivity.webView != null) {
			MiApiActivity.gettoshow();
			AppUtils.loadWallboard();
		}
	}
}
