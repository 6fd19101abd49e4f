// Stand-in for the Google Maps map object (the served play-services-maps lacks the old API the app calls): keeps state so the app's code runs.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	// the size of the map view the stand-in assumes, in pixels
	static final int WIDTH = 480, HEIGHT = 800;

	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<Circle> circles = new ArrayList<Circle>();
	public final List<Polyline> polylines = new ArrayList<Polyline>();
	public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
	private final UiSettings uiSettings = new UiSettings();

	/**
	 * The stub only stores these listeners and never calls the map click, marker click, info
	 * window click or map-loaded ones. Google Maps calls them on user input and once the map has
	 * rendered; only the camera change listener fires here, from animateCamera.
	 */
	public OnMapClickListener onMapClickListener;
	public OnMarkerClickListener onMarkerClickListener;
	public OnInfoWindowClickListener onInfoWindowClickListener;
	public InfoWindowAdapter infoWindowAdapter;
	public OnMapLoadedCallback onMapLoadedCallback;
	public OnCameraChangeListener onCameraChangeListener;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		onMapLoadedCallback = callback;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, circles);
		circles.add(circle);
		return circle;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, polylines);
		polylines.add(polyline);
		return polyline;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * The duration is ignored, unlike Google Maps, which animates over that many milliseconds.
	 * Here the move is applied at once by the two-argument overload.
	 */
	public void animateCamera(CameraUpdate update, int duration, CancelableCallback callback) {
		animateCamera(update, callback);
	}

	// The camera moves at once; the change is reported, then the callback.
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		camera = update.apply(camera, WIDTH, HEIGHT);
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
		}
		if (callback != null) {
			callback.onFinish();
		}
	}

	public Projection getProjection() {
		return new Projection(camera, WIDTH, HEIGHT);
	}

	// Nothing is drawn, so the snapshot is a blank bitmap of the view's size.
	public void snapshot(SnapshotReadyCallback callback) {
		callback.onSnapshotReady(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap bitmap);
	}
}
