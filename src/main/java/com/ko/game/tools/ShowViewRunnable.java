/*
 * Task that makes the exit dialog's image view visible, doing nothing when that view is null.
 */
package com.ko.game.tools;

import android.view.View;

final class ShowViewRunnable implements Runnable {
    final ExitAdDialog owner;

    ShowViewRunnable(final ExitAdDialog outer) {
        owner = outer;
    }

    @Override
    public final void run() {
        if (owner.imageView != null) {
            owner.imageView.setVisibility(View.VISIBLE);
        }
    }
}
