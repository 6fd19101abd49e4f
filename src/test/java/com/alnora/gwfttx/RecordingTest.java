/*
 * Checks that a voice note holds back auto-play. While the recording dialog is open, a fix at the
 * gate neither speaks nor tags a spot. Once the dialog is cancelled, the same fix speaks the gate.
 * A second test presses the record view for only 300 ms and checks that the map no longer holds a
 * recorder afterwards.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J106: a voice note holds auto-play until its dialog closes. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

	@Before
	public void clear() {
		AppStart.clearStorage();
	}

	@Test
	public void autoPlayWaitsWhileRecording() throws Exception {
		NewGuidMapActivity_SdkMapNew map = AutoPlayTest.toGuideMap();
		MyApp app = MyApp.getInstance();
		// The synthesizer's text stays null until something is spoken, so it shows whether
		// auto-play ran.
		SpeechSynthesizer tts = app.getTtsServcie().getSpeechSynthesizer();

		map.findViewById(R.id.btn_ctrl).performClick();
		map.findViewById(R.id.btn_recording).performClick();
		// Recording mode must be on before the fix, or the fix would be handled as ordinary
		// auto-play.
		AutoPlayTest.waitFor(() -> app.recordingMode, 3000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppStart.fix(AutoPlayTest.GATE[0], AutoPlayTest.GATE[1], 10);
		AppStart.run(3000);
		assertNull(tts.text);
		// Besides staying silent, the app tags no spot as played.
		assertEquals(0, app.pointTagList.size());

		dialog.getWindow().findViewById(R.id.cancel).performClick();
		// Gives the dialog's closing 2500 ms to clear recordingMode.
		AppStart.run(2500);
		assertFalse(app.recordingMode);
		// The fix is sent again, because the one sent during recording produced no speech.
		AppStart.fix(AutoPlayTest.GATE[0], AutoPlayTest.GATE[1], 10);
		AutoPlayTest.waitFor(() -> tts.text != null, 5000);
		assertTrue(tts.text.contains("East Gate"));
	}

	@Test
	public void pressShorterThanASecondLetsTheMicrophoneGo() throws Exception {
		NewGuidMapActivity_SdkMapNew map = AutoPlayTest.toGuideMap();
		map.findViewById(R.id.btn_ctrl).performClick();
		map.findViewById(R.id.btn_recording).performClick();
		AutoPlayTest.waitFor(() -> MyApp.getInstance().recordingMode, 3000);
		View rec = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.restart);
		// Down at time 0 and up at time 300 make a press of 300 ms, under the one second the test
		// name sets.
		rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		rec.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 1, 1, 0));
		// too short a take: the recorder started after the release is stopped and released
		assertNull(ReflectionHelpers.getField(map, "mMediaRecorder"));
	}
}
