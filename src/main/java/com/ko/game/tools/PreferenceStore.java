/*
 * Thin wrapper over a private SharedPreferences file named by the caller, storing and reading
 * string values.
 */
package com.ko.game.tools;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {

	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Context context;

	public PreferenceStore(final Context context, final String name) {
		this.context = context;
		this.prefs = this.context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();
	}

	public final void putString(final String key,
			final String value) {
		// A fresh editor per write, committed synchronously, so each value is stored before
		// putString returns.
		this.editor = this.prefs.edit();
		this.editor.putString(key, value);
		this.editor.commit();
	}
	
	public final String getString(final String key) {
		// Missing keys return null.
		return this.prefs.getString(key, null);
	}   
}
