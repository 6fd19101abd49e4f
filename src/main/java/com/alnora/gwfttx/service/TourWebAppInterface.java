package com.alnora.gwfttx.service;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.trace.TraceLine;
import com.alnora.gwfttx.tts.TtsServcie;

/**
 * Spot and footprint audio control shared by the map screens.
 */
public class TourWebAppInterface {
	/** Paused position (0..1) of the spot audio. */
	private static float percentage = 0;

	public static float getPercentage() {
		return percentage;
	}

	public static void setPercentage(float value) {
		percentage = value;
	}

	/**
	 * Starts (isPlay) a spot's narration at a fraction, resuming it when it is the paused spot,
	 * or pauses it. TtsServcie picks speech or the audio file by the voice mode.
	 */
	public static void spotAudioPlayNew(ITourData td, boolean isPlay, float playPercent) {
		TtsServcie tts = MyApp.getInstance().getTtsServcie();
		// Pausing ignores td and playPercent.
		if (!isPlay) {
			tts.pauseSpeak();
		} else if (playPercent > 0 && td != null && tts.getTourData() != null
				&& tts.getTourData().getTourId() == td.getTourId()) {
			// Resumes only the spot TtsServcie already holds (same tour id) and only for a
			// fraction above 0. A null td or a fraction of 0 starts over through chooseStartPaly.
			tts.resumeSpeak(playPercent);
		} else {
			tts.chooseStartPaly(td, playPercent, 0);
		}
	}

	/**
	 * Plays (or stops) the voice note <line folder><time>.amr of a footprint action.
	 */
	public static void footAudioPlay(String actionTime, TraceLine line, boolean isPlay) {
		RingPlayer rp = RingPlayer.getShareRingPlayer();
		if (isPlay) {
			// actionTime is the action's time stamp as text, e.g. "123" gives <line
			// folder>123.amr.
			String path = DefinitionAdv.getTraceLineFilder(line) + actionTime + ".amr";
			rp.onlinePaly(path, "", 0);
		} else {
			// Stopping ignores actionTime and line.
			rp.stopPlayback();
		}
	}
}
