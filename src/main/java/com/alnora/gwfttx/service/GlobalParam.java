/*
 * Holds app-wide state as one lazily created singleton: the last known position, map cache values,
 * play history and a few flags. getInstance restores it from a file written by SaveObjectData and
 * empties the play history when the saved timer falls on another day. Static members read scene
 * metadata lazily from assets and preferences, filter recent location fixes, look up spots in the
 * scene objects held by MyApp, and keep spot-type selections in the "cheselected" preferences.
 * tourDataUpdate builds a report URL on a background thread. createMapTextImage renders spot and
 * scene names into PNG label files for the map.
 */
package com.alnora.gwfttx.service;

import android.app.Service;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.alnora.gwfttx.ApkXFInstaller;
import com.alnora.gwfttx.ForJson.SpotIndexForTypeSeriable;
import com.alnora.gwfttx.ForJson.Spotindex;
import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.PreferencesUtils;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.data.SpotTypeClass;
import com.alnora.gwfttx.forshare.ShareClient;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.map.utils.GeoUtils;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.FileHandler;
import com.alnora.gwfttx.happytour.utils.GenUtil;
import com.alnora.gwfttx.rangeaudio.PointTag;
import com.alnora.gwfttx.runnable.LocationCompRunnable;
import com.alnora.gwfttx.trace.DateUtil;
import com.alnora.gwfttx.trace.SerializabelUtil;
import com.alnora.gwfttx.trace.TracePointFilter;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalParam implements Serializable {
    /**
     * 1000 * 60 * 5 is 300000 ms, five minutes; MaxGPSTimeOut is 30000 ms.
     */
    public static final int MaxFilterTimer = 1000 * 60 * 5;
    public static final int MaxGPSTimeOut = 30 * 1000;
    /**
     * AppSceneDensityIsOk compares against this with a strict greater-than, so a density of
     * exactly 80 fails.
     */
    public static final int MinAppSceneDensity = 80;

    /**
     * Distinct event codes from 0 to 13; tourDataUpdate copies whatever type it is given into the
     * type query parameter unchanged.
     */
    public static final int Upload_Enter_Soft = 0;
    public static final int Upload_Enter_Guide = 1;
    public static final int Upload_Exit_Soft = 2;
    public static final int Upload_Open_Gps = 3;
    public static final int Upload_Analog_Guide = 4;
    public static final int Upload_Start_Analog_Guide = 5;
    public static final int Upload_Foot_List = 6;
    public static final int Upload_Foot_Info = 7;
    public static final int Upload_Foot_Share = 8;
    public static final int Upload_Enter_Correction = 9;
    public static final int Upload_Correction_Ok = 10;
    public static final int Upload_Enter_Spot_List = 11;
    public static final int Upload_Enter_Spot_Details = 12;
    public static final int Upload_Set_GPS_RETURN = 13;

    /**
     * Fire-and-forget: it sends nothing when MyApp.checkNetworkStatus() returns 0, and it returns
     * before the request runs, so the caller never sees a result or an error.
     */
    public static void tourDataUpdate(final int type) {
        if (MyApp.checkNetworkStatus() != 0) {
            new Thread(new Runnable() {

                public void run() {
                    String strURL = "http://" + DefinitionAdv.TOUR_SERVER + "/digest/TourUpdate?";

                    // Only the device id goes through Uri.encode; the package name, umeng id and
                    // audio value are appended raw, and the model only has its spaces removed.
                    strURL = strURL + "id=" + Uri.encode(MyApp.getInstance().getDeviceId_2());
                    strURL = strURL + "&p=" + MyApp.getInstance().getPackageName();
                    // If getPackageInfo throws, the whole assignment is skipped, so the URL
                    // carries no v parameter at all rather than an empty one.
                    try {
                        strURL = strURL + "&v=" + MyApp.getInstance()
                                .getPackageManager()
                                .getPackageInfo(
                                        MyApp.getInstance().getPackageName(),
                                        0).versionName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The millisecond timestamp makes every request URL unique.
                    strURL = strURL + "&time=" + System.currentTimeMillis();
                    int status = 0;
                    // status is 1 when LocalLocationService reports being in the scene area, else
                    // 0.
                    if (LocalLocationService.getSceneArea()) {
                        status = 1;
                    }
                    strURL = strURL + "&status=" + status;
                    strURL = strURL + "&type=" + type;
                    if (GeoUtils.gpsIsOpen()) {
                        strURL = strURL + "&gps=1";
                    } else {
                        strURL = strURL + "&gps=0";
                    }
                    strURL = strURL + "&model=" + Build.MODEL.replace(" ", "");
                    strURL = strURL + "&umeng=" +  MyApp.getInstance().getUMengId();
                    // The same preference key is read in getPointTagList, where the value 2
                    // restricts play history to tags whose audio file exists.
                    strURL = strURL + "&audio=" +  PreferencesUtils.getInt(MyApp.getInstance().getApplicationContext(), ApkXFInstaller.PreferencesKey);
                    ShareClient.getbackdata(strURL);
                }
            }).start();
        }
    }

    /**
     * createTextImagte uses these as the minimum label width and as the y position of the text
     * baseline.
     */
    static final int mapIconWidth = 54;
    static final int mapIconHeight = 30;
    public static AutoPlayLock playLock = new AutoPlayLock();
    /**
     * Fixed so that files saved by SaveObjectData can still be read back by getInstance after a
     * rebuild, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 2574240846747525089L;
    private static GlobalParam instance = null;
    /**
     * Static, so it is not part of the serialized object and starts empty on each launch; the
     * newest fix sits at index 0.
     */
    private static ArrayList<GeoCoordinate> coordList = new ArrayList<GeoCoordinate>();
    /**
     * Instance fields like these are serialized with the object, so they survive restarts through
     * SaveObjectData and getInstance.
     */
    private double lastLat = 0;
    private double lastLng = 0;
    /**
     * getInstance compares this with today's date to decide whether to clear pointTagList; a value
     * of 0 (never set) always counts as another day.
     */
    private long lastTimer = 0;
    private long lastGpsTimer = 0;
    private boolean isSetCache = false;
    private float lastMapZoom = 0;
    private double lastUseLat = 0;
    private double lastUseLng = 0;
    private int lastMapType = 2;
    private int lastAccuracy = 0;
    private int lastLocationType = 1;
    private String lastTourLineName = "";
    public static boolean isCallPhoneStatus = false;
    public static boolean isTourLinePlayStatus = false;
    public static boolean isFirstPlayInfo = true;
    public static boolean webviewLoadFinish = false;
    private static GeoCoordinate sceneSouthWestCoord = null;
    private static GeoCoordinate sceneCenterCoord = null;
    /**
     * Map scale per zoom level, looked up by getMapScale at index 18 - zoom; zoom 18 gives 50 and
     * zoom 2 (index 16) gives 5000000.
     */
    public static final int[] SCALE = {50, 100, 200, 500, 1000, 2000, 5000,
            10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000,
            2000000, 5000000};
    private static String TAG = "GlobalParam";

    /**
     * Static and unsaved, so the ids from getNewSpotId are only stable within one run.
     */
    private static List<String> newSpotList = new ArrayList<String>();

    /**
     * Example: first name "A" gets 5000, a new name "B" gets 5001, and asking for "A" again
     * returns 5000.
     */
    public static int getNewSpotId(String name) {
        int id;
        // Ids are 5000 plus the name's insertion position, so repeat lookups of the same name
        // return the same id.
        if (newSpotList.size() < 1) {
            newSpotList.add(name);
            id = 5000;
        } else {
            int index = newSpotList.indexOf(name);
            if (index == -1) {
                newSpotList.add(name);
                index = newSpotList.size() - 1;
            }
            id = 5000 + index;
        }
        return id;
    }

    /**
     * setSceneAutoPlay sets this back to -1 so that the next getAppAutoPlay rereads the
     * preference.
     */
    public static int isSetAutoPlay = -1;
    private static boolean isAutoPlay = false;

    //场景类型，场景ID，版本号，文件编号
    private static int AppMainFileNumCode = -1;
    private static int AppMainVersionCode = -1;
    private static int AppMainSceneType = -1;
    private static int AppMainSceneId = -1;
    private static int AppVersionCode = -1;
    private static String AppSearchKey = null;

    //是否自动播放
    public static void setSceneAutoPlay(boolean status) {
        // commit writes synchronously to the "ifremind" preferences file.
        SharedPreferences mypreference = MyApp.getInstance().getSharedPreferences("ifremind", Service.MODE_PRIVATE);
        SharedPreferences.Editor editor = mypreference.edit();
        editor.putBoolean("SCENE_AUTO_PLAY_STATUS_TAG", status);
        editor.commit();
        isSetAutoPlay = -1;
    }

    public static boolean getAppAutoPlay() {
        if (isSetAutoPlay < 0) {
            SharedPreferences mypreference = MyApp.getInstance().getSharedPreferences("ifremind", Service.MODE_PRIVATE);
            // With no stored value, auto play defaults to on.
            isAutoPlay = mypreference.getBoolean("SCENE_AUTO_PLAY_STATUS_TAG", true);
        }
        return isAutoPlay;
    }

    //景点密度
    public static boolean AppSceneDensityIsOk() {
        return MyApp.getInstance().getSceneObject().getScene_densitys() > MinAppSceneDensity;
    }

    /**
     * Each of these getters calls readSceneMain while its field is still -1, so if parsing fails
     * the asset is read again on every call.
     */
    public int getAppMainFileNumCode() {
        if (AppMainFileNumCode < 0) {
            readSceneMain();
        }
        return AppMainFileNumCode;
    }

    public int getAppMainVersionCode() {
        if (AppMainVersionCode < 0) {
            readSceneMain();
        }
        return AppMainVersionCode;
    }

    public int getAppMainSceneId() {
        if (AppMainSceneId < 0) {
            readSceneMain();
        }
        return AppMainSceneId;
    }

    public int getAppMainSceneType() {
        if (AppMainSceneType < 0) {
            readSceneMain();
        }
        return AppMainSceneType;
    }

    /**
     * Reads the id tag from assets/main.xml and splits it on underscores into exactly four
     * integers, in the order scene type, scene id, version, file number. Example: "3_12_7_2" gives
     * type 3, scene id 12, version 7, file number 2. Any other part count, a missing tag or a
     * non-numeric part leaves the fields at -1; the exception is only printed.
     */
    private void readSceneMain() {
        try {
            InputStream in = MyApp.getInstance().getAssets().open("main.xml");
            String strAppVersionCode = FileHandler.parseByTagSingle(in, "id");
            String[] temp = strAppVersionCode.split("_");
            if (temp.length == 4) {
                AppMainSceneType = Integer.parseInt(temp[0]);
                AppMainVersionCode = Integer.parseInt(temp[2]);
                AppMainSceneId = Integer.parseInt(temp[1]);
                AppMainFileNumCode = Integer.parseInt(temp[3]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the version tag from the brief images file under the main scene's path; if it does not
     * parse, the -1 stays and the file is read again on the next call.
     */
    public static int getAppVersionCode() {
        if (AppVersionCode < 0) {
            String strAppVersionCode = FileHandler.parseByTagSingle(DefinitionAdv.getScenePath(getInstance().getAppMainSceneId()) + DefinitionAdv.SUMMERPALACE_BRIEF_IMAGES_FILE, "version");
            try {
                AppVersionCode = Integer.parseInt(strAppVersionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return AppVersionCode;
    }

    /**
     * Takes the current scene's search key and falls back to the string resource when that is null
     * or empty; once set, the value is cached for the rest of the run.
     */
    public static String getAppSearchKey() {
        if (AppSearchKey == null) {
            SceneObject so = MyApp.getInstance().getSceneObject();
            if (so != null) {
                AppSearchKey = so.getSearch_key();
            }
            if (AppSearchKey == null || AppSearchKey.length() < 1) {
                AppSearchKey = MyApp.getInstance().getResources().getString(R.string.weixinspot);
            }
        }
        return AppSearchKey;
    }

    /**
     * Returns a new list that holds the same PointTag objects. With audio mode 2 only tags whose
     * audio file exists on disk are kept; any other mode keeps them all, most recent first.
     */
    public ArrayList<PointTag> getPointTagList() {
        ArrayList<PointTag> tempList = new ArrayList<PointTag>();
        int mode = PreferencesUtils.getInt(MyApp.getInstance().getApplicationContext(),
                ApkXFInstaller.PreferencesKey);
        for (int i = 0; i < pointTagList.size(); i++) {
            if (mode == 2) {
                String path = pointTagList.get(i).getAudioPath();
                File file = new File(path);
                if (file.exists()) {
                    tempList.add(pointTagList.get(i));
                }
            } else {
                tempList.add(pointTagList.get(i));
            }
        }
        return tempList;
    }

    private static boolean bIsLiveVoice = false;

    public static void setIsLiveVoice(boolean bIsLiveVoiceInput) {

        Log.v(TAG, " GlobalParam bIsLiveVoiceInput = " + bIsLiveVoiceInput);
        bIsLiveVoice = bIsLiveVoiceInput;
    }

    public static boolean isLiveVoice() {
        return bIsLiveVoice;
    }

    /**
     * Play history, most recent first because addPointTag always inserts at index 0; it is saved
     * with the instance and emptied on load when the day has changed.
     */
    public ArrayList<PointTag> pointTagList = new ArrayList<PointTag>();// 这是播放记录的列表

    public ArrayList<Long> delCameraInfo = new ArrayList<Long>();

    /**
     * Linear scan that returns the first tag with the id, or null.
     */
    public PointTag getPointTag(int id) {
        for (int i = 0; i < pointTagList.size(); i++) {
            if (pointTagList.get(i).getTagId() == id) {
                return pointTagList.get(i);
            }
        }
        return null;
    }

    // 当播放景点的时候自动添加
    public void addSpotPlayItem(ITourData td) {
        if (td != null) {
            PointTag mPointTag = new PointTag();
            mPointTag.setTagId(td.getTourId());
            mPointTag.setPlayName(td.getTourName());
            mPointTag.setAudioPath(td.getAuidoPath());
            mPointTag.setTopshowpicpath(td.getThumbPath());
            mPointTag.setDist(td.getToSelfDistance());
            getInstance().addPointTag(mPointTag);
        }
    }

    /**
     * Moves a tag with an existing id to the front and keeps the stored object, so the fields of
     * the passed tag are dropped; otherwise the new tag is inserted at the front. Example: [A,B,C]
     * plus a tag with B's id gives [B,A,C] with the old B. Each call writes the whole object to
     * disk.
     */
    public void addPointTag(PointTag tag) {
        int i, index = -1;
        for (i = 0; i < pointTagList.size(); i++) {
            if (pointTagList.get(i).getTagId() == tag.getTagId()) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            pointTagList.add(0, tag);
        } else {
            PointTag tmp = pointTagList.get(index);
            pointTagList.remove(index);
            pointTagList.add(0, tmp);
        }
        SaveObjectData();
    }

    /**
     * Writes under the name in TAG in the main folder, the same name getInstance reads back;
     * failures are only printed.
     */
    public void SaveObjectData() {
        try {
            SerializabelUtil.SaveObject(DefinitionAdv.getMainfolder(), TAG,
                    this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addNewSpotPlace(SpotPlace sp) {
        if (sp != null) {
            addNewSpotPlace(sp, getInstance().getAppMainSceneId());
        }
    }

    /**
     * Appends without checking for duplicates; the spot is silently dropped when no scene has the
     * given id.
     */
    public void addNewSpotPlace(SpotPlace sp, int scene_id) {

        if (sp != null) {
            SceneObject so = MyApp.getInstance()
                    .getSceneObject(scene_id);
            if (so != null) {
                so.getSpotList().add(sp);
            }
        }
    }

    /**
     * Searches all spots of the main scene (type filter 0) and ignores case; the first match in
     * sorted order wins.
     */
    public SpotPlace getSpotPlaceForName(String name) {
        ArrayList<SpotPlace> spotList = getSpotPlaces(0);
        for (int i = 0; i < spotList.size(); i++) {
            if (spotList.get(i).getName().equalsIgnoreCase(name)) {
                return spotList.get(i);
            }
        }
        return null;
    }

    /**
     * Matches on the spot's audio path, ignoring case, within the main scene's sorted spots.
     */
    public synchronized SpotPlace getSpotPlaceForUrl(String url) {
        ArrayList<SpotPlace> spotList = getSpotPlaces(0);
        for (int i = 0; i < spotList.size(); i++) {
            if (spotList.get(i).getSpotAudioPath().equalsIgnoreCase(url)) {
                return spotList.get(i);
            }
        }
        return null;
    }

    /**
     * Resolved through MyApp's coordinate lookup; it returns a spot only when the coordinate's tag
     * actually is a SpotPlace.
     */
    public synchronized SpotPlace getSpotPlaceForId(int spotId) {
        GeoCoordinate coord = MyApp.getSpotForTourId(spotId);
        if (coord != null && coord.getTag() instanceof SpotPlace) {
            return (SpotPlace) coord.getTag();
        }
        return null;
    }

    public void readOnsiteData() {
        String baseFolder = DefinitionAdv.SUMMERPALACE_ONSITE_PATH;
        getFiles(baseFolder);
    }

    /**
     * Depth-first walk; listFiles returns null for a path that is not a readable directory, so
     * such a path is skipped. Only files whose names end with the other-info suffix are parsed.
     */
    private void getFiles(String filePath) {
        File root = new File(filePath);

        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) { // 遍历目录下文件
                if (file.isDirectory()) {
                    getFiles(file.getAbsolutePath()); // 递归调用
                } else {// 不是目录则判断是否是信息文件

                    if (file.getName().endsWith(
                            DefinitionAdv.SUMMERPALACE_RAW_OTHERINFO_FILE)) {
                        getOnsiteObject(file);
                    }
                }
            }
        }
    }

    /**
     * Parses the JSON into onsiteObject, and the file is deleted when parsing throws. A spot
     * already in the main scene with the same name (ignoring case) gets its position, type and
     * radius updated but keeps its folder name. Otherwise a new spot is created with the object's
     * id as folder name and appended to the main scene. A null parse result changes nothing.
     */
    private void getOnsiteObject(File file) {
        if (file != null) {
            Log.e("test", "getOnsiteObject " + file);
            String jsonString;
            jsonString = FileUtil.readFileContext(file);
            Gson gson = new Gson();

            onsiteObject obj = null;

            try {
                obj = gson.fromJson(jsonString, onsiteObject.class);
            } catch (Exception e1) {
                try {
                    Log.e("test", "getOnsiteObject异常： " + e1.getMessage());
                    file.delete();
                } catch (Exception e) {

                }
                e1.printStackTrace();
            }
            if (obj != null) {
                SpotPlace mSpotPlace = getSpotPlaceForName(obj.name);
                if (mSpotPlace != null) {
                    mSpotPlace.setLat(obj.lat);
                    mSpotPlace.setLon(obj.lng);
                    mSpotPlace.setType(obj.type);
                    mSpotPlace.setRadius(obj.radius);
                } else {
                    mSpotPlace = new SpotPlace();
                    mSpotPlace.setName(obj.name);
                    mSpotPlace.setLat(obj.lat);
                    mSpotPlace.setLon(obj.lng);
                    mSpotPlace.setType(obj.type);
                    mSpotPlace.setRadius(obj.radius);
                    mSpotPlace.setFoldername(obj.id);
                    addNewSpotPlace(mSpotPlace);
                }
                // text == 1 means the brief file in the same directory as the info file is read
                // into the spot's context.
                if (obj.text == 1) {
                    String textPath = file.getParent()
                            + File.separator
                            + DefinitionAdv.SUMMERPALACE_SPOT_BRIEF_FILE;
                    mSpotPlace.setSpotContext(FileUtil
                            .readFileContext(new File(textPath)));
                }
            }
        }
    }

    /**
     * @return 是否是在中国范围内
     */
    public boolean checkSpotIsChina() {
        return checkSpotIsChina(true);
    }

    /**
     * Returns true at once when a Google service is expected but the maps package is missing.
     * Otherwise the scene's coordinates decide if they are inside China. Failing that, the answer
     * stays false while GenLocation.isFirstLocation is false; once it is true, the stored last
     * latitude and longitude decide.
     */
    public boolean checkUserIsChina(boolean hasGoogleService) {
        if (hasGoogleService && !MyApp.getInstance().checkPackage("com.google.android.apps.maps")) {
            return true;
        }

        SceneObject so = MyApp.getInstance().getSceneObject();
        boolean isChina = Rectangle.IsInsideChina(new GeoCoordinate(
                so.getLatitude(), so.getLongitude()));
        if (isChina) {
            return true;
        } else {
            double latitude = getLastLat();
            double longitude = getLastLng();
            Log.e("locationready", latitude + "," + longitude);
            if (!GenLocation.isFirstLocation) {
                Log.e("test", "如果没有位置信息，初始化根据景区坐标来确定 ");

                return isChina;
            } else {
                Log.e("locationready", "check location" + latitude + "," + longitude);
                GeoCoordinate coord = new GeoCoordinate(latitude, longitude);
                isChina = Rectangle.IsInsideChina(coord);
                return isChina;
            }


        }
    }

    /**
     * @return 是否是在中国范围内
     */
    public boolean checkSpotIsChina(boolean hasGoogleService) {
        if (hasGoogleService && !MyApp.getInstance().checkPackage("com.google.android.apps.maps")) {
            return true;
        }

        SceneObject so = MyApp.getInstance().getSceneObject();
        boolean isChina = Rectangle.IsInsideChina(new GeoCoordinate(
                so.getLatitude(), so.getLongitude()));
        if (isChina) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Type codes of the current scene's type list, in list order; empty when there is no scene.
     */
    public static List<Integer> getSpotAllTypes() {
        List<Integer> alltype = new ArrayList<Integer>();
        SceneObject so = MyApp.getInstance().getSceneObject();
        if (so != null) {
            List<SpotTypeClass> spotTypeList = so.getSpotTypeList();
            for (int i = 0; i < spotTypeList.size(); i++) {
                alltype.add(spotTypeList.get(i).getSpotType());
            }
        }
        return alltype;

    }

    /**
     * Concatenates every scene's spot list in sceneList order, without sorting.
     */
    public synchronized ArrayList<SpotPlace> getAllSpotPlaces() {
        ArrayList<SpotPlace> tmp = new ArrayList<SpotPlace>();
        int size = MyApp.getInstance().sceneList.size();
        for (int i = 0; i < size; i++) {
            tmp.addAll(MyApp.getInstance().sceneList.get(i).getSpotList());
        }

        for (int i = 0; i < tmp.size(); i++) {
        }
        return tmp;
    }

    /**
     * @return 普通景点
     */
    public synchronized ArrayList<SpotPlace> getSpotPlaces(int index) {
        return getSpotPlaces(index, getInstance().getAppMainSceneId());
    }

    /**
     * For index below 1000, 0 selects every spot of the scene and any other value selects spots
     * whose type equals it; the result is sorted by SpotPlace's natural order. Index 1000 or more
     * returns the scene's full list unsorted, as createMapTextImage uses. The result is always a
     * new list and is empty when the scene is missing.
     */
    public synchronized ArrayList<SpotPlace> getSpotPlaces(int index, int scene_id) {
        ArrayList<SpotPlace> tmp = new ArrayList<SpotPlace>();
        SceneObject so = MyApp.getInstance().getSceneObject(scene_id);
        if (so != null) {
            List<SpotPlace> dataSource = so.getSpotList();
            if (index < 1000) {
                // 自定义逻辑为显示的全部景点类型的景点

                for (int i = 0; i < dataSource.size(); i++) {
                    if (dataSource.get(i).getType() == index || index == 0) {
                        tmp.add(dataSource.get(i));
                    }
                }
                Collections.sort(tmp);
            } else {
                tmp.addAll(so.getAllSpotList());
            }
        }

        return tmp;
    }

    public synchronized List<SpotPlace> getExploreSpotPlaces() {
        return getExploreSpotPlaces(getInstance().getAppMainSceneId());
    }

    /**
     * When the scene exists, this returns and sorts in place the scene's own explore list, not a
     * copy, so callers share and reorder it; otherwise it returns a new empty list.
     */
    public synchronized List<SpotPlace> getExploreSpotPlaces(int scene_id) {
        List<SpotPlace> tmp = new ArrayList<SpotPlace>();
        SceneObject so = MyApp.getInstance().getSceneObject(scene_id);
        if (so != null) {
            tmp = so.getExploreSpotList();
        }
        Collections.sort(tmp);
        return tmp;
    }


    /**
     * Orders by descending score: 2.5 against 4 returns 1, so the 4 comes first. Equal scores,
     * including both 0, compare as 0.
     */
    class Sort implements Comparator<SpotPlace> {

        @Override
        public int compare(SpotPlace sp1, SpotPlace sp2) {
            int result = 0;
            if (sp1.getScore() != 0 || sp2.getScore() != 0) {
                double score1 = sp1.getScore();
                double score2 = sp2.getScore();
                if (score2 - score1 > 0) {
                    result = 1;
                } else if (score2 - score1 < 0) {
                    result = -1;
                }
            }
            return result;
        }
    }

    // 获取当前景点的类型的集合
    public ArrayList<Map<String, String>> gettypeFileter(int index) {
        ArrayList<Map<String, String>> spotTypeFilters = new ArrayList<Map<String, String>>();

        SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable
                .getInstance();

        for (int i = 0; i < mSpotIndexForTypeSeriable.mSpotIndex.size(); i++) {
            Spotindex mSpotindex = mSpotIndexForTypeSeriable.mSpotIndex.get(i);
            if (mSpotindex.getAttractionflag() >= 0
                    && mSpotindex.getAttractionflag() <= 99) {

                Map<String, String> typefilter = new HashMap<String, String>();
                typefilter.put(
                        ""
                                + mSpotIndexForTypeSeriable.mSpotIndex.get(i)
                                .getId(),
                        mSpotIndexForTypeSeriable.mSpotIndex.get(i).getName());

                spotTypeFilters.add(typefilter);

            }
        }

        return spotTypeFilters;
    }

    /**
     * Locking on the class means only one caller deserializes. If the saved timer is from another
     * day the restored play history is cleared. Any read or cast error is swallowed, and a new
     * empty instance is created when nothing could be loaded.
     */
    public static GlobalParam getInstance() {
        synchronized (GlobalParam.class) {
            if (instance == null) {
                try {
                    Object obj = SerializabelUtil.ReadObject(
                            DefinitionAdv.getMainfolder(), TAG);
                    if (obj != null) {
                        instance = (GlobalParam) obj;
                        if (isCheckDate(instance.lastTimer)) {
                            instance.pointTagList.clear();
                        }
                    }
                } catch (Exception ex) {
                }
            }
            if (instance == null) {
                instance = new GlobalParam();
            }
            return instance;
        }
    }

    //用于程序之初初始化和过滤
    public static void addLastCoord(GeoCoordinate coord) {
        if (coord != null) {
            if (coordList.size() > TracePointFilter.iMaxBuffer) {
                coordList.remove(coordList.size() - 1);
            }
            coordList.add(0, coord);
            setFilterParas(coordList);
        }
    }

    /**
     * The post-increment in setFilterParas means parameters are recomputed on every 12th added
     * coordinate: counter values 0 to 10 fall through and 11 triggers and resets.
     */
    private static int iCounter = 0;
    private static int iSetStep = 10;
    private static double dCutPct = 0.5d;

    /**
     * Sorts the buffered accuracies with SortAccurary and cuts at half the count, floored and
     * clamped to the last index. It averages the entries before the cut and passes the entry at
     * the cut plus that mean to TracePointFilter. Example: sorted [5,8,10,20,40] gives cut index
     * 2, mean 6.5 and threshold 10. With a single entry iCount is 0, so the double division yields
     * NaN rather than throwing.
     */
    private static void setFilterParas(ArrayList<GeoCoordinate> list) {
        int i, j, iIndex, iGapSum, iCount;
        double dGap;
        if (iCounter++ > iSetStep) {
            //原理：只取最小的50%内部数据误差的均值,取前面的数据做为标准，设置过滤参数
            iCounter = 0;
            ArrayList<Integer> iList = new ArrayList<Integer>();
            for (i = 0; i < list.size(); i++) {
                iList.add(list.get(i).getAccuracy());
            }
            Collections.sort(iList, new SortAccurary());
            iIndex = (int) (iList.size() * dCutPct);
            if (iIndex < 0) {
                iIndex = 0;
            }
            if (iIndex >= iList.size()) {
                iIndex = iList.size() - 1;
            }
            iGapSum = 0;
            iCount = 0;
            for (j = 0; j < iIndex; j++) {
                iCount++;
                iGapSum += iList.get(j);
            }
            dGap = (double) iGapSum / (double) iCount;

            TracePointFilter.locationPoint_parameter_reset(iList.get(iIndex), dGap);
        }
    }

    /**
     * Newest buffered fix, or null when none has been added this run.
     */
    public static GeoCoordinate getLastCoord() {
        if (coordList.size() < 1) {
            return null;
        } else {
            return coordList.get(0);
        }
    }

    /**
     * True when today and the timer format to different strings under DateUtil.dateFormatter, so a
     * timer from earlier today returns false.
     */
    public static boolean isCheckDate(long timer) {
        String date = DateUtil.dateFormatter.format(new Date(System
                .currentTimeMillis()));
        String oldDate = DateUtil.dateFormatter
                .format(new Date(timer));
        return !date.equalsIgnoreCase(oldDate);

    }

    public GlobalParam() {
    }

    /**
     * Position and timer accessors are synchronized because they are read and written from
     * different threads; the map cache accessors below are not.
     */
    public synchronized double getLastLat() {
        return lastLat;
    }

    public synchronized void setLastLat(double lastLat) {
        this.lastLat = lastLat;
    }

    public synchronized double getLastLng() {
        return lastLng;
    }

    public synchronized void setLastLng(double lastLng) {
        this.lastLng = lastLng;
    }

    public synchronized long getLastTimer() {
        return lastTimer;
    }

    public synchronized void setLastTimer(long lastTimer) {
        this.lastTimer = lastTimer;
    }

    // 位置事件发生改变
    public void changeEvent() {
        new Thread(new LocationCompRunnable()).start();
    }

    public boolean isSetCache() {
        return isSetCache;
    }

    public void setSetCache(boolean isSetCache) {
        this.isSetCache = isSetCache;
    }

    public float getLastMapZoom() {
        return lastMapZoom;
    }

    public void setLastMapZoom(float lastMapZoom) {
        this.lastMapZoom = lastMapZoom;
    }

    public double getLastUseLat() {
        return lastUseLat;
    }

    public void setLastUseLat(double lastUseLat) {
        this.lastUseLat = lastUseLat;
    }

    public double getLastUseLng() {
        return lastUseLng;
    }

    public void setLastUseLng(double lastUseLng) {
        this.lastUseLng = lastUseLng;
    }

    public int getLastMapType() {
        return lastMapType;
    }

    public void setLastMapType(int lastMapType) {
        this.lastMapType = lastMapType;
    }

    public int getLastAccuracy() {
        return lastAccuracy;
    }

    public void setLastAccuracy(int lastAccuracy) {
        this.lastAccuracy = lastAccuracy;
    }

    public int getLastLocationType() {
        return lastLocationType;
    }

    public void setLastLocationType(int lastLocationType) {
        this.lastLocationType = lastLocationType;
    }

    /**
     * Builds JSON by string concatenation, for example
     * {"lat":39.9,"lng":116.3,"type":2,"zoom":15.0}; the zoom is a float and so always prints a
     * decimal.
     */
    public String getMapCacheParam() {
        String info = "{\"lat\":" + getLastUseLat() + ",\"lng\":"
                + getLastUseLng() + ",\"type\":" + getLastMapType()
                + ",\"zoom\":" + getLastMapZoom() + "}";
        return info;
    }

    /**
     * Uses the first index tag of the spot's images file when that thumbnail exists. Otherwise it
     * returns the first image tag whose thumbnail exists. It returns "" when there is no index tag
     * at all, even if image tags exist, and also when no image tag's thumbnail exists.
     */
    public String getSpotIconPath(SpotPlace spot) {

        String strTag = "index";

        String strFilePath = DefinitionAdv.SUMMERPALACE_SPOT_PATH

                + spot.getFoldername() + File.separator

                + DefinitionAdv.SUMMERPALACE_SPOT_IMAGES_FILE;

        ArrayList<String> list = FileHandler.parseByTag(strFilePath, strTag);

        String strImgPath = null;

        if (list.size() > 0) {

            strImgPath = DefinitionAdv.SUMMERPALACE_PATH
                        + DefinitionAdv.SUMMERPALACE_SPOT_THUMB_PATH
                        + list.get(0);
            GenUtil.print(TAG, " strImgPath = " + strImgPath);
            if (!FileUtil.fileExist(strImgPath)) {
                strTag = "image";
                list = FileHandler.parseByTag(strFilePath, strTag);
                for (int i = 0; i < list.size(); i++) {
                    GenUtil.print(TAG, " i = " + i + " " + list.get(i));
                    strImgPath = DefinitionAdv.SUMMERPALACE_PATH
                        + DefinitionAdv.SUMMERPALACE_SPOT_THUMB_PATH
                        + list.get(i);
                    if (FileUtil.fileExist(strImgPath)) {
                        return strImgPath;
                    }
                }
                return "";
            }
        } else {
            return "";
        }
        return strImgPath;
    }

    public synchronized long getLastGpsTimer() {
        return lastGpsTimer;
    }

    public synchronized void setLastGpsTimer(long lastGpsTimer) {
        this.lastGpsTimer = lastGpsTimer;
    }

    /**
     * After resetting SpotTypeClass's web checks, every index entry with an attraction flag
     * between 0 and 99 whose id is among getSpotIndexs(true) is marked checked and stored as
     * selected. Each match commits the preferences separately.
     */
    public static void initSpotTypeData() {

        com.alnora.gwfttx.ForJson.SpotTypeClass mSpotTypeClass = com.alnora.gwfttx.ForJson.SpotTypeClass
                .getInstance();


        mSpotTypeClass.resetallwebckeckstatiu();

        ArrayList<Spotindex> webtypeselectlist = new ArrayList<Spotindex>();

        SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable
                .getInstance();

        ArrayList<Spotindex> tmpList = mSpotIndexForTypeSeriable
                .getSpotIndexs(true);

        for (int i = 0; i < tmpList.size(); i++) {

            Spotindex mSpotindex = tmpList.get(i);
            webtypeselectlist.add(mSpotindex);

        }

        for (int i = 0; i < mSpotIndexForTypeSeriable.getmSpotindexSize(); i++) {

            Spotindex mSpotindex = mSpotIndexForTypeSeriable.getSpotindex(i);
            if (mSpotindex.getAttractionflag() >= 0
                    && mSpotindex.getAttractionflag() <= 99) {

                for (int m = 0; m < webtypeselectlist.size(); m++) {

                    if (webtypeselectlist.get(m).getId() == mSpotindex.getId()) {

                        webtypeselectlist.get(m).setChecked(true);

                        spotTypeSelected(webtypeselectlist.get(m), true);

                    }
                }


            }

        }

    }

    /**
     * Keeps only index entries whose id is one of the current scene's type codes and sets their
     * checked flag from preferences, defaulting to true. This changes the shared Spotindex objects
     * themselves.
     */
    public static List<Spotindex> getDisplaySpotindex() {
        List<Spotindex> list = new ArrayList<Spotindex>();
        com.alnora.gwfttx.ForJson.SpotTypeClass mSpotTypeClass = com.alnora.gwfttx.ForJson.SpotTypeClass
                .getInstance();
        SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable
                .getInstance();

        SharedPreferences sharedata = MyApp.getInstance()
                .getSharedPreferences("cheselected", Service.MODE_PRIVATE);
        List<Integer> typeList = getSpotAllTypes();
        for (int i = 0; i < mSpotIndexForTypeSeriable.getmSpotindexSize(); i++) {

            Spotindex mSpotindex = mSpotIndexForTypeSeriable.getSpotindex(i);

            if (typeList.contains(mSpotindex.getId())) {
                mSpotindex.setChecked(sharedata.getBoolean(""
                        + mSpotindex.getId(), true));
                list.add(mSpotindex);
            }

        }
        return list;

    }

    /**
     * Unlike getDisplaySpotindex there is no scene filter; every id counts as selected unless a
     * false value is stored.
     */
    public static List<Integer> getDisplaySpotType() {
        List<Integer> typeList = new ArrayList<Integer>();
        com.alnora.gwfttx.ForJson.SpotTypeClass mSpotTypeClass = com.alnora.gwfttx.ForJson.SpotTypeClass
                .getInstance();
        SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable
                .getInstance();

        SharedPreferences sharedata = MyApp.getInstance()
                .getSharedPreferences("cheselected", Service.MODE_PRIVATE);

        for (int i = 0; i < mSpotIndexForTypeSeriable.getmSpotindexSize(); i++) {
            Spotindex mSpotindex = mSpotIndexForTypeSeriable.getSpotindex(i);
            if (sharedata.getBoolean("" + mSpotindex.getId(), true)) {
                typeList.add(mSpotindex.getId());
            }
        }
        return typeList;

    }

    /**
     * The default here is false, so only ids explicitly stored as selected appear. Each fragment
     * such as ,{"id":"7"} is at least 11 characters, so the length check drops the leading comma
     * whenever any id was added. Ids 3 and 12 give {"Info":[{"id":"3"},{"id":"12"}]}; none gives
     * {"Info":[]}.
     */
    public static String getSpotTypeJson() {

        com.alnora.gwfttx.ForJson.SpotTypeClass mSpotTypeClass = com.alnora.gwfttx.ForJson.SpotTypeClass
                .getInstance();
        SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable
                .getInstance();

        SharedPreferences sharedata = MyApp.getInstance()
                .getSharedPreferences("cheselected", Service.MODE_PRIVATE);

        String tmpjson = "";

        for (int i = 0; i < mSpotIndexForTypeSeriable.getmSpotindexSize(); i++) {
            Spotindex mSpotindex = mSpotIndexForTypeSeriable.getSpotindex(i);
            if (sharedata.getBoolean("" + mSpotindex.getId(), false)) {

                tmpjson += ",{" + "\"" + "id" + "\"" + ":" + "\""
                        + mSpotindex.getId() + "\"" + "}";
            }
        }
        String info = "";

        if (tmpjson.length() > 10) {
            info = tmpjson.substring(1);
        }

        tmpjson = "{\"Info\":[" + info + "]}";

        return tmpjson;

    }

    /**
     * Keyed by the id as text, the same key the display and JSON methods read; commit writes
     * synchronously.
     */
    public static void spotTypeSelected(Spotindex mSpotindex, boolean status) {

        SharedPreferences sharedata = MyApp.getInstance()
                .getSharedPreferences("cheselected", Service.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putBoolean("" + mSpotindex.getId(), status);
        editor.commit();

    }

    /**
     * The marker is a folder created at the filter path; getTourFilterMarkerStatus reports true
     * only while it is absent.
     */
    public static void createTourFilterMarker() {
        if (!new File(DefinitionAdv.getTourFilterPath()).exists()) {
            try {
                FileUtil.createFolders(DefinitionAdv.getTourFilterPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * File.delete removes a directory only when it is empty, and a false return is not checked.
     */
    public static void deleteTourFilterMarker() {
        if (new File(DefinitionAdv.getTourFilterPath()).exists()) {
            try {
                new File(DefinitionAdv.getTourFilterPath()).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean getTourFilterMarkerStatus() {
        return !new File(DefinitionAdv.getTourFilterPath()).exists();
    }

    /**
     * True while the marker file is absent; no method here creates or deletes that file.
     */
    public static boolean getTourAutoPlayMarkerStatus() {
        return !new File(DefinitionAdv.getFootfolder() + "TourAutoPlayMarker.c").exists();
    }

    /**
     * Always false until GenLocation.isFirstLocation is true; after that, the stored last position
     * is tested with the current scene's inScene.
     */
    public boolean getSceneAreaStatus() {
        if (GenLocation.isFirstLocation) {
            SceneObject so = MyApp.getInstance().getSceneObject();
            if (so != null) {
                GlobalParam gp = GlobalParam.getInstance();
                return so.inScene(new GeoCoordinate(gp.getLastLat(), gp
                        .getLastLng()));
            }
        }
        return false;
    }

    /**
     * Set only through setChina and saved with the instance; the check methods above compute their
     * answers independently of it.
     */
    private boolean isChina = false;

    public boolean isChina() {
        return isChina;
    }

    public void setChina(boolean isChina) {
        Log.v("locationready", "setChina　＝　" + isChina);
        this.isChina = isChina;
    }

    public boolean isScenicAreaRecordFoots() {
        return isScenicAreaRecordFoots;
    }

    /**
     * The change is written to disk immediately, unlike most setters here.
     */
    public void setScenicAreaRecordFoots(boolean isScenicAreaRecordFoots) {
        this.isScenicAreaRecordFoots = isScenicAreaRecordFoots;
        SaveObjectData();
    }

    /**
     * Deserialization restores the stored value instead of running this initializer, so true
     * applies only to a newly constructed instance.
     */
    private boolean isScenicAreaRecordFoots = true;

    /**
     * A single paint is shared by all labels: black, fake bold, 25 px, with a white shadow of
     * radius 5 offset by 10,10. Spot labels are named by folder name and scene labels by scene id.
     * Existing files are skipped, so the scene loop inside writes each scene label only once. Any
     * exception stops all remaining labels.
     */
    static public void createMapTextImage() {


        try {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.FAKE_BOLD_TEXT_FLAG);
            p.setColor(Color.BLACK);

            p.setTextSize(25);

            p.setAntiAlias(true);//去除锯齿
            p.setDither(true);//防抖动
            //设置文字阴影
            p.setShadowLayer(5, 10, 10, Color.WHITE);

            for (int s = 0; s < MyApp.getInstance().sceneList.size(); s++) {
                List<SpotPlace> list = GlobalParam.getInstance().getSpotPlaces(1000, MyApp.getInstance().sceneList.get(s).getScene_id());
                for (int i = 0; i < list.size(); i++) {
                    String iconPath = DefinitionAdv.getSpotMapTextIconPath() + list.get(i).getFoldername();
                    if (!new File(iconPath).exists()) {
                        createTextImagte(iconPath, list.get(i).getName(), p);
                    }
                }

                for (int i = 0; i < MyApp.getInstance().sceneList.size(); i++) {

                    String iconPath = DefinitionAdv.getSceneMapTextIconPath() + MyApp.getInstance().sceneList.get(i).getScene_id();
                    if (!new File(iconPath).exists()) {
                        createTextImagte(iconPath, MyApp.getInstance().sceneList.get(i).getScene_name(), p);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Width is the measured text width with a minimum of 54 px; height is the ceiling of descent
     * minus ascent plus 30. Example: 40 px of text gives width 54 and is drawn at x = 7, with the
     * baseline always at y = 30. PNG is lossless, so the quality value 80 has no effect. The
     * stream is closed and the bitmap recycled even when compress fails.
     */
    public static void createTextImagte(String filePath, String labelName, Paint p) {

        try {
            float maxWidth = p.measureText(labelName);
            Paint.FontMetrics fm = p.getFontMetrics();
            int textHeight = (int) Math.ceil(fm.descent - fm.ascent);

            int imageHeight = textHeight + mapIconHeight;

            if (maxWidth < mapIconWidth) {
                maxWidth = mapIconWidth;
            }
            int imageWidth = (int) maxWidth;

            Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);

            float drawWidth = p.measureText(labelName);
            canvas.drawText(labelName, (imageWidth - drawWidth) / 2,
                    mapIconHeight, p);

            FileOutputStream out = new FileOutputStream(filePath);

            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                out.flush();
            } finally {
                out.close();
                bitmap.recycle();
            }
            bitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the last-use coordinates and the cache flag are reset; map type and zoom keep their
     * values.
     */
    public void clearLastUseLocation() {
        this.isSetCache = false;
        this.setLastUseLat(0);
        this.setLastUseLng(0);
    }

    /**
     * Example: zoom 15 gives index 3 and 500; zooms outside 2 to 18 return -1.
     */
    public static int getMapScale(int zoom) {
        int index = 18 - zoom;
        int result = -1;
        if (index >= 0 && index < SCALE.length) {
            result = SCALE[index];
        }
        return result;
    }

    /**
     * The first threshold the density falls below picks the zoom. Example: 80 gives 16 and 300
     * gives 14; 2500000 or more gives 1, and a negative density gives 18.
     */
    public static int getMinZoom(int density) {

        if (density < 25) {
            return 18;
        } else if (density < 50) {
            return 17;
        } else if (density < 100) {
            return 16;
        } else if (density < 250) {
            return 15;
        } else if (density < 500) {
            return 14;
        } else if (density < 1000) {
            return 13;
        } else if (density < 2500) {
            return 12;
        } else if (density < 5000) {
            return 11;
        } else if (density < 10000) {
            return 10;
        } else if (density < 12500) {
            return 9;
        } else if (density < 25000) {
            return 8;
        } else if (density < 50000) {
            return 7;
        } else if (density < 100000) {
            return 6;
        } else if (density < 250000) {
            return 5;
        } else if (density < 500000) {
            return 4;
        } else if (density < 1000000) {
            return 3;
        } else if (density < 2500000) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Returns -1 while no fix has been buffered this run. Otherwise it measures from the stored
     * last latitude and longitude, not from the buffered coordinate, and
     * Location.distanceBetween's meters are truncated to an int (for example 152.8 becomes 152).
     */
    public int getToDistNew(double lat, double lng) {
        if (getLastCoord() != null) {
            double mLat = getLastLat();
            double mLng = getLastLng();
            float[] results = new float[1];
            Location.distanceBetween(mLat, mLng, lat, lng, results);
            return (int) results[0];
        } else {
            return -1;
        }
    }

    /**
     * Saved with the instance, so the name survives restarts; it defaults to an empty string.
     */
    public String getLastTourLineName() {
        return lastTourLineName;
    }

    public void setLastTourLineName(String lastTourLineName) {
        this.lastTourLineName = lastTourLineName;
    }


}
