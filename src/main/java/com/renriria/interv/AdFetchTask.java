/*
 * Makes one request to the intercut ad endpoint. On a success state it stores the returned array
 * in shared preferences and picks three entries around the stored previous position. It then
 * fetches the pictures for those entries: one at once, the others on timers one and two seconds
 * later. A request that does not throw always reports the raw response to onSuccess, whatever the
 * parse outcome. An exception thrown outside the JSON block goes to onError instead.
 */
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
			final String params = Bota.buildUserParams() + "&from=intercut&";
			responseStr = HttpHelper.requestUrl(url, params);
			if (responseStr != null) {
				try {
					final JSONObject json = new JSONObject(responseStr);
					String state = json.getString("state");
					if (state.equalsIgnoreCase("success")) {
						final JSONArray jsonArray = new JSONArray(json.getString("data"));
						final SharedPrefs spa = new SharedPrefs(MiApiConnect.ctx, "qupoptuarray");
						spa.setString("previousarr", jsonArray.toString());
						
						final int previous = new SharedPrefs(MiApiConnect.ctx, "qupoptu").getInt("previous");
						int previousIndex = AdUtils.findInstallableIndex(MiApiConnect.ctx, jsonArray, previous);
						// The looked-up index wraps by one array length when it runs past the end;
						// for example, length 5 and index 6 give 1.
						if(previousIndex >= jsonArray.length())
							previousIndex = previousIndex - jsonArray.length();
						// Current and next are looked up from one past previous and one past
						// current in turn, so the three pictures follow one another in array
						// order.
						int currentIndex = AdUtils.findInstallableIndex(MiApiConnect.ctx, jsonArray, previousIndex+1);
						int nextIndex = AdUtils.findInstallableIndex(MiApiConnect.ctx, jsonArray, currentIndex+1);
						
						final String currentPictureUrl = ((JSONObject) jsonArray.get(currentIndex)).getString("picture_url");
						final String nextPictureUrl = ((JSONObject) jsonArray.get(nextIndex)).getString("picture_url");
						final String previousPictureUrl = ((JSONObject) jsonArray.get(previousIndex)).getString("picture_url");
						
						// This fetch runs on the worker thread itself. The returned bitmap is
						// dropped, so the call matters only for the file it writes.
						AdLoader.downloadBitmap(previousPictureUrl);
						
						new Timer().schedule(new PreloadFirstTask(this, currentPictureUrl), 1000L);
						new Timer().schedule(new PreloadSecondTask(this, nextPictureUrl), 2000L);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// onSuccess also runs when responseStr is null or the state is not success, so callers
			// must cope with both.
			if (callback != null)
				callback.onSuccess(responseStr);
		} catch (Exception e) {
			if (callback != null)
				callback.onError(e);
		}
	}
}
