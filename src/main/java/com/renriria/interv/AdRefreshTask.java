package com.renriria.interv;

import java.util.TimerTask;

/** Posts the owner's refresh runnable to its handler. */
final class AdRefreshTask extends TimerTask {
    final OAD owner;

    AdRefreshTask(OAD owner) {
        this.owner = owner;
    }

    /**
     * Runs on the Timer thread. Posting moves refreshTask onto the handler's thread.
     */
    @Override
    public final void run() {
        this.owner.handler.post(this.owner.refreshTask);
    }
}
