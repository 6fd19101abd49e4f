/*
 * Follows one auto-played spot through its narration. Every media player created is captured
 * through the shadow's create listener, so its volume and state can be read; background music is
 * switched on in the ifremind preferences, and a fix at the gate starts playback. The second test
 * calls the speech listener directly to show that an error ends the narration the same way a
 * finish does.
 */
package com.alnora.gwfttx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.tts.TtsServcie;
import com.amap.api.maps.AMap;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J100-J101: how an auto-played spot is told: prompt tone, background music, cloud speech. */
@RunWith(RobolectricTestRunner.class)
public class NarrationTest {

	@Before
	public void clear() {
		AppStart.clearStorage();
	}

	@Test
	public void promptToneThenSpeechWithBackgroundMusicNeedsNetwork() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		AutoPlayTest.toGuideMap();
		MyApp app = MyApp.getInstance();
		app.getSharedPreferences("ifremind", Context.MODE_PRIVATE).edit().putBoolean("BG_AUDIO_STATUS_TAG", true).commit();
		SpeechSynthesizer tts = app.getTtsServcie().getSpeechSynthesizer();

		AppStart.fix(AutoPlayTest.GATE[0], AutoPlayTest.GATE[1], 10);
		AutoPlayTest.waitFor(() -> AutoPlayTest.played.size() == 1, 5000);
		assertTrue(AutoPlayTest.played.get(0).endsWith("/Resource/raw/didong.mp3"));
		// The newest player at this point is the prompt tone's, and its left volume must be 0.3.
		assertEquals(0.3f, players.get(players.size() - 1).getLeftVolume(), 0.001);
		assertNull(tts.text); // speech waits for the tone

		// Once the synthesizer has text, the second sound played is the background music. Its
		// player is kept, so the test can check that it is still started after 3 s and has reached
		// END once the speech service's state is 3.
		AutoPlayTest.waitFor(() -> tts.text != null, 5000);
		assertTrue(AutoPlayTest.played.get(1).endsWith("/Resource/raw/background.mp3"));
		ShadowMediaPlayer music = players.get(players.size() - 1);
		AppStart.run(3000); // longer than the music: it starts again while speaking
		assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
		AutoPlayTest.waitFor(() -> app.getTtsServcie().getState() == 3, 30000);
		assertEquals(ShadowMediaPlayer.State.END, music.getState());

		// cloud speech needs the network: without it the next spot is queued but not told
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both wifi and mobile are marked disconnected, so no network type is left.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		// The count of played sounds is taken before the walk. It staying the same shows that no
		// tone or music started for Lake Pavilion, which heads the point tag list as not yet
		// played.
		int sounds = AutoPlayTest.played.size();
		AutoPlayTest.walkTo(AutoPlayTest.PAVILION);
		AppStart.run(3000);
		assertEquals("Lake Pavilion", app.pointTagList.get(0).getPlayName());
		assertFalse(app.pointTagList.get(0).isPlayOff());
		assertTrue(tts.text.endsWith("grey stone."));
		assertEquals(sounds, AutoPlayTest.played.size());
	}

	// a synthesis error ends the narration as a finish does
	@Test
	public void synthesisErrorEndsTheNarration() {
		// Every media file reports 500 ms with no prepare delay, so playback reaches the speaking
		// state within the 5 s wait.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		NewGuidMapActivity_SdkMapNew map = GuideMapTest.open();
		AMap a = GuideMapTest.amap(map);
		GuideMapTest.tap(a, GuideMapTest.southMarker(a));
		map.findViewById(R.id.btn_rg_play).performClick();
		TtsServcie tts = MyApp.getInstance().getTtsServcie();
		AutoPlayTest.waitFor(() -> tts.getState() == TtsServcie.PLAYING_STATE, 5000);
		// the engine reports an error (e.g. the network dropped) and stops
		tts.getSpeechSynthesizer().stopSpeaking();
		tts.mTtsListener.onCompleted(new SpeechError());
		assertEquals(TtsServcie.PLAYING_STOP_STATE, tts.getState());
		assertEquals(3, GlobalParam.playLock.getState());
	}
}
