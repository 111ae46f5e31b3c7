/*
 * Hosts one display ad inside a RelativeLayout. Each constructor records the screen size with the
 * width forced to the shorter side and fills displayAdURLParams. Gaining window focus sets
 * QD.autoRefresh and calls getDisplayAd on the MiApiConnect singleton, passing this view; losing
 * focus clears the flag. A response stores the ad view, rescales it, sets update_display_ad and
 * posts mUpdateResults on the shared handler, and updateResultsInUi then swaps the pending ad in
 * and clears the flag.
 */
package com.ko.game.tools;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements AdListener {

	/**
	 * Static, so every AdView posts through the same handler.
	 */
	static final Handler mHandler = new Handler();
	boolean update_display_ad = false;
	private View adView;
	public String displayAdURLParams;
	/**
	 * Static, so each new AdView overwrites the context seen by all instances.
	 */
	static Context ctx;
	private int screenWidth, screenHeight;

	public AdView(Context context, AttributeSet attr) {
		super(context, attr);
		ctx = context;
		DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// An XOR swap makes screenWidth hold the shorter side, so a 1920x1080 landscape reading
		// becomes 1080 wide and 1920 high.
		if (screenWidth > screenHeight) {
			screenWidth = screenWidth ^ screenHeight;
			screenHeight = screenWidth ^ screenHeight;
			screenWidth = screenWidth ^ screenHeight;
		}
		displayAdURLParams = Bota.buildUserParams();
		PreferenceStore ps = new PreferenceStore(ctx, "miapiAdsInstall");
		announcetoserver(ps.getString("advertiseidFrom"));
	}

	public AdView(Context context) {
		super(context);
		ctx = context;
		DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		if (screenWidth > screenHeight) {
			screenWidth = screenWidth ^ screenHeight;
			screenHeight = screenWidth ^ screenHeight;
			screenWidth = screenWidth ^ screenHeight;
		}
		
		displayAdURLParams = Bota.buildUserParams();
		PreferenceStore ps = new PreferenceStore(ctx, "miapiAdsInstall");
		announcetoserver(ps.getString("advertiseidFrom"));
		
	}

	private void announcetoserver(String advertiseidfrom) {
	}

	final Runnable mUpdateResults = new AdViewUiUpdater(this);

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			QD.autoRefresh = true;
			MiApiConnect.getMiapiConnectInstance().getDisplayAd(this);
		} else {
			QD.autoRefresh = false;
		}
	}

	@Override
	public void getDisplayAdResponse(View v) {
		adView = v;

		int width = adView.getLayoutParams().width;
		int height = adView.getLayoutParams().height;

		// Keeps the ad's aspect ratio at this view's measured width: a 320x50 ad in a 640-wide
		// view gets a height of 640*50/320 = 100.
		int screen_width = getMeasuredWidth();
		int screen_height = (screen_width * height) / width;

		LayoutParams newlayoutparams = new RelativeLayout.LayoutParams(
				screen_width, screen_height);

		adView.setLayoutParams(newlayoutparams);

		update_display_ad = true;
		mHandler.post(mUpdateResults);
	}

	final void updateResultsInUi() {
		if (update_display_ad) {
			this.removeAllViews();
			RelativeLayout.LayoutParams adParams;

			if (screenWidth > screenHeight) {
				screenWidth = screenWidth ^ screenHeight;
				screenHeight = screenWidth ^ screenHeight;
				screenWidth = screenWidth ^ screenHeight;
			}

			adParams = new RelativeLayout.LayoutParams(320*3/2, 50*3/2);
			// Below 480 pixels the ad stays 320x50. Otherwise it spans the screen width at the
			// 320:50 ratio, so a width of 720 gives 720x112 after integer division.
			if (screenWidth < 480) {
				adParams = new RelativeLayout.LayoutParams(320, 50);
			} else if (screenWidth < 640) {
				adParams = new RelativeLayout.LayoutParams(screenWidth,
						(screenWidth * 50) / 320);
			} else if (screenWidth < 980) {
				adParams = new RelativeLayout.LayoutParams(screenWidth,
						(screenWidth * 50) / 320);
			} else {
				adParams = new RelativeLayout.LayoutParams(screenWidth,
						(screenWidth * 50) / 320);

			}
			this.addView(adView, adParams);
			// Cleared so that a later post with no new response leaves the current ad in place.
			update_display_ad = false;
		}
	}

	@Override
	public void getDisplayAdResponseFailed(String errortype) {
		// The flag is left as it is here, so this post only applies an ad still pending from an
		// earlier response.
		mHandler.post(mUpdateResults);
	}
}
