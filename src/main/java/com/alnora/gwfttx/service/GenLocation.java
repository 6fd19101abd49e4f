package com.alnora.gwfttx.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alnora.gwfttx.floatwindow.FloatWindowService;
import com.alnora.gwfttx.trace.DateUtil;
import com.alnora.gwfttx.trace.TracePointFilter;

/**
 * Location client: GPS and network fixes from the system LocationManager, delivered on the main
 * looper. Each fix goes to GlobalParam's coordinate buffer, the auto-play service's fix cache and
 * TracePointFilter, which stores the last fix, records the footprint and announces the change.
 */
public class GenLocation implements LocationListener {
	/** A first fix has arrived. */
	public static boolean isFirstLocation = false;
	private LocationManager mLocationManager;

	public GenLocation(Context context) {
		mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Both providers feed the same callback, so GPS and network fixes interleave; coord.gps tells
	 * them apart.
	 */
	public void startLocation() {
		requestUpdates(LocationManager.GPS_PROVIDER);
		requestUpdates(LocationManager.NETWORK_PROVIDER);
	}

	private void requestUpdates(String provider) {
		// A missing provider or permission only loses that provider.
		try {
			// At most about one fix per second (1000 ms) with no distance threshold. Callbacks run
			// on the main looper whatever thread calls this.
			mLocationManager.requestLocationUpdates(provider, 1000, 0, this,
					Looper.getMainLooper());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopLocation() {
		mLocationManager.removeUpdates(this);
	}

	public void clear() {
		stopLocation();
		// Reset so a restarted client reports no fix until a new one arrives.
		isFirstLocation = false;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The flag and timer are set before the fix is passed on, so code run by the consumers
		// already sees them updated.
		isFirstLocation = true;
		AmapLocation.lastAmapLocationTimer = DateUtil.getMillis();
		GeoCoordinate coord = new GeoCoordinate(location.getLatitude(),
				location.getLongitude());
		// Truncated to whole metres, e.g. 12.7 becomes 12.
		coord.accuracy = (int) location.getAccuracy();
		coord.gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
		// Time of receipt, not Location.getTime().
		coord.timer = DateUtil.getMillis();
		GlobalParam.addLastCoord(coord);
		FloatWindowService.addLocationData(coord);
		TracePointFilter.getInstance().locationPoints(coord);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
