/*
 * Click listener for one ad tile in the intercut dialog. It looks up the ad at its fixed position
 * in the AdCache list when clicked and passes that ad's id, name, package, target URL and track id
 * to AdActionHandler.handleAdAction.
 */
package com.renriria.interv;

import android.view.View;

/** Handles click on an ad item view. */
final class AdItemClickListener implements View.OnClickListener {
    private final int position;
    final OAD owner;

    AdItemClickListener(OAD owner, int pos) {
        this.owner = owner;
        this.position = pos;
    }

    @Override
    public final void onClick(View v) {
        // The list is read again for each field, so the cache must still hold an entry at this
        // position when the click happens.
        AdActionHandler.handleAdAction(
            AdCache.getInstance().getAds().get(position).getAdId(),
            AdCache.getInstance().getAds().get(position).getAppName(),
            AdCache.getInstance().getAds().get(position).getPackageName(),
            AdCache.getInstance().getAds().get(position).getTargetUrl(),
            AdCache.getInstance().getAds().get(position).getTrackId());
    }
}
