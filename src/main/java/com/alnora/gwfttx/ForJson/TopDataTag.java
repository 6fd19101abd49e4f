package com.alnora.gwfttx.ForJson;

/**
 * One top-banner entry of the home page: image name and introduction text.
 */
public class TopDataTag {

	/**
	 * Filled by Gson from the "img" and "text_introduce" keys.
	 */
	private String img;
	private String text_introduce;

	public String getImg() {
		return img;
	}

	public String getText_introduce() {
		return text_introduce;
	}
}
