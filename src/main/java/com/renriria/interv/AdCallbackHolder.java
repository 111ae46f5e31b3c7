/*
 * The Cpmethod and NetManager objects are built only for what their constructors do, and the
 * results are not kept.
 */
package com.renriria.interv;

import android.content.Context;

/**
 * Sets up the interstitial helpers and loads the pop-up ads into AdCache.
 */
public final class AdCallbackHolder {

	private static AdCallbackHolder instance = null;
	Context context;

	private AdCallbackHolder(Context context) {
		this.context = context;

		new Cpmethod(context);
		new NetManager(context);
		AdCache.getInstance().setLoaded(false);
	}

	/**
	 * The first call's context is kept, and later calls ignore theirs; synchronized stops two
	 * threads from each building a holder.
	 */
	public static synchronized AdCallbackHolder getInstance(Context _context) {
		if (instance == null) {
			instance = new AdCallbackHolder(_context);
		}
		return instance;
	}

	public final void init() {
		new AdLoader().load(new FlagCallback(this));
	}
}
