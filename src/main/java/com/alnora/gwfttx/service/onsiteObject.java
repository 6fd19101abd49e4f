package com.alnora.gwfttx.service;

/**
 * Gson bean of a user-made spot (the *otherinfo.txt JSON).
 */
public class onsiteObject {

	/**
	 * Gson uses the field names as JSON keys, so renaming a field stops the saved files from
	 * parsing into it.
	 */
	public String name;
	public double lat;
	public double lng;
	public int type;
	public double radius;
	public int id;
	public int text;
}
