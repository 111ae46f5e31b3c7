package com.weltanix.net;

/**
 * The result of a request, as Bota.dispatchResult hands it on.
 */
public final class RequestResult {
}
