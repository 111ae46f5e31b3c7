/*
 * Hands out the cached ads, either as a full list or one at a time in round-robin order, and
 * returns null while the cache is not loaded.
 */
package com.weltanix.ad2;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AdRotator {
	private static AdRotator instance = null;
	private static int index = 0;

	private ArrayList<AdInfo> ads = new ArrayList<AdInfo>();

	private AdRotator() {
		index = 0;
	}
	
	public static synchronized AdRotator getInstance() {// 静态工厂方法
		if (instance == null) {
			instance = new AdRotator();
		}
		return instance;
	}

	public final List<AdInfo> getAds() {
		if (!AdCache.getInstance().getLoaded()){
			Log.i("qumi", "数据为空！正在请求数据！请稍后再取！");
			return null;
		}
		else{
			// The same list object is reused, so a list returned earlier changes on the next call.
			this.ads.clear();
			this.ads.addAll(AdCache.getInstance().getAds());
		}
		return this.ads;
	}

	public static AdInfo nextAd() {
		
		if (!AdCache.getInstance().getLoaded()){
			Log.i("qumi", "数据为空！正在请求数据！请稍后再取！");
			return null;
		}
		
		AdInfo newAd = AdCache.getInstance().getAd(index);
		
		// With three ads, successive calls return positions 0, 1, 2, then 0 again; index is static
		// and shared by all callers.
		index++;
		if (index >= AdCache.getInstance().getAds().size())
			index = 0;
		
		return newAd;
	}
}
