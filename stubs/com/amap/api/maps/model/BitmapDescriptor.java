// Stand-in for the AMap SDK's marker icon (no registry serves it): keeps the image file's path.
package com.amap.api.maps.model;

public class BitmapDescriptor {
	public final String path;

	BitmapDescriptor(String path) {
		this.path = path;
	}
}
