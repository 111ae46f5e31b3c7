/*
 * Close-button listener that calls MiApiConnect.canceldialog, whatever view was clicked.
 */
package com.renriria.interv;

import android.view.View;

import com.ko.game.tools.MiApiConnect;

/** Closes the dialog on click. */
final class CloseDialogListener implements View.OnClickListener {
    final OAD owner;

    CloseDialogListener(OAD owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        MiApiConnect.canceldialog();
    }
}
