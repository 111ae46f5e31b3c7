/*
 * Background job that fetches a batch of banner ads, turns each entry of the reply's addata object
 * into an AdInfo2 added to the shared MiApiConnect list, stores the adqueue array as the shared
 * queue, and then shows the next banner. A network failure or a JSON error goes to the owner's
 * listener instead, and no banner is shown.
 */
package com.ko.game.tools;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BannerAdsFetchRunnable implements Runnable {
    final QD banner;

    BannerAdsFetchRunnable(QD banner) {
        this.banner = banner;
    }

    @Override
    public final void run() {
        String str;
        String response;
        if (Bota.deviceIdMissing) {
            str = "http://banner.adserver.example/api/sdk/ad/gets?";
            response = HttpHelper.requestUrl(str, String.valueOf(banner.uniqueId) + "&mode=test"+ "&from=banner" + "&");
        } else {
            str = "http://banner.adserver.example/api/sdk/ad/gets?";
            response = HttpHelper.requestUrl(str, String.valueOf(banner.uniqueId) + "&mode=deploy"+ "&from=banner" + "&");
        }
        if (response == null || response.length() == 0) {
            banner.listener.getDisplayAdResponseFailed("Network error.");
            return;
        }
        
    	try {
		JSONObject root = new JSONObject(response);
		// A state other than success skips parsing but still falls through to show a banner from
		// whatever the shared list already holds.
		if(root.getString("state").equalsIgnoreCase("success")) {
			
			JSONObject data = new JSONObject(root.getString("data"));
			JSONObject adData = new JSONObject(data.getString("addata"));
			// Each key of addata names one ad whose value is itself a JSON object held as a
			// string.
			Iterator keys = adData.keys();
			while(keys.hasNext()) {
			String adKey = (String)keys.next();
			JSONObject adJson = new JSONObject(adData.getString(adKey));
			String packageName = (String) adJson.get("package_name");
			String adId = adJson.get("ad_id").toString();
			String appName = (String) adJson.get("app_name");
			String pictureurl = (String) adJson.get("picture_url");
			String clickEvent = adJson.get("click_event").toString();
			String targetUrl = (String) adJson.get("target_url");
			String trackId = (String) adJson.get("track_id");
			AdInfo2 myADinfo = new AdInfo2();
			myADinfo.adId = adId;
			myADinfo.targetUrl = targetUrl;
			myADinfo.appName = appName;
			myADinfo.packageName = packageName;
			// ad_id and click_event must be numeric text for Integer.valueOf; a
			// NumberFormatException is not the JSONException caught below.
			myADinfo.numericAdId = Integer.valueOf(adId);
			myADinfo.trackId = trackId;
			myADinfo.pictureUrl = pictureurl;
			myADinfo.clickEvent =Integer.valueOf(clickEvent);
		 	MiApiConnect.getMiapiConnectInstance().getMbanAppInfo().add(myADinfo);
			}
			// The queue is replaced only after all ads are added; entries appended above stay in
			// the shared list even if adqueue then fails to parse.
			JSONArray adQueue = new JSONArray(data.getString("adqueue"));
			MiApiConnect.getMiapiConnectInstance().setMbanList(adQueue);
		} 
		}catch (JSONException e) {
			banner.listener.getDisplayAdResponseFailed("No ad to display.");
			return;
    	}
    	
    	// The same index is passed as both arguments of showBanner, as BannerRefreshRunnable also
    	// does.
    	int adIndex = banner.nextBannerIndex();
    	banner.showBanner(adIndex, adIndex);
    }
}
