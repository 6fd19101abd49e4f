/*
 * Draws and maintains the tour overlays on an AMap map: spot and scene markers with image labels,
 * footprint trace markers split into polylines, a numbered recommended route, the user's location
 * marker with an accuracy circle, and a marker animated along a foot or route line. The
 * constructor registers this object for the map callbacks, then init builds the trace and route
 * overlays and posts the initial camera setup one second later. Each finished camera move leads to
 * changeMarkerSatus, which rebuilds markerList for an enlarged view region and removes labels of
 * crowded points. A selected spot is drawn by a separate marker, label and circle that
 * clearSelectMarker takes down again. The walking marker moves by Runnables posted on mHandler
 * every 50 ms until the current segment's duration has passed.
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.MarkerGroupObject;
import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.image.ImageTools;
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
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One object serves as every AMap listener it implements, so all clicks, touches, info windows and
 * camera events for this map pass through the methods below and share its overlay fields.
 */
public class GaodeMapLayout extends AbstractMapLayout implements
		AMap.OnMapTouchListener, AMap.OnMarkerClickListener, AMap.OnMapLoadedListener,
		AMap.InfoWindowAdapter, AMap.OnCameraChangeListener,
		AMap.OnInfoWindowClickListener, AMap.OnMapClickListener {
	/**
	 * traceLineDraw splits the footprint coordinates into polylines of about this many points,
	 * with each later chunk starting on the last point of the previous one so the drawn line has
	 * no gaps.
	 */
	static final int maxGroupPoints = 50;
	Polyline routeLine;
	AMap map = null;
	private Marker selectMarker = null;
	/**
	 * Label image shown under the selection marker; it is removed and created again on each
	 * selection.
	 */
	private Marker selectMarkerLabel = null;
	/**
	 * Marker object of the current selection; changeMarkerSatus and clearSelectMarker read it to
	 * keep a selected spot from being drawn twice.
	 */
	private GaodeMarkerObject selectMarkerObject = null;
	/**
	 * Tour radius circle around the selection; clearSelectMarker only hides it, so the next
	 * selection can reuse it.
	 */
	private Circle selectCircle = null;

	/**
	 * Spot and scene markers keyed by tour id, rebuilt by changeMarkerSatus for whatever is around
	 * the current view.
	 */
	SparseArray<GaodeMarkerObject> markerList = new SparseArray<GaodeMarkerObject>();
	/**
	 * Footprint markers keyed by TraceAction timestamp; getInfoWindow turns a marker title back
	 * into this key.
	 */
	LongSparseArray<GaodeMarkerObject> footMarkerList = new LongSparseArray<GaodeMarkerObject>();
	/**
	 * Markers of the recommended route keyed by tour id; changeMarkerSatus skips these ids, so a
	 * spot on the route is not also added to markerList.
	 */
	SparseArray<GaodeMarkerObject> routeLineMarkerList = new SparseArray<GaodeMarkerObject>();
	/**
	 * Entry j holds chunk j of the footprint line built by traceLineDraw.
	 */
	List<Polyline> footPolylineList = new ArrayList<Polyline>();

	/**
	 * Walking marker of the line animation, its small circle, and the fixed end-point marker;
	 * initMaplineAnim creates all three.
	 */
	private Marker mapLineMarker = null;
	private Circle mapLineCircle = null;
	private Marker mapLineStopMarker = null;

	/**
	 * Dotted segment from the last trace point to the current location, rebuilt on each initLatlng
	 * call.
	 */
	Polyline myPolyline = null;
	/**
	 * Last marker asked for an info window, kept so a later click or animation step can hide that
	 * window.
	 */
	Marker lastInfoWindowMarker = null;

	protected final Handler mHandler = new Handler();
	/**
	 * One animation tick: while mMapLineAnim is not stopped it calls updateAnim, which posts this
	 * Runnable again, so setting the stop flag ends the chain at the next tick.
	 */
	protected final Runnable mUpdateSeekBar = new Runnable() {
		@Override
		public void run() {
			if (!mMapLineAnim.isStop()) {
				updateAnim();
			}
		}
	};

	/**
	 * Registers this object for the seven map callbacks before init builds any overlay, so events
	 * from the new markers and camera moves reach it.
	 */
	public GaodeMapLayout(AMap map, IMapAction mapAction) {
		this.map = map;
		if (this.map != null) {
			this.map.setOnMarkerClickListener(this);
			this.map.setOnMapTouchListener(this);
			this.map.setOnInfoWindowClickListener(this);
			this.map.setInfoWindowAdapter(this);
			this.map.setOnMapClickListener(this);
			this.map.setOnMapLoadedListener(this);
			this.map.setOnCameraChangeListener(this);
		}
		init(mapAction);
	}

	/**
	 * Stops the line animation first so a queued tick does nothing, then removes every overlay
	 * this class owns and nulls the fields, so the next initLatlng or initMaplineAnim call creates
	 * fresh overlays instead of moving removed ones.
	 */
	@Override
	public void clear() {
		super.clear();
		if (mMapLineAnim != null) {
			mMapLineAnim.setStop(true);
		}
		int nsize = footMarkerList.size();
		for (int i = 0; i < nsize; i++) {
			clearMarkerObject(footMarkerList.valueAt(i));
		}
		footMarkerList.clear();

		nsize = routeLineMarkerList.size();
		for (int i = 0; i < nsize; i++) {
			clearMarkerObject(routeLineMarkerList.valueAt(i));
		}
		routeLineMarkerList.clear();

		nsize = markerList.size();
		for (int i = 0; i < nsize; i++) {
			clearMarkerObject(markerList.valueAt(i));
		}
		markerList.clear();

		for (int i = 0; i < footPolylineList.size(); i++) {
			Polyline mPolyline = footPolylineList.get(i);
			mPolyline.remove();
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
		if (myCircle != null) {
			myCircle.remove();
			myCircle = null;
		}
		if (myMarker != null) {
			myMarker.remove();
			myMarker = null;
		}

		if (mapLineMarker != null) {
			mapLineMarker.remove();
			mapLineMarker = null;
		}

		if (mapLineCircle != null) {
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

	/**
	 * Builds a popup only for footprint markers: autoAnimateFinish sets the marker title to the
	 * TraceAction timestamp, and that title is parsed back into a footMarkerList key. A title that
	 * does not parse leaves the key at -1, and that marker, like any marker not found in
	 * footMarkerList, gets null.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		lastInfoWindowMarker = marker;
		final String title = marker.getTitle();
		long key = -1;
		try {
			// Parse failures are caught, so spot markers with non-numeric titles fall through to
			// the final return null.
			key = Long.valueOf(marker.getTitle());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (key != -1) {
			GaodeMarkerObject gmo = footMarkerList.get(key);
			if (gmo != null) {
				TraceAction action = (TraceAction) gmo.getObject();
				// mapAction is cast to Activity only to reach its layout inflater.
				Activity mActivity = (Activity) mapAction;
				View view = null;
				if (action == null || mActivity == null)
					return view;
				// Type 0 builds an image popup, type 1 returns a null view, and every other type
				// shows the action's note text.
				switch (action.getType()) {
				case 0:// 图文
					int width = DefinitionAdv.getScreenWidth();
					String imgPath = DefinitionAdv.getFootfolder()
							+ mLine.getTraceLineMd5() + File.separator + title
							+ ".jpg";
					File localFile = new File(imgPath);
					if (localFile.exists()) {
						Bitmap bitmap = ImageDownLoader.getShareImageDownLoader().showCacheBitmap(
								imgPath);
						if (bitmap != null) {

							// A wider-than-tall bitmap uses view_marker_img; a tall or square one
							// uses view_marker_img2.
							if (bitmap.getWidth() > bitmap.getHeight()) {
								view = mActivity.getLayoutInflater().inflate(
										R.layout.view_marker_img, null);
							} else {
								view = mActivity.getLayoutInflater().inflate(
										R.layout.view_marker_img2, null);
							}

							RoundedImageView iv_icon = (RoundedImageView) view
									.findViewById(R.id.iv_icon);
							iv_icon.setImageBitmap(bitmap);
						}
					} else { // 网络取
						// No local file: the popup is sized from the width and height stored on
						// the action, and the image is fetched by the view itself.
						int resid = R.drawable.def_load;
						if (action.getImageWidth() > action.getImageHeight()) {
							view = mActivity.getLayoutInflater().inflate(
									R.layout.view_marker_img, null);
						} else {
							view = mActivity.getLayoutInflater().inflate(
									R.layout.view_marker_img2, null);
						}
						RoundedImageView iv_icon = (RoundedImageView) view
								.findViewById(R.id.iv_icon);
						if (action.getImageWidth() != -1
								&& action.getImageHeight() != -1) {
							// A size of -1 on either side means unknown, so the view keeps its
							// layout size. Otherwise the width is the screen width; a portrait
							// image gets 1.2 times that as height, and a landscape one keeps its
							// ratio, e.g. screen 1080 and image 800 by 600 give 600 * 1080 / 800 =
							// 810.
							iv_icon.setImageWidth(width);
							if (action.getImageHeight() > action
									.getImageWidth()) {
								iv_icon.setImageHeight((int) (width * 1.2));
							} else {
								int h = (action.getImageHeight() * width / action
										.getImageWidth());
								iv_icon.setImageHeight(h);
							}
						}
						if (action.getImageWidth() < action.getImageHeight()) {
							resid = R.drawable.def_load2; // 宽比高小
						}
						// The local cache path, the remote address built from the line's md5 and
						// the action timestamp, and the placeholder resource all go to the image
						// view.
						String picpath = action
								.getActionImagePath(mLine.getTraceLineMd5());
						String url = "http://www.share-host.example/Share/"
								+ mLine.getTraceLineMd5() + "/"
								+ action.getTimeStamp() + ".jpg";
						iv_icon.setUrl(url, picpath, resid);
					}
					return view;
				// Audio actions get a null view.
				case 1:// 音频
					return view;
				default:// 文本
					view = mActivity.getLayoutInflater().inflate(
							R.layout.view_marker_context, null);
					TextView tv_infowindowother = (TextView) view
							.findViewById(R.id.tv_infowindowother);
					tv_infowindowother.setText(action.getActionNote());
					return view;
				}
			}
		}
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public void onMapLoaded() {

	}

	/**
	 * Runs one second after init via postDelayed: the camera is set up for the type mapAction
	 * reports, or FULL_MAP_SCENE_SPOT with no mapAction, then FULL_MAP_ANIM_FINISH is reported
	 * back.
	 */
	private void ansyInitMap() {
		int type = IMapAction.FULL_MAP_SCENE_SPOT;
		if (mapAction != null) {
			type = mapAction.getInitMapType();
		}
		initMap(type);
		if (mapAction != null) {
			mapAction.footAnimEvent(IMapAction.FULL_MAP_ANIM_FINISH);
		}
	}

	/**
	 * Hides any open info window and restarts the map timer, then handles a second click on the
	 * current selection, where a scene opens its full map through sceneMapFull. A click on any
	 * other marker clears the old selection and looks the marker up first in markerList, then in
	 * routeLineMarkerList. Returns false on every path.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (lastInfoWindowMarker != null) {
			lastInfoWindowMarker.hideInfoWindow();
		}
		Log.e("test", "onMarkerClick ..");
		Object clickObj = null;
		super.resetMapTimer();
		if (selectMarker != null) {
			if (selectMarker.equals(marker)) {
				if (selectMarkerObject.getObject() instanceof SceneObject) {
					SceneObject so = (SceneObject) selectMarkerObject
							.getObject();
					if (mapAction != null) {
						mapAction.sceneMapFull(so.getScene_id());
					}
				}
				return false;
			} else { // 清理
				clearSelectMarker();
			}
		}
		boolean found = false;
		int nsize = markerList.size();
		for (int i = 0; i < nsize; i++) {
			GaodeMarkerObject gmo = markerList.valueAt(i);
			if (gmo != null) {
				if (marker.equals(gmo.getMarker())) {
					if (gmo.getObject() != null) {
						found = true;
						// clickObj is still null here, so for a group marker markerClick receives
						// null.
						if (gmo.getObject() instanceof MarkerGroupObject) {
							if (mapAction != null) {
								mapAction.markerClick(clickObj);
							}
							break;
						} else {
							clickObj = gmo.getObject();
							initPointCircle(gmo);
							if (mapAction != null) {
								mapAction.markerClick(clickObj);
							}
							break;
						}
					}
				}
			}
		}
		// The route markers are searched only when no markerList entry with a non-null object
		// matched.
		if (!found) {
			nsize = routeLineMarkerList.size();
			for (int i = 0; i < nsize; i++) {
				GaodeMarkerObject gmo = routeLineMarkerList.valueAt(i);
				if (gmo != null) {
					if (marker.equals(gmo.getMarker())) {
						Log.e("test", "推荐路线打到点击标注：");
						if (gmo.getObject() != null) {
							if (gmo.getObject() instanceof MarkerGroupObject) {
								if (mapAction != null) {
									mapAction.markerClick(clickObj);
								}
								break;
							} else {
								clickObj = gmo.getObject();
								initPointCircle(gmo);
								if (mapAction != null) {
									mapAction.markerClick(clickObj);
								}
								break;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Shows gmo as the selection: its own marker and label are hidden, and the shared selectMarker
	 * is moved to its position with the select icon for type 0 or the play icon otherwise
	 * (autoPlayChange passes 1). ITourData objects also get the radius circle, and a label is
	 * added under the point when its image file exists, visible only if isDisplayLabel allows the
	 * current zoom.
	 */
	private void initSelectMarkerPlay(GaodeMarkerObject gmo, int type) {
		if (gmo == null) {
			return;
		}
		gmo.getMarker().setVisible(false);
		if (gmo.getMarkerLabel() != null) {
			gmo.getMarkerLabel().setVisible(false);
		}
		String markerIcon = gmo.getPlayIconPath();
		if (type == 0)
			markerIcon = gmo.getSelectIconPath();
		if (selectMarker == null) {
			selectMarker = map.addMarker(new MarkerOptions()
					.position(gmo.getMarker().getPosition()).anchor(0.5f, 0.9f)
					.icon(BitmapDescriptorFactory.fromPath(markerIcon))
					.visible(true));
		} else {
			selectMarker.setPosition(gmo.getMarker().getPosition());
			selectMarker.setIcon(BitmapDescriptorFactory.fromPath(markerIcon));
			selectMarker.setVisible(true);
		}
		if (selectMarkerLabel != null) {
			selectMarkerLabel.remove();
		}
		if (gmo.getObject() instanceof ITourData) {
			ITourData td = (ITourData) gmo.getObject();
			if (selectCircle == null) {
				selectCircle = map.addCircle(new CircleOptions()
						.center(gmo.getMarker().getPosition())
						.radius(td.getTourRadius()).strokeWidth(1f)
						.strokeColor(mStrokeColor).fillColor(mFillColor));
			} else {
				selectCircle.setVisible(true);
				selectCircle.setRadius(td.getTourRadius());
				selectCircle.setCenter(gmo.getMarker().getPosition());
			}
		}
		String markerLabelIcon = gmo.getSpotLabelPath();
		File markerLabelImg = new File(markerLabelIcon);
		if (markerLabelImg.exists()) {
			// Anchor 0.1 in y hangs the label just below the point.
			selectMarkerLabel = map.addMarker(new MarkerOptions()
					.position(gmo.getMarker().getPosition()).anchor(0.5f, 0.1f)
					.icon(BitmapDescriptorFactory.fromPath(markerLabelIcon))
					.visible(gmo.isDisplayLabel(map.getCameraPosition().zoom)));
		}

		selectMarkerObject = gmo;
	}

	/**
	 * Selects gmo with the select icon. A non-ITourData object is drawn and then cleared again
	 * straight away, so only tour data stays selected.
	 */
	private void initPointCircle(GaodeMarkerObject gmo) {
		if (gmo == null) {
			return;
		}
		initSelectMarkerPlay(gmo, 0);
		if (gmo.getObject() instanceof ITourData) {
			ITourData td = (ITourData) gmo.getObject();
			if (selectCircle == null) {

				selectCircle = map.addCircle(new CircleOptions()
						.center(gmo.getMarker().getPosition())
						.radius(td.getTourRadius()).strokeWidth(1f)
						.strokeColor(mStrokeColor).fillColor(mFillColor));

			} else {
				selectCircle.setVisible(true);
				selectCircle.setRadius(td.getTourRadius());
				selectCircle.setCenter(gmo.getMarker().getPosition());
			}
		} else {
			clearSelectMarker();
		}
	}

	/**
	 * Builds the overlays in order: footprint markers and line, then route markers and an optional
	 * route line, then a preselected spot, then the walking marker for foot or route-line
	 * templates. It turns off marker clicks if mapAction asks, starts the base timer, and posts
	 * ansyInitMap after 1000 ms. With a null mapAction only typeList is loaded.
	 */
	@Override
	public void init(IMapAction mapAction) {
		super.init(mapAction);
		typeList = GlobalParam.getDisplaySpotType();
		if (mapAction != null) {
			mLine = mapAction.getTraceLine();
			if (mLine != null) {
				// Each footprint coordinate that carries a tag becomes a footMarkerList entry
				// before traceLineDraw draws the line through all of them.
				footCoordList = getFootSource();

				int cout = footCoordList.size();

				for (int i = 0; i < cout; i++) {
					GeoCoordinate coord = footCoordList.get(i);
					addTraceMarker(coord);
				}
				traceLineDraw();
			}

			routeList = mapAction.getCurrentRouteList();

			if (routeList != null) {
				initRouteList();
				if (mapAction.isDrawTourLine()) {
					drawRouteLine();
				}
			}
			// -1 means no preselected spot; otherwise the spot is looked up by tour id and drawn
			// as the selection.
			int selectId = mapAction.getSelectSpotId();
			if (selectId != -1) {
				GeoCoordinate coord = MyApp.getSpotForTourId(selectId);
				selectMarkerObject = createMarkerObject(coord);
				initPointCircle(selectMarkerObject);
			}

			if (defInitMapType == IMapAction.TemplateType_Foot || defInitMapType == IMapAction.TemplateType_RoureLine) {
				initMaplineAnim(defInitMapType);
			}

			// Removing the listener stops onMarkerClick from running at all for this map.
			if (!mapAction.isMarkerClick()) {
				map.setOnMarkerClickListener(null);
			}
			super.startTimer();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					ansyInitMap();
				}
			}, 1 * 1000);
		}
	}

	/**
	 * Stops the animation and detaches its marker and circle before removing them, so a tick that
	 * is already queued finds the stop flag and moves nothing. It then removes the start and end
	 * markers and reruns changeMarkerSatus to rebuild the spot markers for the current view.
	 */
	@Override
	public void clearMapLineAnim() {
		mMapLineAnim.setStop(true);
		mMapLineAnim.setMarkerCircle(null);
		Marker marker = (Marker) mMapLineAnim.getMarker();
		if (marker != null) {
			marker.remove();
			mMapLineAnim.setMarker(null);
		}
		if (mapLineMarker != null) {
			mapLineMarker.remove();
			mapLineMarker = null;
		}

		if (mapLineCircle != null) {
			mapLineCircle.remove();
			mapLineCircle = null;
		}
		if (mapLineStopMarker != null) {
			mapLineStopMarker.remove();
			mapLineStopMarker = null;
		}
		showNotRouteLineMarker();
		changeMarkerSatus();
	}

	/**
	 * Loads the foot or route-line coordinates into mMapLineAnim and, with at least one point,
	 * puts the walking marker and a 1 m circle on the first point and the end marker on the last.
	 * Each icon falls back to the default marker when its file is missing. Spots not on the route
	 * are hidden last.
	 */
	@Override
	public void initMaplineAnim(int templateType) {
		Log.e("test", "initMaplineAnim " + templateType);
		List<GeoCoordinate> dataSource;
		if (templateType == IMapAction.TemplateType_Foot) {
			dataSource = this.getFootSource();
		} else {
			dataSource = this.getRouteLineSource();
		}
		// An empty source returns before any overlay is touched, so a previous animation's markers
		// stay as they were.
		if (dataSource.size() < 1)
			return;
		mMapLineAnim.init(dataSource);
		String markerIcon = DefinitionAdv.getResourcefolder() + File.separator
				+ "poi_img" + File.separator + "user_normal.png";
		LatLng mLatlng = new LatLng(dataSource.get(0).getLatitude(), dataSource
				.get(0).getLongitude());
		if (mapLineMarker != null) {
			mapLineMarker.remove();
			mapLineMarker = null;
		}
		if (new File(markerIcon).exists()) {
			mapLineMarker = map.addMarker(new MarkerOptions().position(mLatlng)
					.anchor(0.5f, 0.9f)
					.icon(BitmapDescriptorFactory.fromPath(markerIcon)));
		} else {
			mapLineMarker = map.addMarker(new MarkerOptions().position(mLatlng));
		}

		if (mapLineCircle != null) {
			mapLineCircle.remove();
			mapLineCircle = null;
		}

		mapLineCircle = map.addCircle(new CircleOptions().center(mLatlng)
				.radius(1).strokeWidth(0f).strokeColor(mStrokeColor)
				.fillColor(mFillColor));
		markerIcon = DefinitionAdv.getResourcefolder() + File.separator
				+ "poi_img" + File.separator + "map_end.png";
		mLatlng = new LatLng(
				dataSource.get(dataSource.size() - 1).getLatitude(),
				dataSource.get(dataSource.size() - 1).getLongitude());
		if (mapLineStopMarker != null) {
			mapLineStopMarker.remove();
			mapLineStopMarker = null;
		}
		if (new File(markerIcon).exists()) {
			mapLineStopMarker = map
					.addMarker(new MarkerOptions()
							.position(mLatlng)
							.anchor(0.5f, 0.9f)
							.icon(BitmapDescriptorFactory.fromPath(markerIcon)));
		} else {
			mapLineStopMarker = map
					.addMarker(new MarkerOptions().position(mLatlng));
		}

		mMapLineAnim.setMarker(mapLineMarker);
		mMapLineAnim.setMarkerCircle(mapLineCircle);
		hideNotRouteLineMarker();
	}

	/**
	 * Centres on mapAction's last coordinate at mapAction's zoom; no coordinate means no move.
	 */
	@Override
	public void changeLastCoordCamera() {
		GeoCoordinate geoCoord = mapAction.getLastCoord();
		if (geoCoord != null) {
			LatLng latlng = new LatLng(geoCoord.getLatitude(),
					geoCoord.getLongitude());
			moveLatLng(latlng, true);
		}
	}

	/**
	 * Centres on the walking marker if the animation has one, otherwise on the location marker.
	 * The zoom never drops below Def_My_Map_Zoom: a current zoom above it is kept, a lower one is
	 * raised to it.
	 */
	@Override
	public void changeMyLocationCamera() {
		Marker tmpMarker = (Marker) mMapLineAnim.getMarker();
		if (tmpMarker == null) {
			tmpMarker = myMarker;
		}
		if (tmpMarker == null)
			return;
		float zoom = Def_My_Map_Zoom;
		if (map.getCameraPosition().zoom >= Def_My_Map_Zoom) {
			zoom = map.getCameraPosition().zoom;
		}
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
				tmpMarker.getPosition(), zoom);
		map.animateCamera(update, 1000, null);
	}

	@Override
	public void changeCustomSpotTypeCamera() {
		if (mapAction != null) {
			changeAllSpotCamera();
		}
	}

	/**
	 * status true takes the zoom from mapAction, false keeps the current camera zoom; animateStep
	 * uses false so following the walking marker does not change the zoom.
	 */
	private void moveLatLng(LatLng latlng, boolean status) {
		float zoom = -1;
		if (status) {
			zoom = mapAction.getMapZoom();
		} else {
			zoom = map.getCameraPosition().zoom;
		}
		moveLatLng(latlng, status, zoom);
	}

	/**
	 * Bearing is reset to 0 and tilt fixed at 25; a null target does nothing.
	 */
	private void moveLatLng(LatLng latlng, boolean status, float zoom) {
		if (latlng != null) {
			CameraPosition position = new CameraPosition.Builder().target(latlng)
					.zoom(zoom).bearing(0).tilt(25).build();

			changeCamera(CameraUpdateFactory.newCameraPosition(position), null);
		}

	}

	/**
	 * Example with 120 points: 120 / 49 = 2 with remainder 22, so 3 chunks: points 0 to 49, 49 to
	 * 99, and 99 to 119. A chunk whose polyline already holds exactly maxGroupPoints points is
	 * kept; any other chunk is built again, and the new polyline is added before the old one at
	 * index j is removed and replaced.
	 */
	private void traceLineDraw() {
		if (!TraceCollection.isDrawFootLine())
			return;
		int cout = footCoordList.size() / (maxGroupPoints - 1);
		if (footCoordList.size() % (maxGroupPoints - 1) > 0) {
			cout++;
		}

		for (int j = 0; j < cout; j++) {
			boolean isDraw = true;
			int start = (j * maxGroupPoints), stop = (start - 1 + maxGroupPoints);
			if (start > 0) {
				start--;
			}
			if (stop >= footCoordList.size()) {
				stop = footCoordList.size() - 1;
			}

			Polyline mPolyline = null;
			if (j < footPolylineList.size()) {
				mPolyline = footPolylineList.get(j);
				if (mPolyline.getPoints().size() == maxGroupPoints) {
					isDraw = false;
				}
			}
			if (isDraw) {
				PolylineOptions options = null;

				options = new PolylineOptions().width(LINE_WIDTH)
						.color(Color.argb(80, 233, 19, 19));
				for (int k = start; k <= stop; k++) {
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
				footPolylineList.add(j, mPolyline);
			}
		}
		System.gc();
	}

	/**
	 * Clearing the route line also clears the selection.
	 */
	@Override
	public void clearRouteLine() {
		if (routeLine != null) {
			routeLine.remove();
			routeLine = null;
		}
		clearSelectMarker();
	}

	/**
	 * Joins the route markers in routeList order; ids that have no marker, because initRouteList
	 * found no spot for them, are skipped. The old line and the selection are removed only after
	 * the new options are built.
	 */
	@Override
	public void drawRouteLine() {
		if (routeList == null)
			return;

		int cout = routeList.size();

		PolylineOptions options = null;
		options = new PolylineOptions().width(LINE_WIDTH).color(Color.BLUE);
		for (int i = 0; i < cout; i++) {
			GaodeMarkerObject gmo = routeLineMarkerList
					.get(routeList.get(i));
			if (gmo != null) {
				options.add(gmo.getMarker().getPosition());
			}
		}
		clearRouteLine();
		routeLine = map.addPolyline(options);
	}

	/**
	 * Wraps the coordinate's tag in a new marker object and adds its marker to the map at once;
	 * the caller owns it and later removes it with clearMarkerObject. A custom icon is anchored at
	 * 0.9 so its tip sits on the point, and a missing icon file falls back to the default marker.
	 * A null coordinate returns null.
	 */
	private GaodeMarkerObject createMarkerObject(GeoCoordinate coord) {
		if (coord == null)
			return null;
		GaodeMarkerObject gmo = null;
		LatLng mLatlng = null;
		mLatlng = new LatLng(coord.getLatitude(), coord.getLongitude());
		gmo = new GaodeMarkerObject();
		gmo.setObject(coord.getTag());
		String markerIcon = gmo.getIconPath();
		Marker mMarker = null;
		if (markerIcon != null && new File(markerIcon).exists()) {
			mMarker = map.addMarker(new MarkerOptions().position(mLatlng)
					.anchor(0.5f, 0.9f)
					.icon(BitmapDescriptorFactory.fromPath(markerIcon)));
		} else {
			mMarker = map.addMarker(new MarkerOptions().position(mLatlng));
		}
		if (gmo.getMarker() != null) {
			gmo.getMarker().remove();
			gmo.setMarker(null);
		}
		gmo.setMarker(mMarker);
		return gmo;
	}

	/**
	 * Replaces gmo's label with a new hidden label marker under its point, or with null when the
	 * label file is missing, so any previous label is removed either way. gmo must already have a
	 * marker, since the label takes its position.
	 */
	private void createMarkerLabel(GaodeMarkerObject gmo) {
		if (gmo == null)
			return;
		String markerLabelIcon = gmo.getSpotLabelPath();
		Marker mMarkerLabel = null;
		File markerLabelImg = new File(markerLabelIcon);
		if (markerLabelImg.exists()) {
			mMarkerLabel = map.addMarker(new MarkerOptions()
					.position(gmo.getMarker().getPosition()).anchor(0.5f, 0.1f)
					.visible(false)
					.icon(BitmapDescriptorFactory.fromPath(markerLabelIcon)));
		}

		if (gmo.getMarkerLabel() != null) {
			gmo.getMarkerLabel().remove();
			gmo.setMarkerLabel(null);
		}
		gmo.setMarkerLabel(mMarkerLabel);
	}

	/**
	 * Numbers the route spots from 1 in routeList order and skips ids without a spot, so numbers
	 * stay consecutive: for [5, 9, 12] with 9 unknown, 5 gets 1 and 12 gets 2. The icon path is
	 * read again after setRouteNum and applied only if that file exists.
	 */
	private void initRouteList() {
		if (routeList == null)
			return;
		int num = 1;
		int cout = routeList.size();
		// the numbered icons JD_1..JD_n are drawn once on the circle image; existing ones are kept
		ImageTools.tourLineImageProcess(MyApp.getAssetImage("img/circle.png"),
				DefinitionAdv.getPoiImagePath(DefinitionAdv.TourLineImageName), cout);
		for (int i = 0; i < cout; i++) {
			GeoCoordinate coord = MyApp.getSpotForTourId(routeList.get(i));
			if (coord != null) {
				GaodeMarkerObject gmo = createMarkerObject(coord);
				gmo.setRouteNum(num);
				String markerIcon = gmo.getIconPath();
				if (markerIcon != null && new File(markerIcon).exists()) {
					gmo.getMarker().setIcon(BitmapDescriptorFactory.fromPath(markerIcon));
				}
				routeLineMarkerList.put(routeList.get(i), gmo);
				num++;
			}
		}
	}

	/**
	 * Only coordinates that carry a tag get a marker; the tag is cast to TraceAction and its
	 * timestamp becomes the footMarkerList key.
	 */
	private void addTraceMarker(GeoCoordinate coord) {
		if (coord == null)
			return;
		if (coord.getTag() != null) {
			GaodeMarkerObject gmo = createMarkerObject(coord);
			if (gmo != null) {
				TraceAction action = (TraceAction) coord.getTag();
				if (action != null) {
					footMarkerList.put(action.getTimeStamp(), gmo);
				}
			}
		}
	}

	/**
	 * The heading is negated and added to the camera bearing, and a sum above 360 is wrapped:
	 * bearing 300 with angle -100 gives 400, stored as 40.
	 */
	@Override
	public void setMyAngle(float angle) {
		float trueAngle = -angle;
		if (myMarker != null) {
			CameraPosition cameraPosition = map.getCameraPosition();
			float bearing = cameraPosition.bearing;
			float allAngle = bearing + trueAngle;
			if (allAngle > 360) {
				allAngle = allAngle - 360;
			}
			myMarker.setRotateAngle(allAngle);
		}
	}

	/**
	 * Location marker and accuracy circle, created on the first initLatlng call and moved on later
	 * ones.
	 */
	private Marker myMarker;
	private Circle myCircle;

	/**
	 * Converts the raw position with autoConvertCoord, then creates or moves the marker and a
	 * circle whose radius is the accuracy in meters, and raises the marker to the top. While a
	 * trace line is loaded, the dotted link from the last trace point to the new position is
	 * rebuilt, but only when dotted lines and foot lines are both enabled.
	 */
	@Override
	public void initLatlng(double lastLat, double lastLng, int accuracy) {
		Log.e("test", "initLatlng lat:" + lastLat + " lng: " + lastLng + " ac:"
				+ accuracy);
		GeoCoordinate GeoCoord = GeoCoordinate.autoConvertCoord(lastLat, lastLng);
		LatLng mLatlng = new LatLng(GeoCoord.getLatitude(), GeoCoord.getLongitude());
		if (myMarker == null) {
			myCircle = map.addCircle(new CircleOptions().center(mLatlng)
					.radius(accuracy).strokeWidth(1f).strokeColor(mStrokeColor)
					.fillColor(mFillColor));
			String markerIcon = DefinitionAdv.getMainResourcefolder()
					+ File.separator + "location.png";
			if (new File(markerIcon).exists()) {
				myMarker = map.addMarker(new MarkerOptions()
						.position(mLatlng)
						.icon(BitmapDescriptorFactory.fromPath(markerIcon))
						.anchor(0.5f, 0.5f));
			} else {
				myMarker = map.addMarker(new MarkerOptions().position(mLatlng));
			}
		} else {
			myMarker.setPosition(mLatlng);
			myCircle.setCenter(mLatlng);
			myCircle.setRadius(accuracy);
		}
		myMarker.setToTop();

		if (mLine != null) {
			if (myPolyline != null) {
				myPolyline.remove();
				myPolyline = null;
			}
			if (isDrawDottedLine()) {
				if (TraceCollection.isDrawFootLine()
						&& mLine.pointList.size() >= 1) {
					PolylineOptions options = null;
					options = new PolylineOptions().width(Dotted_LINE_WIDTH).color(Color.RED)
							.setDottedLine(true);
					TracePoint tp = mLine.pointList.get(mLine.pointList.size()-1);
					GeoCoordinate coord = GeoCoordinate.autoConvertCoord(tp.getLatitude(), tp.getLongitude());
					LatLng latlng = new LatLng(coord
							.getLatitude(), coord.getLongitude());
					options.add(latlng);
					options.add(myMarker.getPosition());
					myPolyline = map.addPolyline(options);
				}
			}
		}
	}

	/**
	 * Zooms in two levels around the current centre over one second, e.g. from 15 to 17.
	 */
	@Override
	public void mapFixedZoom() {
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(map
				.getCameraPosition().target, map.getCameraPosition().zoom + 2);
		map.animateCamera(update, 1000, new AMap.CancelableCallback() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onCancel() {
			}
		});

	}

	/**
	 * Fits the camera without the shrink step.
	 */
	private void fullMapAnim(List<LatLng> latlngList) {
		fullMapAnim(latlngList, false);
	}

	/**
	 * Fits the camera to the box around the points with 100 px padding; a single point is centred
	 * at mapAction's zoom instead, and null or empty input does nothing. The caller's list is
	 * cleared. With isScale each side moves in by 30%, in this order: latitudes 30.0 to 31.0
	 * become 30.3, then 31.0 - 0.7 * 0.3 = 30.79.
	 */
	private void fullMapAnim(List<LatLng> latlngList, boolean isScale) {
		if (latlngList == null)
			return;
		int cout = latlngList.size();
		if (cout < 1)
			return;
		if (cout == 1) {
			moveLatLng(latlngList.get(0), true);
			return;
		}
		// X holds latitude and Y longitude; the sentinels lie outside every valid coordinate, so
		// the first point replaces all four.
		double tminX = 9999, tmaxX = -9999, tminY = 9999, tmaxY = -9999;
		for (int i = 0; i < cout; i++) {
			double mLat = latlngList.get(i).latitude;
			double mLng = latlngList.get(i).longitude;
			if (mLat < tminX) {
				tminX = mLat;
			}
			if (mLat > tmaxX) {
				tmaxX = mLat;
			}
			if (mLng < tminY) {
				tminY = mLng;
			}
			if (mLng > tmaxY) {
				tmaxY = mLng;
			}
		}
		if (isScale) {
			float scale = 0.3f;
			tminX = tminX + (tmaxX - tminX) * scale;
			tminY = tminY + (tmaxY - tminY) * scale;
			tmaxX = tmaxX - (tmaxX - tminX) * scale;
			tmaxY = tmaxY - (tmaxY - tminY) * scale;
		}
		double mLatitude = (tmaxX - tminX) / 2 + tminX;
		double mLongitude = (tmaxY - tminY) / 2 + tminY;
		latlngList.clear();
		CameraUpdateFactory
				.newLatLng(new LatLng(mLatitude, mLongitude));

		LatLngBounds latlngBounds = new LatLngBounds(new LatLng(tminX, tminY),
				new LatLng(tmaxX, tmaxY));
		CameraUpdate boundsUpdate = CameraUpdateFactory.newLatLngBounds(
				latlngBounds, 100);
		map.animateCamera(boundsUpdate, new AMap.CancelableCallback() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Fits the camera to the footprint markers that are currently visible.
	 */
	@Override
	public void changeAllFootCamera() {
		List<LatLng> latlngList = new ArrayList<LatLng>();

		int nsize = footMarkerList.size();
		for (int i = 0; i < nsize; i++) {
			GaodeMarkerObject gmo = footMarkerList.valueAt(i);
			if (gmo != null) {
				if (gmo.getObject() instanceof TraceAction) {
					if (gmo.getMarker().isVisible())
						latlngList.add(gmo.getMarker().getPosition());
				}
			}
		}
		fullMapAnim(latlngList);
	}

	@Override
	public void changeAllSpotCamera() {
		changeAllSpotCamera(GlobalParam.getInstance().getAppMainSceneId());
	}

	/**
	 * Centres on the scene's coordinate at its max zoom plus one over one second; an unknown scene
	 * id leaves the camera as it is.
	 */
	@Override
	public void changeAllSpotCamera(int scene_id) {
		SceneObject so = MyApp.getInstance().getSceneObject(scene_id);
		if (so != null) {
			GeoCoordinate coord = GeoCoordinate.autoConvertCoord(so.getLatitude(), so
					.getLongitude());
			Log.e("test", "changeAllSpotCamera " + scene_id + "  "
					+ so.getScene_name() + "  " + so.getLatitude() + "  "
					+ so.getLongitude());
			float step = so.getMaxZoom() + 1;
			LatLng latlng = new LatLng(coord.getLatitude(), coord.getLongitude());
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng,
					step);
			map.animateCamera(update, 1000, new AMap.CancelableCallback() {

				@Override
				public void onFinish() {

				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	/**
	 * Shows each route marker that has a route number and fits the camera to all of them; with
	 * none it falls back to the main scene view.
	 */
	@Override
	public void chnageRouteLineCamera() {
		List<LatLng> latlngList = new ArrayList<LatLng>();
		int nsize = routeLineMarkerList.size();
		for (int i = 0; i < nsize; i++) {
			GaodeMarkerObject gmo = routeLineMarkerList.valueAt(i);
			if (gmo != null) {
				if (gmo.getObject() instanceof ITourData) {
					if (gmo.getRouteNum() != -1) {
						latlngList.add(gmo.getMarker().getPosition());
						gmo.getMarker().setVisible(true);
					}
				}
			}
		}
		if (latlngList.size() < 1) {
			changeAllSpotCamera();
		} else {
			fullMapAnim(latlngList);
		}
	}

	/**
	 * Callers pass null when no callback is needed.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		map.animateCamera(update, callback);
	}

	/**
	 * Only tour data is selected: the previous selection is cleared, a fresh marker object is
	 * drawn as the selection, and the camera centres on it at the spot's max zoom less 0.01. The
	 * object is not stored in any list, only as selectMarkerObject.
	 */
	@Override
	public void selectPoi(int poiId) {
		Log.e("test", "map selectPoi " + poiId);
		GeoCoordinate coord = MyApp.getSpotForTourId(poiId);
		if (coord != null) {
			if (coord.getTag() instanceof ITourData) {
				clearSelectMarker();
				GaodeMarkerObject gmo = createMarkerObject(coord);
				initPointCircle(gmo);
				if (gmo.getMarker() != null) {
					ITourData td = (ITourData) coord.getTag();
					moveLatLng(gmo.getMarker().getPosition(), true, td
							.getMaxZoom() - 0.01f);
				}
			}
		}
	}

	/**
	 * Parses the JSON, returning on any failure, then builds the tour id as 200000 plus the parsed
	 * id, e.g. 7 gives 200007. A marker already in markerList is moved with its label and given
	 * the select icon; otherwise one is created from MyApp's spot lookup and stored with a label.
	 * markerClick receives the object, or null if no spot was found.
	 */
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

		boolean exist = false;
		int tourId = 200000 + obj.id;
		Object o = null;
		GaodeMarkerObject gmo = markerList.get(tourId);
		if (gmo != null) {
			exist = true;
			GeoCoordinate GeoCoord = GeoCoordinate.autoConvertCoord(obj.lat, obj.lng);
			LatLng mLatlng = new LatLng(GeoCoord.getLatitude(), GeoCoord.getLongitude());
			gmo.getMarker().setPosition(mLatlng);
			gmo.getMarker().setVisible(true);
			String markerIcon = gmo.getSelectIconPath();
			if (new File(markerIcon).exists()) {
				gmo.getMarker().setIcon(BitmapDescriptorFactory.fromPath(markerIcon));
			}
			o = gmo.getObject();
			if (gmo.getMarkerLabel() != null) {
				gmo.getMarkerLabel().setPosition(mLatlng);
			}
		}

		if (!exist) {
			GeoCoordinate coord = MyApp.getSpotForTourId(tourId);
			gmo = createMarkerObject(coord);
			if (gmo != null) {
				markerList.put(tourId, gmo);
				o = gmo.getObject();
			}
			createMarkerLabel(gmo);
		}
		if (mapAction != null) {
			mapAction.markerClick(o);
		}
	}

	@Override
	public void spotTypeChange() {
		// 改变topMarker
		changeMarkerSatus();
	}

	/**
	 * Removes every route marker and the route line, then rebuilds them from mapAction's current
	 * list and fits the camera to the new route.
	 */
	@Override
	public void resetTourLineForApp(boolean status) {
		resetMarkerRouteNum();
		routeList = mapAction.getCurrentRouteList();
		if (routeList != null) {
			initRouteList();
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

	/**
	 * A point without actions is added as a plain footprint and the line is redrawn. Otherwise
	 * only the last action counts: if a marker with its timestamp exists it just gets the new
	 * action, else the action is added, given a marker and the line is redrawn.
	 */
	@Override
	public void addTracePointObjectWithApp(TracePoint tp) {
		if (tp != null) {
			if (tp.actionList.size() < 1) {
				addFootAction(tp);
				traceLineDraw();
			} else {
				TraceAction action = tp.actionList.get(tp.actionList.size() - 1);
				GaodeMarkerObject gmo = footMarkerList.get(action.getTimeStamp());
				if (gmo != null) {
					gmo.setObject(action);
				} else {
					addFootAction(action);
					GeoCoordinate geoCoord = GeoCoordinate.autoConvertCoord(
							action.getLat(), action.getLng());
					geoCoord.setTag(action);
					addTraceMarker(geoCoord);
					traceLineDraw();
				}
			}
		}
	}

	/**
	 * A fresh marker object for the spot is shown with the play icon; a spot id with no coordinate
	 * does nothing.
	 */
	@Override
	public void autoPlayChange(int poiId) {
		GeoCoordinate coord = MyApp.getSpotForTourId(poiId);
		GaodeMarkerObject gmo = createMarkerObject(coord);
		if (gmo != null) {
			initSelectMarkerPlay(gmo, 1);
		}
	}

	/**
	 * The zoom is sent as an int, so 16.7 is reported as 16.
	 */
	@Override
	public void getLastMapParam() {
		if (mapAction != null) {
			LatLng latlng = map.getCameraPosition().target;
			if (latlng != null) {
				mapAction.sendMapParam((int) map.getCameraPosition().zoom,
						latlng.latitude, latlng.longitude);
			}
		}
	}

	/**
	 * A spot stays visible if its type is in the display list or it has a route number.
	 */
	private void resetDisplaySpotType() {
		typeList = GlobalParam.getDisplaySpotType();
		int nsize = markerList.size();
		for (int i = 0; i < nsize; i++) {
			GaodeMarkerObject gmo = markerList.valueAt(i);
			if (gmo != null) {
				if (gmo.getObject() instanceof SpotPlace) {
					boolean isDisplay = false;
					SpotPlace sp = (SpotPlace) gmo.getObject();
					if (sp != null) {
						isDisplay = typeList.contains(sp.getType());
					}
					if (gmo.getRouteNum() != -1) { // 推荐路线上的POI不隐藏
						isDisplay = true;
					}
					gmo.getMarker().setVisible(isDisplay);
				}
			}
		}
	}

	/**
	 * Forgets the whole route: each route marker and label is removed and its number reset to -1
	 * before the map and the route line are cleared.
	 */
	private void resetMarkerRouteNum() {
		int nsize = routeLineMarkerList.size();
		for (int i = 0; i < nsize; i++) {
			GaodeMarkerObject gmo = routeLineMarkerList.valueAt(i);
			if (gmo != null) {
				gmo.setRouteNum(-1);
				if (gmo.getMarker() != null) {
					gmo.getMarker().remove();
				}
				gmo.setMarker(null);
				if (gmo.getMarkerLabel() != null) {
					gmo.getMarkerLabel().remove();
					gmo.setMarkerLabel(null);
				}
			}
		}
		routeLineMarkerList.clear();
		if (routeLine != null) {
			routeLine.remove();
		}
		routeLine = null;
	}

	/**
	 * Reports the current camera target to mapAction.
	 */
	@Override
	public void getMapCenter() {
		if (mapAction != null) {
			LatLng latlng = map.getCameraPosition().target;
			if (latlng != null) {
				mapAction.sendMapCenter(latlng.latitude, latlng.longitude);
			}
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		if (mapAction != null) {
			mapAction.mapOnClick();
		}
	}

	/**
	 * Only ACTION_DOWN restarts the map timer, so one gesture counts once.
	 */
	@Override
	public void onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			super.resetMapTimer();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
		}
	}

	/**
	 * Jumps the walking marker to the new point with no animation. The icon follows the azimuth
	 * from the old position: 90 to 270 inclusive uses map_start1, any other angle map_start, e.g.
	 * 180 picks map_start1 and 45 picks map_start.
	 */
	@Override
	public void mapLineChangePoint(GeoCoordinate coord) {
		if (coord == null || mapLineMarker == null)
			return;
		if (lastInfoWindowMarker != null) {
			lastInfoWindowMarker.hideInfoWindow();
		}
		LatLng newPoint = new LatLng(coord.getLatitude(), coord.getLongitude());
		LatLng startPoint = mapLineMarker.getPosition();
		double angle = MyApp.azimuthAngle(startPoint.latitude,
				startPoint.longitude, newPoint.latitude, newPoint.longitude);
		String markerIconName = "map_start.png";
		if (angle >= 90 && angle <= 270) {
			markerIconName = "map_start1.png";
		}
		String markerIcon = DefinitionAdv.getResourcefolder() + File.separator
				+ "poi_img" + File.separator + markerIconName;
		if (new File(markerIcon).exists()) {
			mapLineMarker.setIcon(BitmapDescriptorFactory.fromPath(markerIcon));
		}
		mapLineMarker.setPosition(newPoint);
	}

	/**
	 * Picks the segment duration, 3500 ms toward a SpotPlace and 200 ms toward any other point,
	 * sets the icon by azimuth as mapLineChangePoint does, then starts animateTo from the marker's
	 * current position.
	 */
	@Override
	public void mapLineAnimStart(GeoCoordinate coord) {
		if (coord == null || mapLineMarker == null)
			return;
		if (lastInfoWindowMarker != null) {
			lastInfoWindowMarker.hideInfoWindow();
		}

		if (coord.getTag() instanceof SpotPlace) {
			duration = 3500;
		} else {
			duration = 200;
		}
		LatLng newPoint = new LatLng(coord.getLatitude(), coord.getLongitude());
		LatLng startPoint = mapLineMarker.getPosition();
		double angle = MyApp.azimuthAngle(startPoint.latitude,
				startPoint.longitude, newPoint.latitude, newPoint.longitude);
		String markerIconName = "map_start.png";
		if (angle >= 90 && angle <= 270) {
			markerIconName = "map_start1.png";
		}
		String markerIcon = DefinitionAdv.getResourcefolder() + File.separator
				+ "poi_img" + File.separator + markerIconName;
		if (new File(markerIcon).exists()) {
			mapLineMarker.setIcon(BitmapDescriptorFactory.fromPath(markerIcon));
		}
		animateTo(startPoint, newPoint);
	}

	// ====animateTo==============================================================

	double AT_startPosition_lat = 0;
	double AT_startPosition_lng = 0;
	double newPosition_lat = 0;
	double newPosition_lng = 0;
	double playDist = 10;
	LatLng newPosition = null;

	/**
	 * Saves the segment's endpoints in the fields that animateStep reads, then posts the first
	 * tick 50 ms later. Longitude is unwrapped so the move takes the short way across 180 degrees:
	 * from 179 to -179 the gap of 358 is over 180, so the target becomes 181 and the step covers 2
	 * degrees.
	 */
	public void animateTo(LatLng startPoint, LatLng newPoint) {
		if (startPoint == null || newPoint == null)
			return;

		newPosition = newPoint;
		AT_startPosition_lat = startPoint.latitude;
		AT_startPosition_lng = startPoint.longitude;
		newPosition_lat = newPoint.latitude;
		newPosition_lng = newPoint.longitude;

		playDist = LocalLocationService.getDistance(AT_startPosition_lat,
				AT_startPosition_lng, newPosition_lat, newPosition_lng);

		if (Math.abs(newPosition_lng - AT_startPosition_lng) > 180) {
			if (newPosition_lng > AT_startPosition_lng) {
				newPosition_lng = newPosition_lng - 360;
			} else {
				newPosition_lng = newPosition_lng + 360;
			}
		}
		// The start time is saved once here; each tick measures elapsed time from it.
		currentTimer = new Date().getTime();
		mHandler.postDelayed(mUpdateSeekBar, 50);
	}

	long currentTimer = 0l;

	protected void updateAnim() {
		animateStep(currentTimer);
	}

	/**
	 * Segment length in milliseconds, set by mapLineAnimStart before each animateTo.
	 */
	double duration = 100;

	/**
	 * Moves the marker linearly by elapsed time over duration: with duration 200 and 50 ms elapsed
	 * the ratio is 0.25, a quarter of the way. The camera follows only when the marker leaves the
	 * visible region. Near a target SpotPlace, within its radius and not already playing, playback
	 * starts. Ticks repeat every 50 ms until the ratio reaches 1, then the marker snaps to the
	 * target and autoAnimateFinish runs.
	 */
	public void animateStep(long startTime) {
		long ellapsedTime = new Date().getTime() - startTime;
		double durationRatio = ellapsedTime / duration;
		double easingDurationRatio = (durationRatio);
		if (durationRatio < 1) {
			LatLng deltaPosition = new LatLng(AT_startPosition_lat
					+ easingDurationRatio
					* (newPosition_lat - AT_startPosition_lat),
					AT_startPosition_lng + easingDurationRatio
							* (newPosition_lng - AT_startPosition_lng));
			mapLineMarker.setPosition(deltaPosition);
			// 检测是否摄像机移动
			LatLngBounds latlngBounds =
					map.getProjection().getVisibleRegion().latLngBounds;
			if (!latlngBounds.contains(deltaPosition)) {
				moveLatLng(deltaPosition, false);
			}
			GeoCoordinate coord = mMapLineAnim.getCoord();
			if (mMapLineAnim.isTarget() && coord != null) {
				if (coord.getTag() instanceof SpotPlace) {
					SpotPlace sp = (SpotPlace) coord.getTag();
					// 判断距离是否半径以内
					double dist = LocalLocationService.getDistance(deltaPosition.latitude, deltaPosition.longitude, newPosition_lat, newPosition_lng);
					if (dist <= sp.getRadius()) {
						if (currentPlayId != sp.getTourId()) {
							startSpotPlay(sp);
						}
					}
				}
			}
			// 回调
			mHandler.postDelayed(mUpdateSeekBar, 50);
		} else {
			mapLineMarker.setPosition(newPosition);
			autoAnimateFinish();
		}
	}

	/**
	 * 动画播放完成之后结束回调
	 */
	public void autoAnimateFinish() {
		// Equal start and stop indexes mean the marker reached a stop point: footAnimEvent(2) is
		// sent, the spot index moves past it, and a TraceAction there is played. Audio starts
		// through footAudioPlay; any other type sets the marker title to the timestamp for
		// getInfoWindow, opens the window and schedules delayedRun after 6 s. Unequal indexes
		// continue to the next point.
		int startIndex = mMapLineAnim.getStartIndex();
		int stopIndex = mMapLineAnim.getStopIndex();
		mMapLineAnim.getSpotIndex();
		if (startIndex == stopIndex) {
			// 自动播放点停止
			if (mapAction != null) {
				mapAction.footAnimEvent(2);
			}
			int nextSpotIndex = stopIndex + 1;
			mMapLineAnim.setSpotIndex(nextSpotIndex);
			GeoCoordinate coord = mMapLineAnim.getCoord(stopIndex);
			if (coord != null) {
				if (coord.getTag() instanceof TraceAction) { // 发出声音或显示信息窗口
					if (lastInfoWindowMarker != null) {
						lastInfoWindowMarker.hideInfoWindow();
					}
					TraceAction action = (TraceAction) coord.getTag();
					if (action != null) {
						GaodeMarkerObject gmo = footMarkerList.get(action.getTimeStamp());
						if (gmo != null) {
							switch (action.getType()) {
							case 0:// 图文
							default:// 文本
								currentPlayId = action.getTimeStamp();
								gmo.getMarker().setTitle("" + action.getTimeStamp());
								gmo.getMarker().showInfoWindow();
								mHandler.postDelayed(new Runnable() {
									public void run() {
										delayedRun();

									}
								}, 6 * 1000);
								break;
							case 1:// 音频
								String strAudio = DefinitionAdv
										.getTraceLineFilder(mLine)
										+ action.getTimeStamp()
										+ ".amr";
								currentPlayId = action.getTimeStamp();
								currentPlayPath = strAudio;
								TourWebAppInterface.footAudioPlay(""+action.getTimeStamp(),mLine, true);
								break;
							}
						}
					}
				}
			}
		} else {
			mMapLineAnim.autoCompNextPoint();
		}
	}

	// ===snapShot================================================================
	private void startSnapshot() {
		// Writes a PNG of the map only when no snapshot file exists yet; the request runs on a
		// background thread after a 5 s wait, and the image is written in the listener when the
		// map delivers it.
		String path = DefinitionAdv.getSnapshotPath();
		String fileName = "/map";
		String imageString = path + fileName;
		final File image = new File(imageString);
		if (!image.exists() || !image.isFile()) {
			AMap.OnMapScreenShotListener listener = new AMap.OnMapScreenShotListener() {
				@Override
				public void onMapScreenShot(Bitmap bitmap) {

					try {
						FileOutputStream fos = new FileOutputStream(image);
						boolean isOk = bitmap.compress(
								Bitmap.CompressFormat.PNG, 100, fos);
						if (isOk) {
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
				public void run() {
					try {
						Thread.sleep(5 * 1000);
						map.getMapScreenShot(listener);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Hides spot markers whose route number is below 1, which covers the -1 of spots off the
	 * route.
	 */
	@Override
	public void hideNotRouteLineMarker() {
		int nsize = markerList.size();
		for (int i = 0; i < nsize; i++) {
			GaodeMarkerObject gmo = markerList.valueAt(i);
			if (gmo != null) {
				if (gmo.getObject() instanceof SpotPlace) {
					if (gmo.getRouteNum() < 1) {
						gmo.getMarker().setVisible(false);
					}
				}
			}
		}
	}

	@Override
	public void showNotRouteLineMarker() {
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	/**
	 * Collapses a burst of camera events into one rebuild: the first event sets the lock and
	 * schedules changeMarkerSatus 100 ms later, later events are dropped, and changeMarkerSatus
	 * clears the lock when it ends.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if (!changeMarkerLockSatus) {
			changeMarkerLockSatus = true;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					changeMarkerSatus();
				}
			}, 1 * 100);
		}
	}

	/**
	 * Reconciles markerList with the spots around the view: it reports the region to mapAction,
	 * removes markers that left it or belong to the route or selection, adds new ones, removes
	 * labels from crowded points, and fixes the draw order.
	 */
	private void changeMarkerSatus() {
		Point pt = map.getProjection().toScreenLocation(
				map.getCameraPosition().target);
		// pt is where the camera target sits on screen, about the middle. With the target at 540
		// on a 1080 px wide screen, halfX is 270 and the region runs from -270 to 1350, a quarter
		// screen wider on each side; the same holds vertically.
		int halfX = (pt.x / 2);
		int halfY = (pt.y / 2);
		LatLng startLatlng = map.getProjection().fromScreenLocation(
				new Point(-halfX, -halfY));
		LatLng stopLatlng = map.getProjection().fromScreenLocation(
				new Point(pt.x * 2 + halfX, pt.y * 2 + halfY));
		// mapAction gets the corners in encrypted form, while the local spot lookup below uses the
		// plain map coordinates.
		GeoCoordinate minCoord = GeoCoordinate.autoEncryptCoord(
				startLatlng.latitude, startLatlng.longitude);
		GeoCoordinate maxCoord = GeoCoordinate.autoEncryptCoord(
				stopLatlng.latitude, stopLatlng.longitude);
		if (mapAction != null) {
			mapAction.mapCameraChangeFinish(map.getCameraPosition().zoom,
					minCoord, maxCoord);
		}
		GeoCoordinate minPlainCoord = new GeoCoordinate(startLatlng.latitude,
				startLatlng.longitude);
		GeoCoordinate maxPlainCoord = new GeoCoordinate(stopLatlng.latitude,
				stopLatlng.longitude);
		SparseArray<GeoCoordinate> spotLists;
		// While a route is playing the spot list stays empty, so every free spot marker is removed
		// below.
		if(isPlayRoute){
			spotLists = new SparseArray<GeoCoordinate>();
		}else{
			spotLists = MyApp.getSpotListForCoordinate(map.getCameraPosition().zoom, minPlainCoord, maxPlainCoord);
		}

		// Markers still in the region and not on the route are kept and get their labels shown
		// from the label zoom up; the rest lose their overlays and their keys are collected, since
		// removing entries while indexing by position would skip entries.
		List<Integer> removeKeys = new ArrayList<Integer>();
		int nsize = markerList.size();
		for (int i = 0; i < nsize; i++) {
			GaodeMarkerObject gmo = markerList.valueAt(i);
			if (gmo != null) {
				if (gmo.getObject() instanceof ITourData) {
					ITourData td = (ITourData) gmo.getObject();
					GeoCoordinate coord = spotLists.get(td.getTourId());
					// 判定在不在推荐路线上，路线上的不暂时删除了
					GaodeMarkerObject routeGmo = routeLineMarkerList.get(td.getTourId());
					if (coord != null && routeGmo == null) {
						if (gmo.getMarkerLabel() != null) {
							if (map.getCameraPosition().zoom >= td.getLabelZoom()) {
								gmo.getMarkerLabel().setVisible(true);
							} else {
								gmo.getMarkerLabel().setVisible(false);
							}
						}
					} else {
						if (gmo.getMarker() != null) {
							gmo.getMarker().remove();
							gmo.setMarker(null);
						}
						if (gmo.getMarkerLabel() != null) {
							gmo.getMarkerLabel().remove();
							gmo.setMarkerLabel(null);
						}
						removeKeys
								.add(Integer.valueOf(markerList.keyAt(i)));
					}
				}
			}
		}
		// 判定选中对象
		if (selectMarkerObject != null) {
			// The selected spot's own entry is removed and dropped from the new list, so
			// selectMarker stays its only marker.
			if (selectMarkerObject.getObject() instanceof ITourData) {
				ITourData td = (ITourData) selectMarkerObject.getObject();
				GaodeMarkerObject gmo = markerList.get(td.getTourId());

				if (gmo != null) {
					if (gmo.getMarker() != null) {
						gmo.getMarker().remove();
						gmo.setMarker(null);
					}
					if (gmo.getMarkerLabel() != null) {
						gmo.getMarkerLabel().remove();
						gmo.setMarkerLabel(null);
					}
					removeKeys.add(Integer.valueOf(td.getTourId()));
				}
				if (spotLists.indexOfKey(td.getTourId()) != -1) {
					spotLists.remove(td.getTourId());
				}
			}
		}

		for (int i = 0; i < removeKeys.size(); i++) {
			GaodeMarkerObject gmo = markerList.get(removeKeys.get(i));
			if (gmo != null) {
				clearMarkerObject(gmo);
				markerList.remove(removeKeys.get(i));
			}
		}
		// 显示需求对象
		nsize = spotLists.size();
		// scale for the current zoom level sets the crowding distance below.
		int scale = GlobalParam
				.getMapScale((int) map.getCameraPosition().zoom);

		// 标注点显示，删除，不显示
		for (int i = 0; i < nsize; i++) {
			// Spots in the region that have neither a free marker nor a route marker get a new
			// marker.
			GeoCoordinate coord = spotLists.valueAt(i);
			if (coord != null) {
				if (coord.getTag() instanceof ITourData) {
					ITourData td = (ITourData) coord.getTag();
					GaodeMarkerObject routeGmo = routeLineMarkerList.get(td.getTourId());
					if (markerList.get(td.getTourId()) == null && routeGmo == null) {
						// 创建Marker
						GaodeMarkerObject gmo = createMarkerObject(coord);
						markerList.put(td.getTourId(), gmo);
					}
				}
			}
		}

		// 采集，匹配在地图上的所有繁忙点
		SparseArray<Integer> groupLists = new SparseArray<Integer>();
		// Crowding pass: each spot or scene not yet grouped is compared with later entries, and a
		// neighbour closer than scale / 3 (integer division, so 100 gives 33) is marked as
		// grouped. A spot with a later scene is never compared. A spot with at least one neighbour
		// is grouped itself; a scene is not.
		int markerListSize = markerList.size();
		for (int i = 0; i < markerListSize; i++) {
			GaodeMarkerObject gmo = markerList.valueAt(i);
			if (gmo != null) {
				if (gmo.getObject() instanceof SpotPlace || gmo.getObject() instanceof SceneObject) {
					ITourData td = (ITourData) gmo.getObject();
					int subNum = 0; // 找到几个临近点
					if (groupLists.get(td.getTourId()) == null) {
						for (int j = markerListSize - 1; j > i; j--) {
							GaodeMarkerObject otherGmo = markerList.valueAt(j);
							if (otherGmo != null) {
								if (otherGmo.getObject() instanceof SpotPlace || otherGmo.getObject() instanceof SceneObject) {
									ITourData otherTd = (ITourData) otherGmo.getObject();
									if (groupLists.get(otherTd.getTourId()) == null) {
										if (gmo.getObject() instanceof SpotPlace && otherGmo.getObject() instanceof SceneObject) {
										}else{
											double dist = LocalLocationService
													.compDist(td.getTourLat(),
															td.getTourLng(),
															otherTd.getTourLat(),
															otherTd.getTourLng());
											if (dist < scale / 3) {
												subNum++;
												groupLists.put(otherTd.getTourId(),
														otherTd.getTourId());
											}
										}
									}
								}
							}
						}
					}
					if (gmo.getObject() instanceof SpotPlace) {
						if (subNum > 0) {
							groupLists.put(td.getTourId(),
									td.getTourId());
						}
					}
				}
			}
		}
		// Grouped entries lose their labels; every other entry gets a label if its file exists and
		// it is shown whatever the zoom.
		for (int i = 0; i < markerListSize; i++) {
			GaodeMarkerObject gmo = markerList.valueAt(i);
			if (gmo != null) {
				if (gmo.getObject() instanceof ITourData) {
					ITourData td = (ITourData) gmo.getObject();
					if (groupLists.get(td.getTourId()) != null) {
						// 有繁忙点位，需要移除
						if (gmo.getMarkerLabel() != null) {
							gmo.getMarkerLabel().remove();
							gmo.setMarkerLabel(null);
						}
					} else {
						// 正常一个点显示
						if (gmo.getMarkerLabel() == null) {
							createMarkerLabel(gmo);
						}
						if (gmo.getMarkerLabel() != null) {
							gmo.getMarkerLabel().setVisible(true);
						}
					}
				}
			}
		}
		// Draw order is set last: scenes, then route markers, then the selection, and the location
		// marker ends on top.
		markerListSize = markerList.size();
		for (int i = 0; i < markerListSize; i++) {
			GaodeMarkerObject gmo = markerList.valueAt(i);
			if (gmo != null) {
				if (gmo.getObject() instanceof SceneObject) {
					if (gmo.getMarker() != null) {
						gmo.getMarker().setToTop();
					}
				}
			}
		}

		groupLists.clear();
		spotLists.clear();
		if (routeLineMarkerList.size() > 0) {
			allRouteMarkerTop();
		}
		if (selectMarker != null) {
			selectMarker.setToTop();
		}
		if (myMarker != null) {
			myMarker.setToTop();
		}
		changeMarkerLockSatus = false;
	}

	/**
	 * Does nothing unless both the selection object and its marker exist. The circle is only
	 * hidden, so initSelectMarkerPlay can reuse it.
	 */
	@Override
	public void clearSelectMarker() {
		Log.e("test", "***clearSelectMarker ");
		// A route marker is shown again and kept on the map. A free spot whose marker lies inside
		// the enlarged view region gets a fresh marker and label in markerList, because
		// changeMarkerSatus dropped it while it was selected.
		if (selectMarkerObject != null && selectMarker != null) {
			if (selectMarkerObject.getObject() instanceof ITourData) {
				// 这里做个判定时候在推荐路线上
				ITourData td = (ITourData) selectMarkerObject.getObject();
				GaodeMarkerObject gmo = routeLineMarkerList.get(td.getTourId());
				if (gmo != null) {
					if (gmo.getMarker() != null) {
						gmo.getMarker().setVisible(true); // 重新显示
					}
					// Nulling the object when it is the route entry stops clearMarkerObject below
					// from removing the route marker, since it ignores null.
					if (gmo == selectMarkerObject) {
						selectMarkerObject = null;
					}
				} else {
					Point pt = map.getProjection().toScreenLocation(
							map.getCameraPosition().target);
					int halfX = (pt.x / 2);
					int halfY = (pt.y / 2);
					LatLng startLatlng = map.getProjection().fromScreenLocation(
							new Point(-halfX, -halfY));
					LatLng stopLatlng = map.getProjection().fromScreenLocation(
							new Point(pt.x * 2 + halfX, pt.y * 2 + halfY));
					// 判定选中对象位于那个区域，然后直接放入markerList
					GeoCoordinate minPlainCoord = new GeoCoordinate(
							startLatlng.latitude, startLatlng.longitude);
					GeoCoordinate maxPlainCoord = new GeoCoordinate(
							stopLatlng.latitude, stopLatlng.longitude);
					GeoCoordinate coord = new GeoCoordinate(
							selectMarker.getPosition().latitude,
							selectMarker.getPosition().longitude);
					Rectangle rect = new Rectangle(
							minPlainCoord.getLatitude(), minPlainCoord
									.getLongitude(), maxPlainCoord
									.getLatitude(), maxPlainCoord
									.getLongitude());
					if (Rectangle.InRectangle(rect, coord)) {
						coord = MyApp.getSpotForTourId(td.getTourId());
						if (coord != null) {
							GaodeMarkerObject newGmo = createMarkerObject(coord);
							createMarkerLabel(newGmo);
							if (newGmo.getMarkerLabel() != null) {
								if (map.getCameraPosition().zoom >= td
										.getLabelZoom()) {
									newGmo.getMarkerLabel().setVisible(true);
								} else {
									newGmo.getMarkerLabel().setVisible(false);
								}
							}
							markerList.put(td.getTourId(), newGmo);
						}
					}
				}
			}

			if (selectMarker != null) {
				selectMarker.remove();
				selectMarker = null;
			}
			if (selectMarkerLabel != null) {
				selectMarkerLabel.remove();
				selectMarkerLabel = null;
			}
			if (selectCircle != null) {
				selectCircle.setVisible(false);
			}
			// Removes the overlays of the selection object itself, which was created only for the
			// selection.
			clearMarkerObject(selectMarkerObject);
			selectMarkerObject = null;
		}
	}

	/**
	 * Raises every route marker above the spot markers.
	 */
	public void allRouteMarkerTop() {
		int nsize = routeLineMarkerList.size();
		for (int i = 0; i < nsize; i++) {
			GaodeMarkerObject gmo = routeLineMarkerList.valueAt(i);
			if (gmo != null) {
				if (gmo.getMarker() != null) {
					gmo.getMarker().setToTop();
				}
			}
		}
	}

	/**
	 * Reapplies the icon path to an existing marker; ids without an entry are ignored.
	 */
	@Override
	public void refreshMarkerIcon(int id) {
		GaodeMarkerObject gmo = markerList.get(id);
		if (gmo != null) {
			String markerIcon = gmo.getIconPath();
			gmo.getMarker().setIcon(BitmapDescriptorFactory.fromPath(markerIcon));
		}
	}

	/**
	 * Creates a missing label with visibility taken from isDisplayLabel at the current zoom, or
	 * swaps the icon of an existing one.
	 */
	@Override
	public void refreshMarkerLabel(int id) {
		GaodeMarkerObject gmo = markerList.get(id);
		if (gmo != null) {
			String markerLabelIcon = gmo.getSpotLabelPath();
			if (gmo.getMarkerLabel() == null) {
				Marker mMarkerLabel = null;
				File markerLabelImg = new File(markerLabelIcon);
				if (markerLabelImg.exists()) {
					mMarkerLabel = map.addMarker(new MarkerOptions()
							.position(gmo.getMarker().getPosition())
							.anchor(0.5f, 0.1f)
							.icon(BitmapDescriptorFactory
									.fromPath(markerLabelIcon))
							.visible(gmo.isDisplayLabel(map
									.getCameraPosition().zoom)));
				}
				gmo.setMarkerLabel(mMarkerLabel);
			} else {
				gmo.getMarkerLabel().setIcon(
						BitmapDescriptorFactory.fromPath(markerLabelIcon));
			}
		}
	}

	/**
	 * Removes the marker and label from the map and nulls them, keeping the object; null input and
	 * repeated calls do nothing more.
	 */
	public void clearMarkerObject(GaodeMarkerObject gmo) {
		if (gmo != null) {
			if (gmo.getMarker() != null) {
				gmo.getMarker().remove();
				gmo.setMarker(null);
			}
			if (gmo.getMarkerLabel() != null) {
				gmo.getMarkerLabel().remove();
				gmo.setMarkerLabel(null);
			}
		}
	}
}
