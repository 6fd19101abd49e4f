package com.alnora.gwfttx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.rangeaudio.PointTag;
import com.alnora.gwfttx.service.GlobalParam;
import com.iflytek.cloud.SpeechSynthesizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** Auto-play while walking (J96-J99, J102): fixes near the sample spots, from the guide map. */
@RunWith(RobolectricTestRunner.class)
public class AutoPlayTest {
	/** Fixes a few metres from the East Gate and the Lake Pavilion (data/s/1001/spot.xml). */
	static final double[] GATE = {39.99812, 116.2752}, PAVILION = {40.00018, 116.2771};

	/** Files the media player was given, in order. */
	static final List<String> played = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void clear() {
		AppStart.clearStorage();
	}

	/**
	 * Home → guide map. The device: its media player plays any existing file for 1.5 s, it has an
	 * accelerometer, the app's task is on top, and it creates the services the app starts.
	 */
	static NewGuidMapActivity_SdkMapNew toGuideMap() throws Exception {
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			String path = ReflectionHelpers.getField(ds, "dataSource");
			played.add(path);
			return new File(path).exists() ? new ShadowMediaPlayer.MediaInfo(1500, 0) : null;
		});
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, NewGuidMapActivity_SdkMapNew.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		AudioTourTestActivityNew home = AppStart.toHome();
		home.findViewById(R.id.ll_fab).performClick();
		NewGuidMapActivity_SdkMapNew map = AppStart.follow(NewGuidMapActivity_SdkMapNew.class, 5000);
		Intent svc;
		while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends android.app.Service> c = Class.forName(svc.getComponent().getClassName())
					.asSubclass(android.app.Service.class);
			Robolectric.buildService(c, svc).create().startCommand(0, 1);
		}
		AppStart.run(1500);
		return map;
	}

	/** Runs the app until the condition holds. */
	static void waitFor(BooleanSupplier done, long ms) {
		for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
			AppStart.run(100);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Arrives on foot: a second's walk (Android hands on at most one fix a second), a fix on arrival
	 * and one 5 s later (spots keep a distance 5 s of wall time).
	 */
	static void walkTo(double[] p) throws InterruptedException {
		AppStart.run(1000);
		AppStart.fix(p[0], p[1], 10);
		Thread.sleep(5100);
		AppStart.fix(p[0], p[1], 10);
	}

	static List<Intent> broadcasts(String action) {
		List<Intent> list = new ArrayList<Intent>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				list.add(i);
		return list;
	}

	static List<String> history() {
		List<String> names = new ArrayList<String>();
		for (PointTag t : GlobalParam.getInstance().getPointTagList())
			names.add(t.getPlayName());
		return names;
	}

	@Test
	public void walkNarratesEachSpotInRange() throws Exception {
		toGuideMap();
		MyApp app = MyApp.getInstance();
		SpeechSynthesizer tts = app.getTtsServcie().getSpeechSynthesizer();
		int events = broadcasts(app.getPackageName()).size();

		// a poor fix at the gate: announced, but the auto-play service waits for a better one
		AppStart.fix(GATE[0], GATE[1], 80);
		AppStart.run(2000);
		assertEquals(80, GlobalParam.getInstance().getLastAccuracy());
		assertTrue(broadcasts(app.getPackageName()).size() > events);
		assertEquals(0, app.pointTagList.size());
		assertNull(tts.text);

		AppStart.fix(GATE[0], GATE[1], 10);
		waitFor(() -> tts.text != null, 5000);
		assertTrue(tts.text, tts.text.contains("East Gate")
				&& tts.text.endsWith("The east gate is the main entrance of Demo Park, built of grey stone."));
		assertEquals(1, app.pointTagList.size());
		assertTrue(broadcasts(MyApp.WEB_INTERFACE_EVNET).stream()
				.anyMatch(i -> i.getIntExtra("WEBINFTERFACE_TYPE", 0) == 1011));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] {200, 100, 200, 100, 200}, shadowOf(vibrator).getPattern());
		Intent playing = broadcasts(MyApp.WEB_INTERFACE_EVNET).stream()
				.filter(i -> i.getIntExtra("WEBINFTERFACE_TYPE", 0) == 1006).findFirst().get();
		assertEquals(app.pointTagList.get(0).getTagId(), playing.getIntExtra("APP_AUTO_PLAY_TAG", 0));
		assertEquals(List.of("East Gate", "Demo Park"), history());
		assertTrue(new File(DefinitionAdv.SUMMERPALACE_PATH, "AddPointtag").exists());

		// the end is announced, and the fresh fix brings the next auto-play event
		events = broadcasts(app.getPackageName()).size();
		waitFor(() -> app.getTtsServcie().getState() == 3, 30000);
		assertTrue(broadcasts(MyApp.WEB_INTERFACE_EVNET).stream()
				.anyMatch(i -> i.getIntExtra("WEBINFTERFACE_TYPE", 0) == 1007));
		assertTrue(broadcasts(app.getPackageName()).size() > events);
		AppStart.run(3000);
		assertTrue(tts.text.endsWith("grey stone.")); // not told twice

		walkTo(PAVILION);
		waitFor(() -> tts.text.contains("Lake Pavilion"), 5000);
		assertTrue(tts.text.endsWith("It stands on the north shore and looks over the whole lake."));
		assertEquals(List.of("Lake Pavilion", "East Gate", "Demo Park"), history());
	}
}
