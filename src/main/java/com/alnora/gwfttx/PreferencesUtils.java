/*
 * All methods go through getPref, so the Context forms and the application forms read and write
 * the same private file. Writes use commit, which returns only after the disk write.
 */
package com.alnora.gwfttx;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * int/boolean values kept in one SharedPreferences file; the forms without a Context reach the same
 * file through the application.
 */
public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "audiotour_common";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void putInt(Context context, String key, int value) {
		getPref(context).edit().putInt(key, value).commit();
	}

	public static void putInt(String key, int value) {
		putInt(MyApp.getInstance(), key, value);
	}

	public static int getInt(Context context, String key) {
		// Gives -1 when the key was never written, so a stored -1 and a missing key look the same.
		return getPref(context).getInt(key, -1);
	}

	public static int getInt(String key) {
		return getInt(MyApp.getInstance(), key);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPref(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// Gives false when the key was never written.
		return getPref(context).getBoolean(key, false);
	}
}
