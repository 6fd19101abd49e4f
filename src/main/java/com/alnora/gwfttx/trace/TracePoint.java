package com.alnora.gwfttx.trace;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One recorded GPS point of a footprint line with the actions attached to it. A point in filter
 * mode is a candidate that is stored but not shown.
 */
public class TracePoint implements Serializable, Comparable<TracePoint> {
	private static final long serialVersionUID = -3125603587140462280L;
	private long timeStamp = 0;
	private double latitude = 0;
	private double longitude = 0;
	private int accuracy = 0;
	private double speed = 0;
	private boolean filterMode = false;
	public ArrayList<TraceAction> actionList = new ArrayList<TraceAction>();

	public TracePoint() {
	}

	public TracePoint(long timeStamp, double latitude, double longitude, int accuracy,
			double speed) {
		this.timeStamp = timeStamp;
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.speed = speed;
	}

	@Override
	public int compareTo(TracePoint another) {
		return timeStamp < another.timeStamp ? -1 : (timeStamp == another.timeStamp ? 0 : 1);
	}

	/** Attaches the action to this point, which becomes its parent. */
	public void AddTraceAction(TraceAction action) {
		action.setParentTimeStamp(timeStamp);
		actionList.add(action);
	}

	public String getJsonData() {
		return "{\"time\":\"" + timeStamp + "\",\"lat\":\"" + latitude + "\",\"lng\":\""
				+ longitude + "\"}";
	}

	/** Each action as ",{...}", so the texts of all points can be joined. */
	public String getActionJsons() {
		String json = "";
		for (int i = 0; i < actionList.size(); i++) {
			TraceAction action = actionList.get(i);
			json += ",{\"time\":\"" + action.getTimeStamp() + "\",\"type\":\""
					+ action.getType() + "\",\"lat\":\"" + action.getLat() + "\",\"lng\":\""
					+ action.getLng() + "\",\"note\":" + JSONObject.quote(action.getActionNote())
					+ "}";
		}
		return json;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public boolean IsFilterMode() {
		return filterMode;
	}

	public void setFilterMode(boolean filterMode) {
		this.filterMode = filterMode;
	}
}
