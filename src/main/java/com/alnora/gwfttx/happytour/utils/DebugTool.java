package com.alnora.gwfttx.happytour.utils;

import android.util.Log;

/**
 * Timing log: StartTime marks a start, getElapseTime logs the milliseconds since.
 */
public class DebugTool {

	/**
	 * Starts at class load, so getElapseTime before any StartTime measures from then.
	 */
	private static long startTime = System.currentTimeMillis();

	public static void StartTime() {
		startTime = System.currentTimeMillis();
	}

	public static void getElapseTime(String label) {
		// All callers share the one start time.
		Log.v("DebugTool", label + " " + (System.currentTimeMillis() - startTime) + " ms");
	}
}
