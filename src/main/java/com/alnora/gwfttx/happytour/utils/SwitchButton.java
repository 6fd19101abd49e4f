package com.alnora.gwfttx.happytour.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.alnora.gwfttx.R;

/**
 * Slide switch of the settings screen: a CompoundButton drawn as a track, green with the knob on
 * the right when checked.
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The drawable follows the checked state; being clickable lets CompoundButton toggle on
		// tap.
		setBackgroundResource(R.drawable.ui_switch);
		setClickable(true);
	}
}
