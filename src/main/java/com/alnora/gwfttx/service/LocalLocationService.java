package com.alnora.gwfttx.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.NewPopSpotMapActivity;

/**
 * The location service MyApp starts (fixes come from GenLocation), and the distance, bearing and
 * area helpers used around the app.
 */
public class LocalLocationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can be started but not bound.
		return null;
	}

	/** Distance in metres. */
	public static double compDist(double lat1, double lng1, double lat2, double lng2) {
		// With a length-1 array distanceBetween fills only the distance, not the bearings.
		float[] results = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);
		return results[0];
	}

	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		return compDist(lat1, lng1, lat2, lng2);
	}

	/**
	 * Bearing from the first point to the second, or -30000 (no angle) when they are closer than
	 * minDistance metres.
	 */
	public static int directionAngle(double lat1, double lng1, double lat2, double lng2,
			int minDistance) {
		if (compDist(lat1, lng1, lat2, lng2) < minDistance) {
			return -30000;
		}
		return NewPopSpotMapActivity.directionAngle(lat1, lng1, lat2, lng2);
	}

	/** Bearing from the last fix to the point. */
	public static int directionAngle(double lat, double lng) {
		GlobalParam gp = GlobalParam.getInstance();
		// Uses the last stored fix whatever its age, and skips the minimum-distance check of the
		// other overload.
		return NewPopSpotMapActivity.directionAngle(gp.getLastLat(), gp.getLastLng(), lat, lng);
	}

	/** The last fix lies inside the main scene. */
	public static boolean getSceneArea() {
		return GlobalParam.getInstance().getSceneAreaStatus();
	}

	/** -1: no map chosen, the user's region decides (1 would force Google, others AMap). */
	public static int getMapType() {
		return -1;
	}

	/** Age (ms) up to which a GPS fix counts as fresh. */
	public static long getMinTimer() {
		return GlobalParam.MaxGPSTimeOut;
	}

	public static void setCacheForWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		// JavaScript, DOM storage and database storage are on for every page this view loads.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// Offline, pages come from the cache when it has them.
		if (MyApp.checkNetworkStatus() == 0) {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			// Online, the normal HTTP cache rules apply.
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}
	}
}
