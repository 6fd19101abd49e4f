package com.alnora.gwfttx.happytour.utils;

import android.text.format.Formatter;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;

import java.text.DecimalFormat;

/**
 * Display texts for durations, distances and file sizes.
 */
public class OtherUtil {

	/**
	 * Seconds as "mm:ss".
	 */
	public static String FormatDuration_re(int seconds) {
		return AudioUtil.getDurationFormat(seconds);
	}

	/**
	 * Metres as "1.23" + km label from 1000 m on, else metres + m label.
	 */
	public static String FormatDistance(int meters) {
		// "0.##" drops trailing zeros: 2000 gives "2", 1234 gives "1.23"; the decimal separator
		// follows the default locale.
		DecimalFormat format = new DecimalFormat("0.##");
		if (meters >= 1000) {
			return format.format(meters / 1000f)
					+ MyApp.getInstance().getResources().getString(R.string.spot_dist_km);
		}
		return meters + MyApp.getInstance().getResources().getString(R.string.spot_dist_mi);
	}

	public static String FormatFileSize(long bytes) {
		// Uses the device's locale and size units, for example "1.5 MB".
		return Formatter.formatFileSize(MyApp.getInstance(), bytes);
	}
}
