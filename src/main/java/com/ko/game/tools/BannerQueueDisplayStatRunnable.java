/*
 * Background job that reports the display of a queued banner with the view's on-screen position
 * and visibility, records the ad and its queue position in shared MiApiConnect fields, and stores
 * the ad id in the miapibpre store when the server accepts the report.
 */
package com.ko.game.tools;

import org.json.JSONException;
import org.json.JSONObject;

final class BannerQueueDisplayStatRunnable implements Runnable {
    final QD banner;
    private final String adId;
    private final String trackId;
    private final int position;


    BannerQueueDisplayStatRunnable(QD banner, String adId, String trackId, int position) {
        this.banner = banner;
        this.adId = adId;
        this.trackId = trackId;
        this.position = position;
    }

    @Override
    public final void run() {
        // location receives the view's screen x and y, sent as posi; e.g. 30 and 600 give
        // posi=30x600.
        int[] location = new int[2];
        banner.bannerView.getLocationOnScreen(location);
        int start_x = location[0];
        int start_y = location[1];
        int visibility = banner.bannerView.getVisibility();
        PreferenceStore preferenceStore = new PreferenceStore(banner.context, "miapibpre");
        String last_adid = preferenceStore.getString("miapibpreid");
        String res;
        // No stored id yet means no last_ad_id parameter.
        if (last_adid == null) {
            res = HttpHelper.requestUrl("http://banner.adserver.example/api/sdk/stat/displayed?",
            		String.valueOf(banner.uniqueId) + "&ad_id=" + this.adId + "&track_id=" + this.trackId + "&posi=" + start_x + "x" + start_y + "&vis=" + visibility + "&&from=banner&");

        } else {
            res = HttpHelper.requestUrl("http://banner.adserver.example/api/sdk/stat/displayed?",
            		String.valueOf(banner.uniqueId) + "&ad_id=" + this.adId + "&track_id=" + this.trackId + "&posi=" + start_x + "x" + start_y + "&vis=" + visibility +
                    "&last_ad_id=" + last_adid + "&&from=banner&");
        }
		// These shared fields are set before the reply is checked, so they change even when the
		// report fails; adId must be numeric text for Integer.valueOf.
		MiApiConnect.getMiapiConnectInstance().prvsadid = Integer.valueOf(adId);
		MiApiConnect.getMiapiConnectInstance().prvsadnum = this.position;
        if (!(res == null || res.length() == 0)) {
            try {
                // Only a success state stores this ad as the last accepted one; other replies keep
                // the previous id.
                if (new JSONObject(res).getString("state").equalsIgnoreCase("success")) {
                    new PreferenceStore(banner.context, "miapibpre").putString("miapibpreid", this.adId);
                    return;
                }
            } catch (JSONException e) {
            }
        }
    }
}
