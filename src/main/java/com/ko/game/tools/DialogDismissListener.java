/*
 * Dialog button handler that does nothing on click; any closing is left to the dialog itself.
 */
package com.ko.game.tools;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final QD banner;

    DialogDismissListener(QD outer) {
        banner = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
