package com.alnora.gwfttx.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.alnora.gwfttx.R;

/**
 * Rows of the spot page below the header: the description text, one row per string.
 */
public class SpotInfoAdapter extends ArrayAdapter<String> {

	public SpotInfoAdapter(Context context, String[] texts) {
		super(context, R.layout.item_spot_info, texts);
	}
}
