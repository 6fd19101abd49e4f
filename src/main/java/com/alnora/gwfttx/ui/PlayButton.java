package com.alnora.gwfttx.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.alnora.gwfttx.R;

/**
 * Mini-player button showing play or pause. While isChangeDrawable is false (a popup anchored on it
 * shows its close icon) play() leaves the background alone.
 */
public class PlayButton extends Button {
	public boolean isChangeDrawable = true;

	public PlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void play(boolean playing) {
		if (isChangeDrawable)
			setBackgroundResource(playing ? R.drawable.btn_pause : R.drawable.btn_play);
	}
}
