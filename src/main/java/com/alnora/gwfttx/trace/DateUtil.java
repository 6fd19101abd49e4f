package com.alnora.gwfttx.trace;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/** Day precision: lines and play history are grouped by this text. */
	public static DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

	public static long getMillis() {
		// Wall-clock time, so it jumps when the device clock is set.
		return System.currentTimeMillis();
	}

	/** Date and time of now, e.g. 2024-05-01_09:30:12. */
	public static String getdetail() {
		// Uses the device's time zone and a new formatter on each call.
		return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(new Date());
	}

	/** Date of now, e.g. 2024-05-01. */
	public static String gettime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
