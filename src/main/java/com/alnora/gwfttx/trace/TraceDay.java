package com.alnora.gwfttx.trace;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/**
 * The footprint lines of one calendar day (day text from DateUtil.dateFormatter).
 */
public class TraceDay {
	final String day;
	final ArrayList<TraceLine> lineList = new ArrayList<TraceLine>();

	TraceDay(String day) {
		this.day = day;
	}

	/** The day's last line; a new line starting now when the day has none. */
	public synchronized TraceLine getLastTraceLineOrCreate() {
		if (lineList.size() < 1) {
			lineList.add(new TraceLine(DateUtil.getMillis()));
		}
		return lineList.get(lineList.size() - 1);
	}

	/** One row per line with points; "TextTitleTag" is the line id (its folder name). */
	public synchronized List<ContentValues> getContentValues() {
		List<ContentValues> list = new ArrayList<ContentValues>();
		for (int i = 0; i < lineList.size(); i++) {
			if (lineList.get(i).size() < 1)
				continue;
			ContentValues cv = new ContentValues();
			cv.put("TextTitleTag", lineList.get(i).getTraceLineMd5());
			list.add(cv);
		}
		return list;
	}
}
