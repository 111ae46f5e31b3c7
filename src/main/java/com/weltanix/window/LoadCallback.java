/*
 * Marks the LogoView as loaded once the grid request succeeds; an error leaves it unloaded.
 */
package com.weltanix.window;

import com.weltanix.net.NetCallback;

final class LoadCallback implements NetCallback {

	private final LogoView logo;

	LoadCallback(final LogoView view) {
		this.logo = view;
	}

	@Override
	public void onSuccess(String result) {
		logo.loaded = true;
	}

	@Override
	public void onError(Exception e) {
	}

}
