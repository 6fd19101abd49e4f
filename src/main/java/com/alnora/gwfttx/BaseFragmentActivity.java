package com.alnora.gwfttx;

import android.support.v4.app.FragmentActivity;

/**
 * Common base of the screens that host support fragments; same transitions as BaseActivity. The
 * platform action bar stays in use (FragmentActivity is a plain Activity).
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Call right after startActivity; as in BaseActivity.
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
