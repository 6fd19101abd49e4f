package com.alnora.gwfttx.ForJson;

import java.util.ArrayList;

/**
 * The catalogue of spot categories, filled by SpotTypeClass from the catalogue file.
 */
public class SpotIndexForTypeSeriable {

	private static SpotIndexForTypeSeriable instance;

	/**
	 * Filled only by SpotTypeClass. Call SpotTypeClass.getInstance() first when the catalogue must
	 * be loaded.
	 */
	public ArrayList<Spotindex> mSpotIndex = new ArrayList<Spotindex>();

	public static synchronized SpotIndexForTypeSeriable getInstance() {
		if (instance == null) {
			instance = new SpotIndexForTypeSeriable();
		}
		return instance;
	}

	public int getmSpotindexSize() {
		return mSpotIndex.size();
	}

	public Spotindex getSpotindex(int index) {
		return mSpotIndex.get(index);
	}

	/**
	 * All categories when bAll is true, otherwise only the attraction categories (flag 0-99).
	 */
	public ArrayList<Spotindex> getSpotIndexs(boolean bAll) {
		// A new list on each call, so callers may change it without touching the catalogue; the
		// entries themselves are shared.
		ArrayList<Spotindex> list = new ArrayList<Spotindex>();
		for (Spotindex index : mSpotIndex) {
			// Flags outside 0-99 are left out. Example: flag 100 is excluded.
			if (bAll || (index.getAttractionflag() >= 0 && index.getAttractionflag() <= 99)) {
				list.add(index);
			}
		}
		return list;
	}

	/**
	 * Marker icon name (in Resource/poi_img) of the category whose id is the spot type; "" when
	 * the type has none.
	 */
	public String getSpotTypeMarkerIcon(int type) {
		for (Spotindex index : mSpotIndex) {
			// A category with a null icon is passed over, and the search goes on.
			if (index.getId() == type && index.spot_icon != null) {
				return index.spot_icon;
			}
		}
		return "";
	}
}
