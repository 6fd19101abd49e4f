package com.alnora.gwfttx.happytour.map.utils;

import android.content.Context;
import android.location.LocationManager;

import com.alnora.gwfttx.MyApp;

/**
 * Location settings helpers.
 */
public class GeoUtils {

	public static boolean gpsIsOpen() {
		LocationManager lm = (LocationManager) MyApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
