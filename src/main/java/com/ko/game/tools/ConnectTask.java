/*
 * Runnable that sends the user parameters to the connect endpoint and passes the raw response to
 * an optional callback, or any thrown exception to onError.
 */
package com.ko.game.tools;

import com.weltanix.net.NetCallback;

final class ConnectTask implements Runnable {
	final Bota bota;
	private final NetCallback callback;

	ConnectTask(Bota bota, NetCallback netcallback) {
		this.bota = bota;
		callback = netcallback;
	}

	public final void run() {
		try {
			String jsonString = HttpHelper.requestUrl("http://gateway.example/api/sdk/connect?", Bota.buildUserParams());
			if (callback != null) {
				callback.onSuccess(jsonString);
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onError(e);
			}
		}
	}
}
