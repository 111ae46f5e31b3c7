/*
 * Makes the owner's close button visible, and does nothing if the button is null.
 */
package com.renriria.interv;

import android.view.View;

/** Makes the close button visible. */
final class ShowIndicatorTask implements Runnable {
    final OAD owner;

    ShowIndicatorTask(OAD owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.closeButton != null) {
            this.owner.closeButton.setVisibility(View.VISIBLE);
        }
    }
}
