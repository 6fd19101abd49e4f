// Stand-in for the AMap SDK's map fragment (no registry serves it): a plain view holding the map object.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final AMap map = new AMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Blank view, no map drawn.
		return new View(getActivity());
	}

	public AMap getMap() {
		return map;
	}
}
