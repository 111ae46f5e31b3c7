/*
 * Does one fetch of the wallboard ad data. It sends the user params with from=wallboard to the
 * cloud "get" URL and passes the raw reply to the callback's onSuccess. Any failure, including an
 * empty reply, goes to onError.
 */
package com.weltanix.ad;

import com.weltanix.net.NetCallback;
import com.ko.game.tools.Bota;
import com.ko.game.tools.HttpHelper;

/** Fetches ad data from server. */
final class AdFetchTask implements Runnable {
    private final NetCallback callback;
    final AdRequest owner;

    AdFetchTask(AdRequest owner, NetCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            String baseUrl = "http://wall.adhost.example/api/sdk/cloud/get?";
            String params = Bota.buildUserParams() + "&from=wallboard&";
            String response = HttpHelper.requestUrl(baseUrl, params);
            // A null reply is turned into an exception so that it also reaches onError.
            if (response == null) {
                throw new java.io.IOException("no answer from " + baseUrl);
            }
            // With a null callback, both the result and any error are dropped.
            if (this.callback != null) {
                this.callback.onSuccess(response);
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onError(e);
            }
        }
    }
}
