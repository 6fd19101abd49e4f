/*
 * Holds one saved digest entry as Gson reads and writes it: the id travels under the JSON key
 * "Id", and every other field under its own field name.
 */
package com.alnora.gwfttx.pulltorefresh;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One saved web digest entry; its JSON keys are those WebToShowSave writes.
 */
public class SaveDetailed implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("Id")
	private String id;
	private String imageurl;
	private String title;
	private String context;
	private String intenturl;
	/**
	 * Gson builds the entry through the no-argument constructor, so an entry read from JSON
	 * without a fav key keeps true.
	 */
	private boolean fav = true;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getIntenturl() {
		return intenturl;
	}

	public void setIntenturl(String intenturl) {
		this.intenturl = intenturl;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}
}
