package com.alnora.gwfttx.service;

import java.io.Serializable;

/**
 * A latitude/longitude pair with an optional tag (the spot, scene, group or footprint action it
 * stands for). Fixes made by GenLocation also carry accuracy (m), source and fix time.
 */
public class GeoCoordinate implements Serializable {
	private static final long serialVersionUID = 2107593718265011348L;
	private double latitude;
	private double longitude;
	/**
	 * Package-private: set only from this package. They stay 0, false and 0 on coordinates that
	 * are not fixes.
	 */
	int accuracy = 0;
	boolean gps = false;
	long timer = 0;
	/**
	 * Transient: the tag is not written and comes back null after deserialization.
	 */
	private transient Object tag = null;

	public GeoCoordinate(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Raw (WGS-84) coordinate to the map datum: shifted to GCJ-02 inside China, unchanged
	 * elsewhere.
	 */
	public static GeoCoordinate autoConvertCoord(double lat, double lng) {
		GeoCoordinate coord = new GeoCoordinate(lat, lng);
		if (Rectangle.IsInsideChina(coord)) {
			return EvilTransform.transform(lat, lng);
		}
		return coord;
	}

	/**
	 * The reverse of autoConvertCoord: a map (GCJ-02) coordinate back to the raw datum of the
	 * scene data, so map corners can be compared with spot and scene coordinates.
	 */
	public static GeoCoordinate autoEncryptCoord(double lat, double lng) {
		GeoCoordinate coord = new GeoCoordinate(lat, lng);
		if (Rectangle.IsInsideChina(coord)) {
			GeoCoordinate shifted = EvilTransform.transform(lat, lng);
			// Subtracts the shift a second time. If the forward shift at (lat, lng) is d, the
			// result is (lat, lng) minus d. This holds well as long as the shift changes little
			// over its own size.
			return new GeoCoordinate(lat * 2 - shifted.getLatitude(), lng * 2
					- shifted.getLongitude());
		}
		return coord;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getAccuracy() {
		return accuracy;
	}

	public boolean isGps() {
		return gps;
	}

	public long getTimer() {
		return timer;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
