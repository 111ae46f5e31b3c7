/*
 * A final, raw-typed HashMap subtype that adds no members of its own.
 */
package com.weltanix.net;

import java.util.HashMap;

public final class ConnectionMap extends HashMap {
}
