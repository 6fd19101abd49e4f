package com.alnora.gwfttx.happytour.utils;

/**
 * Menu entry: id, name and drawable id.
 */
public class IconIndex {

	private int id;
	private String name;
	private int resId;

	/**
	 * All three values are fixed at construction; there are no setters.
	 */
	public IconIndex(int id, String name, int resId) {
		this.id = id;
		this.name = name;
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}

	public String getName() {
		return name;
	}
}
