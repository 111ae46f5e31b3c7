/*
 * Sends the same activation report as ActivateRequest, without an activation count. It takes its
 * URL parameters and context from globals rather than an owning task, so AppUtils.reportActivation
 * can start it with only ids and a package name. On "success" it stores only the reply time under
 * the ad id key in "miapiactan". When points are returned, it updates the page balance and hands
 * the award to PointsDelayRunnableB.
 */
package com.renriria.download;

import android.os.Message;
import android.util.Log;

import com.ko.game.tools.HttpHelper;
import com.ko.game.tools.MiApiActivity;
import com.ko.game.tools.MiApiConnect;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivatedRequest implements Runnable {

	private final String adId;
	private final String trackId;
	/**
	 * Passed on to PointsDelayRunnableB, which uses it to look up the stored delay for this
	 * package.
	 */
	private final String packageName;

	ActivatedRequest(String adId, String trackId, String packageName) {
		this.adId = adId;
		this.trackId = trackId;
		this.packageName = packageName;
	}

	@Override
	public final void run() {
		String url ="http://adserver.example/api/sdk/wallboard/stat/actived?";
		String urlParams = MiApiActivity.mURLParams;
		String param = urlParams + "&ad_id=" + adId + "&&track_id=" + trackId + "&";
		String result = HttpHelper.requestUrl(url, param);
		if (result != null) {
			try {
				JSONObject retJsonObject = new JSONObject(result);
				String state = retJsonObject.getString("state");
				String dataString = retJsonObject.getString("data");
				// The data field is itself a JSON string and is parsed a second time; any missing
				// key drops to the catch block before the state is examined.
				JSONObject dataObject = new JSONObject(dataString);
				String returnPoint = dataObject.getString("return_point");
				int balance = dataObject.getInt("balance_point");

				if (state.equalsIgnoreCase("success")) {
					PrefStore store = new PrefStore(MiApiConnect.ctx, "miapiactan");
					store.setLong(this.adId + "acttimeann", System.currentTimeMillis());
					if (returnPoint.equalsIgnoreCase("true")) {
						// Returning here leaves the timestamp saved but skips both the page update
						// and the award.
						if (MiApiActivity.miapiNotifier == null) {
							return;
						}
						Message msg = new Message();
						msg.what = 0;
						msg.obj = "javascript:updatePoint(" + balance + ")";
						MiApiActivity.updatestate.sendMessage(msg);
						int point = dataObject.getInt("point");
						if (point > 0) {
							String verifyCode = dataObject.getString("verifycode");
							new Thread(new PointsDelayRunnableB(this, packageName, balance, point)).start();
						}
					} else {
						Log.i("激积分奖励", "重复的奖励，无需奖励积分");
					}
				} else if (state.equalsIgnoreCase("error")) {
					Log.i("miapi激活通知", "激活通知 失败 ");
				}
			} catch (JSONException ex) {
				Log.i("qm激活通知", "json错误的");
			}
		}
	}

}
