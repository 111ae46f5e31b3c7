/*
 * Sends a grid ad click stat. Each report starts a ClickTask on the shared executor and does
 * nothing once the executor has shut down.
 */
package com.weltanix.ad;

import com.weltanix.net.NetCallback;
import com.weltanix.window.Unit;

/** Reports ad click events. */
public final class ClickReporter extends BaseTask {
    private NetCallback callback;

    public final void report(String adId, String trackId) {
        this.callback = null;

        if (!Unit.getExecutor().isShutdown()) {
            Unit.getExecutor().execute(new ClickTask(this, adId, trackId));
        }
    }
}
