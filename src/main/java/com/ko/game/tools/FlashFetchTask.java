/*
 * Background task that fetches the flash page body, stores it in MiApiConnect.us and posts a task
 * that shows it in the web view and hides the loading layout; a null response sends message 7 to
 * the activity handler.
 */
package com.ko.game.tools;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

final class FlashFetchTask implements Runnable {
	@Override
	public final void run() {
		String resString = HttpHelper.requestUrl(MiApiActivity.pageUrl
				+ "&flash=1", "");
		if (resString != null) {
			try {
				JSONObject jsdata = new JSONObject(resString);
				if (jsdata.getString("state").equalsIgnoreCase("success")) {
					String dataset = jsdata.getString("data");
					JSONObject tmp = new JSONObject(dataset);
					MiApiConnect.us = tmp.getString("body");
					MiApiActivity.webView.post(new FlashHtmlHideTask(this,
							MiApiConnect.us));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Message msg = new Message();
			msg.what = 7;
			MiApiActivity.updatestate.sendMessage(msg);
		}
	}
}
