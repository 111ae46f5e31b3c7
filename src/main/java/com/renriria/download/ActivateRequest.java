/*
 * Reports an app activation to the ad server on a background thread and records the result
 * locally. InstallCheckTask.activateAsync builds it with the ad id, the stored activation count
 * and a track id, and the query starts with the owning downloader's clientId. On a "success" reply
 * it stores the count plus one and the current time under keys prefixed with the ad id. When
 * points are returned, it also pushes the new balance to the page and starts PointsDelayRunnable
 * to deliver the award later.
 */
package com.renriria.download;

import android.os.Message;
import android.util.Log;

import com.ko.game.tools.HttpHelper;
import com.ko.game.tools.MiApiActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivateRequest implements Runnable {

	/**
	 * Package-visible so PointsDelayRunnable can walk back through this owner to the downloader's
	 * context and the package name.
	 */
	final InstallCheckTask owner;
	private final int activeCount;
	private final String trackId;
	private final int adId;

	ActivateRequest(InstallCheckTask installCheckTask, int adId, int activeCount, String trackId) {
		this.owner = installCheckTask;
		this.adId = adId;
		this.activeCount = activeCount;
		this.trackId = trackId;
	}

	@Override
	public final void run() {
		String urlParams = this.owner.owner.clientId;
		String urlS = "http://adserver.example/api/sdk/wallboard/stat/actived?";
		// The query is the client parameters followed by ad_id, active_count and track_id, with a
		// trailing ampersand; ad 7 with count 2 gives "...&ad_id=7&active_count=2&track_id=...&".
		String param = urlParams + "&ad_id=" + adId + "&active_count=" + activeCount + "&track_id=" + trackId
				+ "&";
		String result = HttpHelper.requestUrl(urlS, param);

		if (result != null) {
			try {
				// All five fields are read before the state is checked, so a reply missing any of
				// them, even an error reply, ends in the JSONException log.
				JSONObject retJsonObject = new JSONObject(result);
				String state = retJsonObject.getString("state");
				String dataString = retJsonObject.getString("data");
				JSONObject dataObject = new JSONObject(dataString);
				String returnPoint = dataObject.getString("return_point");
				int balance = dataObject.getInt("balance_point");

				if (state.equalsIgnoreCase("success")) {
					// Storing count + 1 makes the next report send the incremented count; a first
					// activation read as 0 saves 1.
					int storedActiveCount = activeCount + 1;
					PrefStore store = new PrefStore(this.owner.owner.context, "miapiactan");
					store.setInt(this.adId + "actcount", storedActiveCount);
					// This "acttimeann" stamp is what ActivationCheckTask measures its 30-second
					// wait from when dcflg is set.
					store.setLong(this.adId + "acttimeann",
							System.currentTimeMillis());
					if (returnPoint.equalsIgnoreCase("true")) {
						// With no notifier registered, neither the page update nor the award is
						// sent, although the count and time are already saved.
						if (MiApiActivity.miapiNotifier == null) {
							return;
						}
						Message msg = new Message();
						msg.what = 0;
						msg.obj = "javascript:updatePoint(" + balance + ")";
						MiApiActivity.updatestate.sendMessage(msg);
						
						int point = dataObject.getInt("point");
						// Only a positive point value schedules the delayed award; zero or less
						// stops after the balance update.
						if (point > 0) {						
							String verifyKey = dataObject.getString("verifycode");
							new Thread(new PointsDelayRunnable(this, balance, point)).start();
						}
					} else {
						Log.i("激活积分奖励", "无需奖励积3 ");
					}
				} else if (state.equalsIgnoreCase("error")) {
					Log.i("miapi激活通知", "激活通知 失败 ");
				}

			} catch (JSONException ex) {
				Log.i("激活通知时", "json错误");
			}

		}
	}


}
