package com.weltanix.android.ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The grid ads, keyed by ad_id in the order of the answer; nine make a page.
 */
public final class AdCache {

	private static AdCache instance = null;
	private final List keys = new ArrayList();
	private final HashMap items = new HashMap();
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

	public final List getKeys() {
		return keys;
	}

	public final AdItem getItem(String key) {
		return (AdItem) items.get(key);
	}

	/**
	 * The state of the page's first item, which EventLogger.reportPage changes.
	 */
	public final ContentState getState(int page) {
		return getItem((String) keys.get(9 * page)).getState();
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
	final synchronized void replace(List newItems) {
		for (int i = 0; i < newItems.size(); i++) {
			if (!items.containsKey(((AdItem) newItems.get(i)).getAdId())) {
				newCount++;
			}
		}
		keys.clear();
		items.clear();
		for (int i = 0; i < newItems.size(); i++) {
			AdItem item = (AdItem) newItems.get(i);
			keys.add(item.getAdId());
			items.put(item.getAdId(), item);
		}
	}
}
