/*
 * Drives the guide map through shakes of a simulated accelerometer and watches the shared
 * RingPlayer. A fix at the gate lets the app set a play point, after which one shake starts the
 * spot's recording and a second changes the player's state. After walking to the start
 * coordinates, a third shake brings up the no_player prompt. shake() keeps the last reading in the
 * static g, so consecutive shakes alternate direction.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.alnora.gwfttx.happytour.utils.RingPlayer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

/** J107 shake control, and J103's prompt when nothing is near. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	@Before
	public void clear() {
		AppStart.clearStorage();
	}

	/** The last acceleration read. */
	static float g;

	/** The phone as it is, then 0.1 s later jolted (one shake). */
	static void shake() throws InterruptedException {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor a = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(a, new float[] {g, g, g}).build());
		Thread.sleep(100);
		// Flips g between 0 and 200, so each shake jumps 200 on every axis: from 0 the first call
		// sends 0 then 200, and the next sends 200 then 0.
		g = 200 - g;
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(a, new float[] {g, g, g}).build());
	}

	@Test
	public void shakePlaysAndPausesTheSpotThenPromptsWhenNothingIsNear() throws Exception {
		AutoPlayTest.toGuideMap();
		// An empty file is created where the test expects the spot's brief recording, so the first
		// shake has a file to play.
		String recording = "/sdcard/AudioTour/audio/101brief.amr";
		new File(recording).getParentFile().mkdirs();
		new FileOutputStream(recording).close();
		RingPlayer player = RingPlayer.getShareRingPlayer();
		AppStart.fix(AutoPlayTest.GATE[0], AutoPlayTest.GATE[1], 10);
		AutoPlayTest.waitFor(() -> MyApp.getInstance().getPlayPointTag() != null, 5000);

		shake();
		AutoPlayTest.waitFor(() -> player.state() == 1, 3000);
		assertTrue(player.currentPlayPath, player.currentPlayPath.endsWith("/audio/101brief.amr"));
		shake();
		assertEquals(2, player.state());

		AutoPlayTest.walkTo(new double[] {AppStart.LAT, AppStart.LNG});
		AppStart.run(1000);
		shake();
		AutoPlayTest.waitFor(() -> player.currentPlayPath.endsWith("/Resource/raw/no_player.mp3"), 3000);
	}
}
