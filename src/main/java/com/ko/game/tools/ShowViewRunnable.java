package com.ko.game.tools;

import android.view.View;

final class ShowViewRunnable implements Runnable {
    final ExitAdDialog owner;

    ShowViewRunnable(final ExitAdDialog outer) {
        owner = outer;
    }

    @Override
    public final void run() {
        if (owner.delayedView != null) {
            owner.delayedView.setVisibility(View.VISIBLE);
        }
    }
}
