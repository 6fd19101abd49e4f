package com.alnora.gwfttx;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.happytour.utils.CompassTool;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.image.RoundedImageView;
import com.alnora.gwfttx.map.AbstractMapLayout;
import com.alnora.gwfttx.map.GaodeMapLayout;
import com.alnora.gwfttx.map.GoogleMapLayout;
import com.alnora.gwfttx.map.IMapAction;
import com.alnora.gwfttx.map.MySupportMapFragment;
import com.alnora.gwfttx.map.popupwindow.TTSPlayedPopupWindow;
import com.alnora.gwfttx.rangeaudio.PointTag;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.LocalLocationService;
import com.alnora.gwfttx.service.TourWebAppInterface;
import com.alnora.gwfttx.trace.DateUtil;
import com.alnora.gwfttx.tts.TtsServcie;
import com.alnora.gwfttx.ui.PlayButton;
import com.google.android.gms.maps.GoogleMap;
import com.umeng.analytics.MobclickAgent;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Guide map screen showing a Gaode or Google map together with spot audio playback controls.
 */
public class NewGuidMapActivity_SdkMapNew extends BaseFragmentActivity implements
        View.OnClickListener, RingPlayer.OnStateChangedListener, TtsServcie.OnTtsStateChangedListener, IMapAction {
    private AMap aMap;
    private GoogleMap gMap;
    private AbstractMapLayout mapLayout;
    MySupportMapFragment mMySupportMapFragment = null;

    private Button menu_close;
    private LinearLayout rl_search;
    private Button btn_spot_list;
    ImageView menu_back;
    String lastTourLineName;

    private CompassTool compass;

    private PlayButton btn_miniplayer;
    private TTSPlayedPopupWindow ttsPlayedPopupWindow;

    private LinearLayout ll_exception;

    static long lastLocationErrorPlayTimer = 0;

    RelativeLayout showtop_spotdisplay,relativelayout_menu;

    private View view_hide;

    ImageView btn_fullmap,btn_mylocation;

    public static boolean isOpenGpsDlg = false;
    public static boolean isOpenGpsDlgInSceneArea = false;
    private android.support.v7.app.AlertDialog mInfoDialog;

    Button btn_calib_spot,btn_make_comment;

    RelativeLayout route_layout;
    ImageView forplay,forplay_last,forplay_next;
    RelativeLayout layout_foot;

    ImageView Interpretation;
    RoundedImageView imgView;
    LinearLayout for_daoyouyuying;
    TextView playradio_name,playradio_time;                 //播放电台展开收起控件

    Timer timer;

    boolean IsOffline = false;

    RelativeLayout main_frame3;
    Button btn_rg_play,tosmall;                                                          //最小化按钮/播放/暂停

    TextView play_spotname,play_audiotime;

    private SensorListener listener = new SensorListener();
    private SensorManager manager;

    private boolean isChina;
    long location_error_time = 10000;

    RatingBar ratingBar;

    LinearLayout bt_center;
    RelativeLayout bt_left;
    private boolean buttonopen = false;

    long lastLocationTimer = 0;
    long lastWebviewLoadFinishTimer = 0;

    private void autoPlayChange(int id) {
        if (mapLayout != null && selectObject != null) {
            Log.v("mapdebug", "mapLayout.autoPlayChange called " + selectObject.getTourId());
            mapLayout.autoPlayChange(selectObject.getTourId());
        }
    }

    private void foropengps() {
        // Any earlier dialog is dismissed first so two GPS prompts never stack.
        dismissInfoDialog();
        // Outside a scene area the dialog is offered only once per process because isOpenGpsDlg is
        // static; inside a scene area the check falls through to the scene-area guard below.
        if (isOpenGpsDlg && !LocalLocationService.getSceneArea()) {
            return;
        }
        isOpenGpsDlg = true;
        // Inside a scene area the dialog is also shown at most once, tracked by the separate
        // static flag set further down.
        if (isOpenGpsDlgInSceneArea) {
            return;
        }
        String strTitle, strMsg, strBtnPositive, strBtnNegative;
        Resources resource = getResources();
        strTitle = resource.getString(R.string.txt_warning_title);
        strMsg = resource.getString(R.string.togetgps);
        Log.v("test", "t1 " + strMsg);
        strBtnPositive = resource.getString(R.string.btn_gps_open);
        strBtnNegative = resource.getString(R.string.btn_gps_notnow);
        // In a scene area the message is swapped and declining closes this screen, since guiding
        // there needs GPS.
        if (LocalLocationService.getSceneArea()) {
            isOpenGpsDlgInSceneArea = true;
            strMsg = resource.getString(R.string.togetgps_msg);
        }
        mInfoDialog = new android.support.v7.app.AlertDialog.Builder(this, R.style.alert_dialog_style).setIcon(R.drawable.icon)
                .setTitle(strTitle).setMessage(strMsg).setPositiveButton(strBtnPositive,

                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The settings screen is launched from a new thread; the result
                                // arrives later under request code 102.
                                new Thread(new Runnable(){
                                    @Override
                                    public void run(){
                                        // 跳转GPS设置界面
                                        Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivityForResult(intent, 102);
                                    }
                                }).start();
                            }

                        }).setNegativeButton(strBtnNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining only closes the activity when in a scene area; elsewhere the
                        // map stays usable without GPS.
                        if (LocalLocationService.getSceneArea()) {
                            finish();
                            return;
                        }
                    }
                }).create();
        // Showing a dialog on a finishing activity would throw a window-leak error, so it is
        // skipped then.
        if (!isFinishing()) {
            mInfoDialog.show();
        }

    }

    private void gpsLocationOk() {
        GlobalParam mGlobalParam = GlobalParam.getInstance();
        // Marks the last location as GPS-sourced (type 2) before the map is recentred on it.
        mGlobalParam.setLastLocationType(2);
        if(mapLayout!=null){
            mapLayout.initLatlng(mGlobalParam.getLastLat(), mGlobalParam.getLastLng(),mGlobalParam.getLastAccuracy());
        }


        // Throttles location-error handling to one pass per location_error_time (10000 ms): both
        // the gap since the previous fix and the gap since the last error handling must exceed it,
        // e.g. a fix at 5000 ms and another at 16000 ms passes the first test.
        long timers = DateUtil.getMillis();
        if (timers - lastLocationTimer > location_error_time
                && (timers - lastLocationErrorPlayTimer > location_error_time)) {
            if (RingPlayer.getShareRingPlayer().state() != 1) {
                // The error timestamp is recorded before the call and recording checks, so a
                // skipped pass still starts a new 10 s window.
                lastLocationErrorPlayTimer = timers;
                if (GlobalParam.isCallPhoneStatus || MyApp.getInstance().recordingMode) {
                    return;
                }
            }

        }
        // Stores the fix time reported by GlobalParam rather than the current clock, so the next
        // comparison measures from when the location was taken.
        lastLocationTimer = mGlobalParam.getLastTimer();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // While the route play controls are visible, Back leaves route mode and clears the
                // line instead of exiting.
                if(forplay.getVisibility() == View.VISIBLE) {
                    if(mapLayout != null)
                        mapLayout.clearRouteLine();
                    changeMapMode(false);
                    return false;
                }
                // Saves the current map state and clears queued audio before asking whether to
                // exit.
                if(mapLayout != null)
                    mapLayout.getLastMapParam();
                RingPlayer.getShareRingPlayer().clear();
                createExitDialog();
                // Returning false keeps default Back handling; exit is left to the dialog.
                return false;
        }
        return false;
    }
    NetworkStateReceiver mNetworkStateReceiver;
    public class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only warns when the network is now down; lastStatus is read but not compared.
            int lastStatus = MyApp.getInstance().networkStatus;
            if (!MyApp.getInstance().getNetworkStatus()) {
                Toast.makeText(getApplicationContext(), R.string.txt_network_status_info, Toast.LENGTH_LONG)
                        .show();
            }

        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        RingPlayer.getShareRingPlayer().addListener(this);
        MyApp.getInstance().getTtsServcie().addListener(this);
        // Posts message 1012 every 1500 ms, first after 100 ms; the timer is cancelled in onPause
        // and recreated here, so only one runs while resumed.
        TimerTask task = new TimerTask() {
            public void run() {
                sendMessage(1012);
            }
        };
        timer = new Timer();
        timer.schedule(task, 100, 1500);
        // The orientation sensor drives the compass; it is registered here and unregistered in
        // onPause to avoid draining the battery in the background.
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);

        // Create the map layout once; later resumes reuse it
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mapLayout==null) {
                    if (isChina) {
                        mapLayout = new GaodeMapLayout(aMap, NewGuidMapActivity_SdkMapNew.this);
                    } else {
                        mapLayout = new GoogleMapLayout(gMap, NewGuidMapActivity_SdkMapNew.this);
                        // Only the Google map needs touch forwarding through the custom fragment's
                        // touch view; mMySupportMapFragment is only set on that branch.
                        mMySupportMapFragment.mTouchView.addListener(mapLayout);

                    }
                }
            }
        },400);

    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if(timer!=null) {
            timer.cancel();
        }
        // Listeners are removed here to mirror onResume, so callbacks never reach a paused screen
        // and are never added twice.
        RingPlayer.getShareRingPlayer().removeListener(this);
        MyApp.getInstance().getTtsServcie().removeListener(this);
        manager.unregisterListener(listener);
    }

    private boolean checkIsChina() {


        // A map type of -1 means no choice is stored, so the user's region decides; 1 forces
        // Google and any other value forces Gaode.
        int mapType = LocalLocationService.getMapType();
        if (mapType == -1) {

            isChina = com.alnora.gwfttx.service.GlobalParam.getInstance().checkUserIsChina(true);
        } else {
            if (mapType == 1)
                isChina = false;
            else
                isChina = true;
        }
        // The content view is set here because the map fragment must be inflated into ll_replace
        // before its map can be fetched.
        setContentView(R.layout.new_guidmap_new);
        LinearLayout ll_replace = (LinearLayout) findViewById(R.id.ll_replace);
        if (isChina) {
            //高德地图
            View view = LayoutInflater.from(this).inflate(R.layout.layout_amap_fragment, null);
            ll_replace.addView(view);
            SupportMapFragment amapSupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
                    R.id.amap_fragment);
            aMap = amapSupportMapFragment.getMap();
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            UiSettings mUiSettings = aMap.getUiSettings();
            mUiSettings.setAllGesturesEnabled(true);
            mUiSettings.setCompassEnabled(false);
            mUiSettings.setMyLocationButtonEnabled(false);
            // Rotation and the built-in compass are off on both maps, since the compass arrow is
            // drawn by CompassTool instead.
            mUiSettings.setRotateGesturesEnabled(false);
            mUiSettings.setZoomControlsEnabled(false);


        } else {
            //google地图
            View view = LayoutInflater.from(this).inflate(R.layout.layout_gmap_fragment, null);
            ll_replace.addView(view);
            mMySupportMapFragment = (MySupportMapFragment) getSupportFragmentManager().findFragmentById(
                    R.id.gmap);
            gMap = mMySupportMapFragment.getMap();
            com.google.android.gms.maps.UiSettings mUiSettings = gMap.getUiSettings();
            mUiSettings.setAllGesturesEnabled(true);
            mUiSettings.setCompassEnabled(false);
            mUiSettings.setMyLocationButtonEnabled(false);
            mUiSettings.setRotateGesturesEnabled(false);
            mUiSettings.setZoomControlsEnabled(false);
        }
        return isChina;

    }

    boolean playtoppause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().clearAllNotify();
        // Must run before the location service restarts so that new fixes can trigger automatic
        // playback.
        MyApp.isStartAutoPlay = true;
        initTransAnim();
        initTransHideAnim();
        initButtonTransLeftShowAnim();
        initButtonTransLeftHideAnim();
        initButtonTransRightShowAnim();
        initButtonTransRightHideAnim();
        initTopTransShowAnim();
        initTopTransHideAnim();
        MyApp.getInstance().restartLocationService();
        updatePopGpsTimer();
        // Keeps the screen on while guiding so location and playback updates stay visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MyApp.getInstance().startFloatWindowService();
        GlobalParam.createTourFilterMarker();
        initSpotTypeData();
        MyApp.getInstance().getTtsServcie().init();
        // checkIsChina sets the content view, so every findViewById in initView must come after
        // it.
        isChina = checkIsChina();
        lastWebviewLoadFinishTimer = DateUtil.getMillis();
        initAnim();
        Bundle extras = getIntent().getExtras();
        // Defaults to online when the intent has no extras or no IsOffline flag.
        if(extras!=null)
            IsOffline = extras.getBoolean("IsOffline", false );
        initView();
        GlobalParam.tourDataUpdate(1);
    }

    private boolean topaudioplay = false;
    String playtotaltime;
    int topplayedid = -1;
    protected final Handler mHandler = new Handler();
    ITourData selectObject = null;
    View view;

    protected final Runnable mUpdateSeekBar = new Runnable() {
        @Override
        public void run() {
            // Keeps re-posting seek bar updates only while top audio is playing; stopping clears
            // the callback.
            if(topaudioplay) {
                updateSeekBar();
            }
        }
    };


    private void initView() {
        initBottomButtons();
        initRightButton();
        menu_close = (Button) findViewById(R.id.menu_close);
        menu_close.setOnClickListener(onclicklistener);
        rl_search = (LinearLayout) findViewById(R.id.ll_search);
        rl_search.setOnClickListener(onclicklistener);
        btn_spot_list= (Button) findViewById(R.id.btn_spot_list);
        btn_spot_list.setOnClickListener(onclicklistener);
        menu_back = (ImageView) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(onclicklistener);
        lastTourLineName = GlobalParam.getInstance().getLastTourLineName();
        compass = new CompassTool(NewGuidMapActivity_SdkMapNew.this);
        compass.arrowView = (ImageView) findViewById(R.id.main_image_arrow);
        compass.txSpotdistance = (TextView) findViewById(R.id.play_spotdistance);
        imgView  = (RoundedImageView) findViewById(R.id.imgTitle);
        imgView.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Taps on the image open the place page only while the spot panel is shown.
                if (showtop_spotdisplay.getVisibility()==View.VISIBLE){
                    startSceneOrSpotPlaceShow(selectObject);

                }

            }
        });

        showtop_spotdisplay = (RelativeLayout) findViewById(R.id.showtop_spotdisplay);
        // Consume clicks so they don't reach the map below
        showtop_spotdisplay.setOnClickListener(null);

        btn_miniplayer = (PlayButton) findViewById(R.id.btn_miniplayer);
        ttsPlayedPopupWindow = new TTSPlayedPopupWindow(btn_miniplayer);
        ttsPlayedPopupWindow.setOnPlayedItemPressListener(new TTSPlayedPopupWindow.OnPlayedItemPressListener() {
            @Override
            public void onPlayedItemPress(int position) {
                PointTag pt = ttsPlayedPopupWindow.getPlayedPointTag(position);
                if (pt != null) {
                    GeoCoordinate coord = MyApp.getSpotForTourId(pt.getTagId());
                    // If the played tag no longer maps to a spot, selectObject keeps its previous
                    // value and that is what gets played.
                    if (coord != null && coord.getTag() instanceof ITourData) {
                        selectObject = (ITourData) coord.getTag();
                    }
                    showPlayWindow(pt.getTagId(),true,false);
                    MyApp.getInstance().getTtsServcie().chooseStartPaly(selectObject, 0, 1);
                } else {
                    Toast.makeText(getApplicationContext(), "Can not find related Place", Toast.LENGTH_LONG).show();
                }
            }
        });
        btn_miniplayer.setOnClickListener(onclicklistener);

        relativelayout_menu = (RelativeLayout) findViewById(R.id.relativelayout_menu);
        relativelayout_menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean status = false;
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // While the button menu is open, a touch on the menu area closes it and
                        // consumes the event; otherwise the touch passes through.
                        if(buttonopen) {
                            showLinearMenus();
                            status = true;
                        }
                        break;
                }
                return status;
            }
        });

        view_hide = (View) findViewById(R.id.view_hide);
        view_hide.setOnClickListener(onclicklistener);

        Interpretation = (ImageView) findViewById(R.id.Interpretation);
        tosmall = (Button) findViewById(R.id.tosmall);
        playradio_name = (TextView) findViewById(R.id.playradio_name);
        playradio_time = (TextView) findViewById(R.id.playradio_time);
        for_daoyouyuying = (LinearLayout) findViewById(R.id.for_daoyouyuying);
        manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        btn_fullmap = (ImageView) findViewById(R.id.btn_fullmap);
        btn_mylocation = (ImageView) findViewById(R.id.btn_mylocation);

        btn_calib_spot = (Button) findViewById(R.id.btn_calib_spot);
        btn_calib_spot.setOnClickListener(onclicklistener);

        btn_make_comment = (Button) findViewById(R.id.btn_make_comment);
        btn_make_comment.setOnClickListener(onclicklistener);

        btn_fullmap.setOnClickListener(onclicklistener);
        btn_mylocation.setOnClickListener(onclicklistener);

        route_layout = (RelativeLayout) findViewById(R.id.route_layout);
        layout_foot = (RelativeLayout) findViewById(R.id.layout_foot);
        forplay = (ImageView) findViewById(R.id.forplay);
        forplay_last = (ImageView) findViewById(R.id.forplay_last);
        forplay_next = (ImageView) findViewById(R.id.forplay_next);

        forplay.setOnClickListener(onclicklistener);
        forplay_last.setOnClickListener(onclicklistener);
        forplay_next.setOnClickListener(onclicklistener);

        ll_exception = (LinearLayout) findViewById(R.id.ll_exception);

        mNetworkStateReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // This receiver is registered on every create and needs a matching unregister when the
        // activity is destroyed.
        registerReceiver(mNetworkStateReceiver, filter);

        registerBoradcastReceiver();

        tosmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Interpretation.setVisibility(v.VISIBLE);
                for_daoyouyuying.setVisibility(v.GONE);
                Interpretationopen();
            }

        });

        Interpretation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Interpretationclose();
                Interpretation.setVisibility(v.GONE);
                for_daoyouyuying.setVisibility(v.VISIBLE);
            }

        });

        // Starts the location-error window from screen creation, so no error fires before the
        // first 10 s have passed.
        lastLocationTimer = DateUtil.getMillis();

        btn_rg_play = (Button) findViewById(R.id.btn_rg_play);
        btn_rg_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores play presses while no spot panel is shown, since selectObject may not
                // match anything visible.
                if (showtop_spotdisplay.getVisibility()== View.GONE)
                    return;
                updatetimer();
                if (!topaudioplay){

                    setAudioTime("00:00", "00:00");
                    // resume from the paused position
                    if(playtoppause){
                        TourWebAppInterface.spotAudioPlayNew(selectObject,true, TourWebAppInterface.getPercentage());
                        playtoppause = false;
                    }
                    else{
                        TourWebAppInterface.spotAudioPlayNew(selectObject,true,  0);
                    }

                    btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_pause);
                    setAudioPlayStatus(true);
                    updateSeekBar();
                    // refresh the marker state on the map
                    autoPlayChange( topplayedid);


                } else {

                    TourWebAppInterface.spotAudioPlayNew(selectObject,false,  0);
                    btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_play);
                    setAudioPlayStatus(false);
                    // Stops seek bar refreshes at once rather than waiting for topaudioplay to be
                    // checked on the next post.
                    mHandler.removeCallbacks(mUpdateSeekBar);
                    setAudioTime(playtotaltime, "");
                    if(mapLayout != null)
                        mapLayout.audioStop(topplayedid);
                }

            }
        });
        play_spotname = (TextView) findViewById(R.id.play_spotname);
        play_spotname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSceneOrSpotPlaceShow(selectObject);

            }
        });

        bt_left = (RelativeLayout) findViewById(R.id.bt_left);

        main_frame3 = (RelativeLayout) findViewById(R.id.main_frame3);
        main_frame3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the whole frame acts the same as pressing the play button.
                btn_rg_play.performClick();
            }
        });

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        play_audiotime = (TextView) findViewById(R.id.play_audiotime);
        bt_center = (LinearLayout) findViewById(R.id.bt_center);
        hideMapEvent();
    }


}
