package com.renriria.interv;

import com.ko.game.tools.AdUtils;
import com.ko.game.tools.Bota;
import com.ko.game.tools.HttpHelper;
import com.ko.game.tools.MiApiConnect;
import com.ko.game.tools.SharedPrefs;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdFetchTask implements Runnable {

	private final ResultCallback callback;
	final AdLoader owner;

	AdFetchTask(AdLoader owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			String responseStr;
			final String url = "http://api-host.example/api/sdk/intercut/get?";
			final String buildUserParams = Bota.buildUserParams();
			final StringBuilder append = new StringBuilder(String.valueOf(buildUserParams));
			final String string = append.append("&from=intercut&").toString();
			responseStr = HttpHelper.requestUrl(url, string);
			if (responseStr != null) {
				try {
					final JSONObject json = new JSONObject(responseStr);
					String state = json.getString("state");
					if (state.equalsIgnoreCase("success")) {
						final JSONArray jsonArray = new JSONArray(json.getString("data"));
						final SharedPrefs sp = new SharedPrefs(MiApiConnect.ctx, "qupoptu");
						final int index = sp.getInt("previous");
						final SharedPrefs spa = new SharedPrefs(MiApiConnect.ctx, "qupoptuarray");
						spa.setString("previousarr", jsonArray.toString());
						
						final int pra = new SharedPrefs(MiApiConnect.ctx, "qupoptu").getInt("previous");
						int pption = AdUtils.findInstallableIndex(MiApiConnect.ctx, jsonArray, pra);
						if(pption >= jsonArray.length())
							pption = pption - jsonArray.length();
						int option = AdUtils.findInstallableIndex(MiApiConnect.ctx, jsonArray, pption+1);
						int noption = AdUtils.findInstallableIndex(MiApiConnect.ctx, jsonArray, option+1);
						
						final String pictureUrl = ((JSONObject) jsonArray.get(option)).getString("picture_url");
						final String pictureUrlppre = ((JSONObject) jsonArray.get(noption)).getString("picture_url");
						final String pictureUrlpre = ((JSONObject) jsonArray.get(pption)).getString("picture_url");
						
						final AdLoader adLoader = owner;
						AdLoader.downloadBitmap(pictureUrlpre);
						
						final java.util.Timer timer2 = new java.util.Timer();
						final PreloadFirstTask preloadFirstTask = new PreloadFirstTask(this, pictureUrl);
						timer2.schedule(preloadFirstTask, 1000L);
						
						final java.util.Timer timer5 = new java.util.Timer();
						final PreloadSecondTask preloadSecondTask = new PreloadSecondTask(this, pictureUrlppre);
						timer5.schedule(preloadSecondTask, 2000L);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (callback != null)
				callback.onSuccess(responseStr);
		} catch (Exception e) {
			if (callback != null)
				callback.onError(e);
		}
	}
}
