/*
 * Web view client for the wall page that tracks page level, toggles progress and loading views,
 * and reports page states to the activity's update handler. A starting page sets level 1 for
 * about:blank and level 2 otherwise. Load errors replace the web layout with a centered reload
 * image. Links on the ad server host stay in the web view; others open externally.
 */
package com.ko.game.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.Timer;

final class MiApiWebViewClient extends WebViewClient {

	final MiApiActivity activity;

	MiApiWebViewClient(MiApiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(final WebView view,
			final String url,
			final Bitmap favicon) {
		// Page tracking applies only when the activity shows the wall; otherwise page starts leave
		// level and progress untouched.
		if (this.activity.showsWall) {
			if (url.equalsIgnoreCase("about:blank")) {
				this.activity.pageLevel = 1;
			} else {
				this.activity.pageProgress.setVisibility(View.VISIBLE);
				this.activity.pageLevel = 2;
				Message msg = new Message();
				msg.what = 8;
				MiApiActivity.updatestate.sendMessage(msg);
			}
		}

	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		RelativeLayout waplayout = new RelativeLayout(activity);
		LayoutParams wallpm = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		waplayout.setLayoutParams(wallpm);
		ImageView unwall = new ImageView(activity);
		Drawable unwallboard = new BitmapDrawable(activity.getResources(),
				AssetBitmapLoader.loadAssetBitmap(activity, "o_reloading.png"));
		// setBackground exists from API 16 (Jelly Bean); older devices fall back to the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			unwall.setBackgroundDrawable(unwallboard);
		} else {
			unwall.setBackground(unwallboard);
		}
		LayoutParams paramInt = new LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramInt.addRule(RelativeLayout.CENTER_IN_PARENT);
		waplayout.addView(unwall, paramInt);
		waplayout.setBackgroundColor(Color.WHITE);
		unwall.setOnClickListener(new ReloadClickListener(this));
		// Removing all views first makes the error layout replace the web content instead of
		// stacking on it.
		MiApiActivity.mweb_layout.removeAllViews();
		waplayout.setGravity(Gravity.CENTER);
		MiApiActivity.mweb_layout.addView(waplayout);
	}

	@Override
	public final void onPageFinished(final WebView view,
			final String url) {
		if (activity.showsWall) {
			MiApiActivity.loadingLayout.setVisibility(View.INVISIBLE);
			activity.pageProgress.setVisibility(View.INVISIBLE);
			if (url.equalsIgnoreCase("about:blank")) {
				Message msg = new Message();
				msg.what = 9;
				MiApiActivity.updatestate.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 8;
				MiApiActivity.updatestate.sendMessage(msg);
			}
			MiApiActivity.webView.setVisibility(View.VISIBLE);
			MiApiActivity.webView.getSettings().setBlockNetworkImage(false);
			// One second after each finished wall page, a timer task sends message 11 to the
			// activity handler.
			new Timer().schedule(new ReloadTimerTask(this), 1000L);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(
			final WebView view,
			final String url) {
		if (url.contains(AdConfig.serverHost)) {
			view.loadUrl(url);
		} else {
			Intent WebViewIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			WebViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(WebViewIntent);
			// In included page mode the activity closes after handing the link to the external
			// viewer.
			if (this.activity.showsIncludedPage) {
				activity.finish();
			}
		}
		// Returning true tells WebView the client handled the URL, so it does not load it itself a
		// second time.
		return true;
	}
}
