/*
 * Sends one activation report for an ad on a background thread and applies the server's answer. On
 * a success state it stores the incremented activation count and the report time, which the check
 * tasks use as their 30-second gate. When points are returned, it pushes the new balance to the
 * page and may start a delayed point notice.
 */
package com.renriria.download;

import android.os.Message;
import android.util.Log;

import com.ko.game.tools.HttpHelper;
import com.ko.game.tools.MiApiActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class ActiveReportTask implements Runnable {
	private final int adId;
	final InstallPollTask owner;
	private final int activeCount;
	private final String trackId;

	ActiveReportTask(InstallPollTask owner, int adId, int active_count,
			String trackId) {
		this.owner = owner;
		this.adId = adId;
		this.activeCount = active_count;
		this.trackId = trackId;
	}

	@Override
	public final void run() {
		// 统计接口：installed 安装后通知，downloaded 下载完成后通知，actived 激活后通知

		String result;

		String url = null;
		String params = owner.urlParams + "&ad_id="
				+ adId + "&active_count=" + activeCount + "&track_id="
				+ trackId +"&";

		url = "http://stats.example/api/sdk/wallboard/stat/actived?";

		// A null result means no usable response, so nothing is stored or shown.
		result = HttpHelper.requestUrl(url, params);

		if (result == null) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			// Any missing key, including balance_point or the nested data object, throws
			// JSONException and skips all storing, even when the state is success.
			String state = jsonObject.getString("state");

			String jsondata = jsonObject.getString("data");
			jsonObject = new JSONObject(jsondata);
			String returnPoint = jsonObject.getString("return_point");
			
			int balance = jsonObject.getInt("balance_point");

			if (state.equalsIgnoreCase("success")) {// 成功 把激活次数 状态保存一下
				PrefStore prefStore = new PrefStore(owner.context, "miapiactan");
				// Stores the count one past the value sent, so the next report carries it; for
				// example, sending 2 stores 3.
				prefStore.setInt(adId+"actcount", activeCount + 1);
				prefStore.setLong(adId+"acttimeann", System.currentTimeMillis());

				if( returnPoint.equalsIgnoreCase("true")){
					if (owner.notifier != null){
						Message msg = new Message();
						msg.what = 0;
	
						msg.obj = "javascript:updatePoint("
									+ balance + ")";
							MiApiActivity.updatestate.sendMessage(msg);
						int delayPoint = jsonObject.getInt("point");
							// Only a positive point value starts the delay chain that later calls
							// the owner's notifier.
							if(delayPoint > 0 ){
								String verifycode = jsonObject.getString("verifycode");
								new Thread(new PointDelayTask(this,
										balance, delayPoint)).start();
							}
					}
				}else{
					Log.i("激活积分奖励", "无需奖励积分2 ");
				}
				
			} else if (state.equalsIgnoreCase("error")) { // 有错误
				Log.i("miapi激活通知", "激活通知 失败 ");

			}
		} catch (JSONException e) {
			Log.i("激活通知时", "json错误");
		}

	}

}
