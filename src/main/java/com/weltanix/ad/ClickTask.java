/*
 * Sends one click stat for a grid ad. The ids are URL-encoded with Uri.encode, then sent with the
 * user params and from=grid to the "clicked" URL. A reply counts as success only when
 * ResultParser.parse gives "success" and a callback is set.
 */
package com.weltanix.ad;

import android.net.Uri;

import com.weltanix.android.ad.ResultParser;
import com.weltanix.net.NetCallback;
import com.ko.game.tools.Bota;
import com.ko.game.tools.HttpHelper;

/** Reports click to server. */
final class ClickTask implements Runnable {
    private final String adId;
    private final NetCallback callback;
    final ClickReporter owner;
    private final String trackId;

    ClickTask(ClickReporter owner, String adId, String trackId) {
        this.owner = owner;
        this.adId = adId;
        this.trackId = trackId;
        this.callback = null;
    }

    @Override
    public final void run() {
        String baseUrl = "http://grid.adhost.example/api/sdk/cloud/stat/clicked?";
        String params = Bota.buildUserParams()
            + "&ad_id=" + Uri.encode(this.adId)
            + "&track_id=" + Uri.encode(this.trackId)
            + "&from=grid&";
        String resultStr = HttpHelper.requestUrl(baseUrl, params);

        // A null reply is skipped, so no error reaches anyone.
        if (resultStr != null) {
            if (ResultParser.parse(resultStr).equals("success") && this.callback != null) {
                this.callback.onSuccess(resultStr);
            }
        }
    }
}
