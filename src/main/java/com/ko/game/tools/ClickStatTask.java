/*
 * Sends the "clicked" stat for one ad on whatever thread runs it; the reply is ignored, so a
 * failed request leaves no trace.
 */
package com.ko.game.tools;

final class ClickStatTask implements Runnable {
	final DownloadClickListener listener;
	private final String adId;
	private final String trackId;

	ClickStatTask(DownloadClickListener listener,
			String adId, String trackId) {
		this.listener = listener;
		this.adId = adId;
		this.trackId = trackId;

	}

	@Override
	public final void run() {
		// The device id comes first in the query, so ad_id and track_id are joined with '&'.
		HttpHelper.requestUrl("http://ads.example/api/sdk/intercut/stat/clicked?", PopupAdDialog.deviceId + "&ad_id=" + adId
				+ "&track_id=" + trackId + "&from=intercut&");
	}
}
