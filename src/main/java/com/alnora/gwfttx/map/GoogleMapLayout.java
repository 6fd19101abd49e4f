/*
 * Draws a tour map on a Google Map. It shows spot and scene markers, footprint markers with their
 * polyline, a recommended route, the user's position, a highlight for the selected spot, and a
 * marker that moves along a footprint or route. The constructor registers this object for the map
 * callbacks and calls init. init builds markers from the IMapAction's trace line and route list,
 * then runs initMap one second later. Camera changes are debounced through changeMarkerLockSatus
 * into changeMarkerSatus, which keeps markerList in step with the spots the app returns for the
 * area around the screen. Marker taps set the selection fields (selectMarker, selectMarkerLabel,
 * selectCircle, selectMarkerObject), and clearSelectMarker undoes them. The moving marker is
 * stepped on mHandler every 50 ms between points supplied by mMapLineAnim.
 */
package com.alnora.gwfttx.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.MarkerGroupObject;
import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.image.ImageDownLoader;
import com.alnora.gwfttx.image.RoundedImageView;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.LocalLocationService;
import com.alnora.gwfttx.service.Rectangle;
import com.alnora.gwfttx.service.TourWebAppInterface;
import com.alnora.gwfttx.service.onsiteObject;
import com.alnora.gwfttx.trace.TraceAction;
import com.alnora.gwfttx.trace.TraceCollection;
import com.alnora.gwfttx.trace.TracePoint;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One object takes every marker, info-window, camera, touch and click callback, so all handlers
 * share the same marker lists and selection fields.
 */
