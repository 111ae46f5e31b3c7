/*
 * Click handler that closes the exit dialog through the static MiApiConnect.canceldialog; the
 * stored owner is not used.
 */
package com.ko.game.tools;

import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {
    final ExitAdDialog owner;

    CancelDialogClickListener(final ExitAdDialog outer) {
        owner = outer;
    }

    @Override
    public final void onClick(final View v) {
        MiApiConnect.canceldialog();
    }
}
