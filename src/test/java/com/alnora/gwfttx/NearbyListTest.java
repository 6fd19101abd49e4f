/*
 * Tests the nearby-spot list activity. openOffline goes from home with the network taken away,
 * adds an orientation sensor and gives a fix near the gate, then confirms the dialog to reach the
 * list. Helpers read a row by building its view from the adapter, and read that row's arrow angle
 * by reflection. Headings are sent as orientation events. Two tests replace the activity's
 * handlers field to record the messages posted by the GPS watchdog.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.spinner.SpinnerOnlyForSelect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

/** The nearby-spot list, reached offline from home ("enter"): rows, arrows, categories, picks, leaving. */
@RunWith(RobolectricTestRunner.class)
public class NearbyListTest {

	@Before
	public void clean() {
		// a new process: the splash's fallback start is armed again
		ReflectionHelpers.setStaticField(SplashActivity.class, "bSplashDone", false);
		AppStart.clearStorage();
	}

	/** Home → guide without network → "enter" → the list; a fix at the park's gate. */
	static NewPopSpotMapActivity openOffline() {
		AudioTourTestActivityNew home = AppStart.toHome();
		AppStart.network(-1);
		// heading() finds its sensor through getDefaultSensor, which only works once an
		// orientation sensor has been added here.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		AppStart.run(1000);
		AppStart.fix(39.9982, 116.2752, 10);
		home.findViewById(R.id.riv_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		return AppStart.follow(NewPopSpotMapActivity.class, 2000);
	}

	/**
	 * Builds a new view for row i from the adapter instead of reading a laid-out child, so it
	 * works for any row whether or not it is on screen.
	 */
	static View row(NewPopSpotMapActivity list, int i) {
		ListView lv = (ListView) list.findViewById(R.id.lv_spots);
		return lv.getAdapter().getView(i, null, lv);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The phone turned to the heading; the list re-sorts and redraws its arrows. */
	static void heading(NewPopSpotMapActivity list, float degrees) throws Exception {
		Thread.sleep(400);
		SensorManager sm = (SensorManager) list.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] { degrees, 0, 0 }).build());
	}

	/**
	 * Reads the private mAngle field of the row's arrow view, which ReflectionHelpers returns as
	 * an int.
	 */
	static int arrow(View row) {
		return ReflectionHelpers.getField(row.findViewById(R.id.v_view), "mAngle");
	}

	@Test
	public void rowsNearestFirstWithArrowsTurningWithThePhone() throws Exception {
		NewPopSpotMapActivity list = openOffline();
		assertTrue(MyApp.isStartAutoPlay);
		Thread.sleep(5000); // a spot keeps its distance for 5 s
		heading(list, 0);
		ListView lv = (ListView) list.findViewById(R.id.lv_spots);
		assertEquals(4, lv.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("East Gate", text(first, R.id.tv_spot_tile));
		assertEquals("11 m", text(first, R.id.spot_distance));
		assertEquals(list.getString(R.string.auto_play_info), text(first, R.id.spot_autoplay));
		assertEquals("Stone Bridge", text(row(list, 1), R.id.tv_spot_tile));
		assertEquals("Lake Pavilion", text(row(list, 2), R.id.tv_spot_tile));
		assertEquals("Garden Court", text(row(list, 3), R.id.tv_spot_tile));
		// Lake Pavilion lies north-east of the gate; facing east the arrow turns back by 90 degrees
		int north = arrow(row(list, 2));
		assertTrue(north > 0 && north < 90);
		heading(list, 90);
		assertEquals(north + 270, arrow(row(list, 2)));
	}

	@Test
	public void categoryChosenInTheSpinnerIsReportedOnLeaving() {
		NewPopSpotMapActivity list = openOffline();
		list.getActionBar().getCustomView().findViewById(R.id.spinner).performClick();
		ListView choices = (ListView) SpinnerOnlyForSelect.dialog.findViewById(R.id.formcustomspinner_list);
		assertEquals(2, choices.getAdapter().getCount());
		assertEquals(list.getString(R.string.all), ((SpinnerOnlyForSelect) list.getActionBar().getCustomView()
				.findViewById(R.id.spinner)).getList().get(1));
		choices.performItemClick(null, 1, 1);
		assertEquals("East Gate", text(row(list, 0), R.id.tv_spot_tile));
		list.getActionBar().getCustomView().findViewById(R.id.menu_back).performClick();
		assertTrue(list.isFinishing());
		assertEquals(1004, shadowOf(list).getResultCode());
		assertEquals(0, shadowOf(list).getResultIntent().getIntExtra("type", -1));
	}

	@Test
	public void offlinePickOpensThatSpotsPage() {
		NewPopSpotMapActivity list = openOffline();
		ListView lv = (ListView) list.findViewById(R.id.lv_spots);
		lv.performItemClick(null, 2, 2);
		DetailSpotTestActivity detail = AppStart.follow(DetailSpotTestActivity.class, 2000);
		int page = detail.getIntent().getIntExtra("listposi", -1);
		assertEquals("Lake Pavilion", DetailSpotTestActivity.listSpot.get(page).getName());
	}

	@Test
	public void onlinePickFromTheMapReturnsTheTourId() {
		AudioTourTestActivityNew home = AppStart.toHome();
		home.findViewById(R.id.riv_image).performClick();
		NewGuidMapActivity_SdkMapNew map = AppStart.follow(NewGuidMapActivity_SdkMapNew.class, 5000);
		AppStart.fix(39.9982, 116.2752, 10);
		AppStart.run(1000);
		map.findViewById(R.id.btn_spot_list).performClick();
		NewPopSpotMapActivity list = AppStart.follow(NewPopSpotMapActivity.class, 2000);
		ListView lv = (ListView) list.findViewById(R.id.lv_spots);
		lv.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		assertEquals(722, shadowOf(list).getResultCode());
		int result = shadowOf(list).getResultIntent().getIntExtra("result", -1);
		assertEquals("East Gate", ((ITourData) MyApp.getSpotForTourId(result).getTag()).getTourName());
	}

	@Test
	public void walkingIntoTheGardenCourtListsItsSpots() throws Exception {
		NewPopSpotMapActivity list = openOffline();
		Thread.sleep(5000); // a spot keeps its distance for 5 s
		AppStart.run(1000);
		AppStart.fix(40.0016, 116.2786, 10);
		AppStart.run(1000);
		assertEquals("Old Well", text(row(list, 0), R.id.tv_spot_tile));
	}

	@Test
	public void gpsWatchdogStartsTheGpsTestOnceTheFixIsTenSecondsOld() throws Exception {
		NewPopSpotMapActivity list = openOffline();
		final Handler app = list.handlers;
		final List<Integer> got = new ArrayList<Integer>();
		list.handlers = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				got.add(msg.what);
				app.handleMessage(msg);
			}
		};
		// the watchdog's timer and the fix ages run on the wall clock
		long until = System.currentTimeMillis() + 11000;
		while (System.currentTimeMillis() < until) { // fixes keep coming: it ticks, no GPS test
			AppStart.fix(39.9982, 116.2752, 10);
			AppStart.run(1000);
		}
		// GETGPSJUDGE shows the watchdog ticked, and the absence of 1901 shows it has not yet
		// answered while fixes are still arriving.
		assertTrue(got.contains(NewPopSpotMapActivity.GETGPSJUDGE));
		assertFalse(got.contains(1901));
		until = System.currentTimeMillis() + 15000;
		while (!got.contains(1901) && System.currentTimeMillis() < until) { // no more fixes
			AppStart.run(200);
		}
		// the GPS test found the last GPS fix within its 30 s and answered; the timer stopped
		assertTrue(got.contains(1901));
		// The message count after the answer must stay the same through 3 s more of wall time.
		int ticks = got.size();
		Thread.sleep(3000);
		AppStart.run(200);
		assertEquals(ticks, got.size());
	}

	@Test
	public void gpsWatchdogEndsWithTheList() throws Exception {
		NewPopSpotMapActivity list = openOffline();
		final List<Integer> got = new ArrayList<Integer>();
		list.handlers = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		list.getActionBar().getCustomView().findViewById(R.id.menu_back).performClick();
		// Calling finish does not run the lifecycle by itself, so pause, stop and destroy are
		// driven through the instrumentation in that order.
		Instrumentation in = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		in.callActivityOnPause(list);
		in.callActivityOnStop(list);
		in.callActivityOnDestroy(list);
		AppStart.run(200);
		got.clear();
		Thread.sleep(2500); // the watchdog ticks each second of wall time
		AppStart.run(200);
		assertEquals(List.of(), got);
	}
}
