/*
 * Passes a grid fetch result on to the GridLoader callback. On success the raw data goes to
 * CloudStore.save, the callback gets null and the loop stops. Errors are passed on, and the loop
 * keeps running and tries again.
 */
package com.weltanix.ad;

import com.weltanix.android.ad.CloudStore;
import com.weltanix.net.NetCallback;

/** Callback for grid fetch — saves cloud data. */
final class GridResultCallback implements NetCallback {
    final GridLoopTask loopTask;

    GridResultCallback(GridLoopTask loopTask) {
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
        CloudStore.save(data);

        if (this.loopTask.owner.callback != null) {
            // The data is not passed on, so the caller must read it from CloudStore.
            this.loopTask.owner.callback.onSuccess(null);
        }
        // Ends GridLoopTask after its current sleep.
        this.loopTask.running = false;
    }
}
