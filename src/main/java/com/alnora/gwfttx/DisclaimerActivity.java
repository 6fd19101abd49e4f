/*
 * Shows the fixed disclaimer layout under its string-resource title; nothing is read from the
 * intent.
 */
package com.alnora.gwfttx;

import android.app.Activity;
import android.os.Bundle;

/**
 * The disclaimer text.
 */
public class DisclaimerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimeractivity);
		setTitle(R.string.screens_disclaimer_title);
	}
}
