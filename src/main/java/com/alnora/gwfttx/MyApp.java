/*
 * Application singleton that holds the tour guide's shared state and drives location-based
 * automatic narration. Scenes enter sceneList, and getAllSpotList turns them and their spots into
 * a coordinate cache keyed by tour id; the map, search and playback code all read that cache. When
 * the device is shaken, yaoyiyao2 builds candidates from the last fix (getITourDataList, then
 * getPointPlayList) and merges them into pointTagList with changeTagList. It then steps through
 * that queue with playNext and startPlay, handing each item to TtsServcie and saving progress
 * through AddPointTag. Player and speech callbacks end playback, show or clear the ongoing
 * notification, and send WEB_INTERFACE_EVNET broadcasts. The static helpers reach the app through
 * getInstance, so they depend on onCreate having set mInstance.
 */
package com.alnora.gwfttx;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.alnora.gwfttx.data.DataLoad;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.MarkerGroupObject;
import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.floatwindow.FloatWindowService;
import com.alnora.gwfttx.floatwindow.MyWindowManager;
import com.alnora.gwfttx.floatwindow.ShakeListener;
import com.alnora.gwfttx.forshare.ShareClient;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.utils.BaseTools;
import com.alnora.gwfttx.happytour.utils.DebugTool;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.GenUtil;
import com.alnora.gwfttx.happytour.utils.OtherUtil;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.image.ImageDownLoader;
import com.alnora.gwfttx.rangeaudio.AddPointTag;
import com.alnora.gwfttx.rangeaudio.PointTag;
import com.alnora.gwfttx.service.EvilTransform;
import com.alnora.gwfttx.service.GenLocation;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.LocalLocationService;
import com.alnora.gwfttx.service.Rectangle;
import com.alnora.gwfttx.service.ZipUtil;
import com.alnora.gwfttx.trace.DateUtil;
import com.alnora.gwfttx.tts.TtsServcie;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MyApp extends Application implements RingPlayer.OnStateChangedListener, TtsServcie.OnTtsStateChangedListener {
    private static String TAG = "MyApp";
    /**
     * Cache from tour id to converted coordinate for every scene and spot. Each coordinate's tag
     * holds its SceneObject or SpotPlace. getAllSpotList builds it only while it is empty, so once
     * it has any entry, scenes added to sceneList later are not picked up.
     */
    private static SparseArray<GeoCoordinate> allSpotList = new SparseArray<GeoCoordinate>();
    public static boolean isStartAutoPlay = false;
    /**
     * Last value stored by getNetworkStatus: 0 for no connection, 1 for Wi-Fi, 2 for mobile, using
     * the same codes as checkNetworkStatus.
     */
    public int networkStatus = 0;
    ShakeListener mShakeListener = null;
    /**
     * Scenes known to the app. addSubSceneObject appends to it and skips scene ids already
     * present. getSceneObject searches it before falling back to DataLoad. quitApplication empties
     * it.
     */
    public List<SceneObject> sceneList = new ArrayList<SceneObject>();//所有场景列表
    protected final Handler mHandler = new Handler();
    /**
     * Narration queue walked by playNext and startPlay. changeTagList rebuilds it,
     * changePointTagList prunes and sorts it, and the index-based methods read from it under the
     * instance lock.
     */
    public ArrayList<PointTag> pointTagList = new ArrayList<PointTag>();//所有可播放的场景列表

    private static MyApp mInstance;
    private boolean isStartService = false;
    private boolean isStartLocationService = false;

    /* 是否已经播放完 */
    private boolean playFinfish = false;
    /* 是否是录音模式 */
    public boolean recordingMode = false;
    private TtsServcie mTtsServcie = null;
    public NotificationManager mNotificationManager = null;

    /**
     * Installed as the default handler for every thread at the end of initApplication. Any
     * uncaught exception relaunches the splash screen and kills the current process instead of
     * showing the system crash dialog.
     */
    private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
        public void uncaughtException(Thread thread, Throwable ex) {
            restartApp();
        }
    };
    /**
     * Guard for startBaiduLocation and stopBaiduLocation, so mGenLocation is started or stopped
     * only when the flag says it is in the other state.
     */
    public boolean isInitBaiduLocation = false;
    GenLocation mGenLocation;
    /**
     * Index into pointTagList. changeTagList, playNext and updatePlayList set it, and startPlay
     * receives it.
     */
    private int currnetPlayIndex = 0;
    /**
     * Tag most recently handed to the player. syncCurrentTag saves its progress, and getPlayIndex
     * locates it in the queue by tag id.
     */
    private PointTag currnetPointTag = null;

    /**
     * Progress captured when yaoyiyao pauses, passed back to startPlayback when the next shake
     * resumes the same file.
     */
    private float percentage = 0.0F;

    /**
     * Returns the cached coordinate for a scene or spot id, or null when the id is unknown. The
     * first call builds the whole cache.
     */
    public static GeoCoordinate getSpotForTourId(int tourId) {
        return getAllSpotList().get(tourId);
    }

    /**
     * Fills the cache in two passes. Each scene is converted with autoConvertCoord and stored
     * under its tour id while its spots are collected. Then every spot is stored, and a spot whose
     * id equals a scene id replaces that scene's entry, because put overwrites.
     */
    public static SparseArray<GeoCoordinate> getAllSpotList() {
        //把所有的景点进行转换，数据加载之后缓存结果， allSpotList就是缓存对象
        if (allSpotList.size() < 1) {
            //因为景点没有所属的场景信息，所以必须把所以的场景支出来
            ArrayList<SpotPlace> list = new ArrayList<SpotPlace>();
            for (int i = 0; i < getInstance().sceneList.size(); i++) {
                GeoCoordinate GeoCoord = GeoCoordinate.autoConvertCoord(getInstance().sceneList.get(i).getLatitude(), getInstance().sceneList.get(i).getLongitude());
                GeoCoord.setTag(getInstance().sceneList.get(i));//设置关联对象
                allSpotList.put(getInstance().sceneList.get(i).getTourId(), GeoCoord);
                //把景点加入列表
                list.addAll(getInstance().sceneList.get(i).getSpotList());
            }
            //做加密转换
            int count = list.size();
            // With no spots, only the scene entries are cached. They already make the cache
            // non-empty, so spots are not added on later calls.
            if (count < 1) {
                //没有景点，没法做转换
                return allSpotList;
            } else {
                GeoCoordinate GeoCoord = new GeoCoordinate(list.get(0).getLat(), list.get(0).getLon());
                // The choice to apply EvilTransform is made from the first spot alone and then
                // applied to every spot. A spot list that straddles the rectangle is therefore
                // converted all-or-nothing.
                boolean isConvert = Rectangle.IsInsideChina(GeoCoord);
                for (int i = 0; i < count; i++) {
                    GeoCoord = new GeoCoordinate(list.get(i).getLat(), list.get(i).getLon());
                    if (isConvert) {
                        GeoCoord = EvilTransform.transform(GeoCoord.getLatitude(), GeoCoord.getLongitude());
                    }
                    GeoCoord.setTag(list.get(i));//设置关联对象
                    allSpotList.put(list.get(i).getTourId(), GeoCoord);
                }
            }
        }
        return allSpotList;
    }

    /**
     * Same as the filtered overload with filter 0, which is passed unchanged to
     * getSpotListForType.
     */
    public static List<ITourData> getAllTourDataList() {
        return getAllTourDataList(0);
    }

    //获取和当前位置有关的景点和场景列表
    public static List<ITourData> getAllTourDataList(int spotFilterId) {
        // Always starts with the main scene's spots of the requested type. Without a first fix it
        // appends the main scene's sub-scenes. With one, and a non-zero last position, it walks
        // every other scene: a scene containing the position contributes its filtered spots, and
        // any other scene is added as a single entry.
        int mainId = GlobalParam.getInstance().getAppMainSceneId();
        //所有的景点和场景列表
        List<ITourData> list = new ArrayList<ITourData>();
		/*main Scene*/
        SceneObject so = MyApp.getInstance().getSceneObject(GlobalParam.getInstance().getAppMainSceneId());

        list.addAll(so.getSpotListForType(spotFilterId));
        int size;
        if (!GenLocation.isFirstLocation) {
            size = so.getSubSceneList().size();
            for (int i = 0; i < size; i++) {
                list.add(so.getSubSceneList().get(i));
            }
        } else {
            //这里需要注意，因为在有些情况下内置的GPS不好用，所以采用最后的定位信息做处理
            //尤其是IPAD等无SIM卡的设备，这里强制采用最后的定位信息
            //判断是否在景区范围内
            GlobalParam mGlobalParam = GlobalParam.getInstance();
            double lat1 = mGlobalParam.getLastLat();
            double lng1 = mGlobalParam.getLastLng();
            // A latitude or longitude of exactly 0 counts as no stored position. In that case the
            // list holds only the main scene's spots.
            if (lat1 != 0 && lng1 != 0) {
                size = MyApp.getInstance().sceneList.size();
                for (int i = 0; i < size; i++) {
                    SceneObject so1 = MyApp.getInstance().sceneList.get(i);
                    if (so1.getScene_id() != mainId) {
                        if (so1.inScene(new GeoCoordinate(lat1, lng1))) {
                            //这里需要过滤景点 只添加有语音的景点
                            list.addAll(so1.getSpotListForType(spotFilterId));
                        } else {
                            list.add(so1);
                        }
                    }
                }

            }
        }
        return list;
    }

    /**
     * Candidate list for auto-play from the last stored position. It returns empty when lat or lng
     * is 0, or when GenLocation.isFirstLocation is false.
     */
    public static List<ITourData> getITourDataList() {
        List<ITourData> list = new ArrayList<ITourData>();
        //使用GPS定位信息
        GlobalParam mGlobalParam = GlobalParam.getInstance();
        double lat1 = mGlobalParam.getLastLat();
        double lng1 = mGlobalParam.getLastLng();
        GeoCoordinate coord = new GeoCoordinate(lat1, lng1);
        if (lat1 != 0 && lng1 != 0) {
            List<Integer> allIndex = new ArrayList<Integer>();
            // Scenes that do not contain the position are added as themselves right away. The ids
            // of the containing scenes are collected so their full tour data can be appended
            // afterwards, at the end of the list.
            if (GenLocation.isFirstLocation) {
                int size = MyApp.getInstance().sceneList.size();
                for (int i = 0; i < size; i++) {
                    SceneObject so1 = MyApp.getInstance().sceneList.get(i);
                    if (so1.inScene(coord)) {
                        allIndex.add(so1.getScene_id());
                    } else {
                        list.add(so1);//本场景不在当前位置，那么直接添加进去就是
                    }
                }
            }

            for (int i = 0; i < allIndex.size(); i++) {
                int scene_id = allIndex.get(i);
                // getSceneObject may load the scene through DataLoad. A null result is skipped, so
                // that scene contributes nothing.
                SceneObject so = MyApp.getInstance().getSceneObject(scene_id);
                if (so != null) {
                    list.addAll(so.getSceneTourData());
                }
            }
        }
        return list;
    }

    /**
     * Case-sensitive substring search over every cached scene and spot name. Results come in
     * ascending tour-id order, because SparseArray.valueAt walks keys in sorted order. An empty
     * name matches every entry, since indexOf("") returns 0.
     */
    public static List<ITourData> searchByAllTourData(String name) {
        List<ITourData> list = new ArrayList<ITourData>();
        SparseArray<GeoCoordinate> spotMap = getAllSpotList();
        int nsize = spotMap.size();
        for (int i = 0; i < nsize; i++) {
            GeoCoordinate coord = spotMap.valueAt(i);
            if (coord != null) {
                if (coord.getTag() instanceof ITourData) {
                    ITourData td = (ITourData) coord.getTag();
                    if(td.getTourName().indexOf(name) != -1)
                        list.add(td);
                }
            }
        }
        return list;
    }
    //得到场景和景点
    public static SparseArray<GeoCoordinate> getSpotListForCoordinate(float zoom, GeoCoordinate leftCoord, GeoCoordinate rightCoord) {
        // Builds the markers for the visible map rectangle, keyed by tour id. A spot must have
        // zoom >= its min zoom, a type in the displayed type list, and lie inside the rectangle. A
        // scene needs min zoom <= zoom < max zoom and must lie inside the rectangle. Close spots
        // are then merged into MarkerGroupObject markers.
        SparseArray<GeoCoordinate> list = new SparseArray<GeoCoordinate>();
        SparseArray<GeoCoordinate> spotMap = MyApp.getAllSpotList();
        Rectangle rect = new Rectangle(leftCoord.getLatitude(), leftCoord.getLongitude(), rightCoord.getLatitude(), rightCoord.getLongitude());
        // The float zoom is truncated to an int for the scale lookup. A result of -1 keeps every
        // spot out of loadDataList, which turns off grouping.
        int mapScaleDist = GlobalParam.getMapScale((int) zoom);
        //收集很有在同一个地图的数据，最后简化
        List<ITourData> loadDataList = new ArrayList<ITourData>();
        List<Integer> typeList = GlobalParam.getDisplaySpotType();
        int nsize = spotMap.size();
        for (int i = 0; i < nsize; i++) {
            GeoCoordinate coord = spotMap.valueAt(i);
            if (coord != null) {
                if (coord.getTag() instanceof SpotPlace) {
                    //普通地图景点模式
                    //增加种类模式 只有相同的景点才添加到地图上
                    ITourData td = (ITourData) coord.getTag();
                    if (td != null) {
                        //要根据缩放级别过滤景点
                        if (zoom < td.getMinZoom()) continue;
                        //type
                        if (!typeList.contains(td.getTourDataType())) continue;
                        if (!Rectangle.InRectangle(rect, coord)) continue;
                        list.put(td.getTourId(), coord);

                        //场景较少时只收集评分低于100的景点
                        if (MyApp.getInstance().sceneList.size() > 5) {
                            if (mapScaleDist != -1) {
                                loadDataList.add(td);
                            }
                        } else {
                            if ((mapScaleDist != -1) && (td.getTourScore() < 100)) {
                                loadDataList.add(td);
                            }
                        }
                    }
                } else if (coord.getTag() instanceof SceneObject) {
                    ITourData td = (ITourData) coord.getTag();
                    if (td != null) {
                        if (!(zoom >= td.getMinZoom() && zoom < td.getMaxZoom()))
                            continue;
                        if (!(Rectangle.InRectangle(rect, coord)))
                            continue;
                        list.put(td.getTourId(), coord);
                    }
                }
            }
        }

        typeList.clear();

        //开始处理相近的列表
        int size = loadDataList.size();
        if (size > 0) {
            List<MarkerGroupObject> groupObjectList = new ArrayList<MarkerGroupObject>();
            SparseArray<Integer> groupLists = new SparseArray<Integer>();
            // Greedy clustering. For each candidate not yet grouped, later ungrouped candidates
            // are scanned from the end and gathered when closer than half the scale distance.
            // Example: with mapScaleDist 200, spots B at 80 and C at 90 from A give the group {C,
            // B, A}. A single neighbour, such as B alone, does not make a group.
            for (int i = 0; i < size; i++) {
                ITourData td = loadDataList.get(i);
                MarkerGroupObject mgo = null;
                if (groupLists.get(td.getTourId()) == null) {
                    for (int j = size - 1; j > i; j--) {
                        ITourData td2 = loadDataList.get(j);
                        if (groupLists.get(td2.getTourId()) == null) {
                            double dist = LocalLocationService.compDist(td.getTourLat(), td.getTourLng(), td2.getTourLat(), td2.getTourLng());
                            // mapScaleDist / 2 is integer division, so a scale of 201 gives a
                            // threshold of 100.
                            if (dist < (mapScaleDist / 2)) {
                                if (mgo == null) {
                                    mgo = new MarkerGroupObject();
                                }
                                mgo.getGroupList().add(td2);
                            }
                        }
                    }
                }

                if (mgo != null) {
                    // The group is kept only when it gathered at least two neighbours, so it has
                    // three or more members once td is added. Members leave the plain marker map
                    // and are recorded in groupLists, so no later pass can claim them.
                    if (mgo.getGroupList().size() > 1) {
                        mgo.getGroupList().add(td);
                        ITourData tmpTd;
                        for (int s = 0; s < mgo.getGroupList().size(); s++) {
                            tmpTd = mgo.getGroupList().get(s);
                            list.remove(tmpTd.getTourId());//先删除景点数据
                            groupLists.put(tmpTd.getTourId(), tmpTd.getTourId());
                        }
                        groupObjectList.add(mgo);
                    }
                }
            }

            // Each group becomes one marker at its centre, under the id that createId assigns. A
            // group whose centre comes back null adds no marker, and its members were already
            // removed above.
            for (int i = 0; i < groupObjectList.size(); i++) {
                GeoCoordinate GeoCoord = groupObjectList.get(i).getCenterCoord();
                if (GeoCoord != null) {
                    groupObjectList.get(i).createId();
                    GeoCoord.setTag(groupObjectList.get(i));
                    list.put(groupObjectList.get(i).getTourId(), GeoCoord);
                }
            }
            groupObjectList.clear();
            groupLists.clear();
        }

        loadDataList.clear();
        return list;
    }

    /**
     * Returns the cached coordinates whose min zoom equals the main scene's max zoom. The list is
     * empty when the main scene cannot be found.
     */
    public static List<GeoCoordinate> getFullSpotCoordinate() {
        List<GeoCoordinate> list = new ArrayList<GeoCoordinate>();
        SceneObject so = MyApp.getInstance().getSceneObject();
        if (so != null) {
            int zoom = so.getMaxZoom();
            SparseArray<GeoCoordinate> spotMap = MyApp.getAllSpotList();
            int nsize = spotMap.size();
            for (int i = 0; i < nsize; i++) {
                GeoCoordinate coord = spotMap.valueAt(i);
                if (coord != null) {
                    if (coord.getTag() instanceof ITourData) {
                        ITourData td = (ITourData) coord.getTag();
                        if (td != null) {
                            if (td.getMinZoom() == zoom) {
                                list.add(coord);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Creates the speech service lazily. quitApplication nulls it, so a later call builds a fresh
     * instance, and that instance has no MyApp listener registered, because only initApplication
     * calls addListener.
     */
    public synchronized TtsServcie getTtsServcie() {
        if (mTtsServcie == null)
            mTtsServcie = new TtsServcie();
        return mTtsServcie;
    }

    /* 当前选中的景点 */
    public SpotPlace curSpotPlace;

    public synchronized void addSubSceneObject(SceneObject so) {
        // Null is ignored. A scene whose id is already listed is dropped, so the first object
        // stored for an id wins. The spot cache is not rebuilt here.
        if (so != null) {
            for (int i = 0; i < sceneList.size(); i++) {
                //判断场景是否已经存在了
                if (sceneList.get(i).getScene_id() == so.getScene_id())
                    return;
            }
            sceneList.add(so);
        }
    }

    /**
     * 获取缺省场景数据
     *
     * @return
     */
    public synchronized SceneObject getSceneObject() {
        // Shortcut for the scene whose id GlobalParam reports as the main scene.
        return getSceneObject(GlobalParam.getInstance().getAppMainSceneId());
    }

    /**
     * 获取根据场景ID，获取场景数据
     *
     * @param scene_id
     * @return
     */
    public synchronized SceneObject getSceneObject(int scene_id) {
        // Linear search by scene id, with DebugTool timing marks around each step. On a miss, the
        // object from DataLoad.loadSceneObject is returned without being added to sceneList, so
        // every miss loads again.
        DebugTool.getElapseTime("SceneObject getSceneObject " + scene_id + " " + sceneList.size());
        for (int i = 0; i < sceneList.size(); i++) {
            if (sceneList.get(i).getScene_id() == scene_id) {
                DebugTool.getElapseTime("scene_id " + scene_id);
                return sceneList.get(i);
            }
        }
        DebugTool.getElapseTime("SceneObject getSceneObject loadSceneObject");
        SceneObject so = DataLoad.loadSceneObject(scene_id);
        DebugTool.getElapseTime("SceneObject getSceneObject loadSceneObject finish");
        return so;


    }

    public synchronized void startRecordingMode() {
        // State 1 is the state yaoyiyao pauses from. Only then is playback paused, and in play
        // mode 1 the current tag's progress is saved, the list is told via autoPlayChange(-1) that
        // nothing plays, and the tag is persisted.
        RingPlayer mRingPlayer = RingPlayer.getShareRingPlayer();
        if (mRingPlayer.state() == 1) {
            mRingPlayer.pausePlayback();
            if (mRingPlayer.getPlayMode() == 1) {
                //保存播放进度
                if (currnetPointTag != null) {
                    currnetPointTag.setPercentage(mRingPlayer.playProgress());
                    autoPlayChange(-1);
                    syncPlayList(currnetPointTag);
                }
            }
        }
        // While set, yaoyiyao, yaoyiyao2, onOnlinePlayStop and the delayed prompt scheduling all
        // leave playback alone.
        recordingMode = true;
    }

    public synchronized void stopRecordingMode() {
        recordingMode = false;
    }

    public PointTag haveplayed(int tourId) {
        // Returns the first tag stored in AddPointTag with this id, so getPointPlayList can reuse
        // the saved progress and played flag. Returns null when none matches.
        PointTag pointtag = null;
        AddPointTag mAddPointTag = AddPointTag.getInstance();
        for (int i = 0; i < mAddPointTag.getSize(); i++) {
            if (mAddPointTag.getPointtag(i).getTagId() == tourId) {
                pointtag = mAddPointTag.getPointtag(i);
                break;
            }
        }
        return pointtag;
    }

    public ArrayList<PointTag> getPointPlayList() {
        //加入自动播放列表， 条件, 这个范围内，并且这个范围大于景点的半径
        List<ITourData> dataList = getITourDataList();
        ArrayList<PointTag> pointTagListTmp = new ArrayList<PointTag>();
        //排序这个提供给语音说明的
        try {
            for (int i = 0; i < dataList.size(); i++) {
                ITourData td = dataList.get(i);
                int tdDist = td.getToSelfDistance();

                // A radius below 1 is raised to 50 on the tour data object itself, so the change
                // persists for later calls. Example: radius 0 becomes 50, and a spot 30 away
                // qualifies while one 60 away does not.
                if (td.getTourRadius() < 1) td.setTourRadius(50);
                int radius = (int) td.getTourRadius();
                //这里满足外边的搜索的半径即可以
                if (tdDist != -1 && tdDist != 0 && tdDist <= radius) {
                    String audioPath = td.getAuidoPath();
                    String picPath = td.getThumbPath();
                    // Tags are produced only in TTS mode. Otherwise the returned list stays empty.
                    if (MyApp.getInstance().getTtsServcie().IsTTSMode) {
                        //当前状态为TTS播放
                        PointTag mPointTag = haveplayed(td.getTourId());
                        if (mPointTag == null) {
                            mPointTag = new PointTag();
                            mPointTag.setTagId(td.getTourId());
                            mPointTag.setPlayName(td.getTourName());
                            mPointTag.setAudioPath(audioPath);
                            mPointTag.setTopshowpicpath(picPath);
                            mPointTag.setDist(tdDist);
                            mPointTag.setTagObject(td);
                            pointTagListTmp.add(mPointTag);
                        } else {
                            mPointTag.setTagObject(td);
                            pointTagListTmp.add(mPointTag);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dataList.clear();
        // Sorted by PointTag's own ordering, then cut to the first 40 entries.
        Collections.sort(pointTagListTmp);
        //排序取40个
        ArrayList<PointTag> sortList = new ArrayList<>();
        for (int i = 0; i < pointTagListTmp.size(); i++) {
            if (i < 40) {
                sortList.add(pointTagListTmp.get(i));
            }
        }
        pointTagListTmp.clear();
        return sortList;
    }

    //加入播放列表
    public synchronized void addPlayTag(PointTag pt) {
        // Appends the tag unless one with the same tag id is already queued. Null is ignored.
        if (pt != null) {
            boolean isAdd = false;
            for (int i = 0; i < pointTagList.size(); i++) {
                PointTag mPt = pointTagList.get(i);
                //已经在播放列表中则不再加入
                if (mPt.getTagId() == pt.getTagId()) {
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) {
                pointTagList.add(pt);
            }
        }
    }

    /**
     * 重置播放列表
     */
    public void changePointTagList() {


        // Drops queued tags whose tour data is missing or whose distance is -1, 0 or beyond the
        // radius. The radius defaults to 50 as in getPointPlayList. The remaining tags are then
        // sorted.
        if (pointTagList.size() >= 1) {
            appendLogContext("重置当前播报列表：");
            // Walking from the end lets remove(i) run without shifting the indices still to be
            // visited.
            for (int i = pointTagList.size() - 1; i >= 0; i--) {
                PointTag pt = pointTagList.get(i);
                ITourData td = pt.getTagObject();
                if (td != null) {
                    int tdDist = td.getToSelfDistance();
                    if (td.getTourRadius() < 1) td.setTourRadius(50);
                    int radius = (int) td.getTourRadius();
                    if (tdDist == -1 || tdDist == 0 || tdDist > radius) {
                        pointTagList.remove(i);
                    }
                } else {
                    pointTagList.remove(i);

                }
            }
            //这里需要按照优先级进行排序，进行显示
            Collections.sort(pointTagList);
        }
    }

    /**
     * 新的排序规则
     *
     * @param pt
     */
    public void changeTagList(ArrayList<PointTag> pt) {
        // Merges a fresh candidate list into the queue. Queued tags still present keep their old
        // order and their objects; unseen candidates follow in candidate order. Example: queue
        // [A,B,C] and candidates [C,D,A] give [A,C,D].
        if (pt != null) {
            boolean isNewPt = false;
            ArrayList<PointTag> pointTagListTmp = new ArrayList<PointTag>();
            //第一步，加入现有的
            for (int i = 0; i < pointTagList.size(); i++) {
                PointTag mPt = pointTagList.get(i);
                for (int j = 0; j < pt.size(); j++) {
                    if (pt.get(j).getTagId() == mPt.getTagId()) {
                        pointTagListTmp.add(mPt);
                    }
                }
            }

            //第二步，补充新的
            int iTmp = -1;
            for (int i = 0; i < pt.size(); i++) {
                PointTag mPt = pt.get(i);
                iTmp = -1;
                for (int j = 0; j < pointTagList.size(); j++) {
                    if (pointTagList.get(j).getTagId() == mPt.getTagId()) {
                        // iTmp only records that the candidate was found. The index value is not
                        // used afterwards.
                        iTmp = i;
                        break;
                    }
                }
                if (iTmp == -1) {
                    isNewPt = true;
                    pointTagListTmp.add(mPt);
                }
            }
            //这里要保持当前的播放播放计划
            PointTag pt1 = getPlayPointTag();
            int lastId = -1;
            if (pt1 != null) {
                lastId = pt1.getTagId();
            }
            // The index points at the tag that was playing in the merged list, or 0 when it
            // dropped out. In the example, with C current, the index becomes 1.
            int index = 0;
            //默认设置播放列表第一个
            for (int i = 0; i < pointTagListTmp.size(); i++) {
                if (pointTagListTmp.get(i).getTagId() == lastId) {
                    index = i;
                    break;
                }
            }
            // Empties the caller's list as well. yaoyiyao2 does not read its playList again after
            // this call.
            pt.clear();
            pointTagList.clear();
            pointTagList.addAll(pointTagListTmp);
            currnetPlayIndex = index;
            //这里如果有新的播放计划，那么需要继续播放
            if (isNewPt) {
                playFinfish = false;
                autoPlayNextChange();
            }
        }
    }

    public boolean getNetworkStatus() {
        // Refreshes networkStatus and reports true for Wi-Fi or mobile.
        networkStatus = checkNetworkStatus(getApplicationContext());
        if (networkStatus == 0) {
            return false;
        }
        return true;
    }

    public void stopShakeListener() {
        // Detaches the callback before the reference is dropped, so a shake after stop does not
        // reach yaoyiyao2.
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener.setOnShakeListener(null);
            mShakeListener = null;
        }
    }

    public void startShakeListener() {
        // Creates a single listener. Each shake runs yaoyiyao2, which advances or pauses the
        // narration queue.
        if (mShakeListener == null) {
            mShakeListener = new ShakeListener(this);
            mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
                public void onShake() {
                    yaoyiyao2();
                }
            });
        }
    }

    /**
     * 获取网络状态
     *
     * @return 0 没有联网 ；1 为WIFI ；2 为G网；本方法需要ACCESS_NETWORK_STATE权限
     */
    public static int checkNetworkStatus() {
        // Resolves the context through getInstance, so it needs onCreate to have run.
        return checkNetworkStatus(getInstance().getApplicationContext());
    }

    /**
     * Wi-Fi is checked first, and a connection that is still connecting counts as connected. Any
     * exception, including a null NetworkInfo on a device without that network type, leaves the
     * result at 0.
     */
    public static int checkNetworkStatus(Context context) {
        int status = 0;
        if (context != null) {

            try {
                ConnectivityManager conMan;
                conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

                if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                    status = 1;
                } else { // 判断G网
                    NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                    if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
                        status = 2;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return status;
    }


    /**
     * Android only calls onTerminate in emulated process environments, so quitApplication cannot
     * rely on this path on devices.
     */
    @Override
    public void onTerminate() {
        quitApplication();
        super.onTerminate();
    }

    public void onCreate() {
        super.onCreate();
        initApplication();
    }

    /**
     * mInstance is set first because every later step can reach static helpers through
     * getInstance. The speech utility is created before the TTS service, and the crash handler is
     * installed only after everything else is in place.
     */
    public void initApplication() {
        mInstance = this;
        DefinitionAdv.setRoot("SummerPalace");
        SpeechUtility.createUtility(this, "appid=" + DefinitionAdv.XunFeiAppId);
        mTtsServcie = new TtsServcie();
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mTtsServcie.addListener(this);
        RingPlayer.getShareRingPlayer().addListener(this);
        initButtonReceiver();
        initService();
        isInitBaiduLocation = false;
        mGenLocation = new GenLocation(this);
        updatedate();

        //--------------------
        Thread.setDefaultUncaughtExceptionHandler(restartHandler); // 程序崩溃时触发线程
        //--------------------
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context. The
     * process is killed right after startActivity, so the splash screen comes up in a new process.
     */
    public void restartApp() {
        Intent intent = new Intent(mInstance, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mInstance.startActivity(intent);// 启动该程序
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public String getDeviceId_2() {
        TelephonyManager tm = (TelephonyManager) MyApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String id = null;
        try {
            // Reading the device id can throw SecurityException. That is swallowed, and a null id
            // falls back to the Wi-Fi MAC address.
            id = tm.getDeviceId();
        } catch (SecurityException e) {
            // no device id for ordinary apps since Android 10: the MAC address below is used
        }
        if (id == null) {
            WifiManager wifi = (WifiManager) MyApp.getInstance().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            id = info.getMacAddress();
        }
        return id;
    }

    public String getUMengId() {
        return getResources().getString(R.string.umengstorename);
    }

    /**
     * Runs on a new thread. It increments a launch counter in the apkinformation preferences,
     * written synchronously with commit. When online, it sends a JSON body and a query string to
     * ShareClient.SetIndex.
     */
    public void updatedate() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getSharedPreferences("apkinformation", 0);
                int time = preferences.getInt("logintime", 0);
                time = time + 1;


                String imei = getDeviceId_2();
                String model = Build.MODEL;
                String versionName = "";
                try {
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("logintime", time);
                editor.commit();
                if (getNetworkStatus()) {
                    String json = "{\"logintime\":\"" + time + "\",\"youmengsdk\":\"" + getResources().getString(R.string.umengappkey)
                            + "\",\"packagename\":\"" + getPackageName() + "\",\"model\":\"" + model + "\",\"version\":\"" + versionName + "\",\"opentime\":\"" + DateUtil.getdetail() + "\"" + "}";

                    // The id passes through Uri.encode. The package name, store name and the two
                    // DateUtil times are appended as they are.
                    String setusrurl = "http://www.tourstats.example/Share/datewh?" + "id=" + Uri.encode(imei) + "&packagename=" + getPackageName() + "&storename=" + getResources().getString(R.string.umengstorename) + "&time=" + DateUtil.gettime() + "&detailtime=" + DateUtil.getdetail();
                    ShareClient.SetIndex(setusrurl, json);
                }
            }
        }).start();

    }

    /**
     * Stops, then starts. Each half is guarded by isInitBaiduLocation, so the pair always ends
     * with location running and the flag set.
     */
    public void restartBaiduLocation() {
        stopBaiduLocation();
        startBaiduLocation();
    }

    public void restartGaoDeLocation() {
        // Calls startLocation directly, without touching isInitBaiduLocation.
        mGenLocation.startLocation();
    }

    public void startBaiduLocation() {
        // The flag is set before startLocation, so a second call does nothing until
        // stopBaiduLocation clears it.
        if (!isInitBaiduLocation) {
            isInitBaiduLocation = true;
            mGenLocation.startLocation();
        }
    }

    public void stopBaiduLocation() {
        if (isInitBaiduLocation) {
            isInitBaiduLocation = false;
            mGenLocation.stopLocation();
        }
    }

    /**
     * Value of the ButtonId extra that the notification's play button sends. It also serves as the
     * request code of that broadcast PendingIntent.
     */
    public static final int BUTTON_PALY_ID = 2;
    public static final String INTENT_BUTTONID_TAG = "ButtonId";
    public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";

    // 按钮点击事件对应的BroadcastReceiver
    public ButtonBroadcastReceiver bReceiver;

    public void initButtonReceiver() {
        // One receiver handles both the notification button action and the upload progress action.
        // It is registered once, from initApplication.
        bReceiver = new ButtonBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BUTTON);
        intentFilter.addAction(Upload_Broadcast);
        registerReceiver(bReceiver, intentFilter);

    }

    public class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A notification button press with id 2 stops TTS speech. Upload events show, update
            // or cancel the upload notification with id 4626. Any other id does nothing.
            if (action.equals(ACTION_BUTTON)) {
                // 通过传递过来的ID判断按钮点击属性
                int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
                switch (buttonId) {
                    case BUTTON_PALY_ID:
                        MyApp.getInstance().mTtsServcie.stopSpeak();
                        break;
                    default:
                        break;
                }
            } else if (action.equals(Upload_Broadcast)) {
                int id = intent.getIntExtra(Upload_Event_Type, 0);
                switch (id) {
                    case Upload_Nofity_Show:
                        showProgressNotify();
                        break;
                    case Upload_Nofity_Update:
                        // The progress extra defaults to 0 when absent.
                        int progress = intent.getIntExtra(Upload_Change_Event, 0);
                        uploadNotifyUpdate(progress);
                        break;
                    case Upload_Nofity_Close:
                        clearNotify(autoUploadNotifyId);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * 检查包是否存在
     *
     * @param packname
     * @return
     */
    public boolean checkPackage(String packname) {
        // Null or empty names return false without a lookup. GET_UNINSTALLED_PACKAGES makes the
        // lookup also match packages removed but still holding data.
        if (packname == null || "".equals(packname))
            return false;
        try {
            MyApp.getInstance().getPackageManager().getApplicationInfo(packname, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // 应用不存在
            return false;
        }
    }

    private void initService() {
        // Fetches the manager only once. clearNotify and the notify calls use the field directly,
        // so this must run before them; initApplication does so.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public NotificationManager getNotificationManager() {
        initService();
        return mNotificationManager;
    }

    public void clearNotify(int notifyId) {
        mNotificationManager.cancel(notifyId);
    }

    public void clearAllNotify() {
        // Offline, every notification of the app is cancelled, the upload one included. Online,
        // only the playback notification with id 1001 is removed.
        if (MyApp.checkNetworkStatus() == 0) {
            mNotificationManager.cancelAll();
        } else {
            clearNotify(autoPlayNotifyId);
        }
    }

    public PendingIntent getDefalutIntent(int flags) {
        // Activity intent with request code 1 and no target. showProgressNotify uses it as the
        // upload notification's content intent.
        return PendingIntent.getActivity(this, 1, new Intent(), flags);
    }

    public static MyApp getInstance() {
        // Null until onCreate has run initApplication.
        return mInstance;
    }

    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * Teardown in dependency order. Listeners are removed before mTtsServcie is nulled, because
     * the removal goes through that field. The debug log buffer is written last. allSpotList is
     * not cleared along with sceneList.
     */
    public void quitApplication() {
        sceneList.clear();
        clearAllNotify();
        MobclickAgent.updateOnlineConfig(this);
        mTtsServcie.SpeechDestroy();

        stopFloatWindowService();
        stopLocationService();
        RingPlayer.getShareRingPlayer().pausePlayback();
        RingPlayer.getShareRingPlayer().removeListener(this);
        mTtsServcie.removeListener(this);
        mTtsServcie = null;
        stopShakeListener();
        stopBaiduLocation();
        mGenLocation.clear();
        saveLog();
    }

    Vibrator mVibrator;

    /**
     * 三次震动
     */
    public void startVibrato() {
        // Android reads the array as off/on pairs starting with a delay. This gives 200 ms wait,
        // 100 ms buzz, 200 ms gap, 100 ms buzz, and a final 200 ms idle. The -1 means no repeat.
        long[] pattern = {200, 100, 200, 100, 200}; // OFF/ON/OFF/ON...
        mVibrator.vibrate(pattern, -1);
    }

    //开启悬浮窗口
    public void startFloatWindowService() {
        // The flag prevents repeated startService calls. stopFloatWindowService clears it.
        if (!isStartService) {
            isStartService = true;
            startService(new Intent(getApplicationContext(), FloatWindowService.class));
        }
    }

    public void stopFloatWindowService() {
        // The flag is cleared and stopService is sent even when the service was never started.
        isStartService = false;
        stopService(new Intent(getApplicationContext(), FloatWindowService.class));
    }

    public void restartLocationService() {
        // A running service is stopped, which clears the flag. Otherwise the last GPS time is
        // reset to 0. Either way startLocationService then goes ahead.
        if (isStartLocationService) {
            stopLocationService();
        } else {
            GlobalParam.getInstance().setLastGpsTimer(0);
        }
        startLocationService();
    }

    public void startLocationService() {
        if (!isStartLocationService) {
            isStartLocationService = true;
            startService(new Intent(getApplicationContext(), LocalLocationService.class));
        }
    }

    public void stopLocationService() {
        isStartLocationService = false;
        stopService(new Intent(getApplicationContext(), LocalLocationService.class));
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onPauseEvent(String url, float percentage) {

    }

    @Override
    public void onStartOnlinePlay(String url) {
        Log.e("test", "MyApp onStartOnlinePlay " + url);
        // The notification is shown only in play mode 1, the mode yaoyiyao2 sets before playing a
        // queued tag.
        if (RingPlayer.getShareRingPlayer().getPlayMode() == 1) {
            showTourNotify();
        }
    }

    public synchronized void syncPlayList(PointTag pt) {
        // Adds the tag to the AddPointTag store and writes that store out at once, so progress and
        // the played flag survive a restart.
        if (pt != null) {

            AddPointTag apt = AddPointTag.getInstance();
            apt.AddScenic(pt);
            apt.SaveObjectData();

        }
    }


    @Override
    public void onOnlinePlayStop() {
        // Nothing more happens during a phone call or in recording mode. In play mode 1, the
        // finish is broadcast and the first-play flag is cleared. In any other mode, a finished
        // welcome clip chains into auto_open.mp3, provided auto-play is enabled and the file
        // exists.
        clearAllNotify();

        //自动播报ing
        if (!GlobalParam.isCallPhoneStatus && getInstance().recordingMode == false) {

            if (RingPlayer.getShareRingPlayer().getPlayMode() == 1) {

                appPlayFinish();
                if (GlobalParam.isFirstPlayInfo) {
                    GlobalParam.isFirstPlayInfo = false;
                }
            } else {
                String strAudio = DefinitionAdv.getResourcefolder() + File.separator + "raw/welcome.mp3";
                // Paths are compared case-insensitively against the player's current path.
                if (RingPlayer.getShareRingPlayer().currentPlayPath.equalsIgnoreCase(strAudio)) {
                    strAudio = DefinitionAdv.getResourcefolder() + File.separator + "raw/auto_open.mp3";
                    boolean autoPlay = getAutoPlayMarker();
                    if (autoPlay) {
                        File f = new File(strAudio);
                        if (f.exists()) {
                            RingPlayer.getShareRingPlayer().onlinePaly(strAudio, DefinitionAdv.sScenicName
                                    , 0);
                            return;
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onError(int error) {

    }

    private void playListEmpty() {
        // Default one-second delay before the empty-queue prompt.
        playListEmpty(1000);
    }

    private void playListEmpty(int timer) {
        // Marks the queue finished and saves the current tag's progress. Inside the scene area,
        // outside calls and recording, the no_player prompt plays after the delay. These
        // conditions are checked when the prompt is scheduled, not when it runs.
        playFinfish = true;

        syncCurrentTag();
        if (LocalLocationService.getSceneArea()) {
            //景区内
            if (!GlobalParam.isCallPhoneStatus) {
                if (getInstance().recordingMode == false) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //播放场景音频
                            RingPlayer rp = RingPlayer.getShareRingPlayer();

                            String path = DefinitionAdv.getResourcefolder() + File.separator + "raw/no_player.mp3";
                            // Mode 0 makes the prompt's end go through the non-queue branch of
                            // onOnlinePlayStop, so it does not count as a finished queue item.
                            rp.setPlayMode(0);
                            rp.startPlayback(path, DefinitionAdv.sScenicName, 0.0f);
                        }
                    }, timer);

                }
            }

        }
    }

    private void playEnd() {
        // Default one-second delay before the end-of-queue prompt.
        playEnd(1000);
    }

    private void playEnd(int timer) {
        // Same sequence as playListEmpty, except the interpretation window is closed first and
        // info.mp3 is played instead.
        playFinfish = true;

        syncCurrentTag();
        MyWindowManager.Interpretationclose();
        if (LocalLocationService.getSceneArea()) {
            //景区内
            if (!GlobalParam.isCallPhoneStatus) {
                if (getInstance().recordingMode == false) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //播放场景音频
                            RingPlayer rp = RingPlayer.getShareRingPlayer();
                            String path = DefinitionAdv.getResourcefolder() + File.separator + "raw/info.mp3";
                            rp.setPlayMode(0);
                            rp.startPlayback(path, DefinitionAdv.sScenicName, 0.0f);
                        }
                    }, timer);

                }
            }

        }
    }

    public synchronized void syncCurrentTag() {

        // Saves only while the player is in state 1 and is playing this tag's audio, with paths
        // compared case-insensitively. The tag then gets its progress, is marked played and is
        // persisted.
        if (currnetPointTag != null) {
            RingPlayer rp = RingPlayer.getShareRingPlayer();

            if (rp.state() == 1 && currnetPointTag.getAudioPath().equalsIgnoreCase(rp.currentPlayPath)) {
                currnetPointTag.setPercentage(rp.playProgress());
                currnetPointTag.setPlayOff(true);
                //播放列表同步数据
                syncPlayList(currnetPointTag);
            }
        }

    }

    /*摇一摇 截停*/
    public synchronized void yaoyiyao() {
        // Shake toggles pause and resume. State 1 pauses and remembers the progress, state 2
        // restarts the same file from that progress, and other states do nothing.
        if (recordingMode) {
            GenUtil.print(TAG, "开启录音模式，摇一摇跳过...");
        } else {
            RingPlayer mRingPlayer = RingPlayer.getShareRingPlayer();
            if (mRingPlayer.state() == 1) {
                mRingPlayer.pausePlayback();
                percentage = mRingPlayer.playProgress();
            } else if (RingPlayer.getShareRingPlayer().state() == 2) {
                mRingPlayer.setPlayFile(mRingPlayer.currentPlayPath);
                mRingPlayer.startPlayback(mRingPlayer.currentPlayPath, DefinitionAdv.sScenicName, percentage);
            }
        }
    }

    /*摇一摇 跳转下一个录音*/
    public synchronized void yaoyiyao2() {
        // Skipped during a phone call or in recording mode, whatever the log text says.
        if (GlobalParam.isCallPhoneStatus || recordingMode == true) {
            GenUtil.print(TAG, "不在景区范围内，摇一摇跳过...");
        } else {
            RingPlayer mRingPlayer = RingPlayer.getShareRingPlayer();
            int state = mRingPlayer.state();
            // New candidates from the current position. If there are none and nothing is playing,
            // only the empty prompt runs, and the queue is left unmerged.
            ArrayList<PointTag> playList = getPointPlayList();
            //如果当前的播放列表等于空 ，并且播放状态不等于播放状态时候
            if (playList.size() < 1 && state != 1) {// 播放状态不等于播放状态
                //空播放列表处理
                playListEmpty();
                return;
            }
            // From here pointTagList is the merged queue, and playList has been cleared by
            // changeTagList.
            changeTagList(playList);

            if (pointTagList.size() < 1) {
                //空播放列表处理
                mRingPlayer.stopPlayback();
                playListEmpty();
                return;
            } else {
                int index = -1;
                // While playing, the position of the current audio path in the queue decides
                // between pausing, advancing and ending.
                if (state == 1) {
                    String playPath = mRingPlayer.currentPlayPath;
                    PointTag tag;
                    for (int i = 0; i < pointTagList.size(); i++) {
                        if (pointTagList.get(i).getAudioPath().equalsIgnoreCase(playPath)) {
                            tag = pointTagList.get(i);
                            index = i;
                            break;
                        }
                    }
                    GenUtil.print(TAG, "playPath " + playPath + " " + pointTagList.size() + " index " + index);
                    if (index != -1) {

                        syncCurrentTag();
                        // With a one-entry queue that is already playing, a shake pauses it and
                        // stores its progress instead of replaying it.
                        if (pointTagList.size() == 1) {
                            tag = pointTagList.get(0);
                            currnetPointTag = tag;
                            mRingPlayer.pausePlayback();
                            currnetPointTag.setPercentage(mRingPlayer.playProgress());
                            autoPlayChange(-1);
                            syncPlayList(tag);
                            return;
                        }
                        /*播放列表播放完毕后，播放完毕提醒*/
                        index = index + 1;
                        // Advancing past the last entry ends the tour. Example: with 3 entries and
                        // index 2 playing, index 3 exceeds 2, so playEnd runs.
                        if (index > pointTagList.size() - 1) {
                            GenUtil.print(TAG, "列表所有播放完毕...");

                            playEnd();
                            return;
                        }
                    } else {
                        // The player is busy with audio that is not queued, such as a prompt. A
                        // one-entry queue then starts that entry from its saved percentage.
                        if (pointTagList.size() == 1) {
                            tag = pointTagList.get(0);
                            currnetPointTag = tag;
                            mRingPlayer.setPlayMode(1);
                            mRingPlayer.setPlayFile(tag.getAudioPath());
                            mRingPlayer.startPlayback(tag.getAudioPath(), tag.getPlayName(), tag.getPercentage());
                            tag.setPlayOff(true);
                            autoPlayChange(currnetPointTag.getTagId());
                            syncPlayList(tag);
                            return;
                        }
                    }
                } else {
                    // Nothing is playing and only one entry is queued, so that entry starts
                    // directly. Larger queues fall through to playNext, which recomputes its own
                    // index from currnetPointTag.
                    if (pointTagList.size() == 1) {
                        PointTag tag = pointTagList.get(0);
                        currnetPointTag = tag;
                        mRingPlayer.setPlayMode(1);
                        mRingPlayer.setPlayFile(tag.getAudioPath());
                        mRingPlayer.startPlayback(tag.getAudioPath(), tag.getPlayName(), tag.getPercentage());
                        autoPlayChange(currnetPointTag.getTagId());
                        syncPlayList(tag);
                        return;
                    }
                }
                //播放事件
                playNext();
            }
        }
    }

    /**
     * 获取当前播放列表对象在播放列表的序列
     *
     * @return 当前播放列表对象在播放列表的序列, -1 表示没有找到
     */
    public synchronized int getPlayIndex() {
        // Position of the current tag in the queue, or -1.
        return getPlayIndex(currnetPointTag);
    }

    /**
     * Matches by tag id, not by object, so a rebuilt tag with the same id is found. Null or absent
     * gives -1.
     */
    public synchronized int getPlayIndex(PointTag pt) {
        int nextIndex = -1;
        if (pt != null) {
            for (int i = 0; i < pointTagList.size(); i++) {
                if (pointTagList.get(i).getTagId() == pt.getTagId()) {
                    return i;
                }
            }
        }
        return nextIndex;
    }

    /**
     * Circular search for the first tag not marked played, starting at index and wrapping to the
     * front. An out-of-range start becomes 0. Example: played flags [T,F,T,T] with index 2 check 2
     * and 3, wrap, and return 1; all played gives -1.
     */
    public synchronized int getFirstPlayIndex(int index) {
        if (index < 0 || index >= pointTagList.size()) {
            index = 0;
        }

        int nextIndex = -1;
        for (int i = index; i < pointTagList.size(); i++) {
            if (!pointTagList.get(i).isPlayOff()) {
                nextIndex = i;
                break;
            }
        }
        if (nextIndex == -1) {
            for (int i = 0; i < index; i++) {
                if (!pointTagList.get(i).isPlayOff()) {
                    nextIndex = i;
                    return nextIndex;
                }
            }
        } else {
            return nextIndex;
        }
        return nextIndex;
    }

    /**
     * 更新播放列表
     */
    public void updatePlayList() {
        // Runs only with the auto-play setting on and the TTS state 0, 2 or 3. The search starts
        // one before the current tag. With no current tag, the start is -2, which
        // getFirstPlayIndex treats as 0.
        if (pointTagList.size() >= 1) {
            //这里要读取设置的东西，确认是否为自动播报
            boolean bIsAutoPlay = getAutoPlayMarker();
            if (bIsAutoPlay) {
                int status = getInstance().getTtsServcie().getState();
                //如果当前播放状态为null或者压根就没有声音
                if (status == 0 || status == 3 || status == 2) {
                    int index = getFirstPlayIndex(getPlayIndex() - 1);
                    if (index != -1) {
                        currnetPlayIndex = index;
                        startPlay(currnetPlayIndex);
                    }
                }
            }
        }
    }

    public synchronized void updateFloatWindow() {
    }

    public synchronized void playNext() {
        // Needs at least two queued tags. A smaller queue is handled by yaoyiyao2 or startPlay.
        if (pointTagList.size() >= 2) {
            syncCurrentTag();
            //循环播放
            int index = 0;
            // After a finished pass the queue restarts at 0. Otherwise it moves one past the
            // current tag, and an absent tag (-1) also yields 0.
            if (!playFinfish) {
                //这里要考虑当前是否是播放完毕状态
                index = getPlayIndex() + 1;
            }

            if (index > pointTagList.size() - 1) {
                // The end prompt waits two seconds here, instead of the default one.
                playEnd(2000);
            } else {
                playFinfish = false;
                currnetPlayIndex = index;
                // startPlay skips played tags, so the flag is cleared here to force the chosen tag
                // to play.
                pointTagList.get(index).setPlayOff(false);
                startPlay(currnetPlayIndex);
            }
        }
    }

    //启动播放
    public synchronized void startPlay(int index) {
        // An out-of-range index plays the empty prompt when the queue is empty and the end prompt
        // otherwise, negative indices included. A played tag is only logged and skipped.
        if (index >= 0 && index < pointTagList.size()) {
            PointTag mPointTag = pointTagList.get(index);
            if (mPointTag.isPlayOff()) {
                Log.e("test", "****跳过播放 " + mPointTag.getPlayName());
                appendLogContext("****跳过播放 " + mPointTag.getPlayName());
            } else {
                int key = PreferencesUtils.getInt(getInstance().getApplicationContext(), ApkXFInstaller.PreferencesKey);
                // With the XFON speech preference and no network, the tag is skipped untouched, so
                // it stays eligible for a later attempt.
                if (key == ApkXFInstaller.XFON && !getInstance().getNetworkStatus()) {
                    //讯飞听说时候
                    Log.e("test", "讯飞在线播报，但没有网络，****跳过播放 " + mPointTag.getPlayName());
                    appendLogContext("讯飞在线播报，但没有网络，****跳过播放 " + mPointTag.getPlayName());
                } else {
                    // The tag is marked played and made current before any lookup, so it counts as
                    // played even when its tour id is missing from the cache.
                    mPointTag.printInfo();
                    mPointTag.setPlayOff(true);
                    currnetPointTag = mPointTag;
                    //对于公用版本进行区分景点景区
                    GeoCoordinate coord = getSpotForTourId(mPointTag.getTagId());
                    if (coord != null && coord.getTag() instanceof ITourData) {
                        //设置发行播放状态
                        //位置针对 bIsAutoPlay这个标志位
                        ITourData td = (ITourData) coord.getTag();
                        NewGuidMapActivity_SdkMapNew.bIsAutoPlay = true;
                        appendLogContext("startPlay setAutoPlay bIsAutoPlay true ");
                        MyApp.getInstance().getTtsServcie().chooseStartPaly(td, 0, 1);

                        autoPlayChange(mPointTag.getTagId());
                        startVibrato();
                    }
                    //这里自动加入播放列表
                    if (coord != null && (coord.getTag() instanceof SpotPlace)) {
                        //普通地图景点模式，作为播放状态注意  把这个景点所在的景区加入到播放列表中
                        GlobalParam mGlobalParam = GlobalParam.getInstance();
                        double lat1 = mGlobalParam.getLastLat();
                        double lng1 = mGlobalParam.getLastLng();
                        GeoCoordinate tmpCoord = new GeoCoordinate(lat1, lng1);
                        boolean isAdd = false;
                        for (int i = 0; i < sceneList.size(); i++) {
                            SceneObject so = MyApp.getInstance().sceneList.get(i);
                            if (so.inScene(tmpCoord)) {
                                //在范围内,那么就应该加入
                                if (AddPointTag.getInstance().Contains(so.getTourId())) {
                                    //不处理播放列表
                                    continue;
                                }
                                PointTag pt = new PointTag();
                                pt.setTagId(so.getTourId());
                                pt.setPlayName(so.getTourName());
                                pt.setAudioPath(so.getAuidoPath());// 可能音频不存在 未处理
                                pt.setTopshowpicpath(so.getThumbPath());
                                pt.setDist(so.getToSelfDistance());
                                pt.setPlayOff(true);

                                AddPointTag.getInstance().AddScenic(pt);
                                GlobalParam.getInstance().addPointTag(pt);
                                appendLogContext("播放景点所在景区加入播报列表: " + so.getTourName());
                                isAdd = true;
                            }
                        }
                        // The store is written once after the loop, and only when a scene was
                        // added.
                        if (isAdd) {
                            AddPointTag.getInstance().SaveObjectData();
                        }
                    }
                    GlobalParam.getInstance().addPointTag(mPointTag);
                    //添加播放标签到播放列表
                    syncPlayList(mPointTag);

                }
            }
        } else if (pointTagList.size() == 0) {
            playListEmpty();
        } else {
            playEnd();
        }
    }

    /* 通知控制播放进度用 */
    public void showButtonNotify(SpotPlace mSpotPlace) {
        // Any existing notification is removed first. The new one is built only for a non-null
        // spot. Setting mStopUiUpdate to false lets the 200 ms refresh loop in upDataSeekBar keep
        // running.
        MyApp.getInstance().clearAllNotify();
        curSpotPlace = mSpotPlace;
        if (curSpotPlace != null) {
            mStopUiUpdate = false;
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApp.getInstance());
            mRemoteViews = new RemoteViews(getInstance().getPackageName(), R.layout.view_custom_button_small);
            String strImagePath = curSpotPlace.getSpotIconPath();
            // When the icon path does not exist, the same path with .jpg appended is tried.
            if (!FileUtil.fileExist(strImagePath)) {
                strImagePath = strImagePath + ".jpg";
            }
            if (FileUtil.fileExist(strImagePath)) {
                bmpNotify = ImageDownLoader.getShareImageDownLoader().showCacheBitmap(strImagePath);
            }
            // bmpNotify is a field, so when neither file exists, the bitmap of an earlier
            // notification is shown.
            mRemoteViews.setImageViewBitmap(R.id.custom_song_icon, bmpNotify);
            // The distance is read before updateDistance, so the first text shows the previous
            // value. The refresh loop then shows the updated one.
            int dis = curSpotPlace.getToDist();
            curSpotPlace.updateDistance();
            mRemoteViews.setTextViewText(R.id.tv_space, OtherUtil.FormatDistance(dis));
            mRemoteViews.setTextViewText(R.id.playingname, curSpotPlace.getName());
            // When BaseTools.getSystemVersion() is 9 or less, the control row is hidden and the
            // stop button is not offered.
            if (BaseTools.getSystemVersion() <= 9) {
                mRemoteViews.setViewVisibility(R.id.ll_custom_button, View.GONE);
            } else {
                mRemoteViews.setViewVisibility(R.id.ll_custom_button, View.VISIBLE);
                mRemoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.stop_notify);
            }
            Intent buttonIntent = new Intent(ACTION_BUTTON);
            /* 按钮的广播事件 */
            buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PALY_ID);
            /* 这里加了广播，所及INTENT的必须用getBroadcast方法 */
            PendingIntent playIntent = PendingIntent.getBroadcast(MyApp.getInstance(), BUTTON_PALY_ID, buttonIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_play, playIntent);
            Intent backintent = new Intent(getApplicationContext(), NewGuidMapActivity_SdkMapNew.class);
            backintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//设置只启动一个Activity的实例。
            //当从status Bar的notification进入时，使用PendingIntent.FLAG_UPDATE_CURRENT，这样在你的Activity中的onNewIntent()方法中会走到这个方法，
            // 同时刷新你的UI
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, backintent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContent(mRemoteViews).setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_HIGH)
                    .setOngoing(true).setSmallIcon(R.drawable.icon).setContentIntent(pendingIntent);
            notify = mBuilder.build();
            // Assigning flags replaces whatever the builder set with the ongoing flag alone.
            notify.flags = Notification.FLAG_ONGOING_EVENT;
            notify.contentView = mRemoteViews;
            upDataSeekBar();
        }
    }

    Bitmap bmpNotify;

    /**
     * Refreshes the time text, then reschedules itself after 200 ms and posts notification 1001.
     * For the TM preference it shows the player's progress string; otherwise TTS elapsed time and,
     * when known, the total, as in 01:10/03:00.
     */
    private void upDataSeekBar() {
        String strTimer;
        int type = PreferencesUtils.getInt(getApplicationContext(), ApkXFInstaller.PreferencesKey);
        switch (type) {
            case ApkXFInstaller.TM:
                strTimer = RingPlayer.getShareRingPlayer().getPlayProgress();
                mRemoteViews.setTextViewText(R.id.tv_alltime, strTimer);
                break;
            default:
                String strDuration = "";
                strDuration = getInstance().getTtsServcie().getDisplaySumPlayTimer();
                String timer = getInstance().getTtsServcie().getDisplayPlayTimer();
                if (strDuration.length() > 0) {
                    timer = timer + "/" + strDuration;
                }
                mRemoteViews.setTextViewText(R.id.tv_alltime, timer);
                break;
        }

        if (curSpotPlace != null) {
            mRemoteViews.setTextViewText(R.id.tv_space, OtherUtil.FormatDistance(curSpotPlace.getToDist()));
        }
        // The runnable calls back only while mStopUiUpdate is false, so appPlayFinish stops the
        // loop after at most one more tick.
        nHandler.postDelayed(mUpdateSeekBar, 200);
        mNotificationManager.notify(autoPlayNotifyId,notify);
    }

    /**
     * The playback and upload notifications use separate ids, so clearNotify and clearAllNotify
     * can remove one and keep the other.
     */
    private final int autoPlayNotifyId = 1001;// 通知栏消息ID
    private static final int autoUploadNotifyId = 4626;
    public boolean mStopUiUpdate = true;
    final protected Handler nHandler = new Handler();
    final protected Runnable mUpdateSeekBar = new Runnable() {

        @Override
        public void run() {

            if (!mStopUiUpdate) {
                upDataSeekBar();
            }
        }
    };

    Notification notify;
    Notification uploadNotify;
    RemoteViews mRemoteViews;

    NotificationCompat.Builder uploadBuilder = null;

    /**
     * Built on the first upload notification and reused for later updates, with no cancel
     * behaviour and a content intent with no target.
     */
    private void initNotify() {
        uploadBuilder = new NotificationCompat.Builder(this);
        uploadBuilder.setWhen(System.currentTimeMillis()).setContentIntent(getDefalutIntent(0)).setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false).setSmallIcon(R.drawable.icon);
    }

    /**
     * Indeterminate progress bar until the first update event arrives.
     */
    public void showProgressNotify() {
        if (uploadBuilder == null) {
            initNotify();
        }

        uploadBuilder.setContentTitle("Upload ...").setContentText("").setTicker("Start Upload...");
        uploadBuilder.setProgress(0, 0, true);
        mNotificationManager.notify(autoUploadNotifyId, uploadBuilder.build());
    }

    /**
     * progress is a percentage out of a fixed maximum of 100.
     */
    private void uploadNotifyUpdate(int progress) {
        // Relies on showProgressNotify having created uploadBuilder first. Example: 42 sets the
        // bar to 42 of 100 and the text to 42%.
        uploadBuilder.setProgress(100, progress, false); //设置进度
        uploadBuilder.setContentText(progress + "%");
        mNotificationManager.notify(autoUploadNotifyId, uploadBuilder.build());
    }

    RemoteViews mUploadRemoteViews;

    public static final String Upload_Broadcast = "Upload_Broadcast";

    /**
     * Values of the Upload_Event_Type extra that the receiver switches on.
     */
    public static final int Upload_Nofity_Show = 0x101;
    public static final int Upload_Nofity_Update = 0x102;
    public static final int Upload_Nofity_Close = 0x103;


    public static final String Upload_Event_Type = "Upload_Event_Type";
    public static final String Upload_Change_Event = "Upload_Change_Event";

    /**
     * Action of the playback broadcasts. Their WEBINFTERFACE_TYPE extra is 1006 for the playing
     * id, 1011 for the next entry and 1007 for finished.
     */
    public static final String WEB_INTERFACE_EVNET = "WEB_INTERFACE_EVNET";

    public synchronized PointTag getPlayPointTag() {
        return currnetPointTag;
    }


    //停止播放
    public synchronized void stopAutoPlay() {
        // Stops the shared player only. The queue and currnetPointTag are left as they are.
        RingPlayer.getShareRingPlayer().stopPlayback();
    }

    /**
     * Asset-relative paths, suitable for getAssetImage.
     */
    public final static String circleImg = "img/circle.png";
    public final static String traceImageImg = "img/trace_photo.png";
    public final static String traceNoteImg = "img/trace_note.png";
    public final static String traceAudioImg = "img/trace_audio.png";
    public final static String traceOtherImg = "img/trace_other.png";
    public final static String locationImg = "img/location.png";
    public final static String jdImg = "img/sign_jd.png";
    public final static String markerGroupImg = "img/markerGroup.png";
    public static final int location_ready = 4640;
    public static final String location_ready_action = "location_ready_action";
    public static final String location_ready_name = "location_ready_name";


    /**
     * Broadcasts type 1006 with the tag id that is playing. Callers pass -1 to report that none is
     * playing.
     */
    public synchronized void autoPlayChange(int id) {
        //设置到播报列表播发播放景点 更新列表界面和图面景点播放状态
        Intent mIntent = new Intent(WEB_INTERFACE_EVNET);
        mIntent.putExtra("WEBINFTERFACE_TYPE", 1006);
        mIntent.putExtra("APP_AUTO_PLAY_TAG", id);
        MyApp.getInstance().sendBroadcast(mIntent);
    }

    /**
     * Broadcasts type 1011 with no id, asking listeners to move to the next queued entry.
     */
    public synchronized void autoPlayNextChange() {
        //设置没有播报列表时候，自动跳转当前播报列表播放的下一个
        Intent mIntent = new Intent(WEB_INTERFACE_EVNET);
        mIntent.putExtra("WEBINFTERFACE_TYPE", 1011);
        MyApp.getInstance().sendBroadcast(mIntent);
    }

    /**
     * Broadcasts type 1007 and stops the notification refresh loop before clearing notifications.
     */
    public synchronized void appPlayFinish() {
        Intent mIntent = new Intent(WEB_INTERFACE_EVNET);
        mIntent.putExtra("WEBINFTERFACE_TYPE", 1007);
        MyApp.getInstance().sendBroadcast(mIntent);
        // 状态改变,同时播放暂停
        mStopUiUpdate = true;
        clearAllNotify();
    }

    /**
     * The remind_radio setting in the ifremind preferences. It reads as enabled when it has never
     * been stored.
     */
    public boolean getAutoPlayMarker() {
        SharedPreferences settings = MyApp.getInstance().getSharedPreferences("ifremind", Context.MODE_PRIVATE);
        return settings.getBoolean("remind_radio", true);
    }


    /**
     * Decodes an asset into a mutable ARGB_8888 copy. Any failure returns null, including a
     * missing asset or a null decode, which throws on copy. The stream is always closed.
     */
    public static Bitmap getAssetImage(String imagePath) {
        AssetManager asm = MyApp.getInstance().getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = asm.open(imagePath);
            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true);
            }
        } catch (Exception ex) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }

        }
        return bitmap;
    }

    /**
     * Extracts resource.zip from the assets into the resource folder. When the asset cannot be
     * opened, the error is printed and nothing is extracted.
     */
    public static void resourceUnzip() {
        AssetManager asm = MyApp.getInstance().getAssets();
        InputStream is = null;
        try {
            is = asm.open("resource.zip");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (is != null) {
            ZipUtil.unzip(is, DefinitionAdv.getResourcefolder());
        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前运行的Activity名称
     */
    public String getRunningActivityName() {
        // Class name of the top activity in the most recent task. Newer Android versions return
        // only the caller's own tasks from getRunningTasks.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    /***
     * 求方位角
     */
    public static double azimuthAngle(double x1, double y1, double x2, double y2) {
        double angle = 0.0;
        double dx = x2 - x1;
        double dy = y2 - y1;
        // When x is equal the bearing is 0 (north, or the points coincide) or 180 when y
        // decreases; when only y is equal it is 90 (east) or 270 (west). The other cases need x
        // and y to differ, so the divisions do not divide by zero.
        if (x2 == x1) {
            angle = 0.0;
            if (y2 < y1) {
                angle = Math.PI;
            }
        } else if (y2 == y1) {
            angle = x2 > x1 ? Math.PI / 2.0 : 3.0 * Math.PI / 2.0;
        } else if (x2 > x1 && y2 > y1) {
            // Degrees are measured clockwise from the +y axis, so x is treated as east and y as
            // north. Example: (0,0) to (1,1) gives atan(1) = 45 degrees; a target straight down (x
            // equal, y smaller) gives 180.
            angle = Math.atan(dx / dy);
        } else if (x2 > x1 && y2 < y1) {
            // Lower-right quadrant. Example: (0,0) to (1,-1) gives 90 + atan(1) = 135 degrees.
            angle = Math.PI / 2 + Math.atan(-dy / dx);
        } else if (x2 < x1 && y2 < y1) {
            // Lower-left quadrant. Example: (0,0) to (-1,-1) gives 180 + atan(1) = 225 degrees.
            angle = Math.PI + Math.atan(dx / dy);
        } else if (x2 < x1 && y2 > y1) {
            // Upper-left quadrant. Example: (0,0) to (-1,1) gives 270 + atan(1) = 315 degrees.
            angle = 3 * Math.PI / 2 + Math.atan(dy / -dx);
        }
        // Radians to degrees. Every branch yields a value from 0 up to, but not including, 360.
        return (angle * 180) / Math.PI;
    }

    /**
     * Time of day only, used as the line prefix in every log writer.
     */
    static SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

    public static String getTimeShort() {

        return formatter.format(new Date());
    }

    /**
     * Buffer that saveLog() appends to log.txt in full, from quitApplication.
     */
    public static StringBuffer sb = new StringBuffer();

    /**
     * Folder name joined under /sdcard or /data by GetMainPath.
     */
    public static String MAIN = "/baiduditutest";

    /**
     * 追加日志内容到指定日志文件
     */
    public static void appendLogContext(String content, String strLogFile) {
        // Writes one CRLF-terminated line, with the time and DateUtil.getMillis prefixed, to the
        // named file. Nothing is written unless debug status is on.
        saveLog(getTimeShort() + "  " + DateUtil.getMillis() + " " + content + "\r\n", strLogFile);
    }

    /**
     * Same line format, sent to log.txt.
     */
    public static void appendLogContext(String content) {
        saveLog(getTimeShort() + "  " + DateUtil.getMillis() + " " + content + "\r\n");
    }

    /**
     * Debug-only append to gps_log.txt. The name is joined directly to getFootfolder(), with no
     * separator added.
     */
    public static void saveGPSLog(String info) {
        if (DefinitionAdv.getDebugStatus()) {
            try {
                String fileName = DefinitionAdv.getFootfolder() + "gps_log.txt";
                FileWriter writer = new FileWriter(fileName, true);
                writer.write(getTimeShort() + "  " + info + "\r\n");
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also echoes the text to logcat under the tag test, but only when debug status is on.
     */
    public static void saveOtherLog(String info) {
        if (DefinitionAdv.getDebugStatus()) {
            Log.v("test", info);
            try {
                String fileName = DefinitionAdv.getFootfolder() + "other_log.txt";
                FileWriter writer = new FileWriter(fileName, true);
                writer.write(getTimeShort() + "  " + info + "\r\n");
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The buffer is not cleared after writing, so a second call appends the same text again.
     */
    public static void saveLog() {
        if (DefinitionAdv.getDebugStatus()) {
            try {
                String fileName = DefinitionAdv.getFootfolder() + "log.txt";
                FileWriter writer = new FileWriter(fileName, true);
                writer.write(sb.toString());
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void saveLog(String log) {
        saveLog(log, "log.txt");
    }

    /**
     * 功能：保存日志
     *
     * @param log:日志
     */
    public static void saveLog(String log, String strLogFile) {
        // Opens the file in append mode for each call, so concurrent lines from different threads
        // can interleave.
        if (DefinitionAdv.getDebugStatus()) {
            try {
                String fileName = DefinitionAdv.getFootfolder() + strLogFile;
                FileWriter writer = new FileWriter(fileName, true);
                writer.write(log);
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 播放停止
     */
    public void onSpeakStop() {
        // Reports the finish and clears notifications. When the queue is not empty and the last
        // GPS fix is under 30 000 ms old, it also sends a broadcast whose action is the package
        // name. Example: a fix 12 s old sends it, one 45 s old does not.
        appPlayFinish();
        clearAllNotify();
        if (pointTagList.size() > 0) {
            if (System.currentTimeMillis() - GlobalParam.getInstance().getLastGpsTimer() < 30 * 1000) {
                //通知地图页面关闭信息
                Intent mIntent = new Intent(MyApp.getInstance().getPackageName());
                MyApp.getInstance().sendBroadcast(mIntent);
            }
        }
    }

    @Override
    public void onSpeakStart() {
        // The notification appears only when speech has tour data and play mode is 1.
        if (MyApp.getInstance().getTtsServcie().getTourData() != null && MyApp.getInstance().mTtsServcie.getPlayMode() == 1) {
            showTourNotify();
        }
    }

    private void showTourNotify() {
        // Only spot data produces a notification, so narrating a scene shows none.
        if (getTtsServcie().getTourData() instanceof SpotPlace) {
            showButtonNotify((SpotPlace) getTtsServcie().getTourData());
        }
    }

    @Override
    public void onSpeakPause() {

    }

    @Override
    public void onSpeakResumed() {

    }

    @Override
    public void onSpeakProgress(int percent) {

    }

    public static String GetMainPath() {
        // A fixed /sdcard path when external storage is mounted, otherwise /data, each with MAIN
        // and a trailing slash.
        String bookFolderTMP = "/sdcard" + MAIN + "/";
        if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            // SDCard不存在时
            bookFolderTMP = "/data" + MAIN + "/";
        }
        return bookFolderTMP;
    }

    /**
     * Joins the fields with "|||" and rewrites the file from scratch. Example: ["a","b"] is stored
     * as a|||b, and a null array stores an empty string.
     */
    public static void SaveGuestInfo(String[] strInfo) {
        String strPath = DefinitionAdv.getUserInfoPath();
        String strTmp = "";
        if (strInfo != null) {
            for (int i = 0; i < strInfo.length; i++) {
                if (i > 0) strTmp += "|||";
                strTmp += strInfo[i];
            }
        }

        FileUtil.delFile(strPath);
        try {
            FileUtil.createFile(strPath, strTmp, "utf8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String[] ReadGuestInfo() {
        // The result always has two entries, both empty unless the file yields at least two
        // fields.
        String[] guestInfo = new String[]{"", ""};

        String strPath = DefinitionAdv.getUserInfoPath();
        String strContent = "";
        try {
            strContent = FileUtil.readTxt(strPath, "utf8", 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The pipes are escaped because split takes a regex and a bare | means alternation. A
        // failed read leaves an empty string, whose split gives one element and so the defaults.
        String[] guestInfoTmp = strContent.split("\\|\\|\\|");
        if (guestInfoTmp != null) {
            // Fields after the second are ignored.
            if (guestInfoTmp.length >= 2) {
                guestInfo[0] = guestInfoTmp[0];
                guestInfo[1] = guestInfoTmp[1];
            }
        }
        return guestInfo;
    }

}
