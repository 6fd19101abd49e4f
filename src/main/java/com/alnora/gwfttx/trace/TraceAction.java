package com.alnora.gwfttx.trace;

import com.alnora.gwfttx.happytour.utils.DefinitionAdv;

import java.io.File;
import java.io.Serializable;

/**
 * One footprint action at a trace point: type 0 photo (<time>.jpg), 1 voice note (<time>.amr),
 * other values a text note. Its time stamp is its id and file name; a positive record time names
 * an extra voice clip (<recordTime>.amr).
 */
public class TraceAction implements Serializable, Comparable<TraceAction> {
	/**
	 * Kept fixed so actions saved earlier still deserialize after field changes.
	 */
	private static final long serialVersionUID = 6094152203481162977L;
	private int type = 0;
	private long timeStamp = 0;
	private long parentTimeStamp = 0;
	private long recordTimeStamp = 0;
	private String actionNote = "";
	/**
	 * -1 means the size is not set.
	 */
	private int imageWidth = -1;
	private int imageHeight = -1;
	private String spotTag = "DefSpotTag";
	private double lat = 0;
	private double lng = 0;

	public TraceAction() {
	}

	@Override
	public int compareTo(TraceAction another) {
		// Ordered by time stamp only, compared without subtraction so large stamps cannot
		// overflow.
		return timeStamp < another.timeStamp ? -1 : (timeStamp == another.timeStamp ? 0 : 1);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getParentTimeStamp() {
		return parentTimeStamp;
	}

	public void setParentTimeStamp(long parentTimeStamp) {
		this.parentTimeStamp = parentTimeStamp;
	}

	public long getRecordTimeStamp() {
		return recordTimeStamp;
	}

	public void setRecordTimeStamp(long recordTimeStamp) {
		this.recordTimeStamp = recordTimeStamp;
	}

	public String getActionNote() {
		return actionNote;
	}

	/** action.txt keeps line breaks as "*=*"; they are turned back here. */
	public void setActionNote(String actionNote) {
		// A null note throws NullPointerException; e.g. "a*=*b" is stored as a, a line break, b.
		this.actionNote = actionNote.replace("*=*", "\n");
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	/** "DefSpotTag" = not looked up yet, "NoFindSpotTag" = no spot near, else a spot name. */
	public String getSpotTag() {
		return spotTag;
	}

	public void setSpotTag(String spotTag) {
		this.spotTag = spotTag;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	/** The photo of the action in the folder of line lineMd5. */
	public String getActionImagePath(String lineMd5) {
		// e.g. line "ab" and stamp 123 give <foot folder>ab/123.jpg; the file is not checked for.
		return DefinitionAdv.getFootfolder() + lineMd5 + File.separator + timeStamp + ".jpg";
	}

	/** Marker icon made by ImageTools.traceImageProcess for the action's type. */
	public String getPointIcon() {
		// Any type other than 0 and 1 gets the note icon.
		String name = "trace_note_1";
		if (type == 0) {
			name = "trace_photo_1";
		} else if (type == 1) {
			name = "trace_audio_1";
		}
		// The returned name has no extension.
		return DefinitionAdv.getPoiImagePath("/poi") + File.separator + name;
	}
}
