package com.alnora.gwfttx;

import android.app.Activity;

/**
 * Common base of the plain screens: the slide-in transition played after starting or finishing a
 * screen.
 */
public class BaseActivity extends Activity {

	/**
	 * Call right after startActivity so the transition applies to that start.
	 */
	public void startActivityAnimation() {
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
	}

	/**
	 * Call right after finish; the exit plays the same slide-in as the start.
	 */
	public void exitActivityAnimation() {
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
	}
}
