/*
 * Holds one scenic spot: its identity, coordinates, radius, type, media flags and map zoom range,
 * and implements ITourData by delegating to its own getters. Fields are filled through setters,
 * typically by SpotSaxHandler, and setName also derives the pinyin search keys. Distance to the
 * user is computed from the last position in GlobalParam, either on demand or through a
 * five-second cache. Resource paths for brief text, audio, images and marker icons come from
 * DefinitionAdv helpers plus the folder id or name. The spot is serialized to JSON strings and to
 * the XML element form the parser reads.
 */
package com.alnora.gwfttx.data;

import android.location.Location;

import com.alnora.gwfttx.ForJson.SpotIndexForTypeSeriable;
import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.FileHandler;
import com.alnora.gwfttx.runnable.CreateGoodSpotMarkerRunnable;
import com.alnora.gwfttx.runnable.CreateMarkerLableRunnable;
import com.alnora.gwfttx.runnable.ImageDownloadRunnable;
import com.alnora.gwfttx.search.PingYinUtil;
import com.alnora.gwfttx.service.GenLocation;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.LocalLocationService;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class SpotPlace implements ITourData, Serializable,
		Comparable<SpotPlace> {
	private static final long serialVersionUID = -6698333998587735262L;
	private String debugName = "";
	private String name = "";
	private double lat = 0.0;
	private double lon = 0.0;
	private String address;
	private String grade = "";
	private double radius = 0;
	/**
	 * Numeric folder id of the spot: it names the data folder and is added to the base tour id; -1
	 * until set.
	 */
	private int foldername = -1;
	private float distance = 0;
	private double score = 0;
	/**
	 * "1" means the spot has text (or audio, below); the parser keeps whatever string the XML
	 * supplies.
	 */
	private String withtext = "1";
	private String withaudio = "1";
	private int scene_id = -1;
	private int subType = 1;
	/**
	 * Lazily loaded brief text, guarded by the synchronized getSpotContext and setSpotContext.
	 */
	private StringBuffer sb = new StringBuffer();

	private String smallpicname = "";
	private String pinYinName = "";
	private String pinHeadName = "";
	boolean playthistime = true;
	private int type = 1;
	private boolean userspot = false;
	private int toAngle = 0;
	/**
	 * Whole-metre copy of distance that setDistance and setToDist keep in step; updateDistance and
	 * getToDistNew change only distance.
	 */
	private int toDist = 0;
	private int minZoom = 1;
	private int maxZoom = 25;
	private int zoomLevel = 0;
	private int labelZoom = 18;
	/**
	 * Time of the last distance computation, together with toSelfDist as its cached result; the
	 * initial 0 makes the first call compute.
	 */
	private long lastCompDistTimer=0;
	private int toSelfDist = -1;
	
	public SpotPlace() {
		lat = 0.0;
		lon = 0.0;
		radius = 0;
	}

	public String getSpotThumbName() {
		return smallpicname;
	}

	public void setSpotThumbName(String smallpicname) {
		this.smallpicname = smallpicname;
	}

	@Override
	public String getThumbName() {
		return getSpotThumbName();
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	@Override
	public int compareTo(SpotPlace another) {
		// Sorts by score in descending order: a spot with score 100 comes before one with 50
		// because the comparison returns 1 when this score is lower.
		return this.score < another.getScore() ? 1 : (this.score == another
				.getScore() ? 0 : -1);
	}


	public String getPinHeadName() {
		return pinHeadName;
	}

	public void setPinHeadName(String name) {

		// The initials are computed only while still empty, so a later rename keeps the first
		// value.
		if (pinHeadName.length() < 1) {
			pinHeadName = PingYinUtil.getPinYinHeadChar(name);
		}
	}

	public boolean isPlaythistime() {
		return playthistime;
	}

	public void setPlaythistime(boolean playthistime) {
		this.playthistime = playthistime;
	}

	public String getDebugName() {
		return debugName;
	}

	public void setDebugName(String debugName) {
		// Line breaks are removed and the result trimmed, so text split across lines in the XML
		// becomes one line.
		this.debugName = debugName.replace("\r\n", "").replace("\n", "")
				.replace("\r", "").trim();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Besides the name, this derives the full pinyin and the pinyin initials used for search.
		this.name = name;
		setPinYinName(name);
		setPinHeadName(name);
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGrade() {
		return grade;
	}

	public void setRadius(double r) {
		radius = r;
	}

	public double getRadius() {
		return radius;
	}

	public void setFoldername(int id) {
		foldername = id;
	}

	public int getFoldername() {
		return foldername;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setUserspot(boolean userspot) {
		this.userspot = userspot;
	}

	public boolean getUserspot() {
		return userspot;
	}

	public void setDistance(float distance) {
		// Keeps the float distance and its int copy toDist in step, e.g. 123.8 gives toDist 123.
		this.distance = distance;
		this.toDist = (int) distance;
	}

	public float getDistance() {
		return distance;
	}

	public void setWithtext(String withtext) {
		this.withtext = withtext;

	}

	public String getWithtext() {
		return withtext;
	}

	public void setWithaudio(String withaudio) {
		this.withaudio = withaudio;
	}

	public String getWithaudio() {
		return withaudio;
	}

	public boolean updateDistance() {
		// Uses the last fix stored in GlobalParam without checking that one exists, and always
		// reports success.
		GlobalParam gp = GlobalParam.getInstance();
		double mLat = gp.getLastLat();
		double mLng = gp.getLastLng();
		float[] results = new float[1];
		Location.distanceBetween(mLat, mLng, lat, lon, results);
		distance = results[0];
		return true;
	}
	
	public boolean updateDistance(Location loc) {
		// Returns false and leaves distance unchanged when no location is given.
		boolean ret=false;
		if(loc!=null){
		float[] results = new float[1];
		Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), lat, lon, results);
		distance = results[0];
		ret=true;
		}
		return ret;
	}

	public String getSpotXmlPath() {
		return DefinitionAdv.getSpotPath(this.getFoldername() + "") + "/"
				+ DefinitionAdv.SUMMERPALACE_SPOT_IMAGES_FILE;
	}

	public ArrayList<String> getSpotImageList() {
		// Combines the image names listed in the spot XML file with the absolute paths of every
		// .jpg in the on-site folder named after the spot.
		ArrayList<String> list = FileHandler.parseImages(getSpotXmlPath(), "");

		String mSpotRawFolder = DefinitionAdv.SUMMERPALACE_ONSITE_PATH
				+ this.getName() + File.separator;
		File root = new File(mSpotRawFolder);
		File[] files = root.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!file.isDirectory()
						&& file.getName().endsWith(".jpg")) {
					list.add(file.getAbsolutePath());
				}
			}
		}
		return list;
	}

	public String getSpotIconPath() {
		String picPath = "";
		// A 32-character thumb name is taken as a file under the thumbnail folder; otherwise the
		// first .jpg found in the on-site folder is used, and "" when there is none.
		// File.listFiles gives no guaranteed order.
		if (this.smallpicname.length() == 32) {
			picPath = DefinitionAdv.getThumbPath() + smallpicname;
		} else {
			String mSpotRawFolder = DefinitionAdv.SUMMERPALACE_ONSITE_PATH
					+ this.getName() + File.separator;
			File root = new File(mSpotRawFolder);
			File[] files = root.listFiles();
			if (files != null) {
				for (File file : files) {
					if (!file.isDirectory()
							&& file.getName().endsWith(".jpg")) {
						return file.getAbsolutePath();
					}
				}
			}
		}
		return picPath;
	}

	public String getSmSpotIconPath() {
		String picPath = "";
		// Same choice as getSpotIconPath, but a 32-character name resolves under the small-image
		// folder.
		if (this.smallpicname.length() == 32) {
			picPath = DefinitionAdv.getSmPath() + smallpicname;
		} else {
			String mSpotRawFolder = DefinitionAdv.SUMMERPALACE_ONSITE_PATH
					+ this.getName() + File.separator;
			File root = new File(mSpotRawFolder);
			File[] files = root.listFiles();
			if (files != null) {
				for (File file : files) {
					if (!file.isDirectory()
							&& file.getName().endsWith(".jpg")) {
						return file.getAbsolutePath();
					}
				}
			}
		}
		return picPath;
	}

	public String getSpotBriefPath() {
		return DefinitionAdv.getSpotPath(this.getFoldername() + "")
				+ DefinitionAdv.SUMMERPALACE_SPOT_BRIEF_FILE;
	}
	
	public String getSpotTtsBriefPath() {
		return DefinitionAdv.getSpotPath(this.getFoldername() + "")
				+ DefinitionAdv.SUMMERPALACE_SPOT_TTS_BRIEF_FILE;
	}
	/**
	 * 取TTS播放内容
	 */
	public String getSpotTtsBriefContext () {
		String namePrefix = getName() + ", ";
		String path = getSpotTtsBriefPath ();
		String brief = "";
		File fileTmp = new File(path);
		if(fileTmp.exists()) {
			brief = FileHandler.getFileContent(path);
		}
		// Brief text shorter than 10 characters, or a missing file, falls back to getSpotContext.
		// The name prefix is never returned.
		if (brief.length() < 10) {
			brief = getSpotContext();
		}
		return brief;
	}

	public String getSpotAudioPath() {
		return DefinitionAdv.getAudioPath() + this.getFoldername()
				+ DefinitionAdv.SUMMERPALACE_SPOT_BRIEF_AUDIO;
	}

	public String getSmallImageUrl(String name) {
		return DefinitionAdv.getBaseUrl() + DefinitionAdv.SUMMERPALACE_NAME
				+ DefinitionAdv.SUMMERPALACE_SPOT_SMALL_PATH + name;
	}

	public String getLargeImageUrl(String name) {
		return DefinitionAdv.getBaseUrl() + DefinitionAdv.SUMMERPALACE_NAME
				+ DefinitionAdv.SUMMERPALACE_SPOT_THUMB_PATH + name;
	}

	public String getJson() {

		// Img is "folder/index", e.g. "12/index", unless neither the icon path nor that path plus
		// ".jpg" exists, in which case it is "0".
		String imgPath = getFoldername() + "/" + "index";
		String audio = "";
		if ((!(new File(getSpotIconPath()).exists()))
				&& (!(new File(getSpotIconPath() + ".jpg").exists()))) {
			imgPath = "0";

		}
		audio = this.getWithaudio();
		// In TTS mode, spots with type below 300 report audio as available even when withaudio is
		// not "1".
		if (MyApp.getInstance().getTtsServcie().IsTTSMode
				&& this.getType()<300) {
			audio = "1";
		}
		int isUser = 0;
		com.alnora.gwfttx.ForJson.SpotTypeClass.getInstance();
		String markerIcon =SpotIndexForTypeSeriable.getInstance().getSpotTypeMarkerIcon(getType());
		if (this.userspot) {
			isUser = 1;
		}
		String name = getName();
		// Types 300 and above are sent with an empty name.
		if(this.getType()>=300){
			name="";
		}
		// Radius and id are written as quoted strings, while lat, lng, type and IsUser are bare
		// numbers; double quotes are removed from the icon name.
		String json = "{\"name\":\"" + name + "\"," + "\"lat\":" + getLat()
				+ "," + "\"lng\":" + getLon() + "," + "\"radius\":\""
				+ getRadius() + "\"," + "\"type\":" + getType() + ","
				+ "\"id\":\"" + getFoldername() + "\"," + "\"IsUser\":"
				+ isUser + "," + "\"audio\":\"" + audio + "\"," + "\"text\":\""
				+ getWithtext() + "\"," + "\"Img\":\"" + imgPath + "\","
				+ "\"icon\":\"" + markerIcon.replace("\"", "") + "\"}";
		return json;
	}
	/**
	 * Builds the same object as getJson and appends the author name, contact, note and mobile id
	 * as string fields.
	 */
	public String getJsonUpdate(String mobileid,String authorName,String authorContact,String otherNote) {
		String imgPath = getFoldername() + "/" + "index";
		String audio = "";
		if ((!(new File(getSpotIconPath()).exists()))
				&& (!(new File(getSpotIconPath() + ".jpg").exists()))) {
			imgPath = "0";
		}
		audio = this.getWithaudio();
		if (MyApp.getInstance().getTtsServcie().IsTTSMode
				&& this.getType()<300) {
			audio = "1";
		}
		int isUser = 0;
		com.alnora.gwfttx.ForJson.SpotTypeClass.getInstance();
		String markerIcon =SpotIndexForTypeSeriable.getInstance().getSpotTypeMarkerIcon(getType());
		if (this.userspot) {
			isUser = 1;
		}
		String name = getName();
		if(this.getType()>=300){
			name="";
		}
		String json = "{\"name\":\"" + name + "\"," + "\"lat\":" + getLat()
				+ "," + "\"lng\":" + getLon() + "," + "\"radius\":\""
				+ getRadius() + "\"," + "\"type\":" + getType() + ","
				+ "\"id\":\"" + getFoldername() + "\"," + "\"IsUser\":"
				+ isUser + "," + "\"audio\":\"" + audio + "\"," + "\"text\":\""
				+ getWithtext() + "\"," + "\"Img\":\"" + imgPath + "\","
				+ "\"icon\":\"" + markerIcon.replace("\"", "") + "\","+
				"\"authorname\":\""+authorName+"\","+
				"\"authorcontact\":\""+authorContact+"\","+
				"\"othernote\":\""+otherNote+"\","+
				"\"mobileid\":\""+mobileid+"\""+
				"}";
		return json;
	}

	public int getToAngle() {
		return toAngle;
	}

	public void setToAngle(int toAngle) {
		this.toAngle = toAngle;
	}

	public int getToDistNew() {
		// Returns -1 when GlobalParam has no last coordinate; otherwise it refreshes distance and
		// returns it truncated to whole metres.
		int selfdist = -1;
		GlobalParam gp = GlobalParam.getInstance();
		if (GlobalParam.getLastCoord() != null) {
			double mLat = gp.getLastLat();
			double mLng = gp.getLastLng();
			float[] results = new float[1];
			Location.distanceBetween(mLat, mLng, lat, lon, results);
			distance = results[0];
			selfdist = (int) distance;
		}

		return selfdist;
	}

	public int getToDist() {
		return toDist;
	}

	public void setToDist(double toDist) {
		// Sets both the int and the float distance from one value, e.g. 87.6 gives toDist 87 and
		// distance 87.6.
		this.toDist = (int) toDist;
		this.distance = (float) toDist;
	}

	@Override
	public int getToSelfDistance() {
		int dist = -1;
		// Returns -1 until GenLocation reports a first fix; after that the distance is recomputed
		// at most every 5000 ms, so calls at 0 s and 3 s share one result and a call at 6 s
		// recomputes.
		if (GenLocation.isFirstLocation) {
			// recompute at most every 5 seconds
			if(System.currentTimeMillis()-lastCompDistTimer>5000){
			double lat1 = GlobalParam.getInstance().getLastLat();
			double lng1 = GlobalParam.getInstance().getLastLng();
			toSelfDist = (int) LocalLocationService.compDist(lat1,
					lng1, getTourLat(), getTourLng());
			lastCompDistTimer=System.currentTimeMillis();
			}
			dist = toSelfDist;
		}
		return dist;
	}

	public String getImageListJson() {
		String info = "";
		ArrayList<String> list = FileHandler.parseImages(getSpotXmlPath(), "");
		String tmp = "";
		// Each listed image uses the local thumbnail path when the file exists, otherwise the
		// remote small-image URL when network status is 1, and is left out otherwise.
		for (int i = 0; i < list.size(); i++) {
			String strImagePath = DefinitionAdv.SUMMERPALACE_PATH
					+ DefinitionAdv.SUMMERPALACE_SPOT_THUMB_PATH
					+ list.get(i);
			File f = new File(strImagePath);
			if (f.exists()) {
				tmp += ",{\"name\":\"" + "../yhy_spots/thumb/" + list.get(i)
						+ "\"}";
			} else {
				if(MyApp.checkNetworkStatus()==1){
					tmp += ",{\"name\":\""
							+ this.getSmallImageUrl(list.get(i)) + "\"}";
				}
			}

		}

		// Every entry starts with a comma, so the first is dropped; a single entry is already
		// longer than 10 characters, so any non-empty list passes. With nothing kept the result is
		// {"Info":[]}.
		if (tmp.length() > 10) {
			info = tmp.substring(1);
		}

		return "{\"Info\":[" + info + "]}";
	}

	public String getXML() {
		// Writes one element per field with the tag names SpotSaxHandler reads; debug, score,
		// thumb and zoom values are not written.
		String strXML = "<Spot>\r\n";
		strXML += addXML("name", this.getName());
		strXML += addXML("folder", this.getFoldername() + "");
		strXML += addXML("longitude", this.getLon() + "");
		strXML += addXML("latitude", this.getLat() + "");
		strXML += addXML("radius", this.getRadius() + "");
		strXML += addXML("grade", this.getGrade());
		strXML += addXML("type", this.getType() + "");
		strXML += addXML("text", this.getWithtext() + "");
		strXML += addXML("audio", this.getWithaudio() + "");

		if (this.userspot) {
			strXML += addXML("userspot", "1");
		} else {
			strXML += addXML("userspot", "0");
		}

		strXML += "</Spot>\r\n";
		return strXML;
	}

	public static String addXML(String strMark, String strValue) {
		return "<" + strMark + ">" + strValue + "</" + strMark + ">\r\n";
	}

	public String getPinYinName() {
		return pinYinName;
	}

	public void setPinYinName(String name) {

		// Computed only while still empty, like the initials.
		if (this.pinYinName.length() < 1) {
			this.pinYinName = PingYinUtil.getPingYin(name);
		}
	}

	public synchronized String getSpotContext() {

		// The brief file is read on the first call and cached; if it reads as empty, each later
		// call tries again.
		if (this.sb.length() < 1) {
			this.sb.append(FileHandler.getFileContent(this.getSpotBriefPath()));
		}
		return sb.toString();
	}
	public synchronized void setSpotContext(String text) {

		// A buffer holding more than one character is replaced before the new text is appended.
		if (this.sb.length() >1) {
			this.sb=new StringBuffer();
		}
		this.sb.append(text);

	}
	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}
	@Override
	public int getMinZoom() {
		return minZoom;
	}

	public void setMinZoom(int minZoom) {
		// When MyApp lists more than 5 scenes, the zoom level offset is added: zoomLevel 2 and
		// minZoom 15 give 17. setZoomLevel has to run first for the offset to count. The label
		// zoom is always reset to two above the result.
		if (MyApp.getInstance().sceneList.size() > 5) {
			this.minZoom = zoomLevel + minZoom;
		} else {
			this.minZoom = minZoom;
		}
		this.labelZoom = this.minZoom + 2;
	}

	@Override
	public int getMaxZoom() {
		return maxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public int getTourId() {
		// Spot ids are offset by the ITourData base so they share one id space with other tour
		// data.
		return ITourData.Tour_Spot_Base_Number + this.getFoldername();
	}

	@Override
	public String getTourName() {
		return this.getName();
	}

	@Override
	public double getTourLat() {
		return this.getLat();
	}

	@Override
	public double getTourLng() {
		return this.getLon();
	}

	@Override
	public String getThumbPath() {
		return this.getSpotIconPath();
	}

	@Override
	public double getTourScore() {
		return this.getScore();
	}

	@Override
	public int getTourType() {
		return ITourData.Tour_Spot_Type;
	}

	@Override
	public boolean isAudio() {
		// True only for "1", compared case-insensitively.
		return (this.getWithaudio().equalsIgnoreCase("1")) ? true : false;
	}

	@Override
	public String getAuidoPath() {
		return this.getSpotAudioPath();
	}

	@Override
	public String getTtsBrief() {
		return this.getSpotTtsBriefContext();
	}

	@Override
	public int getLabelZoom() {
		return labelZoom;
	}

	public void setLabelZoom(int labelZoom) {
		this.labelZoom = labelZoom;
	}

	@Override
	public int getTourDataType() {
		return getType();
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		// Values above 2 are stored as 2; smaller and negative values are kept as given.
		if (zoomLevel > 2) {
			this.zoomLevel = 2;
		} else {
			this.zoomLevel = zoomLevel;
		}
	}

	@Override
	public double getTourRadius() {
		return this.radius;
	}

	@Override
	public void setTourRadius(double r) {
		this.radius = r;
	}

	public static String getGoodSpotIconName(String name) {

		// Builds the marker icon file name from a thumb name, e.g. "abc" gives "abc_icon"; the
		// select variant below adds "_icon_s".
		return name + "_icon";
	}
	public static String getSelectGoodSpotIconName(String name) {

		return name + "_icon_s";
	}

	public String getGoodSpotIconPath() {
		return DefinitionAdv.getSpotPath(this.foldername + "")
				+ getGoodSpotIconName(smallpicname);
	}
	public String getGoodSpotSelectIconPath() {
		return DefinitionAdv.getSpotPath(this.foldername + "")
				+ getSelectGoodSpotIconName(this.smallpicname);
	}

	public String getMarkerIconPath() {
		String iconPath = "";
		// A score of exactly 100 selects the per-spot good-spot marker; any other score uses the
		// type marker under poi_img.
		if (this.getScore() == 100) {

			iconPath = getGoodSpotIconPath();
			File iconFile = new File(iconPath);
			// While the marker file is missing, a background thread builds it from the small
			// thumbnail, or downloads the image when that is also missing, and the default
			// good-spot icon is returned in the meantime.
			if (!iconFile.exists()) {
				String thumbPath = this.getSmSpotIconPath();
				File thumbFile = new File(thumbPath);
				if (thumbFile.exists()) {
					new Thread(new CreateGoodSpotMarkerRunnable(this
							.getTourId(), thumbPath, iconPath)).start();
				} else {
					new Thread(new ImageDownloadRunnable(this.getTourId(),
							smallpicname, getSpotIconPath())).start();
				}
				iconPath = DefinitionAdv.getSpotCoodDefPath("spot_good.png");
			}

		} else {
			iconPath = DefinitionAdv.getResourcefolder() + File.separator
					+ "poi_img" + File.separator
					+SpotIndexForTypeSeriable.getInstance().getSpotTypeMarkerIcon(getType());
		}
		return iconPath;
	}
	public String getMarkerSelectIconPath() {
	    String iconPath = "";
	    // Same choice as getMarkerIconPath but with no background creation: the default select
	    // icon covers a missing file, and type markers get "_select" appended.
	    if (this.getScore() == 100) {

	        iconPath = getGoodSpotSelectIconPath();
	        File iconFile = new File(iconPath);
	        if (!iconFile.exists()) {
	        
	            iconPath = DefinitionAdv.getSpotCoodDefPath("spot_good_select.png");
	        }

	    } else {
	        iconPath = DefinitionAdv.getResourcefolder() + File.separator
	                + "poi_img" + File.separator
	                +SpotIndexForTypeSeriable.getInstance().getSpotTypeMarkerIcon(getType())+"_select";
	    }
	    return iconPath;
	}

	public String getLabelPath() {
		String iconPath = "";
		// Only types 1 to 99 get a label image. If the file is missing, creation starts in the
		// background and "" is returned until the file exists.
		if (type>0&&type<100) {
			//取Map标记小图标
			iconPath = DefinitionAdv.getSpotMapTextIconPath() +this.getFoldername();
			File iconFile = new File(iconPath);
			if (iconFile.exists()) {
				return iconPath;
			}else{
					new Thread(new CreateMarkerLableRunnable(this
							.getTourId(), this.name, iconPath)).start();
			}
		}
		
		return "";
		
	}

	public int getScene_id() {
		return scene_id;
	}

	public void setScene_id(int scene_id) {
		this.scene_id = scene_id;
	}

}
