package com.alnora.gwfttx.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;

/**
 * Shutter button whose icon turns with the device so it stays upright.
 */
public class CaptureButton extends ImageButton {

	public CaptureButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Turns the icon from the previous device angle to the new one (opposite to the device turn).
	 */
	public void rotate(int toAngle, int fromAngle) {
		RotateAnimation anim = new RotateAnimation(-fromAngle, -toAngle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(300);
		anim.setFillAfter(true);
		startAnimation(anim);
	}
}
