/*
 * Loads the trace line, then builds an AMap or Google map layout and passes this activity to it as
 * the IMapAction. The answers describe a fixed footprint view: foot template, full foot-spot map,
 * no selected spot, no last position, default zoom and marker taps on. Caching, snapshots, the
 * tour line and line animation are off, and the camera and click callbacks do nothing.
 */
package com.alnora.gwfttx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.map.GaodeMapLayout;
import com.alnora.gwfttx.map.GoogleMapLayout;
import com.alnora.gwfttx.map.IMapAction;
import com.alnora.gwfttx.map.IMapLayout;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.trace.TraceLine;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;

import java.util.List;

/**
 * One footprint line ("linename", the line's md5 folder; "type" 0) drawn on the map by the map
 * layout, with its photo and note markers. The map is AMap or Google as the home preview chooses.
 */
public class ShowFootPrint_SdkMap extends BaseFragmentActivity implements IMapAction {

	private IMapLayout mapLayout;
	private TraceLine mTraceLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showfootprint_sdkmap);
		// Runs before the map layout is built, so mTraceLine is already set, or null, when the
		// layout is given this activity.
		initData(getIntent().getExtras());

		FrameLayout fl_map = (FrameLayout) findViewById(R.id.fl_map);
		// The fragment is looked up by tag only after its layout is inflated and added, because
		// inflating that layout is what creates the fragment.
		if (GlobalParam.getInstance().checkUserIsChina(true)) {
			fl_map.addView(LayoutInflater.from(this).inflate(R.layout.map_amap, null));
			AMap amap = ((SupportMapFragment) getSupportFragmentManager().findFragmentByTag("amap_fragment")).getMap();
			mapLayout = new GaodeMapLayout(amap, this);
		} else {
			fl_map.addView(LayoutInflater.from(this).inflate(R.layout.map_gmap, null));
			GoogleMap gMap = ((com.google.android.gms.maps.SupportMapFragment) getSupportFragmentManager()
					.findFragmentByTag("gmap_fragment")).getMap();
			mapLayout = new GoogleMapLayout(gMap, this);
		}
	}

	protected void initData(Bundle extras) {
		// A missing or unreadable config leaves mTraceLine null and the title unchanged, and
		// getTraceLine then returns null.
		mTraceLine = TraceLine.readConfigData(DefinitionAdv.getFootfolder() + extras.getString("linename"));
		if (mTraceLine != null) {
			setTitle(mTraceLine.getLineTitle());
		}
	}

	@Override
	protected void onDestroy() {
		// mapLayout is set in both branches of onCreate, and it is cleared before the activity's
		// own teardown.
		mapLayout.clear();
		super.onDestroy();
	}

	@Override
	public int getTemplateType() {
		return TemplateType_Foot;
	}

	@Override
	public int getInitMapType() {
		return FULL_MAP_FOOT_SPOT;
	}

	@Override
	public TraceLine getTraceLine() {
		return mTraceLine;
	}

	@Override
	public int getSelectSpotId() {
		// -1 means no spot is selected on this map.
		return -1;
	}

	@Override
	public GeoCoordinate getLastCoord() {
		// No current position is offered, so the map has no last fix to show.
		return null;
	}

	@Override
	public float getMapZoom() {
		return DEFAULT_MAP_ZOOM;
	}

	// The photo and note markers open their info windows on a tap.
	@Override
	public boolean isMarkerClick() {
		return true;
	}

	@Override
	public String getCacheParam() {
		return null;
	}

	/**
	 * Camera reports are dropped; this screen keeps neither zoom nor center.
	 */
	@Override
	public void sendMapParam(float zoom, double lat, double lng) {
	}

	@Override
	public void sendMapCenter(double lat, double lng) {
	}

	@Override
	public boolean isShowSpot() {
		return true;
	}

	@Override
	public List<Integer> getCurrentRouteList() {
		return null;
	}

	@Override
	public List<Integer> getCustomSpotTypes() {
		return null;
	}

	@Override
	public boolean btnChange(boolean drawRouteSpot) {
		return false;
	}

	@Override
	public void RangeChange(boolean drawRouteSpot) {
	}

	@Override
	public void footAnimEvent(int index) {
	}

	@Override
	public boolean isDrawTourLine() {
		return false;
	}

	@Override
	public boolean isCache() {
		return false;
	}

	@Override
	public boolean isSnapsshot() {
		return false;
	}

	@Override
	public void markerClick(Object object) {
	}

	@Override
	public void mapOnClick() {
	}

	@Override
	public void mapCameraChangeFinish(float nowZoom, GeoCoordinate center, GeoCoordinate zero) {
	}

	@Override
	public boolean isLineAnimate() {
		return false;
	}

	@Override
	public void sceneMapFull(int type) {
	}
}
