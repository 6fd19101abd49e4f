/*
 * Checks what the guide map's AMap layer shows by reading the map object's markers, circles,
 * polylines and camera, and drives it by tapping markers, moving the camera and sending fixes
 * through AppStart.fix. Most tests open the map through GuideMapTest.open. Markers are told apart
 * by icon path: spot pins contain poi_img/poi_1, name labels contain /p/icons/, scene icons
 * contain /s/icons/, and the play sign is poi_img/sign_play. Two tests instead open the same
 * activity on Google Maps, by registering a Google Maps package and moving both the scene and the
 * user outside China.
 */
package com.alnora.gwfttx;

import static com.alnora.gwfttx.GuideMapTest.amap;
import static com.alnora.gwfttx.GuideMapTest.open;
import static com.alnora.gwfttx.GuideMapTest.southMarker;
import static com.alnora.gwfttx.GuideMapTest.tap;
import static com.alnora.gwfttx.GuideMapTest.text;
import static com.alnora.gwfttx.GuideMapTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.service.GlobalParam;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the AMap layer of the guide map shows (jobs J108-J119). */
@RunWith(RobolectricTestRunner.class)
public class MapLayerTest {

	/**
	 * Each test starts from cleared storage, and every media file reports a 500 ms length with no
	 * prepare delay, so prompt sounds and narration end quickly.
	 */
	@Before
	public void clear() {
		AppStart.clearStorage();
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// the saved map view and route are kept in memory by the earlier tests of this JVM
		GlobalParam.getInstance().setSetCache(false);
		GlobalParam.getInstance().setLastTourLineName("");
	}

