/*
 * Models a scenic area with its metadata, bounding box and a tree of child scenes, and loads its
 * spots from a per-scene spot.xml file the first time they are needed. Several getters work out
 * and cache values on first use: the centre from the box, a density from box area and spot count,
 * a radius from the box diagonal, and GeoCoordinate corners. Route search, viewport route
 * collection and point lookups recurse into sub-scenes before checking this scene's own data.
 * Marker and label getters return a default or empty path at once and start background threads to
 * create or fetch missing files.
 */
package com.alnora.gwfttx.data;

import android.graphics.Point;

import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.FileHandler;
import com.alnora.gwfttx.runnable.CreateMarkerLableRunnable;
import com.alnora.gwfttx.runnable.CreateSceneMarkerRunnable;
import com.alnora.gwfttx.runnable.ImageDownloadRunnable;
import com.alnora.gwfttx.service.GenLocation;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.LocalLocationService;
import com.alnora.gwfttx.service.Rectangle;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SceneObject implements ITourData, Serializable {

	private static final long serialVersionUID = -6120135917369611024L;

	/**
	 * Milliseconds that must pass after lastUpdateLatlngTimer before isUpdateLatLngTimer reports
	 * true; 120000 is two minutes.
	 */
	private static final int UpdateLatLngTimer = 120000; // 120 * 1000

	/**
	 * Multiplier that turns degrees into integers for the Point overlap test in getALLRouteList,
	 * so one unit is 0.0000001 degree.
	 */
	private static int degreeScale = 10000000;

	private int is_hot = 0;

	private int spotNum = 0; // 景区下景点数据量

	private int scene_id = -1;

	private String scene_name = "";

	private String search_key = ""; // 综合搜索关键词

	private String version = "0";

	private String scene_tts = "";

	/**
	 * 999 marks an unset coordinate; getLatitude and getLongitude replace it with the bounding-box
	 * centre on first read.
	 */
	private double latitude = 999;

	private double longitude = 999;

	private int radius = -1;

	private int scene_level = -1;

	private int scene_type = -1;

	private int scene_scroe = -1;

	private int scene_audio = -1;

	private String scene_note = "";

	private String scene_tips = "";

	private String scene_thumb = "";

	private String scene_traffic = "";

	private String scene_ticket = "";

	private List<String> images = null;

	/**
	 * Child scenes; AddSubScene keeps their ids unique and sets each child's parent id to this
	 * scene.
	 */
	private List<SceneObject> subSceneList = new ArrayList<SceneObject>();

	private List<SpotPlace> spotList = new ArrayList<SpotPlace>();

	/**
	 * Filled by getSpotList with spots whose lat or lon is 999, so they never appear in spotList.
	 */
	private List<SpotPlace> exploreSpotList = new ArrayList<SpotPlace>();

	private List<SpotTypeClass> spotTypeList = new ArrayList<SpotTypeClass>();

	private boolean isIndexScene = false;

	private int scene_densitys = -1;

	private static final int Def_Area = 100;

	/**
	 * Bounding-box corners; while any is 999, inScene returns false, density is 0 and
	 * getToSelfDistance falls back to getLatitude/getLongitude.
	 */
	private double minLat = 999;

	private double minLng = 999;

	private double maxLat = 999;

	private double maxLng = 999;

	private int minZoom = 1;

	/**
	 * Set by initSpotData to the zoom derived from this scene's density; getALLRouteList descends
	 * into a sub-scene only once the map zoom reaches it.
	 */
	private int maxZoom = -1;

	private int labelZoom = 18;

	private int parentSceneId = -1;

	private List<Route> routeList = new ArrayList<Route>();

	/**
	 * Built once from the min and max bounds on first request and reused afterwards, so later
	 * bound setters do not change it.
	 */
	private GeoCoordinate minCoord = null;

	private GeoCoordinate maxCoord = null;

	private long lastUpdateLatlngTimer = 0;

	private long lastCompDistTimer = 0;

	/**
	 * Holds the last distance computed by getToSelfDistance.
	 */
	private int toSelfDist = -1;

	public int getScene_id() {
		return scene_id;
	}

	public void setScene_id(int scene_id) {
		this.scene_id = scene_id;
	}

	public String getScene_name() {
		return scene_name;
	}

	public void setScene_name(String scene_name) {
		this.scene_name = scene_name;
	}

	public String getSearch_key() {
		return search_key;
	}

	public void setSearch_key(String search_key) {
		this.search_key = search_key;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public double getLatitude() {
		// Example: minLat 30.0 and maxLat 30.2 give 30.1, which is stored so the check is skipped
		// next time; if the box is also unset, (999 + 999) / 2 is still 999 and the check runs
		// again.
		if (latitude == 999)
			latitude = (maxLat + minLat) / 2;
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		if (longitude == 999)
			longitude = (maxLng + minLng) / 2;
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		// Stores the radius 10% larger and truncated, so 500 becomes 550; setTourRadius stores its
		// value without this enlargement.
		this.radius = (int) (radius * 1.1);
	}

	public int getScene_level() {
		return scene_level;
	}

	public void setScene_level(int scene_level) {
		this.scene_level = scene_level;
	}

	public int getScene_type() {
		return scene_type;
	}

	public void setScene_type(int scene_type) {
		this.scene_type = scene_type;
	}

	public int getScene_scroe() {
		return scene_scroe;
	}

	public void setScene_scroe(int scene_scroe) {
		this.scene_scroe = scene_scroe;
	}

	public int getScene_audio() {
		return scene_audio;
	}

	public void setScene_audio(int scene_audio) {
		this.scene_audio = scene_audio;
	}

	public String getScene_note() {
		return scene_note;
	}

	public void setScene_note(String scene_note) {
		this.scene_note = scene_note;
	}

	public String getScene_tips() {
		return scene_tips;
	}

	public void setScene_tips(String scene_tips) {
		this.scene_tips = scene_tips;
	}

	public String getScene_tts() {
		return scene_tts;
	}

	public void setScene_tts(String scene_tts) {
		this.scene_tts = scene_tts;
	}

	public String getScene_thumb() {
		return scene_thumb;
	}

	public void setScene_thumb(String scene_thumb) {
		this.scene_thumb = scene_thumb;
	}

	public String getScene_traffic() {
		return scene_traffic;
	}

	public void setScene_traffic(String scene_traffic) {
		this.scene_traffic = scene_traffic;
	}

	public String getScene_ticket() {
		return scene_ticket;
	}

	public void setScene_ticket(String scene_ticket) {
		this.scene_ticket = scene_ticket;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public boolean isIndexScene() {
		return isIndexScene;
	}

	public void setIndexScene(boolean isIndexScene) {
		this.isIndexScene = isIndexScene;
	}

	public List<SceneObject> getSubSceneList() {
		return subSceneList;
	}

	public void setSubSceneList(List<SceneObject> subSceneList) {
		this.subSceneList = subSceneList;
	}

	public List<SpotPlace> getExploreSpotList() {
		// Returns a new list on each call: this scene's explore spots, then each sub-scene's,
		// collected recursively. The lists fill only after getSpotList has run.
		List<SpotPlace> tmp = new ArrayList<SpotPlace>();
		tmp.addAll(exploreSpotList);
		for (int i = 0; i < getSubSceneList().size(); i++) {
			tmp.addAll(getSubSceneList().get(i).getExploreSpotList());
		}
		return tmp;
	}

	public List<SpotPlace> getAllSpotList() {
		List<SpotPlace> result = new ArrayList<SpotPlace>();
		List<SpotPlace> list = getSpotList();
		for (int i = 0; i < list.size(); i++) {
			// Keeps only types 1 to 99, so type 0 and types 100 and above are dropped; the result
			// then takes SpotPlace's natural order.
			if (list.get(i).getType() > 0 && list.get(i).getType() < 100)
				result.add(list.get(i));
		}
		Collections.sort(result);

		return result;
	}

	public int getAllSpotSize() {
		// Adds only direct sub-scenes' spots, one level deep; each getSpotList call may read that
		// scene's spot file first.
		int size = getSpotList().size();
		for (int i = 0; i < getSubSceneList().size(); i++) {
			size += getSubSceneList().get(i).getSpotList().size();
		}
		return size;
	}

	public List<ITourData> getAllITourData() {
		List<ITourData> result = new ArrayList<ITourData>();

		// Sorts the shared subSceneList in place by is_hot, highest first, so later readers see
		// that order; sub-scenes then come before spots in the result.
		Collections.sort(subSceneList,
				new Comparator<SceneObject>() {
					@Override
					public int compare(SceneObject lhs, SceneObject rhs) {
						return lhs.getIs_hot() < rhs.getIs_hot() ? 1
								: (lhs.getIs_hot() == rhs.getIs_hot() ? 0 : -1);
					}
				});

		result.addAll(subSceneList);
		result.addAll(getAllSpotList());
		return result;
	}

	public List<SpotPlace> getSpotListForType(int typeId) {
		List<SpotPlace> list = getSpotList();
		List<SpotPlace> result = new ArrayList<SpotPlace>();
		// A typeId of 0 returns every loaded spot unfiltered.
		if (typeId != 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getType() == typeId)
					result.add(list.get(i));
			}
		} else {
			result.addAll(list);
		}
		return result;
	}

	public List<SpotPlace> getSpotList() {
		// Loads only while both lists are empty, so a file with no spots is parsed again on every
		// call.
		if (spotList.size() < 1 && exploreSpotList.size() < 1) {

			String spotPath = DefinitionAdv.getScenePath(scene_id)
					+ "spot.xml";
			List<SpotPlace> list = FileHandler
					.parseAllSpotsInfoByFilter(spotPath);
			// Walks backwards so list.remove(i) does not shift entries that are still to be
			// visited.
			for (int i = list.size() - 1; i >= 0; i--) {
				list.get(i).setScene_id(scene_id);

				// spots without coordinates are kept apart as explore spots
				if (list.get(i).getLat() == 999 || list.get(i).getLon() == 999) {
					exploreSpotList.add(list.get(i));
					list.remove(i);
				}
			}
			// Runs the same lazy load in each sub-scene so their spot and explore lists are ready;
			// the returned lists are not used here.
			for (int i = 0; i < getSubSceneList().size(); i++) {
				getSubSceneList().get(i).getSpotList();
			}
			Collections.sort(list);
			setSpotList(list);
		}
		return spotList;
	}

	public void setSpotList(List<SpotPlace> spotList) {
		this.spotList = spotList;
	}

	public void AddSubScene(SceneObject obj) {
		if (obj == null)
			return;

		// A child whose id is already present is ignored and the first one kept; a null child is
		// also ignored.
		for (int i = 0; i < subSceneList.size(); i++) {
			if (subSceneList.get(i).getScene_id() == obj.getScene_id())
				return;
		}
		obj.setParentSceneId(scene_id);
		subSceneList.add(obj);
	}

	public GeoCoordinate getMinCoord() {
		if (minCoord == null) {
			minCoord = GeoCoordinate.autoConvertCoord(minLat, minLng);
		}
		return minCoord;
	}

	public GeoCoordinate getMaxCoord() {
		if (maxCoord == null) {
			maxCoord = GeoCoordinate.autoConvertCoord(maxLat, maxLng);
		}
		return maxCoord;
	}

	public void initSpotData() {
		// A negative density is treated as 0 before the zoom lookup. The same zoom becomes the min
		// zoom of this scene's spots, this scene's maxZoom and each direct sub-scene's min zoom.
		// Each sub-scene then recurses with its own density.
		int zoom = GlobalParam.getMinZoom(Math
				.max(getScene_densitys(), 0));
		List<SpotPlace> list = getSpotList();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setMinZoom(zoom);
		}
		maxZoom = zoom;
		for (int s = 0; s < subSceneList.size(); s++) {
			subSceneList.get(s).setMinZoom(zoom);
			subSceneList.get(s).initSpotData();
		}
	}

	@Override
	public int getMaxZoom() {
		return maxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	public int getParentSceneId() {
		return parentSceneId;
	}

	public void setParentSceneId(int parentSceneId) {
		this.parentSceneId = parentSceneId;
	}

	@Override
	public int getMinZoom() {
		return minZoom;
	}

	public void setMinZoom(int minZoom) {
		// labelZoom stays two levels above the min zoom, so 15 gives 17.
		this.labelZoom = minZoom + 2;
		this.minZoom = minZoom;
	}

	public String getIconPath() {
		String path = DefinitionAdv.getThumbPath() + scene_thumb;
		return path;
	}

	public String getSmIconPath() {
		String path = DefinitionAdv.getSmPath() + scene_thumb;
		return path;
	}

	public String getSceneMarkerPath() {
		// Marker file name is the thumb name, an underscore and the scene id inside the scene
		// directory; the selected variant appends "_s".
		return DefinitionAdv.getScenePath(scene_id) + scene_thumb + "_"
				+ scene_id;
	}

	public String getSceneSelectMarkerPath() {
		return DefinitionAdv.getScenePath(scene_id) + scene_thumb + "_"
				+ scene_id + "_s";
	}

	public String getMarkerIconPath() {
		String path = getSceneMarkerPath();
		File file = new File(path);

		// While the rendered marker is missing, the default scene.png is returned at once. A
		// thread builds the marker from the large thumbnail, else from the small icon; if neither
		// exists, the thumbnail is downloaded to the small icon path for a later call to use.
		if (!file.exists()) {
			String thumbPath = getThumbPath();
			file = new File(thumbPath);
			if (file.exists()) {
				new Thread(new CreateSceneMarkerRunnable(getTourId(),
						thumbPath, path, getSpotNum())).start();

			} else {
				thumbPath = getSmIconPath();
				file = new File(thumbPath);
				if (file.exists()) {
					new Thread(new CreateSceneMarkerRunnable(getTourId(),
							thumbPath, path, getSpotNum())).start();
				} else {
					new Thread(new ImageDownloadRunnable(getTourId(),
							scene_thumb, thumbPath)).start();
				}
			}
			path = DefinitionAdv.getSpotCoodDefPath("scene.png");
		}
		return path;
	}

	public String getMarkerIconSelectPath() {
		String path = getSceneSelectMarkerPath();
		File file = new File(path);
		// No thread is started here; the selected marker stays at the default image until its file
		// exists.
		if (!file.exists()) {
			path = DefinitionAdv.getSpotCoodDefPath("scene_select.png");
		}
		return path;
	}

	@Override
	public int getTourId() {
		// Adding the base number to the scene id keeps scene tour ids in a range of their own.
		return ITourData.Tour_Scene_Base_Number + scene_id;
	}

	@Override
	public String getTourName() {
		return getScene_name();
	}

	@Override
	public double getTourLat() {
		return getLatitude();
	}

	@Override
	public double getTourLng() {
		return getLongitude();
	}

	@Override
	public String getThumbPath() {
		return getIconPath();
	}

	@Override
	public double getTourScore() {
		return getScene_scroe();
	}

	@Override
	public int getTourType() {
		return ITourData.Tour_Scene_Type;
	}

	@Override
	public boolean isAudio() {
		return true;
	}

	@Override
	public String getAuidoPath() {
		return "";
	}

	@Override
	public String getTtsBrief() {
		// Uses the TTS text only when it is longer than 10 characters; otherwise the note is read.
		return scene_tts.length() > 10 ? scene_tts : scene_note;
	}

	@Override
	public int getLabelZoom() {
		return 0;
	}

	@Override
	public int getTourDataType() {
		return getScene_type();
	}

	public List<Route> getRouteList() {
		return routeList;
	}

	public void setRouteList(List<Route> routeList) {
		this.routeList = routeList;
	}

	public Route searchRouteForKey(String key) {
		Route route;

		// Sub-scenes are searched first and depth-first, so a matching route name in a child wins
		// over one in this scene; names match without regard to case.
		for (int i = 0; i < subSceneList.size(); i++) {

			SceneObject so = subSceneList.get(i);

			route = so.searchRouteForKey(key);
			if (route != null) {
				return route;
			}
		}

		List<Route> routeList = getRouteList();

		for (int s = 0; s < routeList.size(); s++) {
			if (routeList.get(s).getName().equalsIgnoreCase(key)) {
				route = routeList.get(s);
				return route;
			}
		}
		return null;
	}

	public List<Route> getALLRouteList(float zoom, GeoCoordinate minCoord,
			GeoCoordinate maxCoord) {
		List<Route> list = new ArrayList<Route>();
		for (int i = 0; i < subSceneList.size(); i++) {

			SceneObject so = subSceneList.get(i);

			// A sub-scene counts as visible if any of three tests in order passes: its centre lies
			// in the viewport rectangle, the viewport's min corner is within its radius, or the
			// integer spans overlap.
			if (zoom >= so.getMaxZoom()) {
				boolean isSceneArea = false;
				Rectangle rect = new Rectangle(minCoord.getLatitude(),
						minCoord.getLongitude(), maxCoord.getLatitude(),
						maxCoord.getLongitude());
				if (Rectangle.InRectangle(rect, new GeoCoordinate(
						so.latitude, so.longitude)))
					isSceneArea = true;
				if (!isSceneArea) {
					double dist = LocalLocationService.compDist(
							so.getLatitude(), so.getLongitude(),
							minCoord.getLatitude(), minCoord.getLongitude());
					if (dist < so.getRadius())
						isSceneArea = true;
				}
				if (!isSceneArea) {
					// Point x holds latitude and y longitude; len1 and len2 are the longitude
					// widths of the viewport and the sub-scene box in scaled units, so longitudes
					// 120.10 to 120.12 give len1 200000.
					Point p1 = new Point((int) (minCoord.getLatitude() * degreeScale),
							(int) (minCoord.getLongitude() * degreeScale));
					int len1 = Math.abs((int) (maxCoord.getLongitude() * degreeScale)
							- p1.y);

					GeoCoordinate soMinCoord = so.getMinCoord();

					Point p2 = new Point(
							(int) (soMinCoord.getLatitude() * degreeScale),
							(int) (soMinCoord.getLongitude() * degreeScale));
					int len2 = Math.abs((int) (so.getMaxCoord().getLongitude() * degreeScale)
							- p2.y);

					if (Algorithm.checkIsCross(p1, len1, p2, len2))
								isSceneArea = true;
				}

				if (isSceneArea) {
					// The recursion passes the same viewport, so a visible sub-scene's own
					// children are tested the same way.
					list.addAll(subSceneList.get(i).getALLRouteList(zoom,
							minCoord, maxCoord));
				}
			}
		}
		for (int i = 0; i < routeList.size(); i++) {
			// This scene's own routes need a zoom strictly above their min zoom, unlike the
			// sub-scene test, which also accepts equality.
			if (zoom > routeList.get(i).getMinZoom())
				list.add(routeList.get(i));
		}
		return list;
	}

	public double getMinLat() {
		return minLat;
	}

	public void setMinLat(double minLat) {
		this.minLat = minLat;
	}

	public double getMinLng() {
		return minLng;
	}

	public void setMinLng(double minLng) {
		this.minLng = minLng;
	}

	public double getMaxLat() {
		return maxLat;
	}

	public void setMaxLat(double maxLat) {
		this.maxLat = maxLat;
	}

	public double getMaxLng() {
		return maxLng;
	}

	public void setMaxLng(double maxLng) {
		this.maxLng = maxLng;
	}

	public int getScene_densitys() {
		// Worked out while the cached value is below 1. Box sides of 2000 and 1000 with 50 spots
		// give 2000000 / 50 = 40000, and the square root is 200, an average spacing in compDist's
		// distance units.
		if (scene_densitys < 1) {
			// Any bound still at 999 (unset) gives 0.
			if (minLat != 999 && minLng != 999 && maxLat != 999
					&& maxLng != 999) {
				double dist = LocalLocationService.compDist(minLat, minLng,
						maxLat, minLng);
				double dist2 = LocalLocationService.compDist(minLat, minLng,
						minLat, maxLng);
				long sum = (long) (dist * dist2 / getSpotNum());
				scene_densitys = (int) Math.sqrt(sum);
			} else {
				scene_densitys = 0;
			}
		}
		return scene_densitys;
	}

	public void setScene_densitys(int scene_densitys) {
		this.scene_densitys = scene_densitys;
	}

	public int getSpotNum() {
		return spotNum;
	}

	public void setSpotNum(int spotNum) {
		this.spotNum = spotNum;
	}

	public long getLastUpdateLatlngTimer() {
		return lastUpdateLatlngTimer;
	}

	public void setLastUpdateLatlngTimer(long lastUpdateLatlngTimer) {
		this.lastUpdateLatlngTimer = lastUpdateLatlngTimer;
	}

	public boolean isUpdateLatLngTimer() {
		// True once more than two minutes have passed since the stored time, and also while the
		// stored time is still 0.
		return System.currentTimeMillis() - lastUpdateLatlngTimer > UpdateLatLngTimer;
	}

	public boolean inScene(GeoCoordinate coord) {
		if (coord != null) {
			// Measures from the box centre, not from the latitude field, truncates the distance to
			// a whole number and compares it with the radius that setRadius enlarged.
			if (Math.abs(minLat) == 999 || Math.abs(minLng) == 999
					|| Math.abs(maxLat) == 999 || Math.abs(maxLng) == 999)
				return false;
			double lat1 = coord.getLatitude();
			double lng1 = coord.getLongitude();

			double dist = (int) LocalLocationService
					.compDist(lat1, lng1, (minLat + maxLat) / 2,
							(minLng + maxLng) / 2);
			if (dist < getRadius()) {
				return true;
			}
		}
		return false;
	}

	public int getInSceneId(GeoCoordinate coord) {
		if (coord != null) {
			// The deepest matching sub-scene wins because children are checked before this scene's
			// own rectangle; -1 means no match or a null coordinate.
			Rectangle rect = new Rectangle(minLat, minLng, maxLat, maxLng);
			for (int i = 0; i < subSceneList.size(); i++) {
				int inSceneId = subSceneList.get(i).getInSceneId(coord);
				if (inSceneId != -1)
					return inSceneId;
			}

			if (Rectangle.InRectangle(rect, coord)) {
				return scene_id;
			}
		}
		return -1;
	}

	@Override
	public int getToSelfDistance() {
		int dist = -1;
		// Stays -1 until GenLocation reports a first location; after that it measures from the
		// last known position to the box centre, or to getLatitude/getLongitude while a bound is
		// unset.
		if (GenLocation.isFirstLocation) {
			double lat1 = GlobalParam.getInstance().getLastLat();
		double lng1 = GlobalParam.getInstance().getLastLng();
		
		if (minLat != 999 && maxLat != 999 && minLng != 999 && maxLng != 999) {
			this.toSelfDist = (int) LocalLocationService.compDist(lat1, lng1,
					(minLat + maxLat) / 2, (minLng + maxLng) / 2);
		}else{
			this.toSelfDist = (int) LocalLocationService.compDist(lat1, lng1,
					getLatitude(), getLongitude());
		}
			

			dist = this.toSelfDist;
		}

		return dist;
	}

	@Override
	public double getTourRadius() {
		// A radius below 1 is replaced by half the box diagonal and cached, so later calls skip
		// the computation.
		if (radius < 1) {
			radius = (int) (LocalLocationService.compDist(minLat, minLng,
					maxLat, maxLng) / 2);
		}
		return radius;
	}

	@Override
	public void setTourRadius(double radius) {
		this.radius = (int) radius;
	}

	public String getLabelPath() {
		String path = DefinitionAdv.getSceneMapTextIconPath() + getScene_id();

		File file = new File(path);

		// While the label image is missing, a thread renders the scene name into that path and an
		// empty string is returned for now.
		if (!file.exists()) {
			new Thread(new CreateMarkerLableRunnable(getTourId(),
					getScene_name(), path)).start();
			path = "";
		}
		return path;
	}

	@Override
	public String getThumbName() {
		return scene_thumb;
	}

	public List<ITourData> getSceneTourData() {
		List<ITourData> list = new ArrayList<ITourData>();
		List<SpotPlace> tmpList = getSpotList();
		for (int s = 0; s < tmpList.size(); s++) {
			// Keeps spots with type below 100 whose distance from the user is under their own
			// radius plus 100.
			if (tmpList.get(s).getType() < 100
					&& tmpList.get(s).getToSelfDistance() < (100 + tmpList
							.get(s).getRadius())) {
				list.add(tmpList.get(s));
			}
		}
		return list;
	}

	public List<SpotTypeClass> getSpotTypeList() {
		return spotTypeList;
	}

	public void setSpotTypeList(List<SpotTypeClass> spotTypeList) {
		this.spotTypeList = spotTypeList;
	}

	public List<ITourData> getGoodTourData(int num) {
		List<ITourData> list = new ArrayList<ITourData>();

		for (int i = 0; i < subSceneList.size(); i++) {
			// Every sub-scene with is_hot of 1 is added, even beyond num. Own spots are then added
			// in sorted order only until the list reaches num.
			if (subSceneList.get(i).getIs_hot() == 1) {
				list.add(subSceneList.get(i));
			}
		}
		if (list.size() < num) {
			List<SpotPlace> spotList = getSpotList();
			for (int i = 0; i < spotList.size() && list.size() < num; i++) {
				list.add(spotList.get(i));
			}
		}
		return list;
	}

	public int getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(int is_hot) {
		this.is_hot = is_hot;
	}
}
