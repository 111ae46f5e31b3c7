/*
 * Keeps one shared list of parsed ad items in a lazily created singleton, with a loaded flag that
 * clearAds resets and FlagCallback sets after a successful fetch. getAds hands out the live list
 * itself, so callers see later adds and clears.
 */
package com.renriria.interv;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad Cache
 */
public final class AdCache {

	private static AdCache instance = null;
	private ArrayList<AdItem> ads;
	private Boolean loaded;
	
	protected final void setLoaded(Boolean loaded) {
		this.loaded = loaded;
	}

	private AdCache()
	{
		super();
		ads = new ArrayList<AdItem>();
		loaded = false;
	}
	
	public static synchronized AdCache getInstance()
	{
		if (instance == null)
			instance = new AdCache();
		return instance; 
	}
	
	protected final void clearAds(){
		ads.clear();
		loaded = false;
	}
	
	protected final List<AdItem> getAds(){
		return ads;
	}
	
	protected final void addAd(final AdItem ad)
	{
		ads.add(ad);
	}
	
}
