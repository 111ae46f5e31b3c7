/*
 * Close-button handler for the ad dialog: it dismisses the logo's NineWindow and clears the
 * reference, so the next logo tap builds a new one.
 */
package com.weltanix.window;

import android.content.DialogInterface;

final class PopupDismissListener implements DialogInterface.OnClickListener {

    final LogoClickListener l;

    PopupDismissListener(final LogoClickListener listener) {
        this.l = listener;
    }

    @Override
    public void onClick(DialogInterface popup, int which) {
        l.logo.dialog.dismiss();
        l.logo.dialog = null;
    }

}
