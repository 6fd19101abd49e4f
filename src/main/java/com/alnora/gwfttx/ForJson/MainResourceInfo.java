/*
 * A lazily made, process-wide holder that JsonFDate fills and the home page reads; callers get the
 * lists themselves.
 */
package com.alnora.gwfttx.ForJson;

import java.util.ArrayList;

/**
 * The parsed home-page JSON: menu slots and banner entries.
 */
public class MainResourceInfo {

	private static MainResourceInfo instance;

	public ArrayList<DataTag> mDataTag = new ArrayList<DataTag>();
	/**
	 * Package-private, so only the ForJson classes change the banner list, and others read it
	 * through the size and index getters.
	 */
	ArrayList<TopDataTag> mTopDataTag = new ArrayList<TopDataTag>();

	public static synchronized MainResourceInfo getInstance() {
		if (instance == null) {
			instance = new MainResourceInfo();
		}
		return instance;
	}

	public int getmDataTagSize() {
		return mDataTag.size();
	}

	public int getmTopDataTagSize() {
		return mTopDataTag.size();
	}

	public TopDataTag getTopDataTag(int index) {
		// Throws for any index outside 0 to getmTopDataTagSize() - 1.
		return mTopDataTag.get(index);
	}
}
