package com.weltanix.android.ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The grid ads, keyed by ad_id in the order of the answer; nine make a page.
 */
public final class AdCache {

	/**
	 * Created on first getInstance and then shared by every caller in the process.
	 */
	private static AdCache instance = null;
	private final List<String> keys = new ArrayList<String>();
	private final HashMap<String, AdItem> items = new HashMap<String, AdItem>();
	private int newCount = 0;

	private AdCache() {
	}

	public static synchronized AdCache getInstance() {
		if (instance == null) {
			instance = new AdCache();
		}
		return instance;
	}

	public final synchronized int getCount() {
		return keys.size();
	}

	public final int getAdCount() {
		return getCount();
	}

	public final List<String> getKeys() {
		return keys;
	}

	public final AdItem getItem(String key) {
		return items.get(key);
	}

	/**
	 * The state of the page's first item, which EventLogger.reportPage changes.
	 */
	public final ContentState getState(int page) {
		// Page n starts at key 9 * n, so page 0 is index 0 and page 2 is index 18; a page past the
		// keys throws.
		return getItem(keys.get(9 * page)).getState();
	}

	public final int getNewCount() {
		return newCount;
	}

	public final void clearNewCount() {
		newCount = 0;
	}

	public final synchronized void remove(String adId) {
		keys.remove(adId);
		items.remove(adId);
	}

	/**
	 * Replaces the store; ads that were not in it before count as new.
	 */
	final synchronized void replace(List<AdItem> newItems) {
		// New ads are counted against the old map before it is cleared; the count keeps adding up
		// over calls until clearNewCount.
		for (int i = 0; i < newItems.size(); i++) {
			if (!items.containsKey(newItems.get(i).getAdId())) {
				newCount++;
			}
		}
		// Keys follow the answer's order; a repeated ad_id adds its key twice but keeps only the
		// last item.
		keys.clear();
		items.clear();
		for (int i = 0; i < newItems.size(); i++) {
			AdItem item = newItems.get(i);
			keys.add(item.getAdId());
			items.put(item.getAdId(), item);
		}
	}
}
