package com.alnora.gwfttx.map;

import android.os.Handler;

import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.trace.TraceAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks a marker along a route or footprint line, one point per leg. The layout animates each leg
 * (mapLineAnimStart) and calls autoCompNextPoint when it ends; at a stop (a route spot or a
 * footprint action: the points the layouts play) it plays the spot or action and calls startLineAnimate when
 * that is over. Events sent to the host: 4 walk starts, 1 the walker leaves for the next stop, 3
 * end of the line (the layout itself sends 2 on reaching a stop).
 */
public class MapLineAnim {
	private IMapAction mapAction;
	private AbstractMapLayout mapLayout;
	private List<GeoCoordinate> coordList = new ArrayList<GeoCoordinate>();
	/** The point the walker is at or walking to. */
	private int startIndex = 0;
	/** The next stop, -1 when no stop is left. */
	private int stopIndex = -1;
	/** The stop walked to; the layout moves it past the stop once the walker is there. */
	private int spotIndex = 0;
	/**
	 * Starts true so that autoCompNextPoint and startLineAnimate do nothing until startForApp
	 * clears it.
	 */
	private boolean stop = true;
	private boolean finish = false;
	private boolean target = false;
	private Object marker = null;
	private Object markerCircle = null;
	private final Handler handler = new Handler();

	public MapLineAnim(IMapAction mapAction, AbstractMapLayout mapLayout) {
		this.mapAction = mapAction;
		this.mapLayout = mapLayout;
	}

	/**
	 * Rewinds to point 0 and aims at the first stop. For example, with stops at 3 and 7, stopIndex
	 * and spotIndex are both 3, and target is true only when point 0 is itself a stop.
	 */
	public void init(List<GeoCoordinate> list) {
		stop = true;
		finish = false;
		coordList = list;
		startIndex = 0;
		stopIndex = getNextStop(0);
		// With no stop, stopIndex is -1 and spotIndex stays 0.
		spotIndex = Math.max(stopIndex, 0);
		target = startIndex == stopIndex;
	}

	private boolean isStopPoint(int index) {
		Object tag = coordList.get(index).getTag();
		return tag instanceof SpotPlace || tag instanceof TraceAction;
	}

	private int getNextStop(int from) {
		for (int i = Math.max(from, 0); i < coordList.size(); i++) {
			if (isStopPoint(i))
				return i;
		}
		return -1;
	}

	/** Indexes of the stop points. */
	public ArrayList<Integer> getLinePointIndex() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < coordList.size(); i++) {
			if (isStopPoint(i))
				list.add(i);
		}
		return list;
	}

	/** Starts the walk, or resumes it after autoAnimateStop; after the end it starts over. */
	public void startForApp() {
		if (coordList.size() < 1)
			return;
		// After the end, the walk starts over from point 0 and the marker is moved back there
		// first.
		if (finish) {
			init(coordList);
			mapLayout.mapLineChangePoint(coordList.get(0));
		}
		stop = false;
		mapAction.footAnimEvent(4);
		// spotIndex past stopIndex means the layout has moved it on, so the walker is standing at
		// that stop.
		if (stopIndex != -1 && spotIndex > stopIndex) {
			// waiting at a stop: go on to the next one
			startLineAnimate();
		} else {
			mapAction.footAnimEvent(1);
			target = startIndex == stopIndex;
			mapLayout.mapLineAnimStart(coordList.get(startIndex));
		}
	}

	/** Stops the walk and forgets the spot or action being played, so its end does not resume it. */
	public void autoAnimateStop() {
		stop = true;
		handler.removeCallbacksAndMessages(null);
		mapLayout.currentPlayId = -1;
		mapLayout.currentPlayPath = "";
	}

	/** Leaves the stop the walker is at for the next one (after its spot or action is over). */
	public void startLineAnimate() {
		// Only leaves a stop the walker has reached, and only while the walk runs.
		if (stop || stopIndex == -1 || spotIndex <= stopIndex)
			return;
		// Searches from spotIndex, which is already past the current stop, so that stop is not
		// found again. With none left, the walker runs on to the last point.
		stopIndex = getNextStop(spotIndex);
		if (stopIndex != -1)
			spotIndex = stopIndex;
		mapAction.footAnimEvent(1);
		autoCompNextPoint();
	}

	/** Starts the leg to the next point, or ends the walk at the last one. */
	public void autoCompNextPoint() {
		if (stop)
			return;
		// Reaching the last point ends the walk, and finish makes the next startForApp start over.
		if (startIndex + 1 >= coordList.size()) {
			stop = true;
			finish = true;
			mapAction.footAnimEvent(3);
			return;
		}
		startIndex++;
		target = startIndex == stopIndex;
		mapLayout.mapLineAnimStart(coordList.get(startIndex));
	}

	/**
	 * While walking, this is the stop walked to; at a stop, it is the next one. Past the last stop
	 * it falls back to the last stop, and a line without stops does nothing.
	 */
	public void jumpToNextForApp() {
		int index = getNextStop(spotIndex);
		ArrayList<Integer> stops = getLinePointIndex();
		if (index == -1 && stops.size() > 0)
			index = stops.get(stops.size() - 1);
		jumpTo(index);
	}

	/**
	 * The last stop before the current one. For example, with stops 3, 7 and 12 and stopIndex 12,
	 * it jumps to 7. If none is earlier, it stays on the first stop.
	 */
	public void jumpToLastForApp() {
		int current = stopIndex != -1 ? stopIndex : coordList.size();
		ArrayList<Integer> stops = getLinePointIndex();
		int index = stops.size() > 0 ? stops.get(0) : -1;
		for (int i = 0; i < stops.size(); i++) {
			if (stops.get(i) < current)
				index = stops.get(i);
		}
		jumpTo(index);
	}

	/**
	 * Puts the walker on a stop and plays it there. The running leg is stopped first and the jump
	 * made after its next tick (the layouts tick every 50 ms), so two legs never run at once.
	 */
	private void jumpTo(final int index) {
		if (index < 0)
			return;
		autoAnimateStop();
		// 100 ms is two layout ticks of 50 ms, enough for the stopped leg to see stop and end.
		handler.postDelayed(new Runnable() {
			public void run() {
				stop = false;
				finish = false;
				startIndex = index;
				stopIndex = index;
				spotIndex = index;
				// The zero-length leg ends at the stop, so the layout plays it there.
				target = true;
				mapLayout.mapLineChangePoint(coordList.get(index));
				mapLayout.mapLineAnimStart(coordList.get(index));
			}
		}, 100);
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	/** The leg ends at the stop. */
	public boolean isTarget() {
		return target;
	}

	/** The point of the current leg. */
	public GeoCoordinate getCoord() {
		return getCoord(startIndex);
	}

	public GeoCoordinate getCoord(int index) {
		if (index >= 0 && index < coordList.size())
			return coordList.get(index);
		return null;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getStopIndex() {
		return stopIndex;
	}

	public int getSpotIndex() {
		return spotIndex;
	}

	public void setSpotIndex(int spotIndex) {
		this.spotIndex = spotIndex;
	}

	/** The SDK marker of the walker (AMap or Google), or null. */
	public Object getMarker() {
		return marker;
	}

	public void setMarker(Object marker) {
		this.marker = marker;
	}

	public void setMarkerCircle(Object markerCircle) {
		this.markerCircle = markerCircle;
	}
}
