/*
 * Robolectric tests that drive the guide map screen from a real launch: home() runs splash to home
 * while feeding position readings, open() adds an orientation sensor and taps home's guide-map
 * control, and each test then works the screen through its views, the AMap test double's markers,
 * polylines, camera and listeners, shadow sensors, popups, dialogs and broadcasts. Device time
 * advances through AppStart.run, while some of the screen's timers and sensor throttling use wall
 * time, which is why waitFor loops and a real sleep also appear. GlobalParam is a singleton shared
 * across tests in one JVM, so clear() resets the parts these tests read before each one.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnora.gwfttx.service.GlobalParam;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import java.io.File;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The guide map screen (jobs J19-J36), opened from home's guide-map control on the sample tour. */
@RunWith(RobolectricTestRunner.class)
public class GuideMapTest {

	/**
	 * Runs before every test so each starts from empty storage, a fixed media length and reset
	 * GlobalParam state.
	 */
	@Before
	public void clear() {
		AppStart.clearStorage();
		// any sound file plays for half a second on the device's media player
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// today's played list, the saved map view and route are kept in memory by the earlier
		// tests of this JVM
		GlobalParam.getInstance().setSetCache(false);
		// An empty route name means no route is chosen; the whole-area and route tests rely on
		// starting from that.
		GlobalParam.getInstance().setLastTourLineName("");
		// The point tags would otherwise carry markers from an earlier test's map into this one.
		GlobalParam.getInstance().pointTagList.clear();
	}

	/**
	 * Launcher → home as AppStart.toHome(), with a fix each second as a GPS gives them: a later
	 * start in the same JVM registers for fixes only once the scene is read.
	 */
	static AudioTourTestActivityNew home() {
		// The splash screen is set up first so that the entry button exists; AppStart.run then
		// gives its startup work half a second of device time.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppStart.run(500);
		splash.findViewById(R.id.splash_entry).performClick();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The outer loop covers up to 60 s of device time in 1-s rounds, each round being ten
		// 100-ms steps of the inner loop, e.g. 60 rounds × 10 × 100 ms = 60000 ms.
		for (int t = 0; t < 60000; t += 1000) {
			// A position reading is fed only once the scene's Installed.dat marker exists, so
			// readings begin after the install finishes, once per round.
			if (new File("/sdcard/AudioTour/SummerPalace/Installed.dat").exists()) {
				AppStart.fix(AppStart.LAT, AppStart.LNG, 10);
			}
			// Each step drains at most one started activity; other screens started along the way
			// are skipped until home's intent shows up.
			for (int i = 0; i < 10; i++) {
				Intent next = app.getNextStartedActivity();
				if (next != null && AudioTourTestActivityNew.class.getName().equals(next.getComponent().getClassName())) {
					// Home is built from the very intent the app started, so its extras reach the
					// activity as on a device.
					return Robolectric.buildActivity(AudioTourTestActivityNew.class, next).setup().get();
				}
				AppStart.run(100);
			}
		}
		// Reached only when 60 s of device time pass without home being started.
		throw new AssertionError("home not reached");
	}

	/** Runs device time in 100-ms steps until the condition holds (the screen's timers and clock run on wall time). */
	static void waitFor(java.util.function.BooleanSupplier c, long ms) {
		// The condition is checked before every step, so a condition already true costs no time;
		// with ms = 20000 there are at most 200 steps.
		for (long t = 0; t < ms && !c.getAsBoolean(); t += 100) {
			AppStart.run(100);
		}
		// Fails the test when the condition is still false after the time budget runs out.
		assertTrue(c.getAsBoolean());
	}

	/** Home → guide-map control → the guide map, with an orientation sensor on the device. */
	static AudioTourTestActivityNew home;

