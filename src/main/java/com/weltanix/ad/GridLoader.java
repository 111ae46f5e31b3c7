/*
 * Starts loading grid ads. It stores the callback that GridResultCallback reads and puts a
 * GridLoopTask on the shared executor.
 */
package com.weltanix.ad;

import com.weltanix.net.NetCallback;
import com.weltanix.window.Unit;

/** Loads grid ads. */
public final class GridLoader extends BaseTask {
    NetCallback callback;

    public final void request(NetCallback cb) {
        this.callback = cb;

        if (!Unit.getExecutor().isShutdown()) {
            Unit.getExecutor().execute(new GridLoopTask(this));
        }
    }
}
