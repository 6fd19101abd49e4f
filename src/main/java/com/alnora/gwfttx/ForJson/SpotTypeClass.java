/*
 * The first getInstance call reads the catalogue file once, and later calls reuse that singleton.
 * This is why callers such as AddNewSpotActivity call getInstance just before they read
 * SpotIndexForTypeSeriable.
 */
package com.alnora.gwfttx.ForJson;

import android.util.Log;

import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads the spot category catalogue ({"Info":[...]} of Spotindex) from the main resource folder
 * into SpotIndexForTypeSeriable the first time it is asked for.
 */
public class SpotTypeClass {

	private static final String TAG = "SpotTypeClass";
	private static final String CATALOGUE_FILE = "spottype.json";

	private static SpotTypeClass instance;

	private static class Catalogue {
		ArrayList<Spotindex> Info;
	}

	/**
	 * Runs once per process, from getInstance. The entries are appended, not set, so a second run
	 * would duplicate every category.
	 */
	private SpotTypeClass() {
		try {
			String json = FileUtil.readTxt(DefinitionAdv.getMainResourcefolder() + File.separator
					+ CATALOGUE_FILE, "utf-8");
			Catalogue catalogue = new Gson().fromJson(json, Catalogue.class);
			if (catalogue != null && catalogue.Info != null) {
				SpotIndexForTypeSeriable.getInstance().mSpotIndex.addAll(catalogue.Info);
			}
		} catch (Exception e) {
			// A missing or unreadable file is only logged and the catalogue stays empty.
			// getSpotIndexs then returns nothing, and AddNewSpotActivity's save returns without
			// saving.
			Log.e(TAG, "no spot type catalogue: " + e);
		}
	}

	public static synchronized SpotTypeClass getInstance() {
		if (instance == null) {
			instance = new SpotTypeClass();
		}
		return instance;
	}

	/**
	 * Sets checked to false on every catalogue entry and leaves ids, names and icons as they are.
	 */
	public void resetallwebckeckstatiu() {
		SpotIndexForTypeSeriable catalogue = SpotIndexForTypeSeriable.getInstance();
		for (int i = 0; i < catalogue.getmSpotindexSize(); i++) {
			catalogue.getSpotindex(i).setChecked(false);
		}
	}
}
