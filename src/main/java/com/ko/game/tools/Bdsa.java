/*
 * Takes the default display's metrics and the resource configuration once, at construction, and
 * serves every value from that copy, so later rotations or configuration changes are not seen.
 */
package com.ko.game.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class Bdsa {
	private Context context;
	private DisplayMetrics metrics;
	private Configuration config;

	public Bdsa(Context context) {
		this.context = context;
		this.metrics = new DisplayMetrics();
		Display display = ((WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(this.metrics);
		this.config = this.context.getResources().getConfiguration();
	}

	public final int getDensityDpi() {
		return this.metrics.densityDpi;
	}

	public final int getScreenLayout() {
		// Masking keeps only the size bits, so the result compares directly against the
		// SCREENLAYOUT_SIZE_ constants.
		return this.config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
