/*
 * Background job that reports an intercut ad display using the exit dialog's static urlParams, the
 * ad id and the track id.
 */
package com.ko.game.tools;

import org.json.JSONException;
import org.json.JSONObject;

final class IntercutDisplayStatRunnable implements Runnable {
    private final String adId;
    final ExitAdDialog owner;
    private final String trackId;

    IntercutDisplayStatRunnable(ExitAdDialog outer, String adId, String trackId) {
        owner = outer;
        this.adId = adId;
        this.trackId = trackId;
    }

    @Override
    public final void run() {
        String res = HttpHelper.requestUrl("http://intercut.adserver.example/api/sdk/intercut/stat/displayed?",
                String.valueOf(ExitAdDialog.urlParams) + "&ad_id=" + this.adId + "&track_id=" + this.trackId + "&from=intercut&");
        // The reply is parsed for its state but the result is not used, and JSON errors are
        // ignored, so the outcome never changes any state.
        if (!(res == null || res.length() == 0)) {
            try {
                new JSONObject(res).getString("state").equalsIgnoreCase("success");
            }
            catch (JSONException e) {
            }
        }
        return;
    }
}