	static NewGuidMapActivity_SdkMapNew open() {
		home = home();
		// The sensor must exist before the map starts, or the screen finds no orientation sensor
		// to listen to and the compass tests have no listener.
		shadowOf((SensorManager) home.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		home.findViewById(R.id.ll_fab).performClick();
		// Waits up to 5 s for the guide map activity to be started and builds it; the 2 s after it
		// let the map and its markers settle.
		NewGuidMapActivity_SdkMapNew map = AppStart.follow(NewGuidMapActivity_SdkMapNew.class, 5000);
		AppStart.run(2000);
		return map;
	}

	static AMap amap(NewGuidMapActivity_SdkMapNew map) {
		// The map is read through the support fragment with id amap_fragment; a ClassCastException
		// here means the layout holds some other fragment type.
		return ((com.amap.api.maps.SupportMapFragment) map.getSupportFragmentManager()
				.findFragmentById(R.id.amap_fragment)).getMap();
	}

	/** The visible spot marker furthest south (East Gate in the sample). */
	static Marker southMarker(AMap a) {
		// Markers without an icon and hidden markers are skipped; among the rest the lowest
		// latitude wins, and on equal latitudes the first one found stays because the comparison
		// is strict.
		Marker best = null;
		for (Marker m : a.markers) {
			if (m.visible && m.icon != null && (best == null || m.position.latitude < best.position.latitude)) {
				best = m;
			}
		}
		// Null when no visible marker has an icon.
		return best;
	}

	static void tap(AMap a, Marker m) {
		// Calls the screen's click listener directly as the map would, then gives 300 ms for the
		// spot panel to fill.
		a.onMarkerClickListener.onMarkerClick(m);
		AppStart.run(300);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String banner(NewGuidMapActivity_SdkMapNew map) {
		// The exception container holds either the GPS-error view or the auto-play view; the first
		// one found supplies the text and an empty container gives "".
		View b = map.findViewById(R.id.ll_exception);
		TextView t = (TextView) b.findViewById(R.id.tv_gpserror);
		if (t == null) {
			t = (TextView) b.findViewById(R.id.tv_autoplay);
		}
		return t == null ? "" : t.getText().toString();
	}

	static View popup() {
		// Fails right away when the newest popup window is not showing, so callers always get the
		// content of an open popup.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	static void sleep(long ms) {
		try {
			// A real sleep, not device time, for code that compares wall-clock timestamps.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Wraps the interrupt so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	static int resOf(View v) {
		// The background's resource id tells the play and pause drawables apart.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void opensTheGuideMapOnAMapWithMarkers() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		assertNotNull(a);
		// No view with id gmap is present, so the AMap fragment is the only map on screen.
		assertNull(map.findViewById(R.id.gmap));
		assertTrue(southMarker(a) != null);
		// The screen keeps the display on while the guide map is open.
		assertTrue((map.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(new java.io.File(com.alnora.gwfttx.happytour.utils.DefinitionAdv.getTourFilterPath()).exists());
		// A non-empty listener list shows the screen registered for the orientation sensor added
		// in open().
		assertFalse(shadowOf((SensorManager) map.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
	}

	@Test
	public void bannerTellsOfALostFixAndOfItsReturn() {
		NewGuidMapActivity_SdkMapNew map = open();
		// No position reading is fed after open(), so within 60 s the banner must report the
		// missing location.
		waitFor(() -> map.getString(R.string.txt_location_gps).equals(banner(map)), 60000);
		AppStart.fix(AppStart.LAT, AppStart.LNG, 10);
		waitFor(() -> map.getString(R.string.get_gps_ok_text).equals(banner(map)), 20000);
		// 4100 ms of device time after the success text the banner container must be empty.
		AppStart.run(4100);
		assertEquals(0, ((android.view.ViewGroup) map.findViewById(R.id.ll_exception)).getChildCount());
	}

	@Test
	public void bannerOpensLocationSettingsWhenGpsIsOff() {
		NewGuidMapActivity_SdkMapNew map = open();
		LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		// Turning the GPS provider off makes the banner switch to its open-GPS text.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		waitFor(() -> map.getString(R.string.txt_open_gps_text).equals(banner(map)), 60000);
		map.findViewById(R.id.btn_setgps).performClick();
		// btn_setgps is the banner's button; here it starts the location settings for a result.
		android.content.Intent settings = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		// GPS is turned back on before the result returns, so on return the screen rechecks the
		// provider and clears the banner; result code 0 is passed.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(map).receiveResult(settings, 0, null);
		assertEquals(0, ((android.view.ViewGroup) map.findViewById(R.id.ll_exception)).getChildCount());
	}

	@Test
	public void bannerTurnsSceneAutoPlayOn() {
		NewGuidMapActivity_SdkMapNew map = open();
		// after the start: a first install sets auto play from the scene density
		GlobalParam.setSceneAutoPlay(false);
		AppStart.fix(AppStart.LAT, AppStart.LNG, 10);
		waitFor(() -> map.getString(R.string.txt_auto_play_msg2).equals(banner(map)), 20000);
		// The same banner button now switches auto play on, saving it in the ifremind preferences
		// and showing a confirmation toast.
		map.findViewById(R.id.btn_setgps).performClick();
		assertTrue(map.getSharedPreferences("ifremind", 0).getBoolean("SCENE_AUTO_PLAY_STATUS_TAG", false));
		assertEquals(map.getString(R.string.txt_open_auto_play_ok), ShadowToast.getTextOfLatestToast());
		// 1200 ms later the banner container must be empty again.
		AppStart.run(1200);
		assertEquals(0, ((android.view.ViewGroup) map.findViewById(R.id.ll_exception)).getChildCount());
	}

	@Test
	public void markerTapShowsTheSpotPanelWhichHidesAfterSixSeconds() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		// Tapping the southernmost marker selects East Gate in the sample, whose rating is 4.
		tap(a, southMarker(a));
		assertEquals(View.VISIBLE, map.findViewById(R.id.showtop_spotdisplay).getVisibility());
		assertEquals("East Gate", text(map, R.id.play_spotname));
		assertEquals(4f, ((android.widget.RatingBar) map.findViewById(R.id.ratingBar)).getRating(), 0.01);
		// 5 s of device time are not enough to hide the panel, since its 6-s limit is measured on
		// wall time.
		AppStart.run(5000);
		assertEquals(View.VISIBLE, map.findViewById(R.id.showtop_spotdisplay).getVisibility());
		// the check timer and its 6-s limit run on wall time
		waitFor(() -> map.findViewById(R.id.showtop_spotdisplay).getVisibility() == View.GONE, 60000);
	}

	@Test
	public void searchResultSelectsTheSpot() {
		NewGuidMapActivity_SdkMapNew map = open();
		// The search control starts the search screen for a result with request code 1003 and the
		// fromMap flag set.
		map.findViewById(R.id.ll_search).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult search = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(com.alnora.gwfttx.search.SearchActivity.class.getName(), search.intent.getComponent().getClassName());
		assertEquals(1003, search.requestCode);
		assertTrue(search.intent.getBooleanExtra("fromMap", false));
		// A result carrying spot id 200102 selects Lake Pavilion in the sample and draws exactly
		// one circle on the map.
		shadowOf(map).receiveResult(search.intent, 722, new Intent().putExtra("result", 200102));
		AppStart.run(1500);
		assertEquals("Lake Pavilion", text(map, R.id.play_spotname));
		assertEquals(1, amap(map).circles.size());
		// an id no spot has leaves the selection as it was
		shadowOf(map).receiveResult(search.intent, 722, new Intent().putExtra("result", 999999));
		AppStart.run(1500);
		assertEquals("Lake Pavilion", text(map, R.id.play_spotname));
	}

	@Test
	public void playButtonPlaysAndPausesTheSpot() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		tap(a, southMarker(a));
		View play = map.findViewById(R.id.btn_rg_play);
		// Before playback the play button shows the play drawable.
		assertEquals(R.drawable.xml_btn_re_play, resOf(play));
		play.performClick();
		AppStart.run(1000);
		// Once playing it shows the pause drawable and the speech service reports state 1.
		assertEquals(R.drawable.xml_btn_re_pause, resOf(play));
		assertEquals(1, MyApp.getInstance().getTtsServcie().getState());
		// Tapping main_frame3 pauses the speech, so the button returns to play and the state
		// leaves 1.
		map.findViewById(R.id.main_frame3).performClick();
		AppStart.run(300);
		assertEquals(R.drawable.xml_btn_re_play, resOf(play));
		assertNotEquals(1, MyApp.getInstance().getTtsServcie().getState());
	}

	@Test
	public void compassArrowPointsToTheSelectedSpot() {
		NewGuidMapActivity_SdkMapNew map = open();
		// A position reading is needed so the screen can compute the spot's distance and bearing.
		AppStart.fix(AppStart.LAT, AppStart.LNG, 10);
		AppStart.run(1000);
		AMap a = amap(map);
		tap(a, southMarker(a));
		SensorManager sm = (SensorManager) map.getSystemService(Context.SENSOR_SERVICE);
		// Heading 90 degrees is sent to every registered listener, turning the arrow.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] {90, 0, 0}).build());
		float first = map.findViewById(R.id.main_image_arrow).getRotation();
		// Distance text must be digits, an optional space and "m", e.g. "230 m"; the text itself
		// is the failure message.
		assertTrue(text(map, R.id.play_spotdistance), text(map, R.id.play_spotdistance).matches("\\d+ ?m"));
		// readings closer than 100 ms (wall time) are dropped
		sleep(150);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] {180, 0, 0}).build());
		float second = map.findViewById(R.id.main_image_arrow).getRotation();
		// The heading grew by 90, so the arrow turns back by 90: e.g. first 0 and second -90 give
		// (0 + 90 + 360) % 360 = 90, within 1 degree.
		assertEquals(90, (first - second + 360) % 360, 1);
	}

	@Test
	public void miniPlayerListsTodaysPlayedSpots() {
		NewGuidMapActivity_SdkMapNew map = open();
		map.findViewById(R.id.btn_miniplayer).performClick();
		// Before anything is played today the popup shows its no-spot view.
		View list = popup();
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_nospot).getVisibility());
		AMap a = amap(map);
		tap(a, southMarker(a));
		// East Gate is selected and started; 3 s lets the speech get under way.
		map.findViewById(R.id.btn_rg_play).performClick();
		AppStart.run(3000);
		// while the spot is spoken the mini player brings its panel back
		map.findViewById(R.id.view_hide).performClick();
		map.findViewById(R.id.btn_miniplayer).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.showtop_spotdisplay).getVisibility());
		// Pausing, hiding the panel and pressing the mini player again now opens the list, which
		// must hold the one spot played.
		map.findViewById(R.id.btn_rg_play).performClick();
		AppStart.run(300);
		map.findViewById(R.id.view_hide).performClick();
		map.findViewById(R.id.btn_miniplayer).performClick();
		list = popup();
		ListView lv = (ListView) list.findViewById(R.id.lv_spots);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(1, lv.getAdapter().getCount());
		// Picking the only row reselects East Gate and shows its panel.
		shadowOf(lv).performItemClick(0);
		AppStart.run(300);
		assertEquals(View.VISIBLE, map.findViewById(R.id.showtop_spotdisplay).getVisibility());
		assertEquals("East Gate", text(map, R.id.play_spotname));
	}

	@Test
	public void guideVoiceBarFoldsAndUnfolds() {
		NewGuidMapActivity_SdkMapNew map = open();
		// Folding the guide-voice bar hides it and shows the Interpretation control; tapping that
		// control unfolds the bar again.
		map.findViewById(R.id.tosmall).performClick();
		assertEquals(View.GONE, map.findViewById(R.id.for_daoyouyuying).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.Interpretation).getVisibility());
		map.findViewById(R.id.Interpretation).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.for_daoyouyuying).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.Interpretation).getVisibility());
	}

	@Test
	public void exploreListsTheUnlocatedSpotsNearestFirstAndOffersToAddOne() {
		NewGuidMapActivity_SdkMapNew map = open();
		// a fix in the Garden Court: its spot comes before the park's own
		AppStart.fix(40.0016, 116.2786, 10);
		AppStart.run(1000);
		map.findViewById(R.id.btn_find).performClick();
		AppStart.run(300);
		View p = popup();
		android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) p.findViewById(R.id.rv_spots);
		assertEquals(View.VISIBLE, rv.getVisibility());
		// Two unlocated spots are listed, nearest first.
		assertEquals(2, rv.getChildCount());
		View kiln = rv.getChildAt(0), spring = rv.getChildAt(1);
		assertEquals("Old Kiln", text(kiln, R.id.tv_name));
		assertEquals("Garden Court", text(kiln, R.id.tv_scene_name));
		// Old Kiln has no picture of its own, so the default picture resource is shown; Hidden
		// Spring's picture loads as a bitmap.
		assertEquals(R.drawable.defaultpicture, shadowOf(((android.widget.ImageView) kiln.findViewById(R.id.iv_spot)).getDrawable()).getCreatedFromResId());
		assertEquals("Hidden Spring", text(spring, R.id.tv_name));
		assertEquals("Demo Park", text(spring, R.id.tv_scene_name));
		assertTrue(((android.widget.ImageView) spring.findViewById(R.id.iv_spot)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		// no fix: adding a spot is refused with the location error
		GlobalParam.getInstance().setLastLocationType(0);
		p.findViewById(R.id.ll_addspot).performClick();
		assertEquals(map.getString(R.string.text_gps_error), ShadowToast.getTextOfLatestToast());
		// After a new position reading the add-spot entry opens the spot-naming screen.
		AppStart.fix(AppStart.LAT, AppStart.LNG, 10);
		AppStart.run(1000);
		map.findViewById(R.id.btn_find).performClick();
		popup().findViewById(R.id.ll_addspot).performClick();
		assertEquals(com.alnora.gwfttx.spotrectification.AddSpotNameTypeActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void categoryFilterHidesAndShowsSpotMarkers() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		// Counts visible markers using the poi_1 icon; the sample has 4.
		int before = MapLayerTest.visible(a, "poi_img/poi_1");
		assertEquals(4, before);
		map.findViewById(R.id.btn_sort).performClick();
		ListView lv = (ListView) popup().findViewById(R.id.lv_categories);
		// Picking the first category hides its markers and stores the choice in the cheselected
		// preferences; picking it again shows them all again.
		shadowOf(lv).performItemClick(0);
		AppStart.run(1500);
		assertFalse(map.getSharedPreferences("cheselected", 0).getAll().isEmpty());
		assertEquals(0, MapLayerTest.visible(a, "poi_img/poi_1"));
		shadowOf(lv).performItemClick(0);
		AppStart.run(1500);
		assertEquals(before, MapLayerTest.visible(a, "poi_img/poi_1"));
	}

	static int visible(AMap a) {
		// Counts every visible marker, with or without an icon.
		int n = 0;
		for (Marker m : a.markers) {
			if (m.visible) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void routeChoiceIsSavedAndDrawnAndPreviewed() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		map.findViewById(R.id.btn_line).performClick();
		ListView lv = (ListView) popup().findViewById(R.id.lv_line);
		// The route list has two rows in the sample; row 0 is the no-route entry and row 1 a real
		// route.
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("Demo Park(Short walk)", text(row, R.id.tv_name));
		// Choosing the row stores its name as the last tour line in GlobalParam.
		row.performClick();
		AppStart.run(1500);
		assertEquals("Demo Park(Short walk)", GlobalParam.getInstance().getLastTourLineName());
		int markers = a.markers.size();
		// The row view is reused so the preview button belongs to the row just chosen.
		lv.getAdapter().getView(1, row, lv).findViewById(R.id.btn_preview).performClick();
		AppStart.run(1500);
		assertEquals(View.VISIBLE, map.findViewById(R.id.route_layout).getVisibility());
		// The newest polyline is the route: 3 points and 3 numbered markers, one per stop.
		com.amap.api.maps.model.Polyline route = a.polylines.get(a.polylines.size() - 1);
		assertEquals(3, route.points.size());
		assertEquals(3, MapLayerTest.visible(a, "number/JD_"));
		// play the route's stops, then leave with Back
		map.findViewById(R.id.forplay).performClick();
		AppStart.run(4000);
		assertTrue(a.markers.size() > markers);
		// While a route is previewed, Back closes the preview instead of asking to leave: the
		// route line is removed and its panel hidden.
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppStart.run(500);
		assertFalse(a.polylines.contains(route));
		assertEquals(View.GONE, map.findViewById(R.id.route_layout).getVisibility());
	}

	@Test
	public void routeWithEachSpotIdOnItsOwnLineIsRead() throws Exception {
		// home() is needed first so the scene's data folder exists to hold route.txt.
		home();
		// Each spot id sits on its own line with surrounding spaces, so the reader must trim it
		// before use; both ids must be read into the first route.
		java.nio.file.Files.write(new File(com.alnora.gwfttx.happytour.utils.DefinitionAdv.getScenePath(1001)
				+ "route.txt").toPath(), ("<routes><route title=\"Short walk\">\n<spot type=\"3\">\n  101\n</spot>\n"
				+ "<spot type=\"3\">\n  103\n</spot>\n</route></routes>").getBytes());
		assertEquals(2, com.alnora.gwfttx.data.DataLoad.loadSceneObject(1001).getRouteList().get(0).getList().size());
	}

	@Test
	public void previewOfNoRouteOnlyTellsSo() {
		NewGuidMapActivity_SdkMapNew map = open();
		map.findViewById(R.id.btn_line).performClick();
		ListView lv = (ListView) popup().findViewById(R.id.lv_line);
		// Row 0 has no route, so preview only shows a toast and leaves the route panel hidden.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_preview).performClick();
		assertEquals(map.getString(R.string.txt_route_line_pop), ShadowToast.getTextOfLatestToast());
		assertNotEquals(View.VISIBLE, map.findViewById(R.id.route_layout).getVisibility());
	}

	@Test
	public void myPositionButtonZoomsToMeAndSavesTheView() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		// no fix yet on this map: there is no position to go to
		float zoom = a.camera.zoom;
		map.findViewById(R.id.btn_mylocation).performClick();
		AppStart.run(500);
		assertEquals(zoom, a.camera.zoom, 0.01);
		AppStart.fix(AppStart.LAT, AppStart.LNG, 10);
		AppStart.run(1000);
		map.findViewById(R.id.btn_mylocation).performClick();
		AppStart.run(500);
		// With a position the camera zooms to at least 18, and the zoom and target latitude are
		// saved in GlobalParam for the next opening.
		assertTrue(a.camera.zoom >= 18);
		assertEquals(a.camera.zoom, GlobalParam.getInstance().getLastMapZoom(), 0.01);
		assertEquals(a.camera.target.latitude, GlobalParam.getInstance().getLastUseLat(), 1e-6);
	}

	@Test
	public void wholeAreaButtonShowsTheSceneOrTheChosenRoute() {
		NewGuidMapActivity_SdkMapNew map = open();
		AMap a = amap(map);
		GlobalParam.getInstance().setLastTourLineName("");
		// The camera is zoomed to 19 first so that the whole-area button is seen to zoom out.
		a.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(a.camera.target, 19), null);
		map.findViewById(R.id.btn_fullmap).performClick();
		AppStart.run(500);
		assertTrue(a.camera.zoom < 19);
		// With no route chosen the whole-area view frames the scene; its centre is kept to compare
		// with the route's.
		com.amap.api.maps.model.LatLng scene = a.camera.target;
		map.findViewById(R.id.btn_line).performClick();
		ListView lv = (ListView) popup().findViewById(R.id.lv_line);
		// Choosing route row 1 makes the next whole-area view frame that route, whose centre
		// differs in longitude by more than 1e-5.
		lv.getAdapter().getView(1, null, lv).performClick();
		AppStart.run(1500);
		a.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(scene, 19), null);
		map.findViewById(R.id.btn_fullmap).performClick();
		AppStart.run(500);
		assertTrue(a.camera.zoom < 19);
		assertNotEquals(scene.longitude, a.camera.target.longitude, 1e-5);
	}

	@Test
	public void speechErrorsReinitAndThenOfferARestart() {
		NewGuidMapActivity_SdkMapNew map = open();
		// The first error broadcast reinitialises speech, so the speech utility is present
		// afterwards.
		map.sendBroadcast(new Intent("TTSErrorAction"));
		AppStart.run(300);
		assertNotNull(com.iflytek.cloud.SpeechUtility.getUtility());
		// The quit broadcast shows a dialog; its positive button restarts the app from the splash
		// screen.
		map.sendBroadcast(new Intent("TTSErrorQuitAction"));
		AppStart.run(300);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.getString(R.string.txt_exit_guide_xunfei), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.run(100);
		assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lostNetworkIsToldByAToast() {
		NewGuidMapActivity_SdkMapNew map = open();
		ConnectivityManager cm = (ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network followed by the connectivity broadcast makes the screen report the
		// lost network with a toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		map.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppStart.run(300);
		assertEquals(map.getString(R.string.txt_network_status_info), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksBeforeLeaving() {
		NewGuidMapActivity_SdkMapNew map = open();
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.getString(R.string.txt_exit_guide), shadowOf(d).getMessage().toString());
		// The negative button keeps the map open.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppStart.run(100);
		assertFalse(map.isFinishing());
		// The close menu asks the same way; confirming finishes the map and sets the cache flag
		// that clear() reset.
		map.findViewById(R.id.menu_close).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.run(100);
		assertTrue(map.isFinishing());
		assertTrue(GlobalParam.getInstance().isSetCache());
	}
}
