/*
 * Click handler that forwards every tap on its view to the owning exit dialog's ad-opening method.
 */
package com.ko.game.tools;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final ExitAdDialog owner;

    ActionClickListener(final ExitAdDialog outer) {
        owner = outer;
    }

    @Override
    public final void onClick(final View v) {
        owner.openAdActivity();
    }
}
