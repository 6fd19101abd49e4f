// Stand-in for the AMap SDK's projection (no registry serves it): maps screen pixels to coordinates linearly around the camera.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
	private final CameraPosition camera;
	private final int width, height;
	// degrees per pixel at the camera's zoom: 256 pixels span 360 degrees at zoom 0
	private final double perPixel;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		perPixel = 360 / (256 * Math.pow(2, camera.zoom));
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)),
				fromScreenLocation(new Point(width, 0))));
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(width / 2 + (latLng.longitude - camera.target.longitude) / perPixel),
				(int) Math.round(height / 2 - (latLng.latitude - camera.target.latitude) / perPixel));
	}

	/**
	 * Linear in latitude, unlike the real Mercator projection; off the equator, positions differ.
	 */
	public LatLng fromScreenLocation(Point point) {
		return new LatLng(camera.target.latitude - (point.y - height / 2) * perPixel,
				camera.target.longitude + (point.x - width / 2) * perPixel);
	}
}
