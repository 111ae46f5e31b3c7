/*
 * Sends the "displayed" stat for one ad, then parses the reply as JSON and reads its "state"
 * field.
 */
package com.ko.game.tools;

import org.json.JSONException;
import org.json.JSONObject;

final class DisplayStatTask implements Runnable {
	final PopupAdDialog host;
	private final String adId;
	private final String trackId;

	DisplayStatTask(PopupAdDialog dialog, String adId,
			String trackId) {
		this.host = dialog;
		this.adId = adId;
		this.trackId = trackId;

	}

	@Override
	public final void run() {
		String response = HttpHelper.requestUrl("http://ads.example/api/sdk/intercut/stat/displayed?", PopupAdDialog.deviceId + "&ad_id=" + adId + "&track_id=" + trackId + "&from=intercut&");
		// A null or empty reply skips parsing entirely.
		if (response != null && response.length() != 0)
			try {
				// A reply that is not JSON or lacks "state" throws JSONException, which is
				// swallowed silently.
				if (new JSONObject(response).getString("state").equalsIgnoreCase("success")) ;
			} catch (JSONException e) {
			}
	}
}
