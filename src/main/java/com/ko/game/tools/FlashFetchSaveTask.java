/*
 * Fetches the flash page with "&flash=1", and on a "success" state stores data.body in
 * MiApiConnect.us before showing it in the web view, which resets page level to 1. JSON errors are
 * only printed.
 */
package com.ko.game.tools;

import android.os.Message;

import com.renriria.download.PrefStore;

import org.json.JSONException;
import org.json.JSONObject;

final class FlashFetchSaveTask implements Runnable {
	final MiApiActivity activity;

	FlashFetchSaveTask(MiApiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		String resString = HttpHelper.requestUrl(MiApiActivity.pageUrl
				+ "&flash=1", "");
		if (resString != null) {
			try {
				JSONObject jsdata = new JSONObject(resString);
				if (jsdata.getString("state").equalsIgnoreCase("success")) {

					JSONObject tmp = new JSONObject(
							jsdata.getString("data"));
					MiApiConnect.us = tmp.getString("body");
					// The body and the current time in milliseconds are written to the
					// "qmjfqsavetime" preference file before the display step is posted.
					PrefStore pre = new PrefStore(activity,
							"qmjfqsavetime");
					pre.setString("jftexts", MiApiConnect.us);
					pre.setLong("jftextstime", System.currentTimeMillis());
					MiApiActivity.webView
							.post(new FlashHtmlShowTask(this,
									MiApiConnect.us));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// When the response is null nothing is saved or shown; message 7 goes to the
			// activity's update handler instead.
			Message msg = new Message();
			msg.what = 7;
			MiApiActivity.updatestate.sendMessage(msg);
		}
	}
}
