/*
 * Joins the parts of the main scene held by MyApp into one text and shows it under the intent's
 * "title".
 */
package com.alnora.gwfttx;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alnora.gwfttx.data.SceneObject;

/**
 * Introduction of the main scene: its note, then traffic, tips and ticket texts where present.
 */
public class BriefActivityV2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_briefactivityv2);
		setTitle(getIntent().getStringExtra("title"));

		SceneObject so = MyApp.getInstance().getSceneObject();
		String brief = so.getScene_note();
		String[] more = { so.getScene_traffic(), so.getScene_tips(), so.getScene_ticket() };
		// Null or empty parts are skipped, so a blank line always sits between two present parts;
		// for example, the note plus tips alone give note, "\n\n", tips.
		for (int i = 0; i < more.length; i++) {
			if (more[i] != null && more[i].length() > 0) {
				brief += "\n\n" + more[i];
			}
		}
		((TextView) findViewById(R.id.tv_brief)).setText(brief);
	}
}
