package com.alnora.gwfttx.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Google map fragment whose view is wrapped in a TouchableWrapper, so the map layer sees the raw
 * touches (mTouchView.addListener).
 */
public class MySupportMapFragment extends SupportMapFragment {
	public TouchableWrapper mTouchView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View mapView = super.onCreateView(inflater, parent, savedInstanceState);
		// The wrapper is returned as the fragment's view. mTouchView stays null until onCreateView
		// runs, so listeners can only be added after that.
		mTouchView = new TouchableWrapper(getActivity());
		mTouchView.addView(mapView);
		return mTouchView;
	}
}
