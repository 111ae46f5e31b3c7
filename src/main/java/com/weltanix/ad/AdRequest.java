/*
 * Starts loading wallboard ads. It stores the caller's callback, which AdResultCallback reads
 * later, and then puts an AdLoopTask on the shared executor.
 */
package com.weltanix.ad;

import com.weltanix.net.NetCallback;
import com.weltanix.window.Unit;

/** Main ad request orchestrator. */
public final class AdRequest extends BaseTask {
    NetCallback callback;

    public final void request(NetCallback cb) {
        // Stored before the loop starts, so the fetch results see it.
        this.callback = cb;

        if (!Unit.getExecutor().isShutdown()) {
            Unit.getExecutor().execute(new AdLoopTask(this));
        }
    }
}
