// Stand-in for the Google Maps polyline (the served play-services-maps lacks the old API the app calls): keeps its points on the map's line list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	private final List<Polyline> map;
	public List<LatLng> points;
	public final int color;
	public final float width;

	public Polyline(PolylineOptions options, List<Polyline> map) {
		this.map = map;
		points = new ArrayList<LatLng>(options.points);
		color = options.color;
		width = options.width;
	}

	public void remove() {
		map.remove(this);
	}

	public List<LatLng> getPoints() {
		// This is the live list, while Google Maps returns a copy.
		return points;
	}

	public void setPoints(List<LatLng> points) {
		this.points = points;
	}
}
