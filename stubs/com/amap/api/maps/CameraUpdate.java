// Stand-in for the AMap SDK's camera update (no registry serves it): the move a CameraUpdateFactory method describes.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
	CameraPosition position;
	LatLng target;
	float zoom = Float.NaN;
	LatLngBounds bounds;
	int padding;

	// The camera after this move; what the update leaves open is kept from the current one.
	CameraPosition apply(CameraPosition now, int width, int height) {
		if (position != null) {
			return position;
		}
		LatLng newTarget = target != null ? target : now.target;
		float newZoom = Float.isNaN(zoom) ? now.zoom : zoom;
		if (bounds != null) {
			LatLng sw = bounds.southwest, ne = bounds.northeast;
			newTarget = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
			// the zoom whose degrees per pixel fit both spans inside the padded view
			double perPixel = Math.max((ne.longitude - sw.longitude) / (width - 2 * padding),
					(ne.latitude - sw.latitude) / (height - 2 * padding));
			if (perPixel > 0) {
				newZoom = (float) (Math.log(360 / (256 * perPixel)) / Math.log(2));
			}
		}
		return new CameraPosition(newTarget, newZoom, now.tilt, now.bearing);
	}
}
