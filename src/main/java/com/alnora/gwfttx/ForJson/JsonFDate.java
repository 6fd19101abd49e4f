/*
 * Each parser replaces one list of the shared MainResourceInfo, so parsing a file again drops
 * every entry from its earlier parse.
 */
package com.alnora.gwfttx.ForJson;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Parses the two home-page JSON files, each {"Info":[...]}, into MainResourceInfo.
 */
public class JsonFDate {

	private static class MainJson {
		ArrayList<DataTag> Info;
	}

	private static class TopJson {
		ArrayList<TopDataTag> Info;
	}

	public static void JXJsonmain(String json) {
		MainJson main = new Gson().fromJson(json, MainJson.class);
		MainResourceInfo info = MainResourceInfo.getInstance();
		// The list is cleared before the null checks, so JSON with no "Info" array leaves the menu
		// empty rather than keeping old entries.
		info.mDataTag.clear();
		if (main != null && main.Info != null) {
			info.mDataTag.addAll(main.Info);
		}
	}

	public static void JXJsonmaintop(String json) {
		TopJson top = new Gson().fromJson(json, TopJson.class);
		MainResourceInfo info = MainResourceInfo.getInstance();
		info.mTopDataTag.clear();
		if (top != null && top.Info != null) {
			info.mTopDataTag.addAll(top.Info);
		}
	}
}
