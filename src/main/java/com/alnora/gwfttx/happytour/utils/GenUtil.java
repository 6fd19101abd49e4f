/*
 * Writes a debug log line under the given tag; a null message logs as "null".
 */
package com.alnora.gwfttx.happytour.utils;

import android.util.Log;

public class GenUtil {

	public static void print(String tag, String msg) {
		Log.d(tag, "" + msg);
	}
}
