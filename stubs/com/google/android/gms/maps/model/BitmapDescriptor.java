// Stand-in for the Google Maps marker icon (the served play-services-maps lacks the old API the app calls): keeps the image's path or bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	public final String path;
	public final Bitmap bitmap;

	BitmapDescriptor(String path, Bitmap bitmap) {
		this.path = path;
		this.bitmap = bitmap;
	}
}
