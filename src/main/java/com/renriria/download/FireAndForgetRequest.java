/*
 * Calls a URL once through HttpHelper with empty parameters and ignores the result; loadWallboard
 * runs it on a new thread.
 */
package com.renriria.download;

import com.ko.game.tools.HttpHelper;

final class FireAndForgetRequest implements Runnable {

	private final String url;
	
	FireAndForgetRequest(String url) {
		this.url = url;
	}

	@Override
	public final void run() {
		HttpHelper.requestUrl(url, "");
	}

}
