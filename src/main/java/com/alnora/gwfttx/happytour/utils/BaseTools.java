/*
 * Returns the API level of the Android release the device runs.
 */
package com.alnora.gwfttx.happytour.utils;

import android.os.Build;

public class BaseTools {

	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}
}
