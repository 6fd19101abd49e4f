// Stand-in for the Google Maps visible region (the served play-services-maps lacks the old API the app calls): the bounds the projection sees.
package com.google.android.gms.maps.model;

public class VisibleRegion {
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
