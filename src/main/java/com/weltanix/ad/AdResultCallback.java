/*
 * Passes a wallboard fetch result on to the AdRequest callback. On success it hands the JSON to
 * AdJsonParser and then stops the loop. Errors are passed on, and the loop keeps running and tries
 * again.
 */
package com.weltanix.ad;

import com.weltanix.net.NetCallback;
import com.weltanix.ad2.AdJsonParser;

/** Callback for ad fetch result. */
final class AdResultCallback implements NetCallback {
    final AdLoopTask loopTask;

    AdResultCallback(AdLoopTask loopTask) {
        this.loopTask = loopTask;
    }

    @Override
    public final void onError(Exception e) {
        if (this.loopTask.owner.callback != null) {
            this.loopTask.owner.callback.onError(e);
        }
    }

    @Override
    public final void onSuccess(String data) {
        AdJsonParser.parseAds(data);

        if (this.loopTask.owner.callback != null) {
            // The caller gets null, not the data. The parsed ads are read elsewhere.
            this.loopTask.owner.callback.onSuccess(null);
        }
        // Stops AdLoopTask after its current sleep.
        this.loopTask.running = false;
    }
}
