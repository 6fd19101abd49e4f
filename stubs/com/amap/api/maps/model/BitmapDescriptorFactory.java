// Stand-in for the AMap SDK's icon factory (no registry serves it): keeps the path it is given.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromPath(String path) {
		return new BitmapDescriptor(path);
	}
}
