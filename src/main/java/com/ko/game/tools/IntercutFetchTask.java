/*
 * Fetches the intercut ad list for the user parameters, adds each entry as an AdInfo2 to the
 * shared list and caches its icon. It then saves the raw array, picks three positions starting
 * from the stored previous index, loads the current picture through the connection and schedules
 * the next two for caching. A non-success state clears the connection's flag; a null response does
 * nothing.
 */
package com.ko.game.tools;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class IntercutFetchTask implements Runnable {
	final AppKeyPollTask parentTask;
	private final String userParams;

	IntercutFetchTask(AppKeyPollTask parentTask, String userParams) {
		this.parentTask = parentTask;
		this.userParams = userParams;
	}

	@Override
	public final void run() {
		String resString = HttpHelper.requestUrl(
				"http://intercut.example/api/sdk/intercut/get?", userParams
						+ "&from=intercut");
		if (resString != null) {
			try {
				JSONObject jsdata = new JSONObject(resString);
				if (jsdata.getString("state").equalsIgnoreCase("success")) {
					parentTask.connect.myflg = true;
					String dataset = jsdata.getString("data");
					JSONArray arr = new JSONArray(dataset);
					// mInum is set before any entry is parsed, so it holds the full count even if
					// a later entry throws.
					parentTask.connect.mInum = arr.length();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject tmp = (JSONObject) arr.get(i);
						String adidstr = tmp.getString("ad_id");
						String picUrlStr = tmp.getString("picture_url");
						String clickEvent = tmp.getString("click_event");
						String targetUrlStr = tmp.getString("target_url");
						String titleStr = tmp.getString("app_name");
						String packageName = tmp.getString("package_name");
						String trackId = tmp.getString("track_id");
						AdInfo2 info = new AdInfo2();
						info.adId = adidstr;
						info.targetUrl = targetUrlStr;
						info.appName = titleStr;
						info.packageName = packageName;
						info.numericAdId = Integer.valueOf(adidstr);
						info.trackId = trackId;
						info.pictureUrl = picUrlStr;
						info.clickEvent = Integer.valueOf(clickEvent);

						AdUtils.cacheIcon(MiApiConnect.ctx, picUrlStr);
						MiApiConnect.getmIAppInfo().add(info);
					}
					SharedPrefs arrayPrefs = new SharedPrefs(
							MiApiConnect.ctx, "qupoptuarray");
					arrayPrefs.setString("previousarr", arr.toString());
					int previous = new SharedPrefs(
							MiApiConnect.ctx, "qupoptu").getInt("previous");
					// The search starts at the stored previous index; a result past the end is
					// wrapped once, e.g. 5 in a 4-entry array becomes 1.
					int currentIndex = AdUtils.findInstallableIndex(MiApiConnect.ctx, arr, previous);
					if (currentIndex >= arr.length()) {
						currentIndex -= arr.length();
					}
					
					// Each later search starts one past the previous result.
					int nextIndex = AdUtils.findInstallableIndex(MiApiConnect.ctx, arr,
							(currentIndex + 1));
					int afterNextIndex = AdUtils.findInstallableIndex(MiApiConnect.ctx, arr,
							(nextIndex + 1));

					String firstUrlStr = ((JSONObject) arr.get(nextIndex))
							.getString("picture_url");
					String secondStr = ((JSONObject) arr.get(afterNextIndex))
							.getString("picture_url");
					
					
					String picUrlStrs = ((JSONObject) arr.get(currentIndex))
							.getString("picture_url");
					
					
					parentTask.connect
							.getbitmap(picUrlStrs);
					// Staggered timers cache the next picture after 1000 ms and the one after it
					// at 2000 ms, while the current one is loaded right away.
					new Timer().schedule(new FirstIntercutDisplayTask(this,
							firstUrlStr), 1000);
					new Timer().schedule(new SecondIntercutDisplayTask(this,
							secondStr), 2000);

				} else {
					parentTask.connect.myflg = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
