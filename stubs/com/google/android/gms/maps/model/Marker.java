// Stand-in for the Google Maps marker (the served play-services-maps lacks the old API the app calls): keeps its state on the map's marker list.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
	private final List<Marker> map;
	public LatLng position;
	public BitmapDescriptor icon;
	public final float anchorU, anchorV;
	public boolean visible;
	public String title;
	public float rotation;
	public boolean infoWindowShown;

	public Marker(MarkerOptions options, List<Marker> map) {
		this.map = map;
		position = options.position;
		icon = options.icon;
		anchorU = options.anchorU;
		anchorV = options.anchorV;
		visible = options.visible;
	}

	public void remove() {
		map.remove(this);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * This stub only sets a flag. Unlike Google Maps, it builds no info window through the map's
	 * InfoWindowAdapter and draws nothing.
	 */
	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
}
