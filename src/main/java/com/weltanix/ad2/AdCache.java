/*
 * Process-wide singleton that holds the parsed ad list and a loaded flag, which readers check
 * before using the list. AdJsonParser clears and refills the list, the sync callback sets loaded,
 * and AdRotator and AdDownloader read ads by position or by id.
 */
package com.weltanix.ad2;

import java.util.ArrayList;
import java.util.List;

public final class AdCache {

	private static AdCache instance = null;
	private ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
	private Boolean loaded;

	protected final Boolean getLoaded() {
		return loaded;
	}

	protected final void setLoaded(Boolean _loaded) {
		this.loaded = _loaded;
	}

	private AdCache() {
		this.loaded = false;
	}

	public static synchronized AdCache getInstance() {// 静态工厂方法
		if (instance == null) {
			instance = new AdCache();
		}
		return instance;
	}
	
	protected final void clear(){
		ads.clear();
		loaded=false;
	}

	protected final List<AdInfo> getAds() {
		return ads;
	}

	protected final AdInfo getAd(int _index) {
		
		// An empty list gives null, and an index past the end falls back to the first ad, so index
		// 5 on three ads returns ads[0].
		if(ads.size() == 0)
			return null;
		else
			return (_index >= ads.size()) ? ads.get(0) : ads.get(_index);
	}

	protected final AdInfo getAdById(String _id) {
		int index = indexOfAdId(_id);
		DigLog.log("duijei", "index:" + index);
		// A null id or the -1 "not found" value yields null. Any other index is read directly.
		return (_id == null) ? null : (index == -1) ? null : this.ads.get(index);
	}

	protected final void addAd(AdInfo adInfo) {
		ads.add(adInfo);
	}
	
	/**
	 * 注册广告被安装。
	 * @param _id
	 */
	public final void markInstalled(String _id) {
		int index = indexOfAdId(_id);
		
		DigLog.log("duijei", "index:" + index);
		
		if(index == -1)
			return;
		
		AdInfo appInfo = ads.get(index);
		if(appInfo != null)
			appInfo.setIsInstallState(AdInstallState.Install);
	}
	
	/**
	 * 如果没有此id，就返回-1。
	 * @param _id
	 */
	private int indexOfAdId(String _id) {
		// A linear scan using equals; when ids repeat, the first match wins.
		if(_id == null) {
			return -1;
		}
		
		for(int i = 0; i < ads.size(); i++) {
			if(_id.equals(ads.get(i).getAdId())) {
				return i;
			}
		}
		
		return -1;
	}
}
