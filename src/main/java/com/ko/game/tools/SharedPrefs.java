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


	public final void setString(String STRING_NAME_VALUE, String value) {
		editor = prefs.edit();
		editor.putString(STRING_NAME_VALUE, value);
		editor.commit();
	}

	public final String getString(String STRING_NAME_VALUE) {
		String value = prefs.getString(STRING_NAME_VALUE, null);
		return value;
	}

	public final void setLong(String STRING_NAME_VALUE, Long value) {
		editor = prefs.edit();
		editor.putLong(STRING_NAME_VALUE, value);
		editor.commit();
	}

	public final long getLong(String STRING_NAME_VALUE) {
		long value = prefs.getLong(STRING_NAME_VALUE, 1111111111L);
		return value;
	}

	public final void setInt(String STRING_NAME_VALUE, int value) {
		editor = prefs.edit();
		editor.putInt(STRING_NAME_VALUE, value);
		editor.commit();
	}

	public final int getInt(String STRING_NAME_VALUE) {
		int value = prefs.getInt(STRING_NAME_VALUE, 0);
		return value;
	}
}
