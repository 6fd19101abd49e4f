package com.alnora.gwfttx.spotrectification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Correction of the spot "spotId" (tour id): a note of what is wrong, saved as noteinfo.txt in the
 * spot's onsite folder, which the settings' "submit my corrections" uploads; a spot's photos are
 * added through SpotImageErrorActivity.
 */
public class SpotRectificationActivity extends Activity {

	private ITourData td;
	private EditText et_correction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spotrectificationactivity);
		final int spotId = getIntent().getIntExtra("spotId", -1);
		td = getTourData(spotId);
		setTitle(td.getTourName());
		et_correction = (EditText) findViewById(R.id.et_correction);

		// The photo screen works on spots only.
		if (td instanceof SpotPlace) {
			View btn_correction_photo = findViewById(R.id.btn_correction_photo);
			btn_correction_photo.setVisibility(View.VISIBLE);
			btn_correction_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SpotRectificationActivity.this, SpotImageErrorActivity.class);
					// The same tour id is passed on, so the photo screen resolves the same spot.
					intent.putExtra("spotId", spotId);
					startActivity(intent);
				}
			});
		}
		findViewById(R.id.btn_correction_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String note = et_correction.getText().toString().trim();
				// A blank note does nothing: no file, no toast, and the screen stays open.
				if (note.length() > 0) {
					// Index 0 goes out as the author name and index 1 as the contact.
					String[] guest = MyApp.ReadGuestInfo();
					Map<String, Object> info = new HashMap<String, Object>();
					info.put("othernote", note);
					info.put("authorname", guest[0]);
					info.put("authorcontact", guest[1]);
					saveOnsiteInfo(td, DefinitionAdv.SUMMERPALACE_RAW_NOTE_FILE, info);
					Toast.makeText(SpotRectificationActivity.this, R.string.txt_submit_success, Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}

	static ITourData getTourData(int tourId) {
		// The tag of the coordinate MyApp returns carries the tour data. A tag of another type
		// throws ClassCastException.
		return (ITourData) MyApp.getSpotForTourId(tourId).getTag();
	}

	/**
	 * Writes info, with the package, name, tour id and device id added, as JSON to fileName in the
	 * onsite folder of td (yhy_onsite/<tour id>/, as SpotImageErrorActivity uses).
	 */
	static void saveOnsiteInfo(ITourData td, String fileName, Map<String, Object> info) {
		// Set after the caller's keys, so a caller key with the same name is replaced.
		info.put("packagename", MyApp.getInstance().getPackageName());
		info.put("name", td.getTourName());
		info.put("id", td.getTourId());
		info.put("mobileid", MyApp.getInstance().getDeviceId_2());
		// e.g. tour id 42 gives <onsite path>42/<fileName>.
		String folder = DefinitionAdv.SUMMERPALACE_ONSITE_PATH + td.getTourId() + File.separator;
		try {
			// Write errors are only printed and the caller is not told.
			FileUtil.createFolders(folder);
			FileUtil.createFile(folder + fileName, new Gson().toJson(info), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
