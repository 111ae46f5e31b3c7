/*
 * Singleton built from the first context passed to getInstance; later contexts are ignored.
 * Construction creates Unit and NetManager with that context, sets Unit.pathPrefix to an empty
 * string and resets loaded. requestAds sends an AdRequest whose AdSyncCallback sets loaded on
 * success.
 */
package com.weltanix.ad2;

import android.content.Context;

import com.weltanix.ad.AdRequest;
import com.renriria.interv.NetManager;
import com.weltanix.window.Unit;

/**
 * Description: 管理器，可以进行初始化和发请求。
 */
public final class AdManager {

	private static AdManager instance = null;
	Context context;

	private AdManager(Context context) {
		this.context = context;
		
		new Unit(context);
		Unit.pathPrefix = "";
		new NetManager(this.context);
		AdCache.getInstance().setLoaded(false);
	}

	public static synchronized AdManager getInstance(Context _context) {// 静态工厂方法
		if (instance == null) {
			instance = new AdManager(_context);
		}
		return instance;
	}

	public final void requestAds() {
		new AdRequest().request(new AdSyncCallback(this));
	}
}
