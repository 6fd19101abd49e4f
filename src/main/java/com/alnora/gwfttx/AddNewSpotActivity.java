package com.alnora.gwfttx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.alnora.gwfttx.ForJson.SpotIndexForTypeSeriable;
import com.alnora.gwfttx.ForJson.Spotindex;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.onsiteObject;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Form of a user-made spot: name, category and brief. A new spot is placed at the last fix and
 * added to the main scene; the spot is saved as an onsite spot (otherinfo.txt + 1.txt under
 * yhy_onsite/<name>/, read back by GlobalParam.readOnsiteData) and returned with result 1007 as
 * "jsondata" (its onsite JSON) and "type" (its category).
 */
public class AddNewSpotActivity extends Activity {

	// Trigger radius (m) of a spot added on site.
	private static final int NEW_SPOT_RADIUS = 30;

	/**
	 * The spot being edited. A foldername of -1 marks a spot that is not yet added; save() gives
	 * it an id, the last fix and the onsite radius.
	 */
	protected SpotPlace sp;
	/**
	 * Subclasses replace this in their constructor, so it is set before onCreate and save() run.
	 */
	protected int returnCode = NewGuidMapActivity_SdkMapNew.ADDSPOTMAP_RETURN;
	private EditText et_spot_name;
	private EditText et_spot_text;
	private Spinner sp_spot_type;
	private List<Spotindex> types;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnewspotactivity);
		sp = getSpot(getIntent());

		et_spot_name = (EditText) findViewById(R.id.et_spot_name);
		et_spot_text = (EditText) findViewById(R.id.et_spot_text);
		sp_spot_type = (Spinner) findViewById(R.id.sp_spot_type);
		// Only a new spot gets its name here; a known spot is found by its name on the next load.
		et_spot_name.setText(sp.getName());
		et_spot_name.setEnabled(sp.getFoldername() == -1);
		if (sp.getFoldername() != -1) {
			et_spot_text.setText(sp.getSpotContext());
		}

		// The first call loads the category catalogue into SpotIndexForTypeSeriable, so it must
		// come before getSpotIndexs.
		com.alnora.gwfttx.ForJson.SpotTypeClass.getInstance();
		// Only attraction categories (flag 0-99) are offered.
		types = SpotIndexForTypeSeriable.getInstance().getSpotIndexs(false);
		List<String> names = new ArrayList<String>();
		// When the spot's type matches no offered category, the first category is preselected.
		int selected = 0;
		for (int i = 0; i < types.size(); i++) {
			names.add(types.get(i).getName());
			if (types.get(i).getId() == sp.getType()) {
				selected = i;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_spot_type.setAdapter(adapter);
		sp_spot_type.setSelection(selected);

		findViewById(R.id.btn_spot_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * The base form edits a fresh spot; subclasses return a known one.
	 */
	protected SpotPlace getSpot(Intent intent) {
		return new SpotPlace();
	}

	private void save() {
		String name = et_spot_name.getText().toString().trim();
		// An empty name or an empty catalogue saves nothing and leaves the form open. The second
		// check also keeps types.get below in range.
		if (name.length() == 0 || types.size() == 0) {
			return;
		}
		if (sp.getFoldername() == -1) {
			GlobalParam gp = GlobalParam.getInstance();
			sp.setName(name);
			sp.setFoldername(GlobalParam.getNewSpotId(name));
			sp.setLat(gp.getLastLat());
			sp.setLon(gp.getLastLng());
			sp.setRadius(NEW_SPOT_RADIUS);
			sp.setUserspot(true);
			gp.addNewSpotPlace(sp);
			// The map finds spots by tour id in this cache.
			GeoCoordinate coord = GeoCoordinate.autoConvertCoord(sp.getLat(), sp.getLon());
			coord.setTag(sp);
			MyApp.getAllSpotList().put(sp.getTourId(), coord);
		}
		sp.setType(types.get(sp_spot_type.getSelectedItemPosition()).getId());
		String text = et_spot_text.getText().toString().trim();
		// An empty brief keeps a known spot's existing context.
		if (text.length() > 0) {
			sp.setSpotContext(text);
		}

		onsiteObject obj = new onsiteObject();
		obj.name = sp.getName();
		obj.lat = sp.getLat();
		obj.lng = sp.getLon();
		obj.type = sp.getType();
		obj.radius = sp.getRadius();
		obj.id = sp.getFoldername();
		// 1 means the brief file is written next to otherinfo.txt; 0 means no brief file.
		obj.text = text.length() > 0 ? 1 : 0;
		String json = new Gson().toJson(obj);
		String folder = DefinitionAdv.SUMMERPALACE_ONSITE_PATH + sp.getName() + File.separator;
		try {
			FileUtil.createFolders(folder);
			FileUtil.createFile(folder + DefinitionAdv.SUMMERPALACE_RAW_OTHERINFO_FILE, json, "utf-8");
			if (obj.text == 1) {
				FileUtil.createFile(folder + DefinitionAdv.SUMMERPALACE_SPOT_BRIEF_FILE, text, "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();
		intent.putExtra("jsondata", json);
		intent.putExtra("type", sp.getType());
		setResult(returnCode, intent);
		finish();
	}
}
