/*
 * Binds spot-type count maps to grid rows. Each type is resolved to a category name from the list
 * that GlobalParam gives for filter 0, and that list is read once, when the adapter is built.
 */
package com.alnora.gwfttx.newmainactivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnora.gwfttx.R;
import com.alnora.gwfttx.service.GlobalParam;

import java.util.List;
import java.util.Map;

/**
 * Home-page row of spot counts: each item is a one-entry map {spot type -> count}, shown as the
 * count over the category name; type 107, or a type without a catalogue name, reads "other".
 */
public class PoiAdapter extends BaseAdapter {
	private List<Map<Integer, Integer>> list;
	private List<Map<String, String>> typeNames;

	public PoiAdapter(List<Map<Integer, Integer>> list) {
		this.list = list;
		typeNames = GlobalParam.getInstance().gettypeFileter(0);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poi, parent, false);
		// Only the first entry of each map is read, so a map with more entries shows just one of
		// them.
		Map.Entry<Integer, Integer> entry = list.get(position).entrySet().iterator().next();
		String name = null;
		// Every name map is searched and the last one holding the key wins; e.g. the entry {12 ->
		// 5}, with "12" found, shows "5" over that name.
		for (Map<String, String> typeName : typeNames) {
			if (typeName.containsKey("" + entry.getKey()))
				name = typeName.get("" + entry.getKey());
		}
		if (entry.getKey() == 107 || name == null)
			name = parent.getContext().getString(R.string.poi_other);
		((TextView) convertView.findViewById(R.id.tv_poi_count)).setText("" + entry.getValue());
		((TextView) convertView.findViewById(R.id.tv_poi_name)).setText(name);
		return convertView;
	}
}
