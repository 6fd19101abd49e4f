// Stand-in for the Google Maps circle options (the served play-services-maps lacks the old API the app calls): the values a new circle starts with.
package com.google.android.gms.maps.model;

public class CircleOptions {
	LatLng center;
	double radius;
	int fillColor, strokeColor;
	/**
	 * Zero here, while Google Maps defaults to 10.
	 */
	float strokeWidth;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}
}
