package com.alnora.gwfttx.ui;

import android.app.Activity;

import com.alnora.gwfttx.R;

/**
 * Colours the status bar like the action bar.
 */
public class StatusBarTint {

	public static void tintActivity(Activity activity) {
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.color_actionbar));
	}
}
