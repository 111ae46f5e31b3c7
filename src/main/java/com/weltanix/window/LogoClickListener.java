/*
 * Handles a tap on the logo. Once the data has loaded, it clears the new-ad count and shows a
 * NineWindow holding a ContentWindow, building that dialog only when none exists. Before loading,
 * it shows a long toast instead.
 */
package com.weltanix.window;

import android.view.View;
import android.widget.Toast;

import com.weltanix.android.ad.AdCache;

final class LogoClickListener implements View.OnClickListener {

    final LogoView logo;

    LogoClickListener(final LogoView logo) {
        this.logo = logo;
    }

    @Override
    public void onClick(View view) {
        if (logo.loaded) {
            AdCache.getInstance().clearNewCount();
            
            ContentWindow content = new ContentWindow(logo.activity);
            if (logo.dialog == null) {
                // The close button goes through PopupDismissListener, which dismisses the dialog
                // and clears it, so the next tap builds a new one.
                NineWindow.Builder builder = new NineWindow.Builder(logo.activity).setContentView(content).setNotCancelable().setButton(content.getCloseButton(), new PopupDismissListener(this));
                logo.dialog = new NineWindow(builder);
            }
            if (logo.dialog != null) {
                logo.dialog.show();
            }
        } else {
            Toast.makeText(logo.activity, "\u7f51\u7edc\u6709\u70b9\u6162\uff0c\u8bf7\u68c0\u67e5\u7b49\u5f85\u540e\uff0c\u518d\u6b21\u70b9\u51fb\uff01", Toast.LENGTH_LONG).show();
        }
    }

}
