/*
 * Result callback that marks AdCache as loaded on success and does nothing on error.
 */
package com.renriria.interv;

final class FlagCallback implements ResultCallback
{
	final AdCallbackHolder owner;

	FlagCallback(final AdCallbackHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess(final String s) {
		AdCache.getInstance().setLoaded(true);
	}

	@Override
	public final void onError(final Exception ex) {
	}
}
