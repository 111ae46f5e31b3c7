/*
 * Callback that receives a result string on success or an exception on failure.
 */
package com.weltanix.net;

public interface NetCallback {
	public void onSuccess(String s);

	public void onError(Exception e);
}
