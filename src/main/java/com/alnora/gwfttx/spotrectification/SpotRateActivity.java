/*
 * Shows a rating form for the item that SpotRectificationActivity.getTourData finds; on submit it
 * passes the rating and comment to saveOnsiteInfo, which adds the package, name, id and device id
 * and writes the JSON file.
 */
package com.alnora.gwfttx.spotrectification;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;

import java.util.HashMap;
import java.util.Map;

/**
 * Rating (1-5) and comment on the spot or scene "spotId" (tour id), saved as rate.txt in its
 * onsite folder, which the settings' "submit my corrections" uploads.
 */
public class SpotRateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spotrateactivity);
		final ITourData td = SpotRectificationActivity.getTourData(getIntent().getIntExtra("spotId", -1));
		setTitle(td.getTourName());
		final RatingBar rb_spot_rate = (RatingBar) findViewById(R.id.rb_spot_rate);
		final EditText et_rate_comment = (EditText) findViewById(R.id.et_rate_comment);

		findViewById(R.id.btn_rate_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> info = new HashMap<String, Object>();
				// The rating bar's float value is cast down, so 3.5 stars is saved as 3.
				info.put("rate", (int) rb_spot_rate.getRating());
				info.put("comment", et_rate_comment.getText().toString().trim());
				SpotRectificationActivity.saveOnsiteInfo(td, DefinitionAdv.SUMMERPALACE_USER_RATE_FILE, info);
				// saveOnsiteInfo prints and swallows write errors, so this success toast and
				// finish() run whether or not the file was written.
				Toast.makeText(SpotRateActivity.this, R.string.txt_submit_success, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
