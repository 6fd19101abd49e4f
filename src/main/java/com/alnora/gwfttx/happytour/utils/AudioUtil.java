package com.alnora.gwfttx.happytour.utils;

import android.media.MediaMetadataRetriever;
import android.util.Log;

/**
 * Audio file duration and its "mm:ss" text.
 */
public class AudioUtil {

	/**
	 * Duration of the audio file in seconds, 0 when it cannot be read.
	 */
	public static int getAudioDuration(String path) {
		// release in the finally block frees the retriever on every path, including the early
		// returns.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// METADATA_KEY_DURATION is in milliseconds; integer division truncates, so 2999 ms
			// gives 2.
			return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
		} catch (Exception e) {
			Log.e("AudioUtil", "duration of " + path + ": " + e);
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Seconds as "mm:ss".
	 */
	public static String getDurationFormat(int seconds) {
		// Minutes are not capped at 59: 125 gives "02:05", 6000 gives "100:00".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
