// Stand-in for the Google Maps map UI settings (the served play-services-maps lacks the old API the app calls): keeps the switches.
package com.google.android.gms.maps;

public class UiSettings {
	/**
	 * Google Maps starts with the compass and the location button on.
	 */
	public boolean allGestures = true, compass, myLocationButton, rotateGestures = true, zoomControls = true;

	public void setAllGesturesEnabled(boolean enabled) {
		allGestures = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}
}
