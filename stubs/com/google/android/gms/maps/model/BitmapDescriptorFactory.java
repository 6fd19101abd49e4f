// Stand-in for the Google Maps icon factory (the served play-services-maps lacks the old API the app calls): keeps the path or bitmap it is given.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromPath(String path) {
		return new BitmapDescriptor(path, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(null, bitmap);
	}
}
