/*
 * Runs on the UI thread after ImageLoopTask posts it, and sets the loaded bitmap as the logo's
 * background.
 */
package com.weltanix.window;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class SetBackgroundTask implements Runnable {

	final LogoView view;
	Bitmap bitmap;

	public SetBackgroundTask(final LogoView view, final Bitmap bitmap) {
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		final BitmapDrawable d = new BitmapDrawable(view.getResources(), bitmap);
		// setBackground exists only from API level 16, so older versions use
		// setBackgroundDrawable.
		if (Unit.sdkVersion < 16) {
			view.setBackgroundDrawable(d);
		} else {
			view.setBackground(d);
		}
		// Redraws the badge on every image change.
		view.addCountBadge();
	}
}
