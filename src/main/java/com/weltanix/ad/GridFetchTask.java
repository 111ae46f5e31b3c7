/*
 * Does one fetch of the grid ad data. It sends the user params with from=grid to the cloud "get"
 * URL, passes the raw reply to onSuccess, and sends any failure, including a null reply, to
 * onError.
 */
package com.weltanix.ad;

import com.weltanix.net.NetCallback;
import com.ko.game.tools.Bota;
import com.ko.game.tools.HttpHelper;

/** Fetches grid ad data from server. */
final class GridFetchTask implements Runnable {
    private final NetCallback callback;
    final GridLoader owner;

    GridFetchTask(GridLoader owner, NetCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            String baseUrl = "http://grid.adhost.example/api/sdk/cloud/get?";
            String params = Bota.buildUserParams() + "&from=grid&";
            String response = HttpHelper.requestUrl(baseUrl, params);
            // A null reply becomes an IOException so it reaches onError.
            if (response == null) {
                throw new java.io.IOException("no answer from " + baseUrl);
            }
            if (this.callback != null) {
                this.callback.onSuccess(response);
            }
        } catch (Exception e) {
            // With no callback, errors are dropped.
            if (this.callback != null) {
                this.callback.onError(e);
            }
        }
    }
}
