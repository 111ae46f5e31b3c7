/*
 * Reports a click on an intercut ad. When run, it sends Bota.buildUserParams() with the ad id, the
 * track id and from=intercut to the "clicked" URL and ignores the reply.
 */
package com.renriria.interv;

import com.ko.game.tools.Bota;
import com.ko.game.tools.HttpHelper;

/** Reports click stat for clicked ad. */
final class ClickStatReporter implements Runnable {
    private final String adId;
    private final String trackId;

    ClickStatReporter(String adId, String trackId) {
        this.adId = adId;
        this.trackId = trackId;
    }

    @Override
    public final void run() {
        String baseUrl = "http://intercut.adhost.example/api/sdk/intercut/stat/clicked?";
        String params = Bota.buildUserParams()
            + "&ad_id=" + this.adId
            + "&track_id=" + this.trackId
            + "&from=intercut&";
        // Blocking request; AdActionHandler runs this on a new thread.
        HttpHelper.requestUrl(baseUrl, params);
    }
}
