/*
 * Shifts a WGS-84 latitude and longitude by the offsets from transformLat and transformLon, which
 * are polynomial and sine terms measured from the point 35 N, 105 E, then turns those offsets into
 * degrees using the local radii of curvature.
 */
package com.alnora.gwfttx.service;

/**
 * The public WGS-84 to GCJ-02 ("Mars coordinates") formula used by the Chinese map datum.
 */
public class EvilTransform {
	static final double pi = 3.14159265358979324;
	static final double a = 6378245.0;
	static final double ee = 0.00669342162296594323;

	public static GeoCoordinate transform(double wgLat, double wgLon) {
		// Both helpers take x = longitude - 105 and y = latitude - 35, so for (39.9, 116.4) they
		// get x = 11.4 and y = 4.9.
		double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
		double dLon = transformLon(wgLon - 105.0, wgLat - 35.0);
		double radLat = wgLat / 180.0 * pi;
		double magic = Math.sin(radLat);
		magic = 1 - ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// dLat is scaled by the meridian radius a(1-ee)/magic^1.5 and dLon by the parallel radius
		// a/sqrt(magic)*cos(lat), so dLon grows as cos(lat) nears zero.
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
		dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
		return new GeoCoordinate(wgLat + dLat, wgLon + dLon);
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
				+ 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
				* Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
		return ret;
	}
}
