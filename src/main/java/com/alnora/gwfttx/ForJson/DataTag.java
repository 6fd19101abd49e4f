package com.alnora.gwfttx.ForJson;

/**
 * One main-menu slot of the home page: the screen to open and its title.
 */
public class DataTag {

	/**
	 * Filled by Gson from the "activity" and "title" keys.
	 */
	private String activity;
	private String title;

	public String getActivity() {
		return activity;
	}

	public String getTitle() {
		return title;
	}
}
