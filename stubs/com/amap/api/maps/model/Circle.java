// Stand-in for the AMap SDK's circle (no registry serves it): keeps its state on the map's circle list.
package com.amap.api.maps.model;

import java.util.List;

public class Circle {
	private final List<Circle> map;
	public LatLng center;
	public double radius;
	public final int fillColor, strokeColor;
	public final float strokeWidth;
	public boolean visible = true;

	public Circle(CircleOptions options, List<Circle> map) {
		this.map = map;
		center = options.center;
		radius = options.radius;
		fillColor = options.fillColor;
		strokeColor = options.strokeColor;
		strokeWidth = options.strokeWidth;
	}

	public void remove() {
		map.remove(this);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public void setCenter(LatLng center) {
		this.center = center;
	}
}
