package com.alnora.gwfttx.trace;

import android.content.ContentValues;

import com.alnora.gwfttx.happytour.utils.DefinitionAdv;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * All footprint lines by day. The line folders under DefinitionAdv.getFootfolder() are read once,
 * on the first getInstance(); a folder without point.txt is not a line.
 */
public class TraceCollection {
	private static TraceCollection instance = null;
	private final ArrayList<TraceDay> dayList = new ArrayList<TraceDay>();

	public static TraceCollection getInstance() {
		// Reading happens inside the lock, so a second caller waits for the lines instead of
		// seeing an empty collection.
		synchronized (TraceCollection.class) {
			if (instance == null) {
				instance = new TraceCollection();
				instance.readTraceLines();
			}
			return instance;
		}
	}

	private void readTraceLines() {
		File[] files = new File(DefinitionAdv.getFootfolder()).listFiles();
		// A missing foot folder leaves the collection empty, and it is not read again.
		if (files == null)
			return;
		List<TraceLine> lines = new ArrayList<TraceLine>();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				TraceLine line = TraceLine.readConfigData(files[i].getAbsolutePath());
				if (line != null) {
					lines.add(line);
				}
			}
		}
		// Oldest line first, so each day's lineList is in time order and the days are added oldest
		// first.
		Collections.sort(lines, new Comparator<TraceLine>() {
			@Override
			public int compare(TraceLine lhs, TraceLine rhs) {
				return lhs.getTimer() < rhs.getTimer() ? -1 : (lhs.getTimer() == rhs.getTimer() ? 0 : 1);
			}
		});
		for (int i = 0; i < lines.size(); i++) {
			getTraceInfoForDay(lines.get(i).getTimer()).lineList.add(lines.get(i));
		}
	}

	/** Appends a filtered fix to today's last line. */
	public static void addTracePoint(long timer, double latitude, double longitude, int accuracy,
			double speed) {
		// The day comes from the current time, not from timer, so a point taken before midnight
		// but added after it goes to the new day.
		getInstance().getTraceInfoForDay().getLastTraceLineOrCreate()
				.AddTracePoint(new TracePoint(timer, latitude, longitude, accuracy, speed));
	}

	/** The maps draw the footprint polyline. */
	public static boolean isDrawFootLine() {
		return true;
	}

	public TraceDay getTraceInfoForDay() {
		return getTraceInfoForDay(DateUtil.getMillis());
	}

	/** The day holding the time; an empty day is added when there is none yet. */
	public synchronized TraceDay getTraceInfoForDay(long timer) {
		// Days match by yyyy-MM-dd text in the device time zone; a zone change can make two
		// entries for the same date.
		String day = DateUtil.dateFormatter.format(new Date(timer));
		for (int i = 0; i < dayList.size(); i++) {
			if (dayList.get(i).day.equals(day)) {
				return dayList.get(i);
			}
		}
		// The day is appended, so dayList stays oldest first only while the clock moves forward.
		TraceDay traceDay = new TraceDay(day);
		dayList.add(traceDay);
		return traceDay;
	}

	/** The rows of every line, oldest day first. */
	public synchronized List<ContentValues> getContentValues() {
		List<ContentValues> list = new ArrayList<ContentValues>();
		for (int i = 0; i < dayList.size(); i++) {
			list.addAll(dayList.get(i).getContentValues());
		}
		return list;
	}
}
