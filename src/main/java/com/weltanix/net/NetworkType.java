/*
 * Three enum constants naming a connection kind: Mobile, WIFI or NOWAY.
 */
package com.weltanix.net;

public enum NetworkType {
	Mobile, WIFI, NOWAY
}
