/*
 * Reads the line rows from TraceCollection, loads each line's config from its folder under the
 * footprint root and keeps only the lines that load. Names and labels are built side by side, so a
 * tapped row's position picks the matching line name. The list is built once in onCreate.
 */
package com.alnora.gwfttx;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.trace.TraceCollection;
import com.alnora.gwfttx.trace.TraceLine;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorded footprint lines, oldest day first, each with its title and distance; a line opens
 * on the footprint map.
 */
public class ShowFootListV2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showfootlistv2);
		setTitle(getIntent().getStringExtra("title"));

		// "TextTitleTag" is the line's id, the name of its footprint folder.
		final List<String> lineNames = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		List<ContentValues> rows = TraceCollection.getInstance().getContentValues();
		for (int i = 0; i < rows.size(); i++) {
			String lineName = rows.get(i).getAsString("TextTitleTag");
			TraceLine line = TraceLine.readConfigData(DefinitionAdv.getFootfolder() + lineName);
			// A line whose config can't be read is left out of both lists, which keeps labels and
			// lineNames the same length so that positions line up.
			if (line != null) {
				lineNames.add(lineName);
				// The label is the title, two spaces, then the distance text from FormatDistance.
				labels.add(line.getLineTitle() + "  " + line.FormatDistance());
			}
		}
		ListView lv_lines = (ListView) findViewById(R.id.lv_lines);
		lv_lines.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		lv_lines.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShowFootListV2.this, ShowFootPrint_SdkMap.class);
				intent.putExtra("type", 0);
				// The map screen loads the same line again from the footprint root using this
				// name.
				intent.putExtra("linename", lineNames.get(position));
				startActivity(intent);
			}
		});
	}
}