	/**
	 * Returns the first marker whose icon path equals the given path exactly, or null if there is
	 * none; markers without an icon are skipped.
	 */
	static Marker markerWithIcon(AMap a, String path) {
		for (Marker m : a.markers) {
			if (m.icon != null && path.equals(m.icon.path)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Centres the map on my position and records the camera target and zoom, closes the map and
	 * reopens it from home. The reopened map must come back to the same zoom and latitude rather
	 * than to a starting view.
	 */
	@Test
	public void reopenedMapReturnsToTheSavedView() {
		NewGuidMapActivity_SdkMapNew map = open();
		AppStart.fix(AppStart.LAT, AppStart.LNG, 10);
		AppStart.run(1000);
		map.findViewById(R.id.btn_mylocation).performClick();
		AppStart.run(500);
		LatLng saved = amap(map).camera.target;
		float zoom = amap(map).camera.zoom;
		map.findViewById(R.id.menu_close).performClick();
		// Closing asks for confirmation, and only the positive button lets the activity finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.run(100);
		assertTrue(map.isFinishing());
		GuideMapTest.home.findViewById(R.id.ll_fab).performClick();
		NewGuidMapActivity_SdkMapNew again = AppStart.follow(NewGuidMapActivity_SdkMapNew.class, 5000);
		AppStart.run(2000);
		assertEquals(zoom, amap(again).camera.zoom, 0.01);
		assertEquals(saved.latitude, amap(again).camera.target.latitude, 1e-6);
	}

	/**
	 * Matches by substring, so one call counts a whole family of icons; for example, poi_img/poi_1
	 * counts every plain spot pin whatever follows it in the path.
	 */
	static int visible(AMap a, String icon) {
		int n = 0;
		for (Marker m : a.markers) {
			if (m.visible && m.icon != null && m.icon.path.contains(icon)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Keeps the current target and changes only the zoom, then lets 1.5 s pass before the markers
	 * are counted.
	 */
	static void zoom(AMap a, float zoom) {
		a.animateCamera(CameraUpdateFactory.newLatLngZoom(a.camera.target, zoom), null);
		AppStart.run(1500);
	}

	/**
	 * At the opening zoom there are four unlabelled pins. At zoom 19 each pin still in view has a
	 * label, so the two counts match, and a label icon file has been written. At zoom 14 the pins
	 * give way to the single scene icon.
	 */
	@Test
	public void spotMarkersGiveWayToTheSceneWhenZoomedOut() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		assertEquals(4, visible(a, "poi_img/poi_1"));
		assertEquals(0, visible(a, "/p/icons/"));
		zoom(a, 19);
		// closer in, each spot left in view shows its name label
		assertTrue(visible(a, "poi_img/poi_1") > 0);
		assertEquals(visible(a, "poi_img/poi_1"), visible(a, "/p/icons/"));
		assertTrue(new File("/sdcard/AudioTour/p/icons/102").exists());
		zoom(a, 14);
		assertEquals(0, visible(a, "poi_img/poi_1"));
		assertEquals(1, visible(a, "/s/icons/1001"));
	}

	/**
	 * The scene icon's path ends in _1001 when plain and gains an _s suffix once selected. The
	 * first tap selects the scene and names it in the panel; the tap on the selected icon must
	 * then zoom the camera past 14.
	 */
	@Test
	public void secondTapOnTheSelectedSceneZoomsToIt() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		zoom(a, 14);
		Marker scene = null;
		for (Marker m : a.markers) {
			if (m.visible && m.icon != null && m.icon.path.endsWith("scene1001.jpg_1001")) {
				scene = m;
			}
		}
		tap(a, scene);
		assertEquals("Demo Park", text(map, R.id.play_spotname));
		Marker selected = null;
		for (Marker m : a.markers) {
			if (m.visible && m.icon != null && m.icon.path.endsWith("scene1001.jpg_1001_s")) {
				selected = m;
			}
		}
		tap(a, selected);
		AppStart.run(500);
		assertTrue(a.camera.zoom > 14);
	}

	@Test
	public void mapTapClosesTheFootprintTools() {
		NewGuidMapActivity_SdkMapNew map = open();
		map.findViewById(R.id.btn_ctrl).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.btn_camera).getVisibility());
		amap(map).onMapClickListener.onMapClick(new LatLng(40, 116.28));
		assertEquals(View.GONE, map.findViewById(R.id.btn_camera).getVisibility());
	}

	@Test
	public void myPositionMarkerFollowsFixesAndHeading() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		String icon = com.alnora.gwfttx.happytour.utils.DefinitionAdv.getMainResourcefolder() + File.separator + "location.png";
		assertNull(markerWithIcon(a, icon));
		AppStart.fix(AppStart.LAT, AppStart.LNG, 12);
		AppStart.run(1000);
		Marker me = markerWithIcon(a, icon);
		assertNotNull(me);
		assertEquals(12, a.circles.get(a.circles.size() - 1).radius, 0.1);
		double lat = me.position.latitude;
		AppStart.fix(AppStart.LAT + 0.0005, AppStart.LNG, 12);
		AppStart.run(1000);
		assertEquals(lat + 0.0005, me.position.latitude, 1e-4);
		SensorManager sm = (SensorManager) map.getSystemService(Context.SENSOR_SERVICE);
		tap(a, southMarker(a));
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] {45, 0, 0}).build());
		assertEquals(-45, me.rotateAngle, 0.1);
	}

	@Test
	public void walkIsDrawnAsTheDaysFootprintLine() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		for (int i = 0; i < 7; i++) {
			AppStart.fix(AppStart.LAT + 0.0005 * i, AppStart.LNG, 5);
			AppStart.run(2000);
		}
		// the walk is drawn as the day's footprint line, and a dotted red line joins its last point to me
		assertEquals(2, a.polylines.size());
		// The two lines can come in either order, so this finds the dotted one's index; if neither
		// is dotted, the assertion that follows fails.
		int me = a.polylines.get(0).dotted ? 0 : 1;
		assertTrue(a.polylines.get(me).dotted);
		assertEquals(android.graphics.Color.RED, a.polylines.get(me).color);
		assertTrue(a.polylines.get(1 - me).points.size() >= 3);
	}

	@Test
	public void idleMapReturnsToMyPosition() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		AppStart.fix(AppStart.LAT, AppStart.LNG, 10);
		AppStart.run(1000);
		a.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.01, 116.29), 15), null);
		waitFor(() -> a.camera.zoom >= 18, 60000);
		assertEquals(AppStart.LAT, a.camera.target.latitude, 0.005);
	}

	@Test
	public void playingSpotGetsThePlayMarkerUntilPaused() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		Marker east = southMarker(a);
		tap(a, east);
		assertFalse(east.visible);
		map.findViewById(R.id.btn_rg_play).performClick();
		AppStart.run(300);
		assertEquals(1, visible(a, "poi_img/sign_play"));
		assertEquals(3, visible(a, "poi_img/poi_1"));
		map.findViewById(R.id.btn_rg_play).performClick();
		AppStart.run(300);
		assertEquals(0, visible(a, "poi_img/sign_play"));
		assertEquals(4, visible(a, "poi_img/poi_1"));
	}

	@Test
	public void editedSpotMovesItsMarkerAndIsSelected() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		Marker east = southMarker(a);
		double lat = east.position.latitude;
		String json = "{\"id\":101,\"name\":\"East Gate\",\"lat\":39.9971,\"lng\":116.2752,\"type\":1,\"radius\":30}";
		shadowOf(map).callOnActivityResult(1020, 1021, new Intent().putExtra("jsondata", json).putExtra("type", 1));
		AppStart.run(500);
		assertEquals(lat - 0.001, east.position.latitude, 1e-4);
		assertEquals("East Gate", text(map, R.id.play_spotname));
		assertEquals(map.getString(R.string.modify_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadedThumbnailRebuildsTheSpotIcon() {
		NewGuidMapActivity_SdkMapNew map = open();
		SpotPlace sp = (SpotPlace) MyApp.getSpotForTourId(200102).getTag();
		File icon = new File(sp.getGoodSpotIconPath());
		assertFalse(icon.exists());
		map.sendBroadcast(new Intent("ImageDownAction").putExtra("ImageDownActionId", 200102));
		waitFor(icon::exists, 5000);
	}

	/** Home → the guide map on Google Maps (the scene and the user are outside China, Google Maps installed). */
	static NewGuidMapActivity_SdkMapNew openGoogle() {
		// Registers a package under the Google Maps name with the shadow package manager before
		// the scene and then the user are moved to the same point outside China.
		AudioTourTestActivityNew home = GuideMapTest.home();
		android.content.pm.PackageInfo gm = new android.content.pm.PackageInfo();
		gm.packageName = "com.google.android.apps.maps";
		gm.applicationInfo = new android.content.pm.ApplicationInfo();
		gm.applicationInfo.packageName = gm.packageName;
		shadowOf(home.getPackageManager()).installPackage(gm);
		// the tour's scene lies outside China
		MyApp.getInstance().getSceneObject().setLatitude(48.8566);
		MyApp.getInstance().getSceneObject().setLongitude(2.3522);
		// the user is there too (fixes closer than a second apart are not delivered)
		AppStart.run(1500);
		AppStart.fix(48.8566, 2.3522, 10);
		AppStart.run(1000);
		home.findViewById(R.id.ll_fab).performClick();
		NewGuidMapActivity_SdkMapNew map = AppStart.follow(NewGuidMapActivity_SdkMapNew.class, 5000);
		AppStart.run(2000);
		return map;
	}

	static com.google.android.gms.maps.GoogleMap gmap(NewGuidMapActivity_SdkMapNew map) {
		// Reaches the Google map through the support fragment in the gmap container; the cast
		// fails if the activity chose AMap.
		return ((com.alnora.gwfttx.map.MySupportMapFragment) map.getSupportFragmentManager()
				.findFragmentById(R.id.gmap)).getMap();
	}

	/** The user pans the Google map to the spots. */
	static void panToSpots(com.google.android.gms.maps.GoogleMap g) {
		// Zoom 16 over the spots' area puts their pins in view, so they can be counted or tapped.
		g.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
				new com.google.android.gms.maps.model.LatLng(39.999, 116.276), 16), null);
		AppStart.run(1500);
	}

	@Test
	public void googleMapIsUsedOutsideChinaWithGoogleMapsInstalled() {
		NewGuidMapActivity_SdkMapNew map = openGoogle();
		assertNull(map.findViewById(R.id.amap_fragment));
		com.google.android.gms.maps.GoogleMap g = gmap(map);
		panToSpots(g);
		// tap the markers in view until East Gate's panel shows
		for (com.google.android.gms.maps.model.Marker m : new java.util.ArrayList<>(g.markers)) {
			if (m.visible && !"East Gate".equals(text(map, R.id.play_spotname))) {
				g.onMarkerClickListener.onMarkerClick(m);
				AppStart.run(300);
			}
		}
		assertEquals("East Gate", text(map, R.id.play_spotname));
		assertEquals(1, g.circles.size());
		AppStart.fix(AppStart.LAT, AppStart.LNG, 10);
		AppStart.run(1000);
		assertEquals(2, g.circles.size());
		map.findViewById(R.id.btn_mylocation).performClick();
		AppStart.run(500);
		assertTrue(g.camera.zoom >= 18);
	}

	@Test
	public void routePlaybackWalksToTheFirstStopAndSpeaksIt() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		map.findViewById(R.id.btn_line).performClick();
		android.widget.ListView lv = (android.widget.ListView) GuideMapTest.popup().findViewById(R.id.lv_line);
		// The row is clicked to choose the route, then a fresh view of the same row is built to
		// reach its preview button.
		lv.getAdapter().getView(1, null, lv).performClick();
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_preview).performClick();
		AppStart.run(1500);
		map.findViewById(R.id.forplay).performClick();
		AppStart.run(500);
		assertEquals(1, visible(a, "poi_img/map_start"));
		waitFor(() -> "East Gate".equals(text(map, R.id.play_spotname))
				&& map.findViewById(R.id.showtop_spotdisplay).getVisibility() == View.VISIBLE, 60000);
	}

	/** Picks route row i (0 is "no route") from the route list. */
	static void chooseRoute(NewGuidMapActivity_SdkMapNew map, int i) {
		// Each call builds a fresh view for the row through the adapter and then lets 1.5 s pass
		// for the map to redraw.
		map.findViewById(R.id.btn_line).performClick();
		android.widget.ListView lv = (android.widget.ListView) GuideMapTest.popup().findViewById(R.id.lv_line);
		lv.getAdapter().getView(i, null, lv).performClick();
		AppStart.run(1500);
	}

	@Test
	public void pausedRouteSpotLosesThePlayMarker() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		chooseRoute(map, 1);
		tap(a, markerWithIcon(a, com.alnora.gwfttx.happytour.utils.DefinitionAdv.getPoiImagePath("/number") + File.separator + "JD_1"));
		map.findViewById(R.id.btn_rg_play).performClick();
		AppStart.run(300);
		assertEquals(1, visible(a, "poi_img/sign_play"));
		map.findViewById(R.id.btn_rg_play).performClick();
		AppStart.run(300);
		assertEquals(0, visible(a, "poi_img/sign_play"));
	}

	/** Visible pins on the Google map (name labels hang below them at anchor 0.1). */
	static int pins(com.google.android.gms.maps.GoogleMap g) {
		// Pins are told from labels only by vertical anchor: a marker anchored below the middle
		// counts, so a spot and its label add one, not two.
		int n = 0;
		for (com.google.android.gms.maps.model.Marker m : g.markers) {
			if (m.visible && m.anchorV > 0.5f) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void googleMapShowsTheRouteSpotsAgainWhenTheRouteIsDropped() {
		NewGuidMapActivity_SdkMapNew map = openGoogle();
		com.google.android.gms.maps.GoogleMap g = gmap(map);
		panToSpots(g);
		int spots = pins(g);
		chooseRoute(map, 1);
		chooseRoute(map, 0);
		panToSpots(g);
		assertEquals(spots, pins(g));
	}
}
