package com.alnora.gwfttx.ForJson;

/**
 * One spot category of the catalogue: id, name, attraction flag, check state, the marker icon in
 * Resource/poi_img and the two filter icons in the main resource folder.
 */
public class Spotindex {

	private int id;
	private String name;
	private int attractionflag;
	private boolean checked;
	/**
	 * Package access, so SpotIndexForTypeSeriable reads the icon directly.
	 */
	String spot_icon;
	private String spot_icon_web;
	private String spot_icon_web_select;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getAttractionflag() {
		return attractionflag;
	}

	public void setAttractionflag(int attractionflag) {
		this.attractionflag = attractionflag;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getSpot_icon_web() {
		return spot_icon_web;
	}

	public String getSpot_icon_web_select() {
		return spot_icon_web_select;
	}
}
