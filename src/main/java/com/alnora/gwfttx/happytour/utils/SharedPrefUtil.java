/*
 * Reads and writes int values in a private preferences file chosen by name at construction. Each
 * write is committed synchronously before setInt returns.
 */
package com.alnora.gwfttx.happytour.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * int values in a named SharedPreferences file.
 */
public class SharedPrefUtil {

	private SharedPreferences pref;

	public SharedPrefUtil(Context context, String name) {
		pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return pref.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		pref.edit().putInt(key, value).commit();
	}
}
