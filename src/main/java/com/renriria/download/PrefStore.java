/*
 * Wraps one private SharedPreferences file, opened in the constructor, with setters and getters
 * for string, long and int values. Each setter takes a fresh editor and commits it synchronously,
 * so a getter called afterwards on the same file sees the new value.
 */
package com.renriria.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class PrefStore {
  
	Context context; 
	SharedPreferences prefs; 
  Editor editor; 
  
  // shared preferences wrapper for string, long and int values
  public PrefStore(Context context, String fileName) { 		
  	this.context = context; 
    prefs = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE); 
    editor = prefs.edit(); 
  }
  
  public final void setString(String key, String value) { 
  	editor = prefs.edit(); 
  	editor.putString(key, value); 
  	editor.commit(); 
  } 
  
  public final String getString(String key) { 
  	// A missing key yields null.
  	return prefs.getString(key, null); 
  }
  
  public final void setLong(String key, Long value) { 
  	editor = prefs.edit(); 
  	// Auto-unboxing the Long parameter means a null value throws NullPointerException here.
  	editor.putLong(key, value); 
  	editor.commit(); 
  } 
	
	public final long getLong(String key) { 
  	// A missing key yields 1111111111L rather than 0, so a stored value of exactly that number
  	// can't be told apart from an absent one.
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
