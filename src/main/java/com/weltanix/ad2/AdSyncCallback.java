/*
 * Marks the cache loaded when the ad request succeeds. The response text is not read, and an error
 * leaves the flag as it was.
 */
package com.weltanix.ad2;

import com.weltanix.net.NetCallback;

/**
 * Description: 请求发送完后的回调函数。
 */
final class AdSyncCallback implements NetCallback {

	final AdManager manager;

	AdSyncCallback(AdManager _manager) {
		manager = _manager;
	}

	@Override
	public final void onSuccess(String _rspMsg) {
		DigLog.log("duijie","setIsGet(true)");
		AdCache.getInstance().setLoaded(true);
	}

	@Override
	public final void onError(Exception e) {
	}
}
