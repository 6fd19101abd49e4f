package com.alnora.gwfttx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alnora.gwfttx.trace.DateUtil;
import com.alnora.gwfttx.trace.TraceAction;

/**
 * Writes a text note as a footprint action (type 2) and returns it under "action" with result
 * 2000.
 */
public class NoteAddTraceAction extends Activity {

	protected EditText et_note;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noteaddtraceaction);
		et_note = (EditText) findViewById(R.id.et_note);
		findViewById(R.id.btn_note_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	protected void save() {
		// A blank note returns nothing, and the form stays open.
		if (et_note.getText().toString().trim().length() > 0) {
			Intent intent = new Intent();
			intent.putExtra("action", makeAction(2, DateUtil.getMillis()));
			setResult(NewGuidMapActivity_SdkMapNew.NOTE_REQUESTONE_RETURN, intent);
			finish();
		}
	}

	/**
	 * Shared with the photo form: type 0 is a photo, type 2 a note.
	 */
	protected TraceAction makeAction(int type, long timeStamp) {
		TraceAction action = new TraceAction();
		action.setType(type);
		action.setTimeStamp(timeStamp);
		// action.txt separates its fields with commas, so the note must not hold one.
		action.setActionNote(et_note.getText().toString().trim().replace(",", " "));
		return action;
	}
}
