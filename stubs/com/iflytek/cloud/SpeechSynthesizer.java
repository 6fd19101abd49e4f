// Stand-in for the iFlytek speech synthesizer (no registry serves it): speaks nothing, but paces each text by its length and reports it on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechSynthesizer {
	private static final int STEP = 100; // milliseconds a character
	private static final int MAX_STEPS = 600; // a text lasts at most a minute

	public final HashMap<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SynthesizerListener listener;
	/** The text spoken last. */
	public String text;
	private int length, steps, done;
	private boolean speaking, paused;

	// Step 0 reports the begin, each later step the progress; the last one the completion.
	private final Runnable tick = new Runnable() {
		public void run() {
			if (done == 0) {
				listener.onSpeakBegin();
			} else {
				// onBufferProgress is never called here, though the real synthesizer reports
				// buffering.
				listener.onSpeakProgress(done * 100 / steps, 0, done * length / steps);
			}
			if (done == steps) {
				speaking = false;
				listener.onCompleted(null);
			} else {
				done++;
				handler.postDelayed(this, STEP);
			}
		}
	};

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		listener.onInit(0);
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		stopSpeaking();
		this.listener = listener;
		this.text = text;
		length = text.length();
		steps = Math.max(1, Math.min(length, MAX_STEPS));
		done = 0;
		speaking = true;
		handler.post(tick);
		return 0;
	}

	public void pauseSpeaking() {
		if (speaking && !paused) {
			paused = true;
			handler.removeCallbacks(tick);
			listener.onSpeakPaused();
		}
	}

	public void resumeSpeaking() {
		if (speaking && paused) {
			paused = false;
			listener.onSpeakResumed();
			handler.post(tick);
		}
	}

	public void stopSpeaking() {
		handler.removeCallbacks(tick);
		speaking = false;
		paused = false;
	}

	public boolean destroy() {
		stopSpeaking();
		return true;
	}
}
