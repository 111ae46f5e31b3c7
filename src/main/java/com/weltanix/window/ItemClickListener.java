/*
 * Handles a tap on an ad in a page grid. It finds the ad from the tapped view's holder position
 * plus nine times the adapter's page, starts that ad's download through down with its URL, name,
 * ids and package, then reports the click with the ad and track ids.
 */
package com.weltanix.window;

import android.view.View;

import com.weltanix.ad.ClickReporter;
import com.weltanix.android.ad.AdCache;
import com.ko.game.tools.down;

final class ItemClickListener implements View.OnClickListener {

    final PageAdapter adapter;

    ItemClickListener(final PageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Index example: position 4 on page 2 reads entry 22 of AdCache's key list. The view's tag
        // must be the ItemHolder that PageAdapter set.
        new down(adapter.context).startDownload(
                AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(((ItemHolder) v.getTag()).position + adapter.page * 9)).getDownloadUrl(), 
                AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(((ItemHolder) v.getTag()).position + adapter.page * 9)).getName(), 
                AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(((ItemHolder) v.getTag()).position + adapter.page * 9)).getAdId(),
                AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(((ItemHolder) v.getTag()).position + adapter.page * 9)).getTrackId(),
                AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(((ItemHolder) v.getTag()).position + adapter.page * 9)).getPackageName());
        
        new ClickReporter().report(AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(((ItemHolder) v.getTag()).position + adapter.page * 9)).getAdId(), 
                AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(((ItemHolder) v.getTag()).position + adapter.page * 9)).getTrackId());
    }

}
