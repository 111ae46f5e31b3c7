/*
 * Receives each fetch result for a polling task. Errors go straight to the loader's callback. A
 * success parses the response into AdCache, notifies the caller with null, stops polling and runs
 * a task for every cached ad.
 */
package com.renriria.interv;

import java.util.List;

final class PollCallback implements ResultCallback {

	final PollingTask owner;

	PollCallback(PollingTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onError(final Exception ex) {
		if (owner.owner.callback != null) {
			owner.owner.callback.onError(ex);
		}
	}

	@Override
	public final void onSuccess(String s) {
		AdJsonParser.parseAds(s);
		if (this.owner.owner.callback != null) {
			this.owner.owner.callback.onSuccess(null);
		}
		// Ends PollingTask's loop after its current sleep, so one successful fetch finishes
		// polling.
		this.owner.running = false;
		List<AdItem> ads = AdCache.getInstance().getAds();
		int size = ads.size();
		if (size != 0) {
			for (int i = 0; i < size; ++i) {
				Cpmethod.runTask(ads.get(i));
			}
		}
	}

}
