/*
 * Runs a search on every edit of the text box, after trimming. Matches from
 * MyApp.searchByAllTourData come first, then spots from the full spot list that match only by
 * pinyin. Result names fill a plain ArrayAdapter in the same order as the results list, so a
 * tapped position indexes straight into results.
 */
package com.alnora.gwfttx.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.service.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * Spot search: scenes and spots whose name contains the text, and spots whose pinyin contains it
 * or whose pinyin initials start with it. A pick returns 722 with the tour id as "result".
 */
public class SearchActivity extends Activity {

	private List<ITourData> results = new ArrayList<ITourData>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchactivity);

		EditText et_search = (EditText) findViewById(R.id.et_search);
		ListView lv_result = (ListView) findViewById(R.id.lv_result);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		lv_result.setAdapter(adapter);
		lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("result", results.get(position).getTourId());
				// The pick is returned under result code 722 rather than RESULT_OK.
				setResult(722, intent);
				finish();
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
	}

	private void search(String text) {
		results.clear();
		adapter.clear();
		// Empty or all-space text leaves both lists cleared, so the list view shows nothing.
		if (text.length() > 0) {
			results.addAll(MyApp.searchByAllTourData(text));
			String lower = text.toLowerCase();
			SparseArray<GeoCoordinate> spotMap = MyApp.getAllSpotList();
			for (int i = 0; i < spotMap.size(); i++) {
				Object tag = spotMap.valueAt(i).getTag();
				// A spot already found by name is skipped, so it is listed only once.
				if (tag instanceof SpotPlace && !results.contains(tag)) {
					SpotPlace sp = (SpotPlace) tag;
					// Pinyin may match anywhere, initials only from the start; e.g. "yh" misses
					// "yiheyuan" but matches the initials "yhy", while "heyuan" matches the full
					// pinyin.
					if (sp.getPinYinName().toLowerCase().indexOf(lower) != -1
							|| sp.getPinHeadName().toLowerCase().startsWith(lower)) {
						results.add(sp);
					}
				}
			}
			for (int i = 0; i < results.size(); i++) {
				adapter.add(results.get(i).getTourName());
			}
		}
		adapter.notifyDataSetChanged();
	}
}
