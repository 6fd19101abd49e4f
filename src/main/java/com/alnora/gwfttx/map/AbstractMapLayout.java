/*
 * Shared base for the map layouts: it keeps the route-play and footprint state, turns route ids
 * and footprint points into coordinate lists for the subclasses to draw, and moves the camera to
 * the kind of view that changePoint asks for. The constructor registers the layout with the TTS
 * service and the ring player. init must then run before anything touches mMapLineAnim, and clear
 * cancels the idle timer and unregisters both listeners. When the audio or speech for the item
 * this layout started ends, the line animation resumes. A timer thread posts to the handler, which
 * returns the camera to my location after a spell with no touches.
 */
package com.alnora.gwfttx.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.LocalLocationService;
import com.alnora.gwfttx.trace.TraceAction;
import com.alnora.gwfttx.trace.TraceDay;
import com.alnora.gwfttx.trace.TraceLine;
import com.alnora.gwfttx.trace.TracePoint;
import com.alnora.gwfttx.tts.TtsServcie;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 区分地图公共方法
 */
public abstract class AbstractMapLayout implements IMapLayout,
        RingPlayer.OnStateChangedListener, TtsServcie.OnTtsStateChangedListener,
        TouchableWrapper.OnGoogleMapTouchListener {


    /**
     * 其他播放模式线宽度
     */
    protected final static int LINE_WIDTH = 20;
    /**
     * 足迹播放线宽度
     */
    protected final static int Dotted_LINE_WIDTH = 10;
    /**
     * 地图切换到我的位置时，默认等级
     */
    protected final static int Def_My_Map_Zoom = 18;
    /**
     * 地图在回到初始状态前的延迟时间
     */
    static final int ResetMapTimer = 6000;
    /**
     * 地图初始化位置
     */
    int defInitMapType = IMapAction.FULL_MAP_MY＿LOCATION;
    /**
     * 路线播放_记录该路线产生的数据
     */
    TraceDay mTraceDay;
    /**
     * 地图交互
     */
    IMapAction mapAction;
    /**
     * 最后一次点击事件的时间
     */
    long lastClickTimer = 0l;
    /**
     * 定时器，主要是用于监听用户多少时间没有操作地图，需要回到初始状态
     */
    Timer timer;
    /**
     * 监听地图点击被锁屏
     */
    protected boolean changeMarkerLockSatus = false;
    /**
     * 路线播放_记录路线执行顺序
     */
    protected List<Integer> routeList = null;
    /**
     * 路线播放_记录该次路线播放选择的景点类型
     */
    protected List<Integer> typeList = new ArrayList<Integer>();
    /**
     * 路线播放_地图动画
     */
    public MapLineAnim mMapLineAnim = null;
    /** 足迹线路 */
    TraceLine mLine = null;
    /**
     * 足迹坐标
     */
    List<GeoCoordinate> footCoordList = new ArrayList<GeoCoordinate>();

    /**
     * Set in the constructor to red (hue 0) with alpha 20 of 255, so fills drawn with it stay
     * mostly see-through.
     */
    protected int mFillColor;
    protected int mStrokeColor;

    /**
     * Marks "now" as the last user action, so the handler's idle check counts its 6000 ms from
     * this call.
     */
    public void resetMapTimer() {
        lastClickTimer = System.currentTimeMillis();
    }

    /**
     * 获取施华路线点
     *
     * @return
     */
    public List<GeoCoordinate> getRouteLineSource() {
        // Looks up each id in routeList in order and skips ids with no spot coordinate; route [5,
        // 9, 12] with no spot for 9 gives two coordinates. A null routeList gives an empty list.
        List<GeoCoordinate> dataSource = new ArrayList<GeoCoordinate>();
        if (routeList != null) {
            int cout = routeList.size();
            GeoCoordinate coord;
            int poiId;
            for (int i = 0; i < cout; i++) {
                poiId = routeList.get(i);
                coord = MyApp.getSpotForTourId(poiId);
                if (coord != null) {
                    dataSource.add(coord);
                }
            }
        }
        return dataSource;

    }

    /**
     * Does nothing here, so touches reach lastClickTimer only through resetMapTimer.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
    }

    /**
     * Ignored when the point is null or no footprint line is set, so footCoordList only grows
     * while mLine exists.
     */
    public void addFootAction(TracePoint pt) {
        if (pt != null) {
            if (mLine != null) {
                GeoCoordinate geoCoord = GeoCoordinate.autoConvertCoord(
                        pt.getLatitude(), pt.getLongitude());
                footCoordList.add(geoCoord);
            }
        }
    }

    /**
     * The action goes through mLine.recompActionCoord before its lat/lng are read. The coordinate
     * is tagged with the action, the form that delayedRun expects for coordinates not tagged with
     * a SpotPlace.
     */
    public void addFootAction(TraceAction action) {
        if (action != null) {
            if (mLine != null) {
                mLine.recompActionCoord(action);
                GeoCoordinate geoCoord = GeoCoordinate.autoConvertCoord(
                        action.getLat(), action.getLng());
                geoCoord.setTag(action);
                footCoordList.add(geoCoord);
            }
        }
    }

    /**
     * 获取足迹所有点
     *
     * @return
     */
    public List<GeoCoordinate> getFootSource() {
        // Rebuilds the list from mLine rather than footCoordList, placing each point before its
        // actions. Points P1 with actions A1 and A2, then P2, give P1, A1, A2, P2. Only action
        // coordinates carry a tag.
        List<GeoCoordinate> dataSource = new ArrayList<GeoCoordinate>();
        if (mLine != null) {
            int cout = mLine.pointList.size();
            int actionSize;
            TracePoint pt;
            TraceAction action;
            GeoCoordinate geoCoord;

            for (int i = 0; i < cout; i++) {
                pt = mLine.pointList.get(i);
                actionSize = pt.actionList.size();
                geoCoord = GeoCoordinate.autoConvertCoord(pt.getLatitude(),
                        pt.getLongitude());
                dataSource.add(geoCoord);

                for (int j = 0; j < actionSize; j++) {
                    action = pt.actionList.get(j);
                    mLine.recompActionCoord(action);
                    geoCoord = GeoCoordinate.autoConvertCoord(action.getLat(),
                            action.getLng());
                    geoCoord.setTag(action);
                    dataSource.add(geoCoord);
                }
            }
        }
        return dataSource;
    }

    /**
     * 启动后，每隔3s监听用户状态
     */
    public void startTimer() {
        // 没有景区或密度大于1000时，不还原
        if (MyApp.getInstance().getSceneObject() == null
                || MyApp.getInstance().getSceneObject().getScene_densitys() > 1000) {
            return;
        }

        // Cancels any running timer first, so repeated starts never leave two checks posting reset
        // messages.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Starts the idle count now, so the first reset can't fire before a full idle period has
        // passed.
        lastClickTimer = System.currentTimeMillis();
        timer = new Timer();
        // The first check runs after 500 ms and then every 3000 ms, so an idle reset fires between
        // 6 and about 9 seconds after the last touch. A TimerTask can be scheduled only once, so
        // each start schedules a fresh one that runs task.
        timer.schedule(new TimerTask() {
            public void run() {
                task.run();
            }
        }, 500, 3000);
    }

    /**
     * 复位情况
     */
    @Override
    public void clear() {
        // Undoes the constructor's listener registration and drops the play ids, so audio or
        // speech ending after this call cannot restart the line animation through this layout.
        currentPlayId = -1;
        currentPlayPath = "";
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        typeList.clear();
        routeList = null;
        RingPlayer.getShareRingPlayer().removeListener(this);
        MyApp.getInstance().getTtsServcie().removeListener(this);
    }

    /**
     * 初始化
     */
    @Override
    public void init(IMapAction mapAction) {
        // Must run before startLineAnimateForApp, autoAnimateStop, the stop callbacks and
        // delayedRun, since all of them dereference mMapLineAnim created here. The template type
        // also becomes the default initial map type.
        this.mapAction = mapAction;
        defInitMapType = mapAction.getTemplateType();
        mMapLineAnim = new MapLineAnim(mapAction, this);
    }

    /**
     * This and the following empty overrides do nothing in the base class, and a layout that needs
     * them overrides them.
     */
    @Override
    public void initLatlng(double lastLat, double lastLng, int accuracy) {

    }

    @Override
    public void setMyAngle(float angle) {
    }

    @Override
    public void selectPoi(int poiId) {

    }

    @Override
    public void changeSpotPoint(String tourId) {

    }

    @Override
    public void changeTracePoint(String tracePointId) {

    }

    @Override
    public void spotTypeChange() {

    }

    @Override
    public void resetTourLineForApp(boolean isRouteList) {

    }

    @Override
    public void audioStop() {

    }

    @Override
    public void audioStop(int poiId) {

    }

    @Override
    public void addTracePointObjectWithApp(TracePoint poi) {

    }

    @Override
    public void autoPlayChange(int id) {

    }

    @Override
    public void getLastMapParam() {
    }

    @Override
    public void getMapCenter() {
    }

    @Override
    public void changePoint(int type) {
        initMap(type);
    }

    @Override
    public void startLineAnimateForApp() {
        mMapLineAnim.startForApp();
    }

    /**
     * 让播放失效，同时停止地图动画
     */
    @Override
    public void autoAnimateStop() {
        mMapLineAnim.autoAnimateStop();
    }

    /**
     * Maps each FULL_MAP_* constant to one camera method of the subclass. A value outside the
     * switch, such as FULL_MAP_ANIM_FINISH (1999), leaves the camera unchanged.
     */
    protected void initMap(int type) {
        switch (type) {
            case IMapAction.FULL_MAP_CUSTOM_TYPE:
                changeCustomSpotTypeCamera();
                break;
            case IMapAction.FULL_MAP_FOOT_SPOT:
                changeAllFootCamera();
                break;
            case IMapAction.FULL_MAP_LAST＿LOCATION:
                changeLastCoordCamera();
                break;
            case IMapAction.FULL_MAP_MY＿LOCATION:
                changeMyLocationCamera();
                break;
            case IMapAction.FULL_MAP_ROUTE_SPOT:
                chnageRouteLineCamera();
                break;
            case IMapAction.FULL_MAP_SCENE_SPOT:
                changeAllSpotCamera();
                break;
        }
    }

    /*************************************************************************************
     * 子类需要定义的
     **/
    public abstract void chnageRouteLineCamera();

    public abstract void changeLastCoordCamera();

    public abstract void changeMyLocationCamera();

    public abstract void changeAllFootCamera();

    public abstract void changeAllSpotCamera();

    /**
     * Overload that takes a type, which initMap never calls.
     */
    public abstract void changeAllSpotCamera(int type);

    public abstract void changeCustomSpotTypeCamera();

    /**
     * 清除路线
     */
    public abstract void clearRouteLine();

    /**
     * 显示不在路线中的景点
     */
    public abstract void showNotRouteLineMarker();

    /**
     * 清除不在路线中的景点
     */
    public abstract void hideNotRouteLineMarker();

    /**
     * 画路线图
     */
    public abstract void drawRouteLine();

    /**
     * 地图清除选中的marker
     */
    public abstract void clearSelectMarker();

    /*************************************************************************************
     * 地图动画
     **/
    public abstract void initMaplineAnim(int type);

    public abstract void mapLineAnimStart(GeoCoordinate coord);

    /**
     * 动画开始的当前用户所在的位置
     *
     * @param coord
     */
    public abstract void mapLineChangePoint(GeoCoordinate coord);

    public abstract void mapFixedZoom();

    public abstract void clearMapLineAnim();

    /*************************************************************************************
     * 音频部分
     **/

    public String currentPlayPath = "";
    /**
     * Set by startSpotPlay to the tour id, and -1 when nothing is playing. onSpeakStop compares it
     * with the TTS tour id, and delayedRun compares it with an action timestamp.
     */
    public long currentPlayId = -1;
    public boolean isPlayRoute = false;

    @Override
    public void onStateChanged(int state) {


    }

    /**
     * Resumes the animation only when the path that stopped equals currentPlayPath, ignoring case,
     * so stopping other audio doesn't advance the route.
     */
    @Override
    public void onOnlinePlayStop() {
        if (RingPlayer.getShareRingPlayer().currentPlayPath
                .equalsIgnoreCase(currentPlayPath)) {
            mMapLineAnim.startLineAnimate();
        }
    }

    @Override
    public void onStartOnlinePlay(String url) {

    }

    @Override
    public void onPauseEvent(String url, float percentage) {

    }

    @Override
    public void onError(int code) {
    }

    @Override
    public void onSpeakStart() {

    }

    @Override
    public void onSpeakProgress(int percent) {

    }

    /**
     * The speech counterpart of onOnlinePlayStop: it matches by tour id, so speech for another
     * item, or no item, leaves the animation paused.
     */
    @Override
    public void onSpeakStop() {
        ITourData td = MyApp.getInstance().getTtsServcie().getTourData();
        if (td != null && td.getTourId() == currentPlayId) {
            mMapLineAnim.startLineAnimate();
        }
    }

    @Override
    public void onSpeakResumed() {

    }

    @Override
    public void onSpeakPause() {

    }

    /**
     * 开始播放景点
     *
     * @param td
     */
    public void startSpotPlay(ITourData td) {
        // Path and id are stored before playback starts so that the stop callbacks can recognise
        // this item when it ends. A null td does nothing, and no broadcast goes out.
        if (td != null) {
            currentPlayPath = td.getAuidoPath();
            currentPlayId = td.getTourId();
            MyApp.getInstance().getTtsServcie()
                    .chooseStartPaly(td, 0f, 1);
            // 发送景点播放广播
            Intent mIntent = new Intent("WEB_INTERFACE_EVNET");
            mIntent.putExtra("WEBINFTERFACE_TYPE", 1006);
            mIntent.putExtra("APP_AUTO_PLAY_TAG", td.getTourId());
            MyApp.getInstance().sendBroadcast(mIntent);
        }
    }

    /**
     * Any tag other than a SpotPlace is cast to TraceAction. A null tag yields a null action and
     * nothing happens. The animation resumes only when the action timestamp at the stop index
     * equals currentPlayId.
     */
    public void delayedRun() {
        int stopIndex = mMapLineAnim.getStopIndex();
        GeoCoordinate coord = mMapLineAnim.getCoord(stopIndex);
        if (coord != null && !(coord.getTag() instanceof SpotPlace)) {
            TraceAction action = (TraceAction) coord.getTag();
            if (action != null) {
                long id = action.getTimeStamp();
                if (id == currentPlayId) {
                    mMapLineAnim.startLineAnimate();
                }
            }
        }
    }

    /**
     * 判断是否使用虚线
     *
     * @return
     */
    protected boolean isDrawDottedLine() {
        // True when scenic-area footprint recording is off, or when LocalLocationService reports
        // being inside the scene area.
        return !GlobalParam.getInstance().isScenicAreaRecordFoots()
                || LocalLocationService.getSceneArea();
    }

    /*************************************************************************************
     * 地图定时器，如果用户6s没有操作，复位地图
     **/

    /**
     * 监听用户地图操作
     */
    final Handler handler = new Handler() {
        // Runs on the thread whose looper created the layout, so the camera change triggered from
        // the timer thread happens there. After the last touch at t=0, the checks at 0.5 s and 3.5
        // s see no idle spell over 6000 ms, and the one at 6.5 s resets the camera if inside the
        // scene area. lastClickTimer is then advanced so that the next reset needs another full
        // idle period.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    long newTimer = System.currentTimeMillis();
                    if (newTimer - lastClickTimer > ResetMapTimer
                            && LocalLocationService.getSceneArea()) {
                        lastClickTimer = newTimer;
                        changePoint(IMapAction.FULL_MAP_MY＿LOCATION);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * One shared instance that is never scheduled itself; startTimer wraps it in a fresh TimerTask
     * each time.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };


    /**
     * Registers with both players before init runs, and clear is the matching unregistration.
     */
    public AbstractMapLayout() {
        MyApp.getInstance().getTtsServcie().addListener(this);
        RingPlayer.getShareRingPlayer().addListener(this);
        mFillColor = Color.HSVToColor(20, new float[]{0,1,1});
        mStrokeColor = Color.RED;
    }



}
