// Stand-in for the AMap SDK's map object (no registry serves it): keeps state so the app's code runs.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The stub itself calls only the camera-change listener; onMapLoaded, which the SDK fires once the
 * map has loaded, never comes from it.
 */
public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;
	// the size of the map view the stand-in assumes, in pixels
	static final int WIDTH = 480, HEIGHT = 800;

	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<Circle> circles = new ArrayList<Circle>();
	public final List<Polyline> polylines = new ArrayList<Polyline>();
	public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
	public int mapType = MAP_TYPE_NORMAL;
	private final UiSettings uiSettings = new UiSettings();

	public OnMapClickListener onMapClickListener;
	public OnMarkerClickListener onMarkerClickListener;
	public OnMapTouchListener onMapTouchListener;
	public OnInfoWindowClickListener onInfoWindowClickListener;
	public InfoWindowAdapter infoWindowAdapter;
	public OnMapLoadedListener onMapLoadedListener;
	public OnCameraChangeListener onCameraChangeListener;

	public void setMapType(int type) {
		mapType = type;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		onMapTouchListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		onMapLoadedListener = listener;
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

	public void animateCamera(CameraUpdate update, long duration, CancelableCallback callback) {
		// The duration is dropped, so this move is as instant as in the overload below.
		animateCamera(update, callback);
	}

	// The camera moves at once; the change is reported as a finished move, then the callback.
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		camera = update.apply(camera, WIDTH, HEIGHT);
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
			onCameraChangeListener.onCameraChangeFinish(camera);
		}
		if (callback != null) {
			callback.onFinish();
		}
	}

	public Projection getProjection() {
		// The SDK's projection follows the map view's real size, but this one always assumes the
		// fixed 480 by 800 pixels, whatever the fragment's view measures.
		return new Projection(camera, WIDTH, HEIGHT);
	}

	// Nothing is drawn, so the shot is a blank bitmap of the view's size.
	public void getMapScreenShot(OnMapScreenShotListener listener) {
		listener.onMapScreenShot(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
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

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);
	}
}
