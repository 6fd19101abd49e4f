package com.alnora.gwfttx.map;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame around the Google map view that hands every touch event to its listeners before the map
 * gets it.
 */
public class TouchableWrapper extends FrameLayout {

	public interface OnGoogleMapTouchListener {
		void dispatchTouchEvent(MotionEvent ev);
	}

	private List<OnGoogleMapTouchListener> listeners = new ArrayList<OnGoogleMapTouchListener>();

	public TouchableWrapper(Context context) {
		super(context);
	}

	public void addListener(OnGoogleMapTouchListener listener) {
		listeners.add(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (OnGoogleMapTouchListener listener : listeners) {
			// Listeners only watch the event. It goes on to the map in every case, and their
			// handling cannot consume it.
			listener.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
