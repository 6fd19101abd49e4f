// Stand-in for the AMap SDK's polyline (no registry serves it): keeps its points on the map's line list.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	private final List<Polyline> map;
	public List<LatLng> points;
	public final int color;
	public final float width;
	public final boolean dotted;

	public Polyline(PolylineOptions options, List<Polyline> map) {
		this.map = map;
		points = new ArrayList<LatLng>(options.points);
		color = options.color;
		width = options.width;
		dotted = options.dotted;
	}

	public void remove() {
		map.remove(this);
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void setPoints(List<LatLng> points) {
		this.points = points;
	}
}
