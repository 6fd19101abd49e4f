/*
 * Axis-aligned latitude/longitude box whose bounds count as inside; the static china box decides
 * whether GeoCoordinate applies the GCJ-02 shift.
 */
package com.alnora.gwfttx.service;

/**
 * A latitude/longitude box; the two corners may be given in any order.
 */
public class Rectangle {
	private static final Rectangle china = new Rectangle(0.8293, 72.004, 55.8271, 137.8347);
	private double minLat;
	private double minLng;
	private double maxLat;
	private double maxLng;

	public Rectangle(double lat1, double lng1, double lat2, double lng2) {
		// Each axis is sorted separately, so Rectangle(10, 30, 5, 20) keeps latitudes 5..10 and
		// longitudes 20..30.
		minLat = Math.min(lat1, lat2);
		maxLat = Math.max(lat1, lat2);
		minLng = Math.min(lng1, lng2);
		maxLng = Math.max(lng1, lng2);
	}

	public static boolean InRectangle(Rectangle rect, GeoCoordinate coord) {
		return coord.getLatitude() >= rect.minLat && coord.getLatitude() <= rect.maxLat
				&& coord.getLongitude() >= rect.minLng && coord.getLongitude() <= rect.maxLng;
	}

	public static boolean IsInsideChina(GeoCoordinate coord) {
		return InRectangle(china, coord);
	}
}
