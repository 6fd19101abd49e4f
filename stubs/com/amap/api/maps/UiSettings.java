// Stand-in for the AMap SDK's map UI settings (no registry serves it): keeps the switches.
package com.amap.api.maps;

public class UiSettings {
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