public class GoogleMapLayout extends AbstractMapLayout  implements GoogleMap.OnMarkerClickListener,
		GoogleMap.OnMapLoadedCallback,GoogleMap.OnInfoWindowClickListener,GoogleMap.InfoWindowAdapter,
		GoogleMap.OnCameraChangeListener,TouchableWrapper.OnGoogleMapTouchListener,GoogleMap.OnMapClickListener {
	/**
	 * Chunk size for footprint polylines. traceLineDraw splits footCoordList into polylines of
	 * about this many points, and each later chunk starts one point early so the chunks join.
	 */
	static final int maxGroupPoints = 50;
	/**
	 * 这个是地图对象
	 */
	private GoogleMap map;
	/**
	 * Radius highlight for the selected spot. clearSelectMarker hides it and keeps it for reuse;
	 * clear removes it.
	 */
	private Circle selectCircle; // 圆圈
	/**
	 * Separate marker drawn over the selected spot's own marker, which initSelectMarkerPlay hides.
	 */
	private Marker selectMarker = null; // 选择标注
	private Marker selectMarkerLabel = null; // 选择标注
	/**
	 * Holder of the current selection. onMarkerClick compares a tap against it, and
	 * changeMarkerSatus keeps its regular marker off the map.
	 */
	private GoogleMarkerObject selectMarkerObject = null;
	/**
	 * Spot and scene markers keyed by tour id, rebuilt from the visible area by changeMarkerSatus
	 * and by changeSpotPoint.
	 */
	SparseArray<GoogleMarkerObject> markerList = new SparseArray<GoogleMarkerObject>();
	/**
	 * Footprint markers keyed by their TraceAction timestamp. The same timestamp is written into a
	 * marker's title so getInfoWindow can find the entry again.
	 */
	LongSparseArray<GoogleMarkerObject> footMarkerList = new LongSparseArray<GoogleMarkerObject>();
	/**
	 * Route markers keyed by tour id from routeList, numbered by initRouteList. changeMarkerSatus
	 * leaves spots in this list out of markerList.
	 */
	SparseArray<GoogleMarkerObject> routeLineMarkerList = new SparseArray<GoogleMarkerObject>();
	/**
	 * Footprint polyline chunks, indexed by chunk number as computed in traceLineDraw.
	 */
	List<Polyline> footPolylineList = new ArrayList<Polyline>();
	/**
	 * User position marker and its accuracy circle, created on the first initLatlng call and moved
	 * on later calls.
	 */
	private Marker myMarker;
	private Circle myCircle;
	/**
	 * Moving marker, its small circle and the end-point marker of the line animation, set up by
	 * initMaplineAnim and removed by clearMapLineAnim.
	 */
	private Marker mapLineMarker = null;
	private Circle mapLineCircle = null;
	private Marker mapLineStopMarker = null;
	/**
	 * Dotted segment from the last recorded trace point to the user marker, redrawn on each
	 * initLatlng call.
	 */
	Polyline myPolyline = null;
	Polyline routeLine;
	/**
	 * Marker whose custom info window getInfoWindow last built. It is hidden on marker taps and
	 * while the line animation moves.
	 */
	Marker lastInfoWindowMarker = null;
	/**
	 * Listeners are registered only when a map is given. mapAction is assigned here as well as
	 * being passed to init.
	 */
	public GoogleMapLayout(GoogleMap googleMap, IMapAction act) {
		map= googleMap;

		if(map!=null){
			map.setOnMarkerClickListener(this);
			map.setOnInfoWindowClickListener(this);
			map.setInfoWindowAdapter(this);
			map.setOnMapClickListener(this);
			map.setOnCameraChangeListener(this);
			map.setOnMapLoadedCallback(this);
		}
		mapAction = act;
		init(act);
	}
	@Override
	public void clear(){
		super.clear();
		if(mMapLineAnim!=null){
			mMapLineAnim.setStop(true);
		}
		// Each holder's marker and label are removed before its list is emptied. Clearing the list
		// alone would leave the overlays on the map.
		int nsize = footMarkerList.size();
		for (int i=0;i<nsize;i++){
			clearMarkerObject(footMarkerList.valueAt(i));
		}
		footMarkerList.clear();
		nsize = routeLineMarkerList.size();
		for (int i=0;i<nsize;i++){
			clearMarkerObject(routeLineMarkerList.valueAt(i));
		}
		routeLineMarkerList.clear();
		nsize = markerList.size();
		for (int i=0;i<nsize;i++){
			clearMarkerObject(markerList.valueAt(i));
		}
		markerList.clear();
		for (int i = 0; i < footPolylineList.size(); i++) {
			footPolylineList.get(i).remove();
		}
		footPolylineList.clear();
		if (routeLine != null) {
			routeLine.remove();
			routeLine = null;
		}
		if (selectCircle != null) {
			selectCircle.remove();
			selectCircle = null;
		}
		if (selectMarker != null) {
			selectMarker.remove();
			selectMarker = null;
		}
		if (selectMarkerLabel != null) {
			selectMarkerLabel.remove();
			selectMarkerLabel = null;
		}
		if(myCircle!=null){
			myCircle.remove();
			myCircle = null;
		}
		if(myMarker!=null){
			myMarker.remove();
			myMarker = null;
		}
		if (mapLineMarker != null) {
			mapLineMarker.remove();
			mapLineMarker = null;
		}
		if(mapLineCircle!=null){
			mapLineCircle.remove();
			mapLineCircle = null;
		}
		if (mapLineStopMarker != null) {
			mapLineStopMarker.remove();
			mapLineStopMarker = null;
		}
		if (myPolyline != null) {
			myPolyline.remove();
			myPolyline = null;
		}
	}
	@Override
	public void onMapClick(LatLng latLng) {
		if(mapAction!=null){
			mapAction.mapOnClick();
		}
	}
	@Override
	public void dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_UP){
			super.resetMapTimer();
		}
		if(event.getAction()==MotionEvent.ACTION_UP){
		}
	}
	@Override
	public void onInfoWindowClick(Marker marker) {
	}
	@Override
	public View getInfoWindow(Marker marker) {
		String title = marker.getTitle();
		long key = -1;
		try {
			key = Long.valueOf(marker.getTitle());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(key==-1)return null;
		GoogleMarkerObject gmo = footMarkerList.get(key);
		if(gmo==null)return null;
		// Spot places stored among footprint markers get the default window.
		if(gmo.getObject() instanceof SpotPlace){
			return null;
		}
		lastInfoWindowMarker = marker;
		TraceAction action = (TraceAction) gmo.getObject();
		Activity mActivity = (Activity)mapAction;
		View view = null;
		if (action == null||mActivity==null) return null;
		switch (action.getType()) {
		// Type 0 is a picture. A local thumbnail named after the title is preferred, and the
		// layout is chosen by the thumbnail's orientation. If the cache yields no bitmap, view
		// stays null and null is returned.
		case 0:
			String imgPath = DefinitionAdv.getFootfolder() + mLine.getTraceLineMd5()+ File.separator + title + ".jpg";
			File imgfileThum = new File(imgPath);
			if(imgfileThum.exists()){
				Bitmap bitmap = ImageDownLoader.getShareImageDownLoader().showCacheBitmap(imgPath);
				if (bitmap != null) {
					if (bitmap.getWidth() > bitmap.getHeight()) {
						view = mActivity.getLayoutInflater().inflate(
								R.layout.view_marker_img, null);
					} else {
						view = mActivity.getLayoutInflater().inflate(
								R.layout.view_marker_img2, null);
					}
					RoundedImageView iv_icon = (RoundedImageView) view.findViewById(R.id.iv_icon);
					iv_icon.setImageBitmap(bitmap);
				}
				return view;
			}
			// No local file, so the image is sized from the action's stored dimensions. A portrait
			// image gets height width*1.2. A landscape image keeps its aspect ratio: 800x600 on a
			// 1080 px screen gives 600*1080/800 = 810. An equal width and height takes the
			// portrait layout but the ratio branch, so height equals width.
			int width = DefinitionAdv.getScreenWidth();
			int resid = R.drawable.def_load;
			if (action.getImageWidth() > action.getImageHeight()) {
				view = mActivity.getLayoutInflater().inflate(
						R.layout.view_marker_img, null);
			} else {
				view = mActivity.getLayoutInflater().inflate(
						R.layout.view_marker_img2, null);
			}
			RoundedImageView iv_icon = (RoundedImageView) view.findViewById(R.id.iv_icon);
			if(action.getImageWidth()!=-1&&action.getImageHeight()!=-1){
				iv_icon.setImageWidth(width);
				if(action.getImageHeight()>action.getImageWidth()){
					iv_icon.setImageHeight((int) (width*1.2));
				}else {
					int h = action.getImageHeight()*width/action.getImageWidth();
					iv_icon.setImageHeight(h);
				}
			}
			if(action.getImageWidth()<action.getImageHeight()){
				resid = R.drawable.def_load2;
			}
			// The image view gets both the local path and a remote URL built from the line hash
			// and timestamp, plus a placeholder matching the orientation.
			String picpath =
					action.getActionImagePath(mLine.getTraceLineMd5());
			String url =
					"http://www.tourshare.example/Share/" + mLine.getTraceLineMd5()
							+ "/" + action.getTimeStamp() + ".jpg";
			iv_icon.setUrl(url, picpath,resid);
			return view;
		// Type 1 returns null, because view is still null at this point.
		case 1:
			return view;
		default:
			// Any other type shows the action's note as text.
			view = mActivity.getLayoutInflater().inflate(
					R.layout.view_marker_context, null);
			TextView tv_infowindowother = (TextView) view
					.findViewById(R.id.tv_infowindowother);
			tv_infowindowother.setText(action.getActionNote());
			return view;
		}
	}
	@Override
	public View getInfoContents(Marker marker) {

		return null;
	}
	@Override
	public void onMapLoaded() {
	}

	/**
	 * Runs one second after init. It applies the map type the action asks for (scene-and-spot by
	 * default) and then reports that the full-map animation has finished.
	 */
	private void ansyInitMap(){
		int type = IMapAction.FULL_MAP_SCENE_SPOT;
		if(mapAction!=null)type = mapAction.getInitMapType();
		initMap(type);
		if(mapAction!=null)
			mapAction.footAnimEvent(IMapAction.FULL_MAP_ANIM_FINISH);
	}

	
	@Override
	public boolean onMarkerClick(Marker marker) {
		super.resetMapTimer();
		if(lastInfoWindowMarker!=null){
			lastInfoWindowMarker.hideInfoWindow();
		}
		super.resetMapTimer();
		Object clickObj = null;
		// A second tap on the current selection opens the full scene view when the selection is a
		// scene, and keeps the selection. A tap on anything else drops the old selection first.
		if(selectMarker!=null){
			if(selectMarker.equals(marker)){
				if(selectMarkerObject.getObject()instanceof SceneObject){
					SceneObject so = (SceneObject)selectMarkerObject.getObject();
					if(mapAction!=null){
						mapAction.sceneMapFull(so.getScene_id());
					}
				}
				return false;
			}else {
				clearSelectMarker();
			}
		}
		int nsize = markerList.size();
		for (int i=0;i<nsize;i++){
			GoogleMarkerObject gmo = markerList.valueAt(i);
			if(gmo!=null&&marker.equals(gmo.getMarker())){
				if(gmo.getObject()!=null){
					// Group markers stand for several spots. The callback gets clickObj, which is
					// still null here, and no selection is made.
					if(gmo.getObject() instanceof MarkerGroupObject){
						if(mapAction!=null){
							mapAction.markerClick(clickObj);
						}
						return false;
					}
					// A regular spot becomes the selection: initPointCircle draws the highlight,
					// then the action is told which object was tapped.
					clickObj = gmo.getObject();
					initPointCircle(gmo);
					if(mapAction!=null){
						mapAction.markerClick(clickObj);
					}
					return false;
				}
			}
		}
		// route markers are only searched when no spot marker matched
		nsize = routeLineMarkerList.size();
		for (int i=0;i<nsize;i++){
			GoogleMarkerObject gmo = routeLineMarkerList.valueAt(i);
			if(gmo!=null&&marker.equals(gmo.getMarker())){
				if(gmo.getObject()!=null){
					if(gmo.getObject() instanceof MarkerGroupObject){
						if(mapAction!=null){
							mapAction.markerClick(clickObj);
						}
						break;
					}
					clickObj = gmo.getObject();
					initPointCircle(gmo);
					if(mapAction!=null){
						mapAction.markerClick(clickObj);
					}
					break;
				}
			}
		}

		return false;
	}
	/**
	 * Hides the real marker and shows selectMarker at its position instead. Type 0 uses the select
	 * icon and any other value the play icon (autoPlayChange passes 1). selectMarker is created
	 * once and moved on later calls.
	 */
	private void initSelectMarkerPlay(GoogleMarkerObject gmo,int type) {
		if (gmo != null) {
			gmo.getMarker().setVisible(false);
			gmo.setStatus(17);
			String markerIcon = gmo.getPlayIconPath();
			if(type==0){
				markerIcon = gmo.getSelectIconPath();
			}
			if (selectMarker == null) {
				selectMarker = map.addMarker(new MarkerOptions().position(gmo.getMarker().getPosition()).anchor(0.5f,0.9f).icon(BitmapDescriptorFactory.fromPath(markerIcon)).visible(true));
			}else {
				selectMarker.setPosition(gmo.getMarker().getPosition());
				selectMarker.setIcon(BitmapDescriptorFactory.fromPath(markerIcon));
				selectMarker.setVisible(true);
			}
			if(selectMarkerLabel!=null){
				selectMarkerLabel.remove();
			}
			// Only tour data carries a radius. The circle is created on first use and moved and
			// resized afterwards, so at most one highlight circle exists.
			if(gmo.getObject() instanceof ITourData){
				ITourData td = (ITourData)gmo.getObject();
				if (selectCircle == null) {
					selectCircle = map.addCircle(new CircleOptions().center(
							gmo.getMarker().getPosition())
							.radius(td.getTourRadius()).strokeWidth(1)
							.strokeColor(mStrokeColor)
							.fillColor(mFillColor));
				} else {
					selectCircle.setVisible(true);
					selectCircle.setRadius(td.getTourRadius());
					selectCircle.setCenter(gmo.getMarker().getPosition());// 重新设定当前所在位置
				}
			}
			// The label is added only if its image file exists, and it is shown or hidden by the
			// current zoom through isDisplayLabel.
			String markerLabelIcon = gmo.getSpotLabelPath();
			if(new File(markerLabelIcon).exists()){
				selectMarkerLabel = map.addMarker(new MarkerOptions().position(gmo.getMarker().getPosition()).anchor(0.5f,0.1f).icon(BitmapDescriptorFactory.fromPath(markerLabelIcon)).visible(gmo.isDisplayLabel(map.getCameraPosition().zoom)));
			}
			selectMarkerObject = gmo;
		}
	}
	/**
	 * Highlights a tapped or preselected spot. Objects that are not tour data get no circle, and
	 * their just-made selection is cleared again at once.
	 */
	private void initPointCircle(GoogleMarkerObject gmo) {
		if (gmo != null) {
			initSelectMarkerPlay(gmo,0);
			if(gmo.getObject() instanceof ITourData){
				ITourData td = (ITourData)gmo.getObject();
				if (selectCircle == null) {
					selectCircle = map.addCircle(new CircleOptions().center(
							gmo.getMarker().getPosition())
							.radius(td.getTourRadius()).strokeWidth(1)
							.strokeColor(mStrokeColor)
							.fillColor(mFillColor));
				} else {
					selectCircle.setVisible(true);
					selectCircle.setRadius(td.getTourRadius());
					selectCircle.setCenter(gmo.getMarker().getPosition());// 重新设定当前所在位置
				}
			}else {
				clearSelectMarker();
			}

		}
	}
	@Override
	public void init(IMapAction mapAction){
		super.init(mapAction);
		typeList = GlobalParam.getDisplaySpotType();
		if (mapAction != null) {
			mLine = mapAction.getTraceLine();
			if (mLine != null) {
				footCoordList = getFootSource();
				int cout = footCoordList.size();
				for(int i=0;i<cout;i++){
					addTraceMarker(footCoordList.get(i));
				}
				traceLineDraw();
			}
			routeList = mapAction.getCurrentRouteList();
			if(routeList!=null){
				initRouteList();
				if(mapAction.isDrawTourLine()){
					drawRouteLine();
				}
			}
			int selectId = mapAction.getSelectSpotId();
			if(selectId!=-1){
				GeoCoordinate coord = MyApp.getSpotForTourId(selectId);
				selectMarkerObject = createMarkerObject(coord);
				initPointCircle(selectMarkerObject);
			}
			// Footprint and route templates start the moving-marker animation straight away.
			if(defInitMapType==IMapAction.TemplateType_Foot||defInitMapType==IMapAction.TemplateType_RoureLine){
				initMaplineAnim(defInitMapType);
			}
			// Removing the listener turns marker taps off entirely for screens that do not allow
			// them.
			if(!mapAction.isMarkerClick())
				map.setOnMarkerClickListener(null);
			super.startTimer();
			// The map type is initialised one second after setup, then the footprint animation
			// event FULL_MAP_ANIM_FINISH is sent.
			new android.os.Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					ansyInitMap();
				}
			}, 1000);
		}
	}
	@Override
	public void clearMapLineAnim(){
		Marker marker=(Marker) mMapLineAnim.getMarker();
		if(marker!=null){
			marker.remove();
			mMapLineAnim.setMarker(null);
		}
		mMapLineAnim.setStop(true);
		if(mapLineMarker!=null){
			mapLineMarker.remove();
			mapLineMarker = null;
		}
		if(mapLineCircle!=null){
			mapLineCircle.remove();
			mapLineCircle = null;
		}
		if(mapLineStopMarker!=null){
			mapLineStopMarker.remove();
			mapLineStopMarker = null;
		}
		showNotRouteLineMarker();
		changeMarkerSatus();
	}
	@Override
	public void initMaplineAnim(int templateType){
		List<GeoCoordinate> dataSource;
		if(templateType==IMapAction.TemplateType_Foot){
			dataSource = getFootSource();
		}else {
			dataSource = getRouteLineSource();
		}
		mMapLineAnim.init(dataSource);
		String markerIcon = DefinitionAdv.getResourcefolder()+ File.separator
				+ "poi_img" + File.separator
				+ "user_normal.png";
		LatLng mLatlng = new LatLng(dataSource.get(0).getLatitude(),
				dataSource.get(0).getLongitude());
		if (mapLineMarker != null) {
			mapLineMarker.remove();
			mapLineMarker = null;
		}
		if (mapLineStopMarker != null) {
			mapLineStopMarker.remove();
			mapLineStopMarker = null;
		}
		if(new File(markerIcon).exists()){
			mapLineMarker = map.addMarker(new MarkerOptions().position(mLatlng).anchor(0.5f,0.9f).icon(BitmapDescriptorFactory.fromPath(markerIcon)));
		}else{
			mapLineMarker = map.addMarker(new MarkerOptions().position(mLatlng));
		}
		if (mapLineCircle != null) {
			mapLineCircle.remove();
			mapLineCircle = null;
		}
		// A 1 m circle with no stroke follows the moving marker through setMarkerCircle.
		mapLineCircle = map.addCircle(new CircleOptions().center(
				mLatlng).radius(1)
				.strokeWidth(0)
				.strokeColor(mStrokeColor)
				.fillColor(mFillColor));
		markerIcon = DefinitionAdv.getResourcefolder()+ File.separator
				+ "poi_img" + File.separator
				+ "map_end.png";
		mLatlng = new LatLng(dataSource.get(dataSource.size()-1).getLatitude(),
				dataSource.get(dataSource.size()-1).getLongitude());
		if(new File(markerIcon).exists()){
			mapLineStopMarker = map.addMarker(new MarkerOptions().position(mLatlng).anchor(0.5f,0.9f).icon(BitmapDescriptorFactory.fromPath(markerIcon)));
		}else {
			mapLineStopMarker = map.addMarker(new MarkerOptions().position(mLatlng));
		}
		mMapLineAnim.setMarker(mapLineMarker);
		mMapLineAnim.setMarkerCircle(mapLineCircle);
		hideNotRouteLineMarker();
	}
	/**
	 * true takes the zoom preferred by mapAction. false keeps the current zoom, which animateStep
	 * uses to follow the marker without zooming.
	 */
	private void moveLatLng(LatLng latlng,boolean status){
		float zoom;
		if(status){
			zoom = mapAction.getMapZoom();
		}else {
			zoom = map.getCameraPosition().zoom;
		}
		moveLatLng(latlng, status, zoom);
	}
	/**
	 * Camera always ends at bearing 0 and tilt 25. A null target is ignored.
	 */
	private void moveLatLng(LatLng latlng,boolean status,float zoom){
		if(latlng!=null){
			CameraPosition position = new CameraPosition.Builder().target(latlng).zoom(zoom).bearing(0)
					.tilt(25).build();
			changeCamera( CameraUpdateFactory.newCameraPosition(position), null);
		}
	}
	/**
	 * Worked example with 120 points: cout = 120/49 = 2 plus 1 for the remainder, giving 3 chunks.
	 * These cover indexes 0..49, 49..99 and 99..119; the last stop of 149 is clamped to 119.
	 * Neighbouring chunks share one point, so the line has no gaps.
	 */
	private void traceLineDraw() {
		if(TraceCollection.isDrawFootLine()){
			int cout = footCoordList.size()/(maxGroupPoints-1);
			if(footCoordList.size()%(maxGroupPoints-1)>0)cout++;
			for (int j = 0; j < cout; j++) {
				boolean isDraw = true;
				int start = j * maxGroupPoints;
				int stop = start-1+maxGroupPoints;
				if (start > 0) {
					start--;
				}
				if(stop>=footCoordList.size())stop = footCoordList.size()-1;
				Polyline mPolyline = null;
				// An existing chunk that already holds exactly maxGroupPoints points is left as it
				// is. Any other chunk is rebuilt and replaces the old polyline at the same index.
				if (j < footPolylineList.size()) {
					mPolyline = footPolylineList.get(j);
					int pointSize = mPolyline.getPoints().size();
					if(pointSize==maxGroupPoints){
						isDraw = false;
					}
				}
				if (isDraw) {
					PolylineOptions options = new PolylineOptions();
					options.width(LINE_WIDTH).color(Color.RED);
					for(int k=start;k<=stop;k++){
						GeoCoordinate coord = footCoordList.get(k);
						LatLng latlng = new LatLng(coord.getLatitude(),
								coord.getLongitude());
						options.add(latlng);
					}
					mPolyline = map.addPolyline(options);
					if (j < footPolylineList.size()) {
						Polyline mTmpPolyline = footPolylineList.get(j);
						mTmpPolyline.remove();
						mTmpPolyline.setPoints(null);
						footPolylineList.remove(j);
					}
					footPolylineList.add(j, mPolyline); // 添加新的线条到图层中
				}
			}
			System.gc();
		}
	}
	@Override
	public void clearRouteLine() {
		if(routeLine!=null){
			routeLine.remove();
			routeLine = null;
		}
		clearSelectMarker();
	}
	@Override
	public void drawRouteLine() {
		if(routeList!=null){
			int cout = routeList.size();
			PolylineOptions options = new PolylineOptions();
			options.width(LINE_WIDTH).color(Color.BLUE);
			GoogleMarkerObject gmo;
			for(int i=0;i<cout;i++){
				gmo = routeLineMarkerList.get(routeList.get(i));
				if(gmo!=null){
					options.add(gmo.getMarker().getPosition());
				}
			}
			clearRouteLine();
        	routeLine = map.addPolyline(options);
		}
	}
	/**
	 * The label is created hidden; callers decide visibility. anchor(0.5,0.1) puts the top of the
	 * image at the point, so the label hangs under the spot's pin, which uses anchor 0.9.
	 */
	private void createMarkerLabel(GoogleMarkerObject gmo){
		if (gmo != null) {
			String markerLabelIcon = gmo.getSpotLabelPath();
			Marker mMarkerLabel=null;
			if(new File(markerLabelIcon).exists()){
				mMarkerLabel = map.addMarker(new MarkerOptions().position(gmo.getMarker().getPosition()).anchor(0.5f,0.1f).icon(BitmapDescriptorFactory.fromPath(markerLabelIcon)).visible(false));
			}
			if(gmo.getMarkerLabel()!=null){
				gmo.getMarkerLabel().remove();
				gmo.setMarkerLabel(null);
			}
			gmo.setMarkerLabel(mMarkerLabel);
		}
	}
	/**
	 * Creates a map marker for the coordinate and wraps it with the coordinate's tag. The marker
	 * is not stored in any list; each caller decides where it goes. It returns null only for a
	 * null coordinate. The icon comes from the image cache, anchored near its bottom edge, and
	 * falls back to the default pin.
	 */
	private GoogleMarkerObject createMarkerObject(GeoCoordinate coord){
		if(coord==null)return null;
		LatLng mLatlng = null;
		if(coord.getTag() instanceof  TraceAction){
			mLatlng =		new LatLng(coord.getLatitude(),coord.getLongitude());
		}
		if (mLatlng == null) {
			mLatlng = new LatLng(coord.getLatitude(),
					coord.getLongitude());
		}
		GoogleMarkerObject gmo = new GoogleMarkerObject();
		gmo.setObject(coord.getTag());
		String markerIcon = gmo.getIconPath();
		Marker mMarker;
		Bitmap bitmap =null;
		if (markerIcon != null) {
			bitmap = ImageDownLoader.getShareImageDownLoader().showCacheBitmap(markerIcon);
		}
		if (bitmap != null) {
			mMarker = map.addMarker(new MarkerOptions()
					.position(mLatlng).anchor(0.5f,0.9f).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
		} else {
			mMarker = map.addMarker(new MarkerOptions()
					.position(mLatlng));
		}
		if(gmo.getMarker()!=null){
			gmo.getMarker().remove();
			gmo.setMarker(null);
		}
		gmo.setMarker(mMarker);
		return gmo;
	}
	/**
	 * Route numbers count only ids that have a spot. For routeList [5, 9, 7] with no spot for 9,
	 * spot 5 gets 1 and spot 7 gets 2. The icon path is read after the number is set and applied
	 * from the file when it exists. A repeated id replaces the earlier entry under that key.
	 */
	private void initRouteList() {
		if(routeList!=null){
			int num = 1;
			int cout = routeList.size();
			for(int i=0;i<cout;i++){
				GeoCoordinate coord = MyApp.getSpotForTourId(routeList.get(i));
				if(coord!=null){
					GoogleMarkerObject gmo = createMarkerObject(coord);
					gmo.setRouteNum(num);
					String markerIcon = gmo.getIconPath();
					if(markerIcon!=null&&new File(markerIcon).exists()){
						gmo.getMarker().setIcon(BitmapDescriptorFactory.fromPath(markerIcon));
					}
					num++;
					routeLineMarkerList.put(routeList.get(i), gmo);
				}
			}
		}
	}

	/**
	 * Footprint markers are stored under their action's timestamp, so a second marker with the
	 * same timestamp replaces the first entry.
	 */
	private void addTraceMarker(GeoCoordinate coord){
		if (coord != null && coord.getTag() != null) {
			GoogleMarkerObject gmo = createMarkerObject(coord);
			if (gmo != null) {
				TraceAction action = (TraceAction) coord.getTag();
				if (action != null) {
					footMarkerList.put(action.getTimeStamp(), gmo);
				}
			}
		}
	}
	@Override
	public void setMyAngle(float angle) {
		float trueAngle= angle;
		if(myMarker!=null){
			CameraPosition cameraPosition = map.getCameraPosition(); //获取地图摄像头的位置
			float bearing = cameraPosition.bearing;
			float allAngle = bearing + trueAngle;
			if(allAngle>360){
				allAngle = allAngle-360;
			}
			myMarker.setRotation(allAngle);
		}
	}
	@Override
	public void  initLatlng(double lastLat, double lastLng,int accuracy) {
		GeoCoordinate GeoCoord = GeoCoordinate.autoConvertCoord(lastLat, lastLng);
		LatLng mLatlng = new LatLng(GeoCoord.getLatitude(),GeoCoord.getLongitude());
		if (myMarker == null) {
			myCircle = map.addCircle(new CircleOptions().center(mLatlng)
					.radius(accuracy).strokeWidth(1).strokeColor(mStrokeColor)
					.fillColor(mFillColor));
			String markerIcon = DefinitionAdv.getMainResourcefolder()+ File.separator
					+ "location.png";
			Bitmap bitmap = ImageDownLoader.getShareImageDownLoader().showCacheBitmap(markerIcon);
			if(bitmap!=null){
				myMarker = map.addMarker(new MarkerOptions()
						.position(mLatlng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor(0.5f,0.5f) );
			}else {
				myMarker = map.addMarker(new MarkerOptions()
						.position(mLatlng));
			}
		} else {
			myMarker.setPosition(mLatlng);
			myCircle.setCenter(mLatlng);
			myCircle.setRadius(accuracy);
		}
		if(mLine!=null){
			if(myPolyline!=null){
				myPolyline.remove();
				myPolyline = null;
			}
			// Joins the last recorded trace point to the user marker with a dotted-width segment,
			// when both the dotted line and the footprint line are enabled.
			if(isDrawDottedLine()&&TraceCollection.isDrawFootLine()){
				if(mLine.pointList.size()>=1){
					PolylineOptions options = new PolylineOptions();
					options.width(Dotted_LINE_WIDTH).color(Color.RED);
						TracePoint tp = mLine.pointList.get(mLine.pointList.size()-1);
						GeoCoordinate coord = GeoCoordinate.autoConvertCoord(tp.getLatitude(),tp.getLongitude());
						LatLng latlng = new LatLng(coord.getLatitude(),
								coord.getLongitude());
						options.add(latlng);
						options.add(myMarker.getPosition());
					myPolyline = map.addPolyline(options);
				}
			}
		}
	}
	@Override
	public void mapFixedZoom(){
		// Zooms in two levels around the current centre over one second.
		CameraUpdate update=CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, map.getCameraPosition().zoom+2);
		map.animateCamera(update, 1000, new  GoogleMap.CancelableCallback() {
			@Override
			public void onFinish() {

			}

			@Override
			public void onCancel() {

			}
		});
	}
	private void fullMapAnim(List<LatLng> latlngList){
		fullMapAnim(latlngList, false);
	}
	/**
	 * One point moves the camera there at the action's zoom. Several points are fitted into their
	 * bounding box with 100 px padding. The 9999 and -9999 start values lie outside valid degrees,
	 * so the first point sets all four limits. For (10,20) and (12,25) the box runs from SW
	 * (10,20) to NE (12,25). The caller's list is emptied.
	 */
	private void fullMapAnim(List<LatLng> latlngList,boolean isScale){
		if(latlngList==null)return;
		int cout = latlngList.size();
		if(cout<1)return;
		if(cout==1){
			moveLatLng(latlngList.get(0), true);
		}else {

			double minLat = 9999;
			double minLng = 9999;
			double maxLat = -9999;
			double maxLng = -9999;
			double latitude,longitude;
			for (int i = 0; i < cout; i++) {
				latitude = latlngList.get(i).latitude;
				longitude = latlngList.get(i).longitude;
				if(latitude<minLat){minLat = latitude;}
				if(latitude>maxLat){maxLat = latitude;}
				if(longitude<minLng){minLng = longitude;}
				if(longitude>maxLng){maxLng = longitude;}
			}
			if(isScale){
				float scale = 0.3f;
				minLat = minLat+((maxLat-minLat)*scale);
				minLng = minLng+((maxLng-minLng)*scale);
				maxLat = maxLat-((maxLat-minLat)*scale);
				maxLng = maxLng-((maxLat-minLat)*scale);
			}
			latlngList.clear();
			LatLng center = new LatLng((maxLat-minLat)/2+minLat, (maxLng-minLng)/2+minLng);
			CameraUpdateFactory.newLatLng(center);
			LatLngBounds latlngBounds = new LatLngBounds(new LatLng(minLat,minLng), new LatLng(maxLat,maxLng));
			CameraUpdate boundsUpdate= CameraUpdateFactory.newLatLngBounds(latlngBounds, 100);
			map.animateCamera(boundsUpdate, new  GoogleMap.CancelableCallback() {
				@Override
				public void onFinish() {
				}
				@Override
				public void onCancel() {
				}
			});
		}
	}

	@Override
	public void changeLastCoordCamera() {
		GeoCoordinate geoCoord = mapAction.getLastCoord();
		if(geoCoord!=null){
			LatLng latlng = new LatLng(geoCoord.getLatitude(),geoCoord.getLongitude());
			moveLatLng(latlng, true);
		}
	}

	@Override
	public void changeMyLocationCamera() {
		// Centres on the moving animation marker when there is one, otherwise on the user marker.
		// The zoom is at least Def_My_Map_Zoom: with a default of 16, zoom 14 becomes 16 and zoom
		// 18 stays 18.
		Marker tmpMarker = (Marker) mMapLineAnim.getMarker();
		if(tmpMarker==null)tmpMarker = myMarker;
		if(tmpMarker!=null){
			float zoom = Def_My_Map_Zoom;
			if(map.getCameraPosition().zoom>=Def_My_Map_Zoom)zoom = map.getCameraPosition().zoom;
			CameraUpdate update=CameraUpdateFactory.newLatLngZoom(tmpMarker.getPosition(),zoom);
			map.animateCamera(update, 1000, null);
		}
	}
	@Override
	public void changeCustomSpotTypeCamera() {
		if (mapAction != null) {
			changeAllSpotCamera();
		}
	}
	@Override
	public void changeAllFootCamera(){
		List<LatLng> latlngList = new ArrayList<LatLng>();
		int nsize = footMarkerList.size();
		GoogleMarkerObject gmo = null;
		for (int i=0;i<nsize;i++){
			gmo = footMarkerList.valueAt(i);
			if(gmo!=null&&gmo.getObject() instanceof TraceAction){
				if(gmo.getMarker().isVisible()){
					latlngList.add(gmo.getMarker().getPosition());
				}
			}
		}
		fullMapAnim(latlngList);
	}
	@Override
	public void changeAllSpotCamera(){
		changeAllSpotCamera(GlobalParam.getInstance().getAppMainSceneId());
	}
	@Override
	public void changeAllSpotCamera(int scene_id){
		// Centres on the scene one level past its maximum zoom. A scene id with no object does
		// nothing.
		SceneObject so = MyApp.getInstance().getSceneObject(scene_id);
		if(so!=null){
			GeoCoordinate coord = GeoCoordinate.autoConvertCoord(so.getLatitude(),so.getLongitude());
			float step =  so.getMaxZoom()+1;
			LatLng latlng = new LatLng(coord.getLatitude(),
					coord.getLongitude());

			CameraUpdate update=CameraUpdateFactory.newLatLngZoom(latlng, step);
			map.animateCamera(update, 1000, new  GoogleMap.CancelableCallback() {
				@Override
				public void onFinish() {

				}

				@Override
				public void onCancel() {

				}
			});
		}
	}
	@Override
	public void chnageRouteLineCamera(){
		List<LatLng> latlngList = new ArrayList<LatLng>();
		int nsize = routeLineMarkerList.size();
		GoogleMarkerObject gmo = null;
		for (int i=0;i<nsize;i++){
			gmo = routeLineMarkerList.valueAt(i);
			if(gmo!=null&&gmo.getObject() instanceof ITourData&&gmo.getRouteNum()!=-1){
				latlngList.add(gmo.getMarker().getPosition());
				gmo.getMarker().setVisible(true);
			}
		}
		if(latlngList.size()<1){
			changeAllSpotCamera();
		}else {
			fullMapAnim(latlngList);
		}
	}
	private void changeCamera(CameraUpdate update,GoogleMap.CancelableCallback callback){
		map.animateCamera(update,callback);
	}
	
	@Override
	public void selectPoi(int poiId){
		// Replaces the selection with a fresh marker for the spot and zooms to just under the
		// spot's max zoom (max minus 0.01). The coordinate's tag is cast to ITourData.
		GeoCoordinate coord = MyApp.getSpotForTourId(poiId);
		if(coord!=null){
			clearSelectMarker();
			GoogleMarkerObject gmo = createMarkerObject(coord);
			initPointCircle(gmo);
			if(gmo.getMarker()!=null){
				ITourData td = (ITourData) coord.getTag();
				moveLatLng(gmo.getMarker().getPosition(), true,td.getMaxZoom()-0.01f);
			}
		}
	}

	@Override
	public void changeSpotPoint(String json) {
		Gson gson = new Gson();
		onsiteObject obj = null;
		try {
			obj = gson.fromJson(json, onsiteObject.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (obj == null)
			return;
		GoogleMarkerObject gmo = null;
		boolean exist = false;
		Object o = null;
		int tourId = 200000+obj.id;
		gmo = markerList.get(tourId);
		// A known marker is moved, shown and given its select icon, and its label follows. An
		// unknown id gets a new marker and label built from the app's spot data. In both cases the
		// action is told the object, which may be null when no spot exists.
		if(gmo!=null){
			exist = true;
			GeoCoordinate GeoCoord = GeoCoordinate.autoConvertCoord(obj.lat,obj.lng);
			LatLng mLatlng = new LatLng(GeoCoord.getLatitude(),GeoCoord.getLongitude());
			gmo.getMarker().setPosition(mLatlng);
			gmo.getMarker().setVisible(true);
			String markerIcon = gmo.getSelectIconPath();
			if(markerIcon!=null&&new File(markerIcon).exists()){
				gmo.getMarker().setIcon(BitmapDescriptorFactory.fromPath(markerIcon));
			}
			o = gmo.getObject();
			if(gmo.getMarkerLabel()!=null){
				gmo.getMarkerLabel().setPosition(mLatlng);
			}
		}
		if (!exist) {
			GeoCoordinate coord = MyApp.getSpotForTourId(tourId);
			gmo = createMarkerObject(coord);
			if (gmo != null) {
				markerList.put(tourId, gmo);
				o = gmo.getObject();
				createMarkerLabel(gmo);
			}
		}
		if (mapAction != null) {
			mapAction.markerClick(o);
		}
	}

	@Override
	public void spotTypeChange(){
		changeMarkerSatus();
	}

	@Override
	public void resetTourLineForApp(boolean status){
		resetMarkerRouteNum();
		routeList = mapAction.getCurrentRouteList();
		if(routeList!=null){
			initRouteList();
			if(mapAction.isDrawTourLine()){
				drawRouteLine();
			}
			chnageRouteLineCamera();
		}
	}

	@Override
	public void changeTracePoint(String json) {
	}

	@Override
	public void audioStop() {
		clearSelectMarker();
	}

	@Override
	public void audioStop(int poiId) {
		clearSelectMarker();
	}

	@Override
	public void addTracePointObjectWithApp(TracePoint tp){
		if(tp!=null){
			if(tp.actionList.size()<1){
				addFootAction(tp);
				traceLineDraw();
			}else {
				TraceAction action = tp.actionList.get(tp.actionList.size()-1);
				GoogleMarkerObject gmo = footMarkerList.get(action.getTimeStamp());
				if(gmo!=null){
					gmo.setObject(action);
				}else {
					addFootAction(action);
					GeoCoordinate geoCoord = GeoCoordinate.autoConvertCoord(action.getLat(),action.getLng());
					geoCoord.setTag(action);
					addTraceMarker(geoCoord);
					traceLineDraw();
				}
			}

		}
	}

	@Override
	public void autoPlayChange(int poiId){
		// Builds a new marker for the spot on each call and shows it as playing, using the play
		// icon.
		GeoCoordinate coord = MyApp.getSpotForTourId(poiId);
		GoogleMarkerObject gmo = createMarkerObject(coord);
		if(gmo!=null){
			initSelectMarkerPlay(gmo,1);
		}
	}

	@Override
	public void getLastMapParam(){
		if(mapAction!=null){
			// Zoom is truncated to an int before it is sent.
			LatLng latlng = map.getCameraPosition().target;
			if(latlng!=null){
				mapAction.sendMapParam((int)map.getCameraPosition().zoom, latlng.latitude, latlng.longitude);
			}
		}
	}
	/**
	 * A spot is visible when its type is in the display list or when it has a route number
	 * (anything but -1).
	 */
	private void resetDisplaySpotType(){
		typeList = GlobalParam.getDisplaySpotType();
		int nsize = markerList.size();
		GoogleMarkerObject gmo = null;
		boolean isDisplay = false;
		SpotPlace sp = null;
		for (int i=0;i<nsize;i++){
			gmo = markerList.valueAt(i);
			if(gmo==null)continue;
			if(gmo.getObject() instanceof SpotPlace){
				isDisplay = false;
				sp = (SpotPlace)gmo.getObject();
				if(sp!=null){
					isDisplay = typeList.contains(sp.getType());
				}
				if(gmo.getRouteNum()!=-1){
					isDisplay = true;
				}
				gmo.getMarker().setVisible(isDisplay);
			}
	    }
	}

	/**
	 * Sets each route entry back to number -1 and removes its overlays before the list and route
	 * line are dropped, so no orphan markers stay on the map.
	 */
	private void resetMarkerRouteNum() {
		int nsize = routeLineMarkerList.size();
		for(int i=0;i<nsize;i++){
			GoogleMarkerObject gmo = routeLineMarkerList.valueAt(i);
			if(gmo!=null){
				gmo.setRouteNum(-1);
				if(gmo.getMarker()!=null){
					gmo.getMarker().remove();
				}
				gmo.setMarker(null);
				if(gmo.getMarkerLabel()!=null){
					gmo.getMarkerLabel().remove();
					gmo.setMarkerLabel(null);
				}
			}
		}
		routeLineMarkerList.clear();
		if(routeLine!=null){
			routeLine.remove();
		}
		routeLine = null;
	}
	
	@Override
	public void getMapCenter(){
		if(mapAction!=null){
			LatLng latlng = map.getCameraPosition().target;
			if(latlng!=null){
				mapAction.sendMapCenter(latlng.latitude, latlng.longitude);
			}
		}
	}

	@Override
	public void mapLineChangePoint(GeoCoordinate coord) {
		if(coord!=null){
			if(mapLineMarker!=null){
				if(lastInfoWindowMarker!=null){
					lastInfoWindowMarker.hideInfoWindow();
				}
				LatLng newPoint = new LatLng(coord.getLatitude(),coord.getLongitude());
				LatLng startPoint = mapLineMarker.getPosition();
				double angle = MyApp.azimuthAngle(startPoint.latitude,startPoint.longitude,newPoint.latitude,newPoint.longitude);
				String markerIconName = "map_start.png";
				if(angle>=90&&angle<=270){
					markerIconName = "map_start1.png";
				}
				String markerIcon = DefinitionAdv.getResourcefolder() + File.separator
						+ "poi_img" + File.separator
						+ markerIconName;
				if(new File(markerIcon).exists()){
					mapLineMarker.setIcon(BitmapDescriptorFactory.fromPath(markerIcon));
				}
				mapLineMarker.setPosition(newPoint);
			}
		}
	}
	@Override
	public void mapLineAnimStart(GeoCoordinate coord) {
		if(coord!=null&&mapLineMarker!=null){
			if(lastInfoWindowMarker!=null){
				lastInfoWindowMarker.hideInfoWindow();
			}
			if(coord.getTag() instanceof SpotPlace){
				duration = 3500;
			}else {
				duration = 200;
			}
			LatLng newPoint = new LatLng(coord.getLatitude(),coord.getLongitude());
			LatLng startPoint = mapLineMarker.getPosition();
			double angle = MyApp.azimuthAngle(startPoint.latitude,startPoint.longitude,newPoint.latitude,newPoint.longitude);
			String markerIconName = "map_start.png";
			if(angle>=90&&angle<=270){
				markerIconName = "map_start1.png";
			}
			String markerIcon = DefinitionAdv.getResourcefolder() + File.separator
					+ "poi_img" + File.separator
					+ markerIconName;
			if(new File(markerIcon).exists()){
				mapLineMarker.setIcon(BitmapDescriptorFactory.fromPath(markerIcon));
			}
			animateTo(startPoint, newPoint);
		}
	}
	/**
	 * Animation state written by animateTo and read by each animateStep tick. Only one leg can run
	 * at a time. mHandler posts on the thread that built this object.
	 */
	LatLng newPosition = null;
	// --------------- AnimateTo Params --------------- //
	double AT_startPosition_lat = 0, AT_startPosition_lng = 0, newPosition_lat = 0, newPosition_lng = 0, playDist = 10;
	long currentTimer = 0;
	int duration=100;
	protected final Handler mHandler = new Handler();
	/**
	 * Worked example for the 180th meridian: a start at 179 and a target at -179 differ by 358, so
	 * the target becomes 181. The marker then crosses 2 degrees east instead of 358 west.
	 * Interpolated values past 180 wrap back when LatLng normalises them. The first step runs
	 * after 50 ms.
	 */
	public void animateTo(LatLng startPoint,LatLng newPoint) {
		if(startPoint==null||newPoint==null)return;
		newPosition = newPoint;
		AT_startPosition_lat = startPoint.latitude;
		AT_startPosition_lng = startPoint.longitude;
		newPosition_lat = newPoint.latitude;
		newPosition_lng = newPoint.longitude;
		playDist = LocalLocationService.getDistance(AT_startPosition_lat, AT_startPosition_lng, newPosition_lat, newPosition_lng);
		// take the short way across the 180th meridian
		if (Math.abs(newPosition_lng - AT_startPosition_lng) > 180) {
			if (newPosition_lng > AT_startPosition_lng)
				newPosition_lng -= 360;
			else
				newPosition_lng += 360;
		}
		currentTimer = new Date().getTime();
		mHandler.postDelayed(mUpdateSeekBar, 50);
	}
	protected final Runnable mUpdateSeekBar = new Runnable() {
		// Each tick checks isStop, so setting stop on mMapLineAnim ends the chain of posted steps.
		public void run() {
			if (mMapLineAnim.isStop() == false) {
				updateAnim();
			}
		}
	};
	protected void updateAnim() {
		animateStep(currentTimer);
	}
	/**
	 * The position is interpolated linearly from the time elapsed. With duration 200 and 100 ms
	 * elapsed the ratio is 0.5, so the marker sits midway. Each step under ratio 1 posts the next
	 * tick 50 ms later.
	 */
	public void animateStep(long startTime) {
		long ellapsedTime = (new Date()).getTime() - startTime;
		double durationRatio = (double) ellapsedTime/duration;// We want a smooth animation
		double easingDurationRatio = durationRatio;
		if (durationRatio < 1) {
			LatLng deltaPosition = new LatLng(AT_startPosition_lat + (newPosition_lat - AT_startPosition_lat) * easingDurationRatio, AT_startPosition_lng + (newPosition_lng - AT_startPosition_lng) * easingDurationRatio);
			mapLineMarker.setPosition(deltaPosition);
			// Keeps the marker on screen by recentring at the current zoom once it leaves the
			// visible region.
			if(!map.getProjection().getVisibleRegion().latLngBounds.contains(deltaPosition)){
				moveLatLng(deltaPosition,false);
			}
			GeoCoordinate coord = mMapLineAnim.getCoord();
			// Playback of a target spot starts as soon as the marker is within the spot's radius
			// of the destination, unless that spot is already the current one.
			if(mMapLineAnim.isTarget()&&coord!=null){
				if(coord.getTag() instanceof SpotPlace){
					SpotPlace sp = (SpotPlace)coord.getTag();
					double dist = LocalLocationService.getDistance(deltaPosition.latitude,deltaPosition.longitude,newPosition_lat,newPosition_lng);
					if(dist<=sp.getRadius()){
						if(currentPlayId!=sp.getTourId())
							startSpotPlay(sp);
					}
				}
			}
			mHandler.postDelayed(mUpdateSeekBar, 50);
		} else {
			// Once the leg's time is up the marker snaps to the exact destination.
			mapLineMarker.setPosition(newPosition);
			autoAnimateFinish();
		}
	}
	public void autoAnimateFinish() {
		// Unequal indexes mean the leg ended between stops, so the anim object computes the next
		// point. Equal indexes mean a stop was reached: event 2 is sent, the spot index moves on
		// by one, and the point just reached (stopIndex - 1 after the increment) is inspected.
		int startIndex = mMapLineAnim.getStartIndex();
		int stopIndex = mMapLineAnim.getStopIndex();
		mMapLineAnim.getSpotIndex();
		if(startIndex!=stopIndex){
			mMapLineAnim.autoCompNextPoint();
		}else {
			if(mapAction!=null){
				mapAction.footAnimEvent(2);
			}
			mMapLineAnim.setSpotIndex(stopIndex=stopIndex + 1);
			GeoCoordinate coord = mMapLineAnim.getCoord(stopIndex-1);
			if(coord!=null&&coord.getTag() instanceof TraceAction){
				if(lastInfoWindowMarker!=null){
					lastInfoWindowMarker.hideInfoWindow();
				}
				TraceAction action = (TraceAction)coord.getTag();
				if(action!=null){
					GoogleMarkerObject gmo = footMarkerList.get(action.getTimeStamp());
					if(gmo!=null){
						switch (action.getType()) {
						// Type 1 is an audio note, played from the line's folder as an .amr file
						// named by the timestamp.
						case 1:
							String strAudio = DefinitionAdv.getTraceLineFilder(mLine) + action.getTimeStamp() + ".amr";
							currentPlayId = action.getTimeStamp();
							currentPlayPath = strAudio;
							TourWebAppInterface.footAudioPlay(action.getTimeStamp() + "",mLine, true);
							break;
						default:
							// Other types show the info window. The title is set to the timestamp
							// first because getInfoWindow parses it to find the holder. delayedRun
							// follows after 5 seconds.
							currentPlayId = action.getTimeStamp();
							gmo.getMarker().setTitle(action.getTimeStamp()+"");
							gmo.getMarker().showInfoWindow();
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									delayedRun();
								}
							}, 1000*5);
							break;
						}
					}
				}
			}
		}
	}
	/**
	 * Runs only when no snapshot file exists yet. It waits 5 seconds on a background thread before
	 * asking the map for a snapshot, and the callback writes it as a PNG (the quality value does
	 * not change PNG output).
	 */
	private void startSnapshot(){
		String path = DefinitionAdv.getSnapshotPath();
		String fileName = "map";
		String imageString = path + fileName;
		final File image = new File(imageString);
		if(!image.exists()||!image.isFile()){
			GoogleMap.SnapshotReadyCallback snapshotReadyCallback = new GoogleMap.SnapshotReadyCallback(){
				@Override
				public void onSnapshotReady(Bitmap bitmap) {
					try {
						FileOutputStream fos = new FileOutputStream(image);
						boolean isOk = bitmap.compress(Bitmap.CompressFormat.PNG, 100 , fos);
						if(isOk){
							fos.flush();
							fos.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000 * 5);
						map.snapshot(snapshotReadyCallback);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	@Override
	public void hideNotRouteLineMarker(){
		int nsize = markerList.size();
		GoogleMarkerObject gmo = null;
		for (int i=0;i<nsize;i++){
			gmo = markerList.valueAt(i);
			if(gmo==null)continue;
			if(gmo.getObject() instanceof SpotPlace){
				if(gmo.getRouteNum()<1){
					gmo.getMarker().setVisible(false);
				}
			}
		}
	}

	@Override
	public void showNotRouteLineMarker(){
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		Log.e("test", "onCameraChangeFinish ");
		if(!changeMarkerLockSatus){
			changeMarkerLockSatus = true;
			new android.os.Handler().postDelayed(new Runnable(){

				@Override
				public void run() {

					changeMarkerSatus();
				}
			}, 100);
		}
	}
	/**
	 * The camera target's screen point is the view centre, so for a 1080x1920 view pt is (540,960)
	 * and the halves are (270,480). The corners (-270,-480) and (1350,2400) extend the query area
	 * a quarter screen beyond each edge. The corners go to the action in autoEncryptCoord form and
	 * to the spot query as plain coordinates.
	 */
	private void changeMarkerSatus(){
		Point pt = map.getProjection().toScreenLocation(map.getCameraPosition().target);
		int halfX = pt.x/2;
		int halfY = pt.y/2;
		LatLng startLatlng = map.getProjection().fromScreenLocation(new Point(-halfX,-halfY));
		LatLng stopLatlng = map.getProjection().fromScreenLocation(new Point(pt.x*2+halfX,pt.y*2+halfY));
		GeoCoordinate minCoord = GeoCoordinate.autoEncryptCoord(startLatlng.latitude,startLatlng.longitude);
		GeoCoordinate maxCoord = GeoCoordinate.autoEncryptCoord(stopLatlng.latitude,stopLatlng.longitude);
		if(mapAction!=null){
			mapAction.mapCameraChangeFinish(map.getCameraPosition().zoom, minCoord, maxCoord);
		}
		GeoCoordinate minPlainCoord = new GeoCoordinate(startLatlng.latitude,startLatlng.longitude);
		GeoCoordinate maxPlainCoord = new GeoCoordinate(stopLatlng.latitude,stopLatlng.longitude);
		SparseArray<GeoCoordinate> spotLists = MyApp.getSpotListForCoordinate(map.getCameraPosition().zoom, minPlainCoord, maxPlainCoord);
		List<Integer> removeKeys = new ArrayList<Integer>();
		GoogleMarkerObject gmo = null;
		GoogleMarkerObject routeGmo = null;
		ITourData td;
		int nsize = markerList.size();
		for (int i=0;i<nsize;i++){
			gmo = markerList.valueAt(i);
			// Markers that left the area, or whose spot is on the route, are removed; route spots
			// are drawn from routeLineMarkerList instead. Labels on markers that stay follow each
			// spot's label zoom.
			if(gmo!=null&&gmo.getObject() instanceof ITourData){
				td = (ITourData)gmo.getObject();
				GeoCoordinate coord = spotLists.get(td.getTourId());
				routeGmo = routeLineMarkerList.get(td.getTourId());
				if(coord==null||routeGmo!=null){
					if(gmo.getMarker()!=null){
						gmo.getMarker().remove();
						gmo.setMarker(null);
					}
					if(gmo.getMarkerLabel()!=null){
						gmo.getMarkerLabel().remove();
						gmo.setMarkerLabel(null);
					}
					removeKeys.add(markerList.keyAt(i));
				}else {
					if(gmo.getMarkerLabel()!=null){
						if(map.getCameraPosition().zoom>=(td.getLabelZoom())){
							gmo.getMarkerLabel().setVisible(true);
						}else {
							gmo.getMarkerLabel().setVisible(false);
						}
					}
				}
			}
		}
		// The selected spot's regular marker is removed and kept out of spotLists, so it is not
		// drawn again under selectMarker.
		if(selectMarkerObject!=null&&selectMarkerObject.getObject() instanceof ITourData){
			td=(ITourData)selectMarkerObject.getObject();
			gmo = markerList.get(td.getTourId());
			if(gmo!=null){
				if(gmo.getMarker()!=null){
					gmo.getMarker().remove();
					gmo.setMarker(null);
				}
				if(gmo.getMarkerLabel()!=null){
					gmo.getMarkerLabel().remove();
					gmo.setMarkerLabel(null);
				}
				removeKeys.add(td.getTourId());
			}
			int index = spotLists.indexOfKey(td.getTourId());
			if(index!=-1){
				spotLists.remove(td.getTourId());
			}
		}
		// Removal is deferred to this loop because removing keys while walking markerList by index
		// would shift the indexes.
		for(int i=0;i<removeKeys.size();i++){
			gmo = markerList.get(removeKeys.get(i));
			if(gmo!=null){
				clearMarkerObject(gmo);
				markerList.remove(removeKeys.get(i));
			}
		}
		nsize = spotLists.size();
		int mapScaleDist = GlobalParam.getMapScale((int)map.getCameraPosition().zoom);
		GeoCoordinate coord = null;
		// New markers are added only for spots that have neither a regular marker nor a route
		// marker.
		for (int i=0;i<nsize;i++){
			coord = spotLists.valueAt(i);
			if(coord!=null&&coord.getTag()!=null){
				if(coord.getTag() instanceof ITourData){
					td = (ITourData)coord.getTag();
					routeGmo = routeLineMarkerList.get(td.getTourId());
					gmo = markerList.get(td.getTourId());
					if(gmo==null&&routeGmo==null){
						gmo = createMarkerObject(coord);
						markerList.put(td.getTourId(), gmo);
					}
				}
			}
		}
		// markers lying close together form a group and lose their labels
		SparseArray<Integer> groupLists = new SparseArray<Integer>();
		ITourData otherTd;
		double dist;
		GoogleMarkerObject otherGmo;
		nsize = markerList.size();
		for (int i=0;i<nsize;i++){
			gmo = markerList.valueAt(i);
			if(gmo==null)continue;
			int subNum = 0;
			if(gmo.getObject() instanceof SpotPlace||gmo.getObject() instanceof SceneObject){
				td = (ITourData)gmo.getObject();
				// Each spot or scene not yet grouped checks the later entries. Any ungrouped
				// neighbour closer than half the map-scale distance for this zoom joins the group.
				if(groupLists.get(td.getTourId())==null){
					for (int j=nsize-1;j>i;j--){
						otherGmo = markerList.valueAt(j);
						if(otherGmo==null)continue;
						if(otherGmo.getObject() instanceof SpotPlace||otherGmo.getObject() instanceof SceneObject){
							otherTd = (ITourData)otherGmo.getObject();
							if(groupLists.get(otherTd.getTourId())==null){
								// A scene is not grouped under a spot. Spot-spot, scene-scene and
								// scene-spot pairs are compared.
								if(gmo.getObject() instanceof SpotPlace&&otherGmo.getObject() instanceof SceneObject){
								}else {
									dist = LocalLocationService.compDist(td.getTourLat(), td.getTourLng(), otherTd.getTourLat(), otherTd.getTourLng());
									if(dist<(mapScaleDist/2)){
										subNum++;
										groupLists.put(otherTd.getTourId(), otherTd.getTourId());
									}
								}
							}
						}
					}
				}

				// A spot with at least one neighbour is grouped too. A scene with neighbours keeps
				// its own label.
				if(gmo.getObject() instanceof SpotPlace&&subNum>0){
					groupLists.put(td.getTourId(), td.getTourId());
				}
			}
		}
		// Grouped markers lose their labels. Ungrouped ones get a label if missing and are shown,
		// whatever the label zoom set earlier in this method.
		for (int i=0;i<nsize;i++){
			gmo = markerList.valueAt(i);
			if(gmo==null||gmo.getObject()==null)continue;
			if(gmo.getObject() instanceof ITourData){
				td = (ITourData)gmo.getObject();
				if(groupLists.get(td.getTourId())!=null){
					if(gmo.getMarkerLabel()!=null){
						gmo.getMarkerLabel().remove();
						gmo.setMarkerLabel(null);
					}
				}else {
					if(gmo.getMarkerLabel()==null){
						createMarkerLabel(gmo);
					}
					if(gmo.getMarkerLabel()!=null){
						gmo.getMarkerLabel().setVisible(true);
					}

				}
			}
		}
		groupLists.clear();
		spotLists.clear();
		if(routeLineMarkerList.size()>0){
			allRouteMarkerTop();
		}
		changeMarkerLockSatus = false;
	}

	/**
	 * When the selected spot belongs to the route, the route marker is shown again and kept on
	 * the map; selectMarker, its label and the circle go in every case.
	 */
	@Override
	public void clearSelectMarker() {
		// Runs only when both a selection holder and its overlay exist. A route spot's
		// selectMarkerObject is set to null when it is the route holder itself, so
		// clearMarkerObject below gets null and leaves the route marker in place.
		if (selectMarkerObject != null && selectMarker!=null) {
			ITourData td = null;
			if (selectMarkerObject.getObject() instanceof ITourData) {
				td = (ITourData) selectMarkerObject.getObject();
				GoogleMarkerObject gmo = routeLineMarkerList.get(td.getTourId());
				if(gmo!=null){
					if(gmo.getMarker()!=null){
						Log.e("test","清除选择标注，在推荐路线中找到：");
						gmo.getMarker().setVisible(true);
					}
					if(gmo==selectMarkerObject){
						selectMarkerObject = null;
					}
				}else {
					// A spot not on the route is drawn again as a regular marker with its
					// zoom-ruled label, but only if its position lies within the same extended
					// area that changeMarkerSatus uses. changeMarkerSatus had removed this marker
					// while it was selected.
					Point pt = map.getProjection().toScreenLocation(map.getCameraPosition().target);
					int halfX = pt.x/2;
					int halfY = pt.y/2;
					LatLng startLatlng = map.getProjection().fromScreenLocation(new Point(-halfX,-halfY));
					LatLng stopLatlng = map.getProjection().fromScreenLocation(new Point(pt.x*2+halfX,pt.y*2+halfY));
					GeoCoordinate minPlainCoord = new GeoCoordinate(startLatlng.latitude,startLatlng.longitude);
					GeoCoordinate maxPlainCoord = new GeoCoordinate(stopLatlng.latitude,stopLatlng.longitude);
					GeoCoordinate coord = new GeoCoordinate(selectMarker.getPosition().latitude,selectMarker.getPosition().longitude);
					Rectangle rect = new Rectangle(minPlainCoord.getLatitude(), minPlainCoord.getLongitude(), maxPlainCoord.getLatitude(), maxPlainCoord.getLongitude());
					if(Rectangle.InRectangle( rect, coord)){
						coord = MyApp.getSpotForTourId(td.getTourId());
						if(coord!=null){
                            GoogleMarkerObject newGmo = createMarkerObject(coord);
							createMarkerLabel(newGmo);
							Log.e("test","清除选择标注，在标注中找到：");
							if(newGmo.getMarkerLabel()!=null){
								if(map.getCameraPosition().zoom>=(td.getLabelZoom())){
									newGmo.getMarkerLabel().setVisible(true);
								}else {
									newGmo.getMarkerLabel().setVisible(false);
								}
							}
							markerList.put(td.getTourId(),newGmo);
						}
					}
				}
			}
			if(selectMarker!=null){
				selectMarker.remove();
				selectMarker = null;
			}
			if(selectMarkerLabel!=null){
				selectMarkerLabel.remove();
				selectMarkerLabel = null;
			}
			// The circle is hidden rather than removed so the next selection can reuse it.
			if (selectCircle != null) {
				selectCircle.setVisible(false);
			}
			clearMarkerObject(selectMarkerObject);
			selectMarkerObject = null;
		}

	}

	public void allRouteMarkerTop(){
	}

	@Override
	public void refreshMarkerIcon(int id) {
			// Reloads the icon from the holder's current icon path. An id with no holder is
			// ignored.
			GoogleMarkerObject gmo = markerList.get(id);
			if (gmo != null) {
				String markerIcon = gmo.getIconPath();
				gmo.getMarker().setIcon(
						BitmapDescriptorFactory.fromPath(markerIcon));
			}
	}

	@Override
	public void refreshMarkerLabel(int id) {
		// The new label is built before the old one is removed, and its visibility follows the
		// current zoom. A missing label file leaves the holder with no label.
		GoogleMarkerObject gmo = markerList.get(id);
		if(gmo!=null){
			String markerLabelIcon = gmo.getSpotLabelPath();
			Marker mMarkerLabel=null;
			if(new File(markerLabelIcon).exists()){
				mMarkerLabel = map.addMarker(new MarkerOptions().position(gmo.getMarker().getPosition()).anchor(0.5f,0.1f).icon(BitmapDescriptorFactory.fromPath(markerLabelIcon)).visible(gmo.isDisplayLabel(map.getCameraPosition().zoom)));
			}
			if(gmo.getMarkerLabel()!=null){
				gmo.getMarkerLabel().remove();
			}
			gmo.setMarkerLabel(mMarkerLabel);
		}
	}

	/**
	 * Both overlays are nulled after removal, so repeated calls for the same holder do nothing.
	 */
	public void clearMarkerObject(GoogleMarkerObject gmo) {
		if(gmo!=null){
			if(gmo.getMarker()!=null){
				gmo.getMarker().remove();
				gmo.setMarker(null);
			}
			if(gmo.getMarkerLabel()!=null){
				gmo.getMarkerLabel().remove();
				gmo.setMarkerLabel(null);
			}
		}
	}

}
