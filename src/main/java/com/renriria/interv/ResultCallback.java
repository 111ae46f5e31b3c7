/*
 * Outcome callback: onSuccess receives the response string, which AdFetchTask may pass as null,
 * and onError receives the thrown exception.
 */
package com.renriria.interv;

public interface ResultCallback {

	void onSuccess(String res);

	void onError(Exception e);

}
