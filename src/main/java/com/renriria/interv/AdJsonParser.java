/*
 * Turns an ad-list response into AdItems in the shared AdCache, replacing what it held, and
 * returns the state string, or "error" when the JSON cannot be read.
 */
package com.renriria.interv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdJsonParser {

	public static Object parseAds(String string) {
		try {
			JSONObject jsonObj = new JSONObject(string);
			String resultTxt = jsonObj.getString("state");
			JSONArray dataArray = jsonObj.getJSONArray("data");
			int dataNum = dataArray.length();
			// The cache is cleared, resetting its loaded flag, only after state and data were both
			// read. A response missing either key therefore leaves the previous ads in place. A
			// failure partway through the loop leaves a partly filled cache.
			AdCache.getInstance().clearAds();
			for (int i = 0; i < dataNum; i++) {
				JSONObject itemObj = dataArray.getJSONObject(i);
				if (itemObj != null) {
					AdItem item = new AdItem();
					item.setAdId(itemObj.has("ad_id") ? itemObj.getString("ad_id") : "");
					item.setAppName(itemObj.has("app_name") ? itemObj.getString("app_name") : "");
					item.setPackageName(itemObj.has("package_name") ? itemObj.getString("package_name") : "");
					item.setTrackId(itemObj.has("track_id") ? itemObj.getString("track_id") : "");
					item.setTargetUrl(itemObj.has("target_url") ? itemObj.getString("target_url") : "");
					item.setPictureUrl(itemObj.has("picture_url") ? itemObj.getString("picture_url") : "");

					// An absent package_name gives an empty name, which is checked like any other.
					if (!Cpmethod.isPackageInstalled(item.getPackageName()))
						item.setInstallState(InstallState.noInstall);
					else
						item.setInstallState(InstallState.Install);
					AdCache.getInstance().addAd(item);
				}
			}
			if (resultTxt !=null)
				return resultTxt;
			else
				return "error";
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return "error";
	}

}
