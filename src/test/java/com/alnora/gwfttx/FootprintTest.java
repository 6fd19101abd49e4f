package com.alnora.gwfttx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.trace.TraceCollection;
import com.alnora.gwfttx.trace.TraceLine;
import com.amap.api.maps.AMap;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Footprints on the guide map: the line from fixes, today's report, the list, notes and voice notes. */
// The first test starts on a day without footprints; the line of the day stays in memory.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class FootprintTest {

	@Before
	public void clear() {
		AppStart.clearStorage();
	}

	static NewGuidMapActivity_SdkMapNew map(AudioTourTestActivityNew home) {
		home.findViewById(R.id.ll_fab).performClick();
		NewGuidMapActivity_SdkMapNew map = AppStart.follow(NewGuidMapActivity_SdkMapNew.class, 5000);
		AppStart.run(2000);
		return map;
	}

	static TraceLine today() {
		return TraceCollection.getInstance().getTraceInfoForDay().getLastTraceLineOrCreate();
	}

	static String file(TraceLine line, String name) throws Exception {
		File f = new File(line.getSavePath() + name);
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	static int count(String text) {
		return text.isEmpty() ? 0 : text.split("\r\n").length;
	}

	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0));
	}

	@Test
	public void lineFromFixesReportAndList() throws Exception {
		AudioTourTestActivityNew home = AppStart.toHome();
		NewGuidMapActivity_SdkMapNew map = map(home);

		// A walk north through the park, a fix every 1.5 s, 30 m apart.
		for (int i = 0; i < 10; i++) {
			AppStart.fix(AppStart.LAT + i * 0.00027, AppStart.LNG, 8);
			AppStart.run(1500);
		}
		TraceLine line = today();
		int points = count(file(line, "point.txt"));
		assertTrue(points >= 3);
		boolean drawn = false;
		for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			drawn |= "WEB_INTERFACE_EVNET".equals(b.getAction()) && b.getIntExtra("WEBINFTERFACE_TYPE", 0) == 1009;
		}
		assertTrue("the map is told of each new point", drawn);
		AppStart.fix(AppStart.LAT + 0.005, AppStart.LNG, 150);
		AppStart.run(1500);
		assertEquals("a poor fix adds no point", points, count(file(line, "point.txt")));

		map.findViewById(R.id.btn_ctrl).performClick();
		map.findViewById(R.id.btn_ctrl).performClick();
		ShowFootPrint_SdkMap report = AppStart.follow(ShowFootPrint_SdkMap.class, 2000);
		assertEquals(line.getTraceLineMd5(), report.getIntent().getStringExtra("linename"));
		assertEquals(line.getLineTitle(), report.getTitle().toString());
		AppStart.run(2000);
		AMap a = ((com.amap.api.maps.SupportMapFragment) report.getSupportFragmentManager()
				.findFragmentByTag("amap_fragment")).getMap();
		assertEquals("the line drawn", 1, a.polylines.size());

		home.findViewById(R.id.btn_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.more_showfoot).performClick();
		ShowFootListV2 list = AppStart.follow(ShowFootListV2.class, 1000);
		ListView lv = (ListView) list.findViewById(R.id.lv_lines);
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(lv.getAdapter().getItem(0).toString().startsWith(line.getLineTitle()));
		shadowOf(lv).performItemClick(0);
		assertEquals(line.getTraceLineMd5(), AppStart.follow(ShowFootPrint_SdkMap.class, 1000).getIntent().getStringExtra("linename"));
	}

	@Test
	public void footprintNotesAndVoiceNotes() throws Exception {
		// Yesterday's line, kept on disk, is read back at start.
		long y = System.currentTimeMillis() - 86400000L;
		File old = new File("/sdcard/AudioTour/com.alnora.gwfttx/yhy_footstep/oldline");
		old.mkdirs();
		Files.write(new File(old, "point.txt").toPath(), (y + ",39.9985,116.2755,0,8,0\r\n" + (y + 60000)
				+ ",39.9990,116.2755,0,8,0\r\n").getBytes());
		Files.write(new File(old, "action.txt").toPath(), ((y + 60000) + "," + (y + 60000)
				+ ",2,0,Morning walk,-1,-1,DefSpotTag\r\n").getBytes());
		AudioTourTestActivityNew home = AppStart.toHome();
		NewGuidMapActivity_SdkMapNew map = map(home);
		map.findViewById(R.id.btn_ctrl).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.btn_note).getVisibility());
		assertEquals(map.getString(R.string.txt_show_footprint), ((android.widget.Button) map.findViewById(R.id.btn_ctrl)).getText().toString());
		map.findViewById(R.id.btn_ctrl).performClick();
		Thread.sleep(300);
		AppStart.run(1000);
		assertEquals(map.getString(R.string.stillnofootresource), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, map.findViewById(R.id.btn_note).getVisibility());

		for (String text : new String[] { "Bench by the lake", "Kite flyers" }) {
			map.findViewById(R.id.btn_ctrl).performClick();
			map.findViewById(R.id.btn_note).performClick();
			NoteAddTraceAction note = AppStart.follow(NoteAddTraceAction.class, 2000);
			note.findViewById(R.id.btn_note_save).performClick();
			assertFalse("an empty note is not kept", note.isFinishing());
			((EditText) note.findViewById(R.id.et_note)).setText(text);
			note.findViewById(R.id.btn_note_save).performClick();
			shadowOf(map).receiveResult(note.getIntent(), shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
			assertTrue(file(today(), "action.txt"), file(today(), "action.txt").contains(",2,0," + text + ","));
		}

		map.findViewById(R.id.btn_ctrl).performClick();
		map.findViewById(R.id.btn_recording).performClick();
		// the footprint tools' task waits 200 ms of real time before the dialog
		Thread.sleep(300);
		AppStart.run(1000);
		Dialog d = ShadowDialog.getLatestDialog();
		View hold = d.findViewById(R.id.restart);
		touch(hold, MotionEvent.ACTION_DOWN);
		touch(hold, MotionEvent.ACTION_UP);
		AppStart.run(200);
		assertEquals(map.getString(R.string.timetoshort), ShadowToast.getTextOfLatestToast());

		touch(hold, MotionEvent.ACTION_DOWN);
		// The microphone's sound: Robolectric's recorder writes nothing.
		Files.write(new File(DefinitionAdv.SUMMERPALACE_TEMP_PATH + "recaudio_").toPath(), new byte[] { 1, 2, 3 });
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		touch(hold, MotionEvent.ACTION_UP);
		AppStart.run(200);
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_play).getVisibility());
		d.findViewById(R.id.ok_save).performClick();
		AppStart.run(2500);
		String actions = file(today(), "action.txt");
		assertTrue(actions, actions.contains(",1,0,,"));
		List<String> names = java.util.Arrays.asList(new File(today().getSavePath()).list());
		assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith(".amr")));

		home.findViewById(R.id.btn_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.more_showfoot).performClick();
		ListView lv = (ListView) AppStart.follow(ShowFootListV2.class, 1000).findViewById(R.id.lv_lines);
		assertEquals(2, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(0);
		ShowFootPrint_SdkMap report = AppStart.follow(ShowFootPrint_SdkMap.class, 1000);
		assertEquals("oldline", report.getIntent().getStringExtra("linename"));
		assertEquals("Morning walk", report.getTraceLine().getAllAction().get(0).getActionNote());
	}

	@Test
	public void savedLineReadsBackACommaNoteOnAFilteredPoint() throws Exception {
		// five points, the note's point recorded as filtered
		long y = System.currentTimeMillis() - 86400000L;
		File old = new File("/sdcard/AudioTour/com.alnora.gwfttx/yhy_footstep/tealine");
		old.mkdirs();
		String points = "";
		for (int i = 0; i < 5; i++) {
			points += (y + i * 60000) + "," + (39.9985 + i * 0.001) + ",116.2755," + (i == 2 ? 1 : 0) + ",8,0\r\n";
		}
		Files.write(new File(old, "point.txt").toPath(), points.getBytes());
		Files.write(new File(old, "action.txt").toPath(), ((y + 120000) + "," + (y + 120000)
				+ ",2,0,Tea, then cake,-1,-1,NoFindSpotTag\r\n").getBytes());
		ShowFootPrint_SdkMap report = org.robolectric.Robolectric.buildActivity(ShowFootPrint_SdkMap.class,
				new Intent().putExtra("linename", "tealine")).setup().get();
		TraceLine line = report.getTraceLine();
		assertEquals("Tea, then cake", line.getAllAction().get(0).getActionNote());
		assertTrue(line.getJsonData().contains("\"" + (y + 120000) + "\""));
		assertTrue(line.distance() > 400);
	}
}
