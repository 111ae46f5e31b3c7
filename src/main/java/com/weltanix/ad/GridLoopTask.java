/*
 * Loop that keeps asking for grid ads until one fetch succeeds. While the network is up, it
 * submits a GridFetchTask and waits 15 s. While it is down, it checks every 2 s.
 * GridResultCallback clears running on success, and an interrupt also ends it.
 */
package com.weltanix.ad;

import com.renriria.interv.NetManager;
import com.weltanix.window.Unit;

/** Periodic grid ad loading loop. */
final class GridLoopTask implements Runnable {
    final GridLoader owner;
    /**
     * Volatile because GridResultCallback clears it from the fetch thread.
     */
    volatile boolean running;
    boolean retryPending;

    GridLoopTask(GridLoader owner) {
        this.owner = owner;
        this.running = true;
        this.retryPending = false;
    }

    @Override
    public final void run() {
        while (running) {
            if (NetManager.isNetworkAvailable()) {
                if (!Unit.getExecutor().isShutdown()) {
                    Unit.getExecutor().execute(new GridFetchTask(this.owner, new GridResultCallback(this)));
                }
                // Makes the next wait 15 s, so a fetch isn't sent again before the last one can
                // answer.
                this.retryPending = true;
            }

            try {
                if (this.retryPending) {
                    Thread.sleep(15000);
                    this.retryPending = false;
                } else {
                    Thread.sleep(2000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                running = false;
            }
        }
    }
}
