// Stand-in for the Google Maps camera update factory (the served play-services-maps lacks the old API the app calls): describes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		CameraUpdate update = new CameraUpdate();
		update.target = target;
		update.zoom = zoom;
		return update;
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		CameraUpdate update = new CameraUpdate();
		update.position = position;
		return update;
	}

	public static CameraUpdate newLatLng(LatLng target) {
		CameraUpdate update = new CameraUpdate();
		update.target = target;
		return update;
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		CameraUpdate update = new CameraUpdate();
		update.bounds = bounds;
		update.padding = padding;
		return update;
	}
}
