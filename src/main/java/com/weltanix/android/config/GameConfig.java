package com.weltanix.android.config;

/**
 * Hands the connect answer on; nothing reads what it would keep.
 */
public final class GameConfig {
	/**
	 * The argument is never read; each call returns a new, empty instance.
	 */
	public static GameConfig parse(String json) {
		return new GameConfig();
	}
}
