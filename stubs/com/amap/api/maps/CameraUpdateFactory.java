// Stand-in for the AMap SDK's camera update factory (no registry serves it): describes camera moves.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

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

	/**
	 * The zoom comes from a linear degrees-per-pixel fit on a fixed 480 by 800 view, not from the
	 * SDK's projection.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		CameraUpdate update = new CameraUpdate();
		update.bounds = bounds;
		update.padding = padding;
		return update;
	}
}
