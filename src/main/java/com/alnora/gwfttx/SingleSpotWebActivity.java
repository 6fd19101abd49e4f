package com.alnora.gwfttx;

import android.os.Bundle;

import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.trace.TraceLine;

/**
 * One spot ("id" = tour id, titled "name") shown selected on the map, the camera on it.
 */
public class SingleSpotWebActivity extends ShowFootPrint_SdkMap {

	private int spotId = -1;

	@Override
	protected void initData(Bundle extras) {
		spotId = extras.getInt("id");
		setTitle(extras.getString("name"));
	}

	@Override
	public int getTemplateType() {
		return 1;
	}

	@Override
	public int getInitMapType() {
		return FULL_MAP_LAST＿LOCATION;
	}

	@Override
	public TraceLine getTraceLine() {
		return null;
	}

	@Override
	public int getSelectSpotId() {
		return spotId;
	}

	@Override
	public GeoCoordinate getLastCoord() {
		return MyApp.getSpotForTourId(spotId);
	}
}
