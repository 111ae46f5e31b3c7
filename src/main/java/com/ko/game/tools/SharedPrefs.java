/*
 * Thin wrapper over one private SharedPreferences file that commits each write synchronously and
 * returns fixed defaults for missing keys: null for strings, 0 for ints and 1111111111 for longs.
 */
package com.ko.game.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class SharedPrefs {

	Editor editor;
	Context context;
	SharedPreferences prefs;

	public SharedPrefs(Context context, String name) {
		this.context = context;
		prefs = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}


	public final void setString(String key, String value) {
		editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public final String getString(String key) {
		return prefs.getString(key, null);
	}

	public final void setLong(String key, Long value) {
		editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public final long getLong(String key) {
		// Callers that compare times against this default treat a missing key as a time far in the
		// past.
		return prefs.getLong(key, 1111111111L);
	}

	public final void setInt(String key, int value) {
		editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public final int getInt(String key) {
		return prefs.getInt(key, 0);
	}
}
