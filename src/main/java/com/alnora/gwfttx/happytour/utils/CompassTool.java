package com.alnora.gwfttx.happytour.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Arrow and distance of the guide-map spot panel; the screen hands it its two views.
 */
public class CompassTool {
	/**
	 * The screen must set both views before adjustArrow or setDistance is called.
	 */
	public ImageView arrowView;
	public TextView txSpotdistance;

	public CompassTool(Context context) {
	}

	/** Turns the arrow to the bearing of the spot relative to the phone heading, in degrees. */
	public void adjustArrow(int angle) {
		// setRotation turns clockwise in degrees around the view's pivot, by default its centre.
		arrowView.setRotation(angle);
	}

	/** Shows the distance to the spot, given in metres. */
	public void setDistance(int distance) {
		// 1500 shows as 1.5 with the km label, 800 as 800 with the metre label.
		txSpotdistance.setText(OtherUtil.FormatDistance(distance));
	}
}
