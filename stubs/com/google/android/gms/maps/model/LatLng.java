// Stand-in for the Google Maps coordinate (the served play-services-maps lacks the old API the app calls): a latitude and a longitude.
package com.google.android.gms.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// No clamping or wrapping here, unlike in Google Maps.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
