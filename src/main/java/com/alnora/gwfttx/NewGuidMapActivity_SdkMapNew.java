/*
 * Runs the guide map screen. It picks an AMap or Google map by region, builds a map layout over it
 * shortly after resume, and wires map buttons, a spot playback panel, route selection and
 * footprint tools to that layout. A timer posts CHECKGPS to the main handler every 1.5 s; that
 * check swaps hint bars in ll_exception and hides the spot panel after a period without touches.
 * Broadcasts from web, TTS and image workers arrive in one receiver and become handler messages or
 * marker refreshes, while RingPlayer and TtsServcie callbacks keep topaudioplay and the panel
 * buttons in step. Recordings, photos and notes become TraceAction entries attached to points of
 * today's last trace line.
 */
package com.alnora.gwfttx;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.alnora.gwfttx.camera.CameraLib;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.Route;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.floatwindow.FloatWindowService;
import com.alnora.gwfttx.happytour.map.utils.GeoUtils;
import com.alnora.gwfttx.happytour.utils.CompassTool;
import com.alnora.gwfttx.happytour.utils.OtherUtil;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.image.ImageDownLoader;
import com.alnora.gwfttx.image.RoundedImageView;
import com.alnora.gwfttx.map.AbstractMapLayout;
import com.alnora.gwfttx.map.IMapAction;
import com.alnora.gwfttx.map.MySupportMapFragment;
import com.alnora.gwfttx.map.popupwindow.POICategoriesPopupwindow;
import com.alnora.gwfttx.map.popupwindow.SelectSpotLinePopupWindow;
import com.alnora.gwfttx.map.popupwindow.SpotExplorePopupwindow;
import com.alnora.gwfttx.map.popupwindow.TTSPlayedPopupWindow;
import com.alnora.gwfttx.service.AmapLocation;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.GpsTestRunnable;
import com.alnora.gwfttx.service.LocalLocationService;
import com.alnora.gwfttx.service.TourWebAppInterface;
import com.alnora.gwfttx.trace.DateUtil;
import com.alnora.gwfttx.tts.TtsServcie;
import com.alnora.gwfttx.ui.PlayButton;
import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import android.os.Bundle;
import android.util.Log;
import android.view.animation.AnimationSet;
import com.alnora.gwfttx.ForJson.SpotIndexForTypeSeriable;
import com.alnora.gwfttx.ForJson.SpotTypeClass;
import com.alnora.gwfttx.ForJson.Spotindex;
import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.runnable.CreateGoodSpotMarkerRunnable;
import com.alnora.gwfttx.runnable.CreateSceneMarkerRunnable;
import com.alnora.gwfttx.search.SearchActivity;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.spotrectification.SpotRateActivity;
import com.alnora.gwfttx.spotrectification.SpotRectificationActivity;
import com.alnora.gwfttx.trace.TraceCollection;
import com.alnora.gwfttx.trace.TracePoint;
import com.iflytek.cloud.SpeechUtility;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.alnora.gwfttx.map.GaodeMapLayout;
import com.alnora.gwfttx.map.GoogleMapLayout;
import com.alnora.gwfttx.rangeaudio.PointTag;
import com.umeng.analytics.MobclickAgent;
import java.util.TimerTask;
import android.graphics.Bitmap;
import android.view.Window;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.utils.AudioUtil;
import com.alnora.gwfttx.happytour.utils.GenUtil;
import com.alnora.gwfttx.runnable.ImageDownloadRunnable;
import com.alnora.gwfttx.spotview.SubSceneActivity;
import com.alnora.gwfttx.trace.TraceAction;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.AdapterView;
import com.alnora.gwfttx.spotrectification.AddSpotNameTypeActivity;
import com.alnora.gwfttx.trace.TraceLine;
import com.alnora.gwfttx.trace.TracePointFilter;
import java.lang.reflect.Field;
import android.os.Build;
import android.view.animation.AnimationUtils;
import com.alnora.gwfttx.happytour.utils.IconIndex;
import com.alnora.gwfttx.happytour.utils.SharedPrefUtil;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.content.ContentValues;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import com.alnora.gwfttx.trace.TraceDay;
import java.util.Comparator;

/**
 * The map layout calls back through IMapAction: it asks for route, cache and zoom settings, and
 * reports marker clicks, camera changes and line animation events to this activity. The RingPlayer
 * and TtsServcie listener methods are live only between onResume and onPause, because the
 * listeners are added and removed there.
 */
public class NewGuidMapActivity_SdkMapNew extends BaseFragmentActivity implements View.OnClickListener, RingPlayer.OnStateChangedListener, TtsServcie.OnTtsStateChangedListener, IMapAction{

	private static final String TAG = "NewGuidMapActivity";
	/**
	 * Popups anchored to buttons. The category popup hangs on btn_sort, the route list on btn_line
	 * and the explore list on btn_find; all three are built in initRightButton. The played-list
	 * popup hangs on btn_miniplayer and is built in initView.
	 */
	private POICategoriesPopupwindow poiCategoriesPopupwindow;
	private SelectSpotLinePopupWindow selectSpotLinePopupWindow;
	private SelectSpotLinePopupWindow.OnSpotRouteSelectedListener onSpotRouteSelectedListener;
	private SpotExplorePopupwindow spotExplorePopupwindow;
	private TTSPlayedPopupWindow ttsPlayedPopupWindow;
	
	/**
	 * Host for the bottom hint bar. Every show method for it removes all children before adding a
	 * single inflated view, so it holds at most one hint. A child count above zero is what
	 * CHECKGPS reads as "a hint is showing".
	 */
	private LinearLayout ll_exception;
	private LinearLayout rl_search;
	private Button menu_close;
	private RelativeLayout rl_btns;
	private View view_hide;
	/**
	 * btn_camera, btn_recording and btn_note fan out from btn_ctrl through showButtons and
	 * hideButtons; btn_find, btn_sort and btn_line open the right-side popups; btn_spot_list opens
	 * the spot list screen.
	 */
	private Button btn_spot_list,btn_find,btn_line,btn_camera,btn_recording,btn_note,btn_ctrl,btn_sort;
		
	/**
	 * True selects AMap with GaodeMapLayout, false selects Google Maps with GoogleMapLayout. It is
	 * decided once, in checkIsChina during onCreate, and read again when onResume builds the
	 * layout.
	 */
	private boolean isChina ;
	/*******************NetworkStateReceiver**********************/	
	NetworkStateReceiver mNetworkStateReceiver;
	/**
	 * A new CameraLib is made for each camera launch, both from LaunchTask and from
	 * SpringMenuLauncher, to build the capture intent.
	 */
	private CameraLib myCameraLib = null;
	
	/************************CompassTool************************/
	private CompassTool compass;
	/**
	 * The sensor service is fetched in initView. The orientation listener is registered in
	 * onResume and removed in onPause, so compass updates stop while the screen is in the
	 * background.
	 */
	private SensorManager manager;
	private SensorListener listener=new SensorListener();
	/**
	 * Holds the newest raw orientation value; SensorListener compares it with the static
	 * currentDegree so that an unchanged heading does not redraw the map or the arrow.
	 */
	float tmpDegree = 0;
	
	/**
	 * Taken from the launching intent's IsOffline extra in onCreate; it stays false when the
	 * intent has no extras.
	 */
	boolean IsOffline = false;
    // 动画控制
	ArrayList<Integer> currentFootIndexList = new ArrayList<Integer>();
	/**
	 * Position of the line animation. footAnimEvent case 2 takes it from the animation,
	 * changeMapMode(true) resets it to 0, and footIndexChangeEvent compares it with the first and
	 * last entries of currentFootIndexList.
	 */
	int currentFootIndex = 0;
	/**
	 * Time of the last sensor reading that was acted on; readings that come less than 100 ms after
	 * it are dropped by SensorListener.
	 */
	private Date date = new Date();
	Boolean fortopmiss ;
	Boolean btn_restartclickable = true;
	
    // 传感器操作
	public static float currentDegree = 0;
	
	/**
	 * Static flags are shared by every instance of this class. isAnalogPlay mirrors the route
	 * preview mode set in changeMapMode. isOpenGpsDlg and isOpenGpsDlgInSceneArea make foropengps
	 * build its dialog at most once outside a scene area and once inside one.
	 */
	public static boolean bIsAutoPlay = false;
	public static boolean runGuideGPSCheckStatus = false;
	public static boolean isAnalogPlay = false;
	/**
	 * Static, so the 10 s window checked in gpsLocationOk holds across instances and recreations
	 * of the activity.
	 */
	static long lastLocationErrorPlayTimer = 0;
	public static int selectedlinpoint = 0;
	public static boolean isOpenGpsDlg = false;
	public static boolean isOpenGpsDlgInSceneArea = false;
	public static boolean isMove = false;
	public static String lastTitle = "";
	public static boolean dlgStatus=true;
	/**
	 * One field serves two dialogs: the recording dialog and the add/edit spot selection dialog.
	 * Whichever was built last is the one that the cancel and save buttons close.
	 */
	AlertDialog choiceDialog ;
	
	SpotPlace curSpotPlace;
	int spottype = 1;
	private boolean currentWebBtnStatus=true;
	/**
	 * Tour id of a spot picked in the search or spot list screens. onActivityResult sets it, and
	 * handler case 722 selects the matching marker.
	 */
	private int currentClickMarkerId = -1;
	/**
	 * Timer id of a trace point announced by broadcast type 1009. The value 0 means none, and
	 * addTracePoint then does nothing.
	 */
	private long currentTracePointId = 0;
	
	
	
	/**
	 * Durations in milliseconds. spot_top_dissmiss (6 s) is how long the spot panel may stay
	 * without a touch before CHECKGPS hides it. location_error_time (10 s) is the window used in
	 * gpsLocationOk.
	 */
	long judgetime = 10*1000;
	long spot_top_dissmiss = 6*1000;
	long location_error_time = 10*1000;
	
	EditText not_text ;
	
	/**
	 * Handler code that shows the "no footprint yet" toast; LaunchTask sends it when today has no
	 * trace to show.
	 */
	public final static int NOFOOTLINE = 3000;

	/**
	 * While true, a touch-down on relativelayout_menu is consumed and calls showLinearMenus.
	 */
	private boolean buttonopen = false;
	/**
	 * Handler code that shows the "recording too short" toast; it is sent when the record button
	 * is released before one second.
	 */
	public static final int TOOSHORT = 1099;

	/**
	 * Time of the last accepted location. initView seeds it with the current time; gpsLocationOk
	 * and handler case 1011 move it to GlobalParam's last timer.
	 */
	long lastLocationTimer = 0;
	

	long lastWebviewLoadFinishTimer = 0;
	long popOpenGpsTimer = 0;
	
	/**
	 * Kinds of hint bar shown in ll_exception, stored in bottomLayoutType, where -1 means none.
	 * CHECKGPS reads the kind to see whether the "getting location" bar is up, and
	 * onActivityResult reads it to see whether the open-GPS bar can be cleared.
	 */
	private static int BOTTOM_LAYOUT_OPENGPS = 100;
	private static int BOTTOM_LAYOUT_LOCATION_SUCCESS = 101;
	private static int BOTTOM_LAYOUT_BAD_LOCATION = 102;
	private static int BOTTOM_LAYOUT_CLOSE_AUTO_PLAY = 103;
	private static int BOTTOM_LAYOUT_GET_LOCATION = 104;
	/**
	 * Set while a "location found" or "auto play on" message is on screen, so that the scene-area
	 * branch of CHECKGPS does not replace it. The delayed runnable that later clears the bar also
	 * clears the lock.
	 */
	private boolean bottomLayoutLock = false;
	
	/**
	 * Registered for connectivity changes in initView and unregistered in onDestroy. It only shows
	 * a toast when MyApp reports no network; it takes no other action.
	 */
	public class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!MyApp.getInstance().getNetworkStatus())
			{
				Toast.makeText(getApplicationContext(), R.string.txt_network_status_info, Toast.LENGTH_LONG).show();				
			}
		}    	  		        
    }
	
	TourWebAppInterface mTourWebAppInterface ;
	Button ok_save,cancel_save;
	TextView play_spotname,play_audiotime;
	/**
	 * Mini player button. While TTS state is 1 a tap opens the spot panel; otherwise it opens the
	 * list of tags already played. playStoping and the speech callbacks switch its icon.
	 */
	private PlayButton btn_miniplayer ;
	public int playposition;
	
	ListView listview;
	ListviewAdapter adapters;
	GridView gridview;
	PhotoWallAdapter adapter;
	
	
	/**
	 * Polling timer for CHECKGPS. A new one is made in every onResume; it is cancelled in onPause
	 * and in onDestroy, so only one runs while the screen is resumed.
	 */
	Timer timer;
	int childCount;
	View view;
	View childone;
	View childtwo;
	
	
	ListView listviewset;
	ImageView menu_back,Interpretation,btn_mylocation,btn_fullmap;
    // 播放時候遮罩層
    // 控件
	RelativeLayout route_layout,relativelayout_menu,showtop_spotdisplay,main_frame3,layout_foot;
	LinearLayout for_daoyouyuying;
	ImageView forplay,forplay_last,forplay_next;
	RatingBar ratingBar;
	/**
	 * Loaded in initAnim with an 800 ms duration and fill-after. setControlStatus skips any view
	 * whose animation is still null, which is why initAnim has to run before views are shown or
	 * hidden.
	 */
	Animation animHidetop;
	Animation animShowtop;
	/**
	 * Length of the selected spot's audio as reported by AudioUtil. It is formatted into
	 * playtotaltime, which the panel shows when playback is idle.
	 */
	int audioDuration;
	
	/**
	 * Request and result code pairs for startActivityForResult. onActivityResult only acts when
	 * the returned result code matches the pair of its request.
	 */
	public static final int ADDSPOTSELECT_REQUEST = 1008;
	public static final int ADDSPOTSELECT_RETURN = 1009;
	
	public static final int CAMERA_REQUEST2 = 4001;
	
	
	/**
	 * Count of 100 ms ticks shown while a recorded take is replayed. It is reset to 0 when replay
	 * starts, and runnableUi raises it up to record_mintag / iTimerUnit.
	 */
	int playTicks;
    // 播放
	Button btn_make_comment;
	RoundedImageView imgView;
	LinearLayout bt_center;
	RelativeLayout bt_left;
	Button btn_restart ;
	
	/**
	 * Timer that drives the recording clock. startTimer creates it on each press of the record
	 * button, and the release handler cancels it.
	 */
	Timer re_timer;
	LinearLayout.LayoutParams paramone,paramtwo;
	private AlertDialog dlgs;
	
	
	AnimationDrawable animationDrawable,animationDrawable_voic;	
    // 是否在播放
	private boolean topaudioplay = false;
	/**
	 * Shares the value 1011 with SELECT_GPS_RETURN_TAG, TOUR_LINE_MARKER2 and handler case 1011.
	 */
	public static final int UNSHOWLOAD = 1011;
	protected static final int SEEK_BAR_MAX = 100;  
	/**
	 * Main-thread handler that carries the mUpdateSeekBar loop. Calling
	 * removeCallbacks(mUpdateSeekBar) on it ends the loop.
	 */
	protected final Handler mHandler = new Handler();  
	/**
	 * One step of the panel progress loop. updateSeekBar always reposts this runnable after 400
	 * ms, and the runnable only calls updateSeekBar again while topaudioplay is true. The loop
	 * therefore ends when setAudioPlayStatus(false) runs or when its callbacks are removed.
	 */
	protected final Runnable  mUpdateSeekBar = new Runnable() {  
     
		@Override  
        public void run() {  
           if (topaudioplay) {            
                updateSeekBar();  
            }  
        }  
    };  
	 
    // ITourData或SpotPlace點下選呈現在showtop_spotdisplay
	ITourData selectObject = null;
	/**
	 * Shared image loader. Its cache supplies the panel thumbnail in resetPlayWindowIcon.
	 */
	ImageDownLoader mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
	
	/*********************录音代码使用******************/
	  	private static final int MIN_INTERVAL_TIME = 1000;
	  	/**
	  	 * Temporary take file. DialogForRecord rebuilds it and deletes any old copy, record()
	  	 * writes to it, and recordsave renames it.
	  	 */
	  	private File path = null;
		private String strFilePath  = "";
		/**
		 * File name of the temporary take inside the temp folder. It is fixed, so each new take
		 * replaces the previous unsaved one.
		 */
		private String tempFName = "recaudio_";
		private MediaRecorder mMediaRecorder = null;
		
		/**
		 * Worker that sleeps one second and then calls record(). The release handler joins it
		 * before stopping the recorder.
		 */
		private Thread thread;
		
	/**
	 * Codes for the standalone recording screen; onActivityResult copies the returned file into
	 * the trace folder.
	 */
	public static final int RECORD_REQUEST = 1002;
	public static final int RECORD_RETURN = 5881;
	
	/**
	 * Same value as UNSHOWLOAD and handler case 1011.
	 */
	public static final int SELECT_GPS_RETURN_TAG = 1011;
	
	public static final int NEWSPOTMAP_REQUEST=1003;
	public static final int NEWSPOTMAP_RETURNALL = 1004;
	public static final int NEWSPOTMAP_RETURNONLY = 1005;
	public final static int ADDSPOTMAP_REQUEST = 1006;
 	public final static int ADDSPOTMAP_RETURN = 1007;
 	public final static int JUSTSPOTEDIT_REQUEST = 1020;
 	public final static int JUSTSPOTEDIT_RETURN = 1021;
	public final static int DETAIL_REQUEST = 2001;
	
	public static final int CAMERA_REQUESTONE = 1051;
	public static final int CAMERA_REQUESTONE_RETURN = 1052;
	
	public static final int NOTE_REQUESTONE = 1999;
	public static final int NOTE_REQUESTONE_RETURN = 2000;
	
	public static final int LOADEND_LISTVIEW = 1033;
	public static final int SPOT_LIST_REQUEST = 722;
	/**
	 * Flags passed to LaunchTask. Its doInBackground switch maps 1 to the camera, 2 to the
	 * recording dialog, 3 to a note and 4 to the footprint report.
	 */
	public static final int BTNCAMERA = 1;
	public static final int BTNNOTE = 3;
	public static final int BTNRECORDING = 2;
	public static final int BTNCTRL = 4;
	public static final int GETGPSJUDGE = 1066;
	
	/**
	 * Handler codes. WEBTEFALSE starts a GpsTestRunnable on a new thread; CHECKGPS runs the
	 * periodic location and idle check.
	 */
	public static final int WEBTEFALSE = 1014;
	public static final int CHECKGPS = 1012;
	public static final int UPDATENEXTPLAY = 2022;
	/**
	 * One of these is set in checkIsChina, matching isChina, and is handed to the map layout in
	 * onResume.
	 */
	private AMap aMap;
	private GoogleMap gMap;
	
	/**
	 * One slot is used by the GPS, exit and quit-all dialogs. Each of these builders calls
	 * dismissInfoDialog before building, so only the newest one stays on screen.
	 */
	private android.support.v7.app.AlertDialog mInfoDialog;
	
	/**
	 * Separate slot for the TTS quit dialog, so it can appear next to an open mInfoDialog.
	 */
	private android.support.v7.app.AlertDialog mQuitDialog;
	// 基础变量
	private AbstractMapLayout mapLayout;
	/**
	 * True while the camera, recording and note buttons are fanned out above btn_ctrl. mapOnClick
	 * folds them when it is true.
	 */
	private boolean isOtherButtonShow;
	
	/**
	 * Set only on the Google Maps path. Its touch view forwards map touches to the GoogleMapLayout
	 * added in onResume.
	 */
	MySupportMapFragment mMySupportMapFragment = null;
	List<String> lon = new ArrayList<String>();
	List<String> lat = new ArrayList<String>();
	/**
	 * Cancelled in onDestroy.
	 */
	Timer timers = new Timer();
	
	/**
	 * CHECKGPS hides the spot panel for lack of touches only while this is false.
	 */
	private boolean isOpen = false;
	
	
    String playtotaltime;
      
	/**
	 * Receives tick numbers from the task in startTimer. Tick n sets record_mintag to n × 100 ms;
	 * for example tick 25 gives 2500 ms, which FormatDuration_re shows from 2 seconds. The same
	 * handler is also used to post delayed map calls.
	 */
	Handler record_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!NewGuidMapActivity_SdkMapNew.this.isFinishing()) {
                // 判断Activity是否存在，防止报错
				int iTime = msg.what;
                record_mintag = iTime * iTimerUnit ;
				String strTime = OtherUtil.FormatDuration_re(iTime*iTimerUnit/1000);
				re_time.setText(strTime);
            }
        }
    };
	
	/**
	 * Main message switch. sendMessage feeds it from timers, broadcasts and background tasks, so
	 * that their work runs on the main thread. Nothing runs once the activity is finishing.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isFinishing()) {
				switch (msg.what) {
				// Sent by LaunchTask for the recording button, so that the dialog is built on the
				// main thread.
				case 2:
					DialogForRecord();
					break;
				// After a search or list result, selects the marker for currentClickMarkerId.
				case 722:
					if (mapLayout != null) {
						mapLayout.selectPoi(currentClickMarkerId);
					}
					break;
				// Auto-play broadcast: opens the panel for currentPlayId in playing state.
				case 1006:
					showPlayWindow(currentPlayId, true, true);
					break;
				// Draws the trace point announced by broadcast type 1009.
				case 1009:
					addTracePoint();
					break;
				// Broadcast type 1001 also lands here, because TOUR_LINE_MARKER2 has the same
				// value.
				case 1011:
					lastLocationTimer = GlobalParam.getInstance().getLastTimer();
					break;
				case CHECKGPS:
				{
					// 定期检查定位状态：提示开启GPS/自动播放/精度，并在无操作时隐藏景点窗口
					long timers = DateUtil.getMillis();
					// Example: a last GPS fix 31 s old gives 31000, which is above 30000, so a GPS
					// hint is shown. If AMap's last fix is also more than 60 s old, both location
					// services are restarted.
					long locationTimer = timers - GlobalParam.getInstance().getLastGpsTimer();
					if (locationTimer > 30000) {
						if (!GeoUtils.gpsIsOpen()) {
							showRequestOpenGPS(R.string.txt_open_gps_text);
						} else {
							showGetLocationDialog(R.string.txt_location_gps);
						}
						if (timers - AmapLocation.lastAmapLocationTimer > 60000) {
							MyApp.getInstance().restartGaoDeLocation();
							MyApp.getInstance().restartLocationService();
						}
					} else if (locationTimer < 30000 && bottomLayoutType == BOTTOM_LAYOUT_GET_LOCATION) {
						// A fresh fix arrived while the "getting location" bar was up. The bar is
						// locked and cleared, success is shown 1.5 s later, and delayedHideBottom
						// removes it and the lock 4 s after that, 5.5 s in all.
						if (ll_exception.getChildCount() > 0) {
							bottomLayoutLock = true;
							hideBottom();
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									showGetLocationSuccess(R.string.get_gps_ok_text);
									delayedHideBottom();
								}
							}, 1500);
						}
					} else if (LocalLocationService.getSceneArea()
							&& route_layout.getVisibility() != View.VISIBLE
							&& !bottomLayoutLock) {
						// In a scene area, with no route preview on screen and no locked bar, the
						// checks run in this order: auto play off, then bad accuracy, then
						// replacing any leftover bar with a success message.
						if (!GlobalParam.getAppAutoPlay()) {
							int resId = R.string.txt_auto_play_msg;
							// Picks the second prompt text when the scene density check passes.
							if (GlobalParam.AppSceneDensityIsOk()) {
								resId = R.string.txt_auto_play_msg2;
							}
							showRequestOpenAutoPlay(resId);
						} else if (FloatWindowService.isBadLocation()) {
							if (!GeoUtils.gpsIsOpen()) {
								showRequestOpenGPS(R.string.request_open_gps_text);
							} else {
								showNeedGetHighAccuracyLoction(FloatWindowService.getBadAccuracy());
							}
						} else if (ll_exception.getChildCount() > 0) {
							bottomLayoutLock = true;
							hideBottom();
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									showGetLocationSuccess(R.string.get_gps_ok_text);
									delayedHideBottom();
								}
							}, 1500);
						}
					}
					// Hides the panel after a gap without touches. Example: with spot_top_dissmiss
					// at 6000, a gap of 6001 ms hides it, provided isOpen is false and the
					// recording dialog is closed.
					if (showtop_spotdisplay.getVisibility() == View.VISIBLE
							&& timers - lastUserTouchTimer > spot_top_dissmiss
							&& !isOpen
							&& !dialogrecord) {
						hidePopWindow();
						if (menu_close.getVisibility() == View.VISIBLE) {
							menu_close.setEnabled(true);
						}
						if (mapLayout != null) {
							mapLayout.clearSelectMarker();
						}
					}
					break;
				}
				// Broadcast type 1004 also lands here, because TOUR_LINE_MARKER5 equals
				// WEBTEFALSE.
				case WEBTEFALSE:
					new Thread(new GpsTestRunnable(2, handler)).start();
					break;
				case TOOSHORT:
					Toast.makeText(NewGuidMapActivity_SdkMapNew.this, getResources().getString(R.string.timetoshort), Toast.LENGTH_SHORT).show();
					break;
				// Code 1901 runs the same location update as the package-name broadcast.
				case 1901:
					gpsLocationOk();
					break;
				case NOFOOTLINE:
					Toast.makeText(NewGuidMapActivity_SdkMapNew.this, getResources().getString(R.string.stillnofootresource), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * True while a recorded take is being replayed in the recording dialog; btn_play toggles it.
	 */
	boolean playing = false;
	/**
	 * Set when the replay button is used in an open recording dialog and cleared when the dialog
	 * is closed. playStoping resets the replay views only while this and playing are both true.
	 */
	boolean record_appear = false;
	/**
	 * Posts runnableUi every 100 ms while a take is replayed.
	 */
	Handler handler_timeprogress = new Handler();
    // 是否在錄音中
	boolean dialogrecord = false;
	
		/**
		 * Replay clock. Each 100 ms pass adds one tick until playTicks reaches record_mintag /
		 * 100, then keeps reposting without changing the text. Example: a 2500 ms take stops
		 * counting at 25 ticks and shows the elapsed time over the total. It runs until resetall,
		 * resetTime or playStoping removes it.
		 */
		Runnable runnableUi=new  Runnable(){
	        @Override
	        public void run() {
	            String re = OtherUtil.FormatDuration_re(record_mintag/1000);
	            if(playTicks < record_mintag/iTimerUnit){
	            playTicks = playTicks + 1;
	            String cun = OtherUtil.FormatDuration_re(playTicks*iTimerUnit/1000);
	            re_time.setText(cun+"/"+re);
	            }
	            handler_timeprogress.postDelayed(runnableUi, 100);   
	        }
	    };
	/**
	 * Tick length in milliseconds. startTimer, record_handler and runnableUi all use it, so
	 * record_mintag stays a multiple of it.
	 */
	int iTimerUnit = 100;
	
	Dialog fDialog = null;
	/**
	 * Route list shown by the line popup. Index 0 is the "no route" placeholder added by
	 * refreshMapRouteLine, and the current route is found by name through getTourLineIndex.
	 */
	private List<Route> mRouteList = new ArrayList<>();

	/**
	 * Shared click handler for most views. A click on a view that is not visible is ignored.
	 */
	private View.OnClickListener onclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if(v.getVisibility()==View.VISIBLE){
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.menu_back:
				// Back arrow in route preview: clears the drawn route and returns the normal
				// controls.
				if(mapLayout!=null){
					mapLayout.clearRouteLine();
				}
				changeMapMode(false);
				break;
			case R.id.btn_camera:
				Bottom_btn_action(BTNCAMERA);
				break;
			// Saves the current map parameters before asking whether to leave.
			case R.id.menu_close:
				if (mapLayout != null) {
					mapLayout.getLastMapParam();
				}
				createExitDialog();
				break;
			case R.id.forplay:
				GlobalParam.tourDataUpdate(5);
				btnPlayEvent();
				break;
			// Stops speech, jumps the line animation one stop forward and shows the pause icon.
			// The step buttons stay disabled until footIndexChangeEvent re-enables them for the
			// new position.
			case R.id.forplay_next:

				MyApp.getInstance().getTtsServcie().pauseSpeak();
		
				if (mapLayout != null)
					mapLayout.mMapLineAnim.jumpToNextForApp();

				animalopen = true;
				forplay.setBackgroundResource(R.drawable.re_pause);
				banBtnStatus();

				break;
			// Same sequence as the next button, stepping one stop back.
			case R.id.forplay_last:
				MyApp.getInstance().getTtsServcie().pauseSpeak();

				if (mapLayout != null)
					mapLayout.mMapLineAnim.jumpToLastForApp();


				animalopen = true;
				forplay.setBackgroundResource(R.drawable.re_pause);
				banBtnStatus();
				break;
			// Opens the correction screen for the selected spot's tour id; with no selection it
			// only reports the event.
			case R.id.btn_calib_spot:
				if (selectObject != null) {
					Intent intent = new Intent(
							NewGuidMapActivity_SdkMapNew.this,
							SpotRectificationActivity.class);
					bundle.putInt("spotId", selectObject.getTourId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				GlobalParam.tourDataUpdate(9);
				break;
			case R.id.btn_make_comment:
				if (selectObject != null) {
					Intent intent = new Intent(NewGuidMapActivity_SdkMapNew.this,
							SpotRateActivity.class);
					bundle.putInt("spotId", selectObject.getTourId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			// The cover view closes the spot panel.
			case R.id.view_hide:
				showtop_spotdisplay.setVisibility(View.GONE);
				hidePopWindow();
				break;
			case R.id.btn_recording:
				Bottom_btn_action(BTNRECORDING);
				break;
			case R.id.btn_note:
				Bottom_btn_action(BTNNOTE);
				break;
			case R.id.btn_ctrl:
				// The first tap fans out the extra buttons. A tap while they are shown folds them
				// and opens today's footprint report through LaunchTask.
				if (isOtherButtonShow) {
					Bottom_btn_action(BTNCTRL);
				} else {
					showButtons();
				}
				break;
			case R.id.btn_find:
				if(v.getVisibility()==View.VISIBLE) {
					List<SpotPlace> exploreSpotPlaces = GlobalParam.getInstance().getExploreSpotPlaces();
					spotExplorePopupwindow.setExploreSpotPlaces(exploreSpotPlaces);
					spotExplorePopupwindow.show();
				}
				break;

			// Passes the current category list to the popup before showing it.
			case R.id.btn_sort:
				if(v.getVisibility()==View.VISIBLE)
				poiCategoriesPopupwindow.setData(webtypeselectlist);
				poiCategoriesPopupwindow.show();
				break;
			case R.id.btn_line:
				if(v.getVisibility()==View.VISIBLE) {
					// 重新设置面板时的路线选择
					int lineIndex = getTourLineIndex(mRouteList, lastTourLineName);
					// Moves the current route to slot 1, right after the placeholder. Example: in
					// [none, A, B, C] with C current at index 3, the list becomes [none, C, A, B]
					// and slot 1 is selected. Index 0, index 1 or no match leave the order alone.
					if (lineIndex > 1) {
						Route r = mRouteList.get(lineIndex);
						mRouteList.remove(lineIndex);
						mRouteList.add(1, r);

						selectSpotLinePopupWindow.setData(mRouteList);

						selectSpotLinePopupWindow.setSelection(1);
					}

					selectSpotLinePopupWindow.show();
				}
				break;

			// Opens search in guide mode; the chosen spot comes back through NEWSPOTMAP_REQUEST
			// with result code 722.
			case R.id.ll_search:
				Intent search = new Intent(NewGuidMapActivity_SdkMapNew.this, SearchActivity.class);
				Bundle searchBundle = new Bundle();
				searchBundle.putInt("type", 0);
				searchBundle.putInt("spinnerindex", 0);
				searchBundle.putBoolean("forguid", true);
				searchBundle.putBoolean("fromMap", true);
				search.putExtras(searchBundle);
				startActivityForResult(search, NEWSPOTMAP_REQUEST);
				startActivityAnimation();
				break;
			case R.id.btn_spot_list:

				// The spot list needs a location of type 1 or 2; without one, a centred toast
				// reports the GPS error.
				if(isLocation()) {
					Intent to_spot_list = new Intent(NewGuidMapActivity_SdkMapNew.this, NewPopSpotMapActivity.class);
					// Passes online = true unless the network check returns 0.
					to_spot_list.putExtra("isonline", MyApp.checkNetworkStatus() == 0 ? false
							: true);
					startActivityForResult(to_spot_list, NEWSPOTMAP_REQUEST);
				}else{
					locationErrorTip();
				}

				break;
			case R.id.btn_fullmap:
				// Frames the current route's spots when a route in the list is chosen; otherwise
				// frames all scene spots.
				if(mapLayout!=null){
					int index = getTourLineIndex(mRouteList, lastTourLineName);
					if (index >= 0 && index < mRouteList.size()) {
						mapLayout.changePoint(FULL_MAP_ROUTE_SPOT);
					}else{
						mapLayout.changePoint(FULL_MAP_SCENE_SPOT);
					}
				}
				break;
			case R.id.btn_mylocation:
				if(mapLayout!=null){
					mapLayout.changePoint(FULL_MAP_MY＿LOCATION);
					mapLayout.getLastMapParam();
				}
				break;

			// Counts as a touch, then opens the spot panel while TTS state is 1, or else the
			// played list with the current tags.
			case  R.id.btn_miniplayer:
				Log.e("test","btn_miniplayer press");
				updatetimer();
				if(MyApp.getInstance().getTtsServcie().getState()== 1)
				showPopWindow();
				else{
					ttsPlayedPopupWindow.setPlayedPointTag(GlobalParam.getInstance().getPointTagList());
					ttsPlayedPopupWindow.show();
				}
				break;

			default:
				break;
			}
			}
		}
	};
	/**
	 * True while the route line animation runs or is starting. btnPlayEvent flips it, and the step
	 * buttons set it to true.
	 */
	boolean animalopen = false;

	/**
	 * Handler codes. 1011 and 1014 coincide with handler case 1011 and WEBTEFALSE, so the
	 * broadcasts that send them run those cases.
	 */
	final int TOUR_LINE_MARKER = 1010;
	final int TOUR_LINE_MARKER2 = 1011;
	final int TOUR_LINE_MARKER3 = 1012;
	final int TOUR_LINE_MARKER4 = 1013;
	final int TOUR_LINE_MARKER5 = 1014;
	/**
	 * Spot categories offered for filtering, filled by initMarkerTypeSelected. Their checked flags
	 * mark which types are shown on the map.
	 */
	ArrayList<Spotindex> webtypeselectlist = new ArrayList<Spotindex>();

	//最后路线图Name，默认是无
	String lastTourLineName = "";
	/**
	 * Dispatches the actions registered in registerBoradcastReceiver. WEB_INTERFACE_EVNET carries
	 * a numeric type that becomes a handler message. The package-name action reports a location
	 * fix. The two TTS actions either offer a restart or re-create the speech utility. Image and
	 * marker actions refresh icons on the map.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The registered filter lists actions only, so an intent that reaches this receiver
			// carries a non-null action.
			if (action.equals("WEB_INTERFACE_EVNET")) {
				int type = intent.getIntExtra("WEBINFTERFACE_TYPE", 1);
				switch (type) {
				// Types 1001 and 1004 become handler codes 1011 and 1014.
				case 1001:
					sendMessage(TOUR_LINE_MARKER2);
					break;
				case 1004:
					sendMessage(TOUR_LINE_MARKER5);
					break;
				case 1005:
					// Only a change of the web button status is forwarded.
					boolean status = intent.getBooleanExtra("WEB_BTN_STATUS_CHANGE_TAG", true);
					if (status != currentWebBtnStatus) {
						currentWebBtnStatus = status;
						sendMessage(1005);
					}
					break;
				case 1006:
					// Looks up the auto-played spot by tour id before the panel opens. An unknown
					// id leaves the previous selection in place, and the panel shows that one.
					currentPlayId = intent.getIntExtra("APP_AUTO_PLAY_TAG", -1);
					GeoCoordinate coord = MyApp.getSpotForTourId(currentPlayId);
					if (coord != null) {
						selectObject = (ITourData) coord.getTag();
					}
					sendMessage(1006);
					break;
				case 1007:
					sendMessage(1007);
					break;
				case 1009:
					// The default of 0 is what addTracePoint treats as "no point".
					currentTracePointId = intent.getLongExtra("ADD_TRACE_POINT_ID_TAG", 0);
					sendMessage(1009);
					break;
				
				case 1011:
					sendMessage(2022);
					break;
				default:
					break;
				}
			}else if(action.equals(MyApp.getInstance().getPackageName())){
				gpsLocationOk();
			}else if (action.equals("TTSErrorQuitAction")){
				createQuitDialog();
			}else if (action.equals("TTSErrorAction")){
				Log.e("test", "TtsServcie错误：重新注册迅飞。。。");
				MyApp.appendLogContext("TtsServcie错误：重新注册迅飞。。。");

				// Logs whether a speech utility existed, re-creates it with the app id, then
				// re-initialises the TTS service with this activity as its context.
				boolean getUtilityStatus = true;
				if(SpeechUtility.getUtility()==null){
					getUtilityStatus = false;
				}
				MyApp.appendLogContext("SpeechUtility.getUtility():"+getUtilityStatus);
				SpeechUtility.createUtility(NewGuidMapActivity_SdkMapNew.this, "appid=" + DefinitionAdv.XunFeiAppId);
				boolean speechIsInitStatus =MyApp.getInstance().getTtsServcie().speechIsInit();
				MyApp.appendLogContext("TtsServcie错误：重新初始化迅飞。。。NewGuidMapActivity_SdkMapNew:speechIsInitStatus = "+speechIsInitStatus);

				MyApp.getInstance().getTtsServcie().init(NewGuidMapActivity_SdkMapNew.this);
				MyApp.appendLogContext("TtsServcie 重新初始化迅飞 完成");
			}else if(action.equals("ImageDownAction")){
				//图片下载完成，重新加载图标与显示
				int id = intent.getIntExtra("ImageDownActionId",-1);
				// If the finished image belongs to the selected spot, the panel thumbnail reloads.
				// In any case, if the thumb file now exists, the matching marker image is rebuilt
				// on a worker thread, which later sends one of the marker actions below.
				if(id!=-1){
					if(selectObject!=null&&selectObject.getTourId()==id){
						resetPlayWindowIcon();
					}
					GeoCoordinate coord = MyApp.getSpotForTourId(id);
					if (coord != null) {
						 if (coord.getTag() instanceof SpotPlace) {
							SpotPlace sp = (SpotPlace) coord.getTag();
							String thumbPath = sp.getSpotIconPath();
							if (new File(thumbPath).exists()) {
								CreateGoodSpotMarkerRunnable task = new CreateGoodSpotMarkerRunnable(
										sp.getTourId(), thumbPath, sp.getGoodSpotIconPath());
								new Thread(task).start();
							}
						} else if (coord.getTag() instanceof SceneObject) {
							SceneObject so = (SceneObject) coord.getTag();
							String thumbPath = so.getSmIconPath();
							if (new File(thumbPath).exists()) {
								CreateSceneMarkerRunnable task = new CreateSceneMarkerRunnable(
										so.getTourId(), thumbPath, so.getSceneMarkerPath(), so.getSpotNum());
								new Thread(task).start();
							}
						}
					}
				}
			}else if(action.equals("CreateGoodSpotMarkerAction")){
				// Marker images built by the worker runnables come back here, and the map swaps in
				// the new icon or label.
				int id = intent.getIntExtra("CreateGoodSpotMarkerActionId",-1);
				if(id!=-1){
					if(mapLayout!=null){
						mapLayout.refreshMarkerIcon(id);
					}
				}
			}else if(action.equals("CreateSceneMarkerRunnableAction")){
				int id = intent.getIntExtra("CreateSceneMarkerRunnableActionId",-1);
				if(id!=-1){
					if(mapLayout!=null){
						mapLayout.refreshMarkerIcon(id);
					}
				}
			}else if(action.equals("CreateMarkerLableAction")){
				int id = intent.getIntExtra("CreateMarkerLableActionId",-1);
				if(id!=-1){
					if(mapLayout!=null){
						mapLayout.refreshMarkerLabel(id);
					}
				}
			}
		}
	};
	/**
	 * Chooses what the selection dialog opens: true adds a new spot, false edits selectObject.
	 */
	boolean bSetNewSpot = false;
	/**
	 * Current hint bar kind, one of the BOTTOM_LAYOUT values, or -1 when ll_exception is empty.
	 */
	private int bottomLayoutType = -1;
	int tmp = 0;
	/**
	 * Sets filled once in onCreate. The layout sets slide 500 px up or down over 1.5 s, the left
	 * and right button sets slide 500 px sideways over 1.2 s, and the right hide set slides 400 px
	 * over 0.7 s.
	 */
	AnimationSet layoutTansShowAnim = new AnimationSet(true);
	AnimationSet layoutTansHideAnim = new AnimationSet(true);
	AnimationSet buttonTransLeftShowAnim = new AnimationSet(true);
	AnimationSet buttonTransLeftHideAnim = new AnimationSet(true);
	AnimationSet buttonTransRightShowAnim = new AnimationSet(true);
	AnimationSet buttonTransRightHideAnim = new AnimationSet(true);
	AnimationSet topTransShowAnim = new AnimationSet(true);
	AnimationSet topTransHideAnim = new AnimationSet(true);
	// Animations
	private int animationDuration = 200;
	/**
	 * All four radii are set by initBottomButtons to 80 dp in pixels and give the fan-out offsets.
	 * The 200 ms animationDuration is also the pause LaunchTask takes before it acts.
	 */
	private int btn_camera_radius = 0;
	private int btn_recording_radius = 0;
	private int btn_note_radius = 0;
	private int btn_ctrl_radius = 0;


	// 显示选中景点的播放窗口
	private void markerClick() {
		// Opens the panel without auto play, which makes showPlayWindow pause current speech.
		if (selectObject != null) {
			showPlayWindow(selectObject.getTourId(),false,false);
		}
	}

	// 延迟隐藏底部窗口
	private void delayedHideBottom(){
		// After 4 s clears the stored location data, the hint bar and bottomLayoutLock, releasing
		// the lock set before the success message.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				FloatWindowService.clearLocationData();
				hideBottom();
				bottomLayoutLock = false;
			}
		}, 4000);
	}


	// 添加一个追踪点
	private void addTracePoint() {
		// Looks up the point by its timer id in today's last trace line, which is created if
		// missing; an id that is not found draws nothing.
		if (currentTracePointId != 0) {
			TracePoint tp = TraceCollection.getInstance().getTraceInfoForDay().getLastTraceLineOrCreate()
					.getTracePointForTimerId(currentTracePointId);
			if (tp != null && mapLayout != null) {
				mapLayout.addTracePointObjectWithApp(tp);
			}
		}
	}


	/**
	 * Resets category check states and rebuilds webtypeselectlist. Then each listed category whose
	 * saved index has an attraction flag from 0 to 99 is checked and marked selected. Example: an
	 * index with flag 150 leaves its category unchecked even when it is listed.
	 */
	private void initSpotTypeData() {
		SpotTypeClass mSpotTypeClass = SpotTypeClass.getInstance();
		mSpotTypeClass.resetallwebckeckstatiu();
		initMarkerTypeSelected();
		SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable.getInstance();
		for (int i = 0; i < mSpotIndexForTypeSeriable.getmSpotindexSize(); i++) {
			Spotindex mSpotindex = mSpotIndexForTypeSeriable.getSpotindex(i);
			if (mSpotindex.getAttractionflag() >= 0 && mSpotindex.getAttractionflag() <= 99) {
				for (int m = 0; m < webtypeselectlist.size(); m++) {
					if (webtypeselectlist.get(m).getId() == mSpotindex.getId()) {
						webtypeselectlist.get(m).setChecked(true);
						GlobalParam.spotTypeSelected(webtypeselectlist.get(m),true);
					}
				}
			}
		}
	}
    /**
     * Radio title and time fields are bound in initView next to the toggle that shows and hides
     * the guide voice strip.
     */
    TextView playradio_name,playradio_time;                 //播放电台展开收起控件
    // play
    Button btn_rg_play,tosmall;                                                          //最小化按钮/播放/暂停

    /**
     * Tells the map which marker is playing, using selectObject's tour id; nothing happens without
     * a map or a selection.
     */
    private void autoPlayChange(int id) {
        if (mapLayout != null && selectObject != null) {
            Log.v("mapdebug", "mapLayout.autoPlayChange called " + selectObject.getTourId());
            mapLayout.autoPlayChange(selectObject.getTourId());
        }
    }

    /**
     * Shows the enable-GPS dialog at most once outside a scene area and once inside one. Inside a
     * scene area the message differs and declining finishes the activity. The Settings screen
     * returns as request 102, which allows the scene-area dialog again if GPS is still off.
     */
    private void foropengps() {
        dismissInfoDialog();
        if (isOpenGpsDlg && !LocalLocationService.getSceneArea()) {
            return;
        }
        isOpenGpsDlg = true;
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
        if (LocalLocationService.getSceneArea()) {
            isOpenGpsDlgInSceneArea = true;
            strMsg = resource.getString(R.string.togetgps_msg);
        }
        mInfoDialog = new android.support.v7.app.AlertDialog.Builder(this, R.style.alert_dialog_style).setIcon(R.drawable.icon)
                .setTitle(strTitle).setMessage(strMsg).setPositiveButton(strBtnPositive,

                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
                        if (LocalLocationService.getSceneArea()) {
                            finish();
                            return;
                        }
                    }
                }).create();
        if (!isFinishing()) {
            mInfoDialog.show();
        }

    }

    /**
     * Marks the last location as type 2 and moves the map's location marker. When more than 10 s
     * have passed since both the last fix and the last error stamp, and the player is not in state
     * 1, the error stamp is refreshed. During a phone call or recording mode the method then
     * returns early, so lastLocationTimer keeps its old value.
     */
    private void gpsLocationOk() {
        GlobalParam mGlobalParam = GlobalParam.getInstance();
        mGlobalParam.setLastLocationType(2);
        if(mapLayout!=null){
            mapLayout.initLatlng(mGlobalParam.getLastLat(), mGlobalParam.getLastLng(),mGlobalParam.getLastAccuracy());
        }


        long timers = DateUtil.getMillis();
        if (timers - lastLocationTimer > location_error_time
                && (timers - lastLocationErrorPlayTimer > location_error_time)) {
            if (RingPlayer.getShareRingPlayer().state() != 1) {
                lastLocationErrorPlayTimer = timers;
                if (GlobalParam.isCallPhoneStatus || MyApp.getInstance().recordingMode) {
                    return;
                }
            }

        }
        lastLocationTimer = mGlobalParam.getLastTimer();
    }


    /**
     * Every key returns false. Back first leaves route preview while the play button is visible;
     * otherwise it saves the map parameters, clears the ring player and asks whether to exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                if(forplay.getVisibility() == View.VISIBLE) {
                    if(mapLayout != null)
                        mapLayout.clearRouteLine();
                    changeMapMode(false);
                    return false;
                }
                if(mapLayout != null)
                    mapLayout.getLastMapParam();
                RingPlayer.getShareRingPlayer().clear();
                createExitDialog();
                return false;
        }
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Session tracking, paired with MobclickAgent.onPause.
        MobclickAgent.onResume(this);
        // Listeners added here are removed in onPause, so playback callbacks only arrive while the
        // screen is resumed.
        RingPlayer.getShareRingPlayer().addListener(this);
        MyApp.getInstance().getTtsServcie().addListener(this);
        // Posts CHECKGPS every 1500 ms, first after 100 ms; the timer is cancelled in onPause
        // and recreated here, so only one runs while resumed.
        TimerTask task = new TimerTask() {
            public void run() {
                sendMessage(CHECKGPS);
            }
        };
        timer = new Timer();
        timer.schedule(task, 100, 1500);
        // Orientation readings feed SensorListener at game rate; it is unregistered in onPause.
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);

        // Create the map layout once; later resumes reuse it
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check makes later resumes reuse the first layout. On the Google path the
                // layout is also added to the touch view so that it receives map touches.
                if(mapLayout==null) {
                    if (isChina) {
                        mapLayout = new GaodeMapLayout(aMap, NewGuidMapActivity_SdkMapNew.this);
                    } else {
                        mapLayout = new GoogleMapLayout(gMap, NewGuidMapActivity_SdkMapNew.this);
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
        RingPlayer.getShareRingPlayer().removeListener(this);
        MyApp.getInstance().getTtsServcie().removeListener(this);
        manager.unregisterListener(listener);
    }

    /**
     * Chooses the map provider and inflates the screen. A mapType of -1 asks GlobalParam, 1
     * selects Google Maps, and any other value selects AMap. Because it calls setContentView, it
     * must run before initView looks up views. Either map gets gestures on, with compass, location
     * button, rotation and zoom controls off.
     */
    private boolean checkIsChina() {


        int mapType = LocalLocationService.getMapType();
        if (mapType == -1) {

            isChina = com.alnora.gwfttx.service.GlobalParam.getInstance().checkUserIsChina(true);
        } else {
            if (mapType == 1)
                isChina = false;
            else
                isChina = true;
        }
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

    /**
     * Order matters here. The animation sets must exist before initView, because hideMapEvent
     * there uses them and setControlStatus skips null animations. checkIsChina sets the content
     * view that initView reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().clearAllNotify();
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
        // Keeps the screen on while the guide map is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MyApp.getInstance().startFloatWindowService();
        GlobalParam.createTourFilterMarker();
        initSpotTypeData();
        // The TTS service is initialised here; a later TTS error broadcast initialises it again
        // with this activity.
        MyApp.getInstance().getTtsServcie().init();
        isChina = checkIsChina();
        lastWebviewLoadFinishTimer = DateUtil.getMillis();
        initAnim();
        // Without extras, IsOffline keeps its default of false.
        Bundle extras = getIntent().getExtras();
        if(extras!=null)
            IsOffline = extras.getBoolean("IsOffline", false );
        initView();
        GlobalParam.tourDataUpdate(1);
    }


    /**
     * Binds views and listeners, registers both receivers and ends with the map controls hidden
     * through hideMapEvent. initRightButton runs before the popups are used, because they are
     * built there.
     */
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
        // Tapping the thumbnail opens the detail or sub-scene screen, but only while the panel is
        // shown.
        imgView.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {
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
                GeoCoordinate coord = pt != null ? MyApp.getSpotForTourId(pt.getTagId()) : null;
                // A played tag that no longer maps to a spot is told as not found, so the
                // previously selected spot is not played in its place.
                if (coord != null && coord.getTag() instanceof ITourData) {
                    selectObject = (ITourData) coord.getTag();
                    showPlayWindow(pt.getTagId(),true,false);
                    MyApp.getInstance().getTtsServcie().chooseStartPaly(selectObject, 0, 1);
                } else {
                    Toast.makeText(getApplicationContext(), "Can not find related Place", Toast.LENGTH_LONG).show();
                }
            }
        });
        btn_miniplayer.setOnClickListener(onclicklistener);

        relativelayout_menu = (RelativeLayout) findViewById(R.id.relativelayout_menu);
        // Swallows a touch-down only while buttonopen is true; other touches pass through.
        relativelayout_menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean status = false;
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if(buttonopen) {
                            showLinearMenus();
                            status = true;
                        }
                        break;
                }
                return status;
            }
        });

        view_hide = findViewById(R.id.view_hide);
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

        // Unregistered in onDestroy.
        mNetworkStateReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStateReceiver, filter);

        registerBoradcastReceiver();

        // Collapses the guide voice strip into the animated icon; tapping the icon restores the
        // strip and stops the animation.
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

        // The first location window is counted from now.
        lastLocationTimer = DateUtil.getMillis();

        btn_rg_play = (Button) findViewById(R.id.btn_rg_play);
        // Play and pause on the panel, ignored while the panel is gone. Play resumes from the
        // saved percentage if the recording dialog paused it, or else starts at 0; it then
        // restarts the progress loop and marks the map marker. Pause stops the audio, the loop and
        // the marker.
        btn_rg_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The whole frame acts as the play button.
                btn_rg_play.performClick();
            }
        });

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        play_audiotime = (TextView) findViewById(R.id.play_audiotime);
        bt_center = (LinearLayout) findViewById(R.id.bt_center);
        hideMapEvent();
    }


    private int currentPlayId = -1;// 點到的景點或場景的id
    long lastUserTouchTimer = 0; // 上次点击时间
    Button btn_play;
    Button btn_calib_spot; //校正

    boolean playtoppause = false;//為了暫停時播放按鈕點下去的時候。
    // 播放的點id
    int topplayedid = -1; // 無播放的id
    /**
     * In milliseconds and a multiple of iTimerUnit; a release below 1000 discards the take.
     */
    int record_mintag; //录音的时间
    TextView re_time;
    private boolean isruning = false;// 判斷是否在錄音

    // 景點播放按鈕
    private void startSceneOrSpotPlaceShow(ITourData selectObject) {
        // A SpotPlace opens the detail screen, and a SceneObject opens its sub-scene by scene id;
        // null or other types do nothing.
        if (selectObject != null) {
            if (selectObject instanceof SpotPlace) {
                startSpotPlaceShow((SpotPlace) selectObject);

            } else if (selectObject instanceof SceneObject) {
                // 點選場景
                SceneObject sceneObject = (SceneObject) selectObject;
                int sub_scene_id = sceneObject.getScene_id();
                Bundle bundle = new Bundle();

                bundle.putInt("sub_scene_id", sub_scene_id);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(NewGuidMapActivity_SdkMapNew.this,
                        SubSceneActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Stamps the time used for GPS prompts; onCreate calls it once.
     */
    private void updatePopGpsTimer() {
        popOpenGpsTimer = DateUtil.getMillis();
    }

    /**
     * Opens the detail screen with a one-element list holding this spot, at position 0 in guide
     * mode, not from search.
     */
    private void startSpotPlaceShow(SpotPlace spInput) {
        Bundle bundle = new Bundle();
        bundle.putInt("spinnerindex", 0);
        bundle.putInt("listposi", 0);
        bundle.putBoolean("forguid", true);
        bundle.putBoolean("forsearch", false);

        ArrayList<SpotPlace> listSpot = new ArrayList<SpotPlace>();
        listSpot.add(spInput);

        bundle.putSerializable("list", listSpot);


        Intent intent = new Intent(this, DetailSpotTestActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);
        this.startActivityAnimation();

    }

    /**
     * Each call pushes CHECKGPS's idle hiding of the panel back by another spot_top_dissmiss.
     */
    private void updatetimer() {
        lastUserTouchTimer = DateUtil.getMillis();
    }

    public void toplayreset(ITourData td) {
        // 播放氣泡復位
        btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_play);

        // In TTS mode the time shows 00:00; otherwise the file's duration is shown. A null td only
        // resets the play button.
        if (td != null) {
            play_spotname.setText(td.getTourName());
            if (MyApp.getInstance().getTtsServcie().IsTTSMode) {
                setAudioTime("00:00", "");
            } else {
                audioDuration = AudioUtil.getAudioDuration(td.getAuidoPath());
                playtotaltime = AudioUtil.getDurationFormat(audioDuration);
                setAudioTime(playtotaltime, "");
            }

            play_audiotime.setTextColor(getResources().getColor(
                    R.color.transparent));

        }

    }

    /**
     * In player state 1 it shows progress and counts as a touch, so the panel stays up while audio
     * plays; in any other state it shows the pause icon. Either way it reposts mUpdateSeekBar
     * after 400 ms, and that runnable only calls back while topaudioplay is true.
     */
    protected void updateSeekBar() {
        if (RingPlayer.getShareRingPlayer().state() == 1) {
            // 更新当前播放时间
            updatetimer();
            setAudioTime(RingPlayer.getShareRingPlayer().getPlayProgress(), "");
        } else {
            // 播放已经停止
            btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_pause);
        }

        mHandler.postDelayed(mUpdateSeekBar, 400);
    }

    /**
     * 重置 播放時窗口中的縮圖
     */
    private void resetPlayWindowIcon() {
        // Loads the selected thumb from the cache if its file exists. Otherwise it shows the
        // default picture and, for a thumb name of exactly 32 characters, starts a download whose
        // ImageDownAction broadcast calls this method again for the same spot.
        if (selectObject != null) {
            String iconPath = selectObject.getThumbPath();
            Log.e("test", "重置景点缩略图 1" + iconPath);
            Bitmap bmp = null;
            if ((new File(iconPath)).exists()) {
                bmp = mImageDownLoader.showCacheBitmap(iconPath);
            }
            // 清除显示缩略图
            imgView.setImageBitmap(null);
            // 读取失败
            if (bmp == null) {
                // 開始下載圖檔存本地
                if (selectObject.getThumbName().length() == 32) {
                    Log.e("test", "resetPlayWindowIcon  调用下载设置图片");

                    ImageDownloadRunnable runnable = new ImageDownloadRunnable(
                            selectObject.getTourId(),
                            selectObject.getThumbName(), iconPath);
                    (new Thread(runnable)).start();
                } else {
                    Log.e("test", "resetPlayWindowIcon  隐藏图片框");
                }
                imgView.setImageResource(R.drawable.defaultpicture);

            } else {
                Log.e("test", "resetPlayWindowIcon  设置图片");

                imgView.setVisibility(View.VISIBLE);
                imgView.setImageBitmap(bmp);
            }

        }

    }

    /**
     * 顯示播放介面窗口 窗口有進度 及重新播放和暫停之類的
     *
     * @param spotId         此景點的id
     * @param isAutoPlay     如果為True表示自動播放，False 表示直接呈現，但需要user 點按鈕播放
     * @param shownextreadyplay
     */
    private void showPlayWindow(int spotId, boolean isAutoPlay,
                                boolean shownextreadyplay) {
        // Does nothing without selectObject; spotId only sets topplayedid, while the data shown
        // comes from selectObject.
        if (selectObject != null) {
            // Example for the star rating below: a score of 90 divided by 20 gives 4.5 stars, and
            // 70 gives 3.5.
            ITourData td = selectObject;
            // 分數換算為星級
            float fScore = (float)td.getTourScore() / 20.0f;

            // 預設為-1 表示非SpotPlace
            int type = -1;
            // Only a SpotPlace has a type; every other ITourData keeps -1.
            if (selectObject instanceof SpotPlace) {
                SpotPlace sp = (SpotPlace) selectObject;
                type = sp.getType();
            }

            resetPlayWindowIcon();

            // Shows the play frame and rating for SpotPlace types 1 to 99 and for objects that are
            // not a SpotPlace. Example: type 150 hides both, while type 0 also hides them.
            if ((type > 0 && type < 100) || type == -1) {
                // 顯示播放窗口
                main_frame3.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(fScore);
            } else {
                main_frame3.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
            }

            TtsServcie tts = MyApp.getInstance().getTtsServcie();

            // Opening the panel by hand stops current speech; auto play leaves it running.
            if (!isAutoPlay) {
                tts.pauseSpeak();
            }

            updatetimer();
            setAudioPlayStatus(false);
            topplayedid = spotId;

            // 自動播放或TTS正在播放時
            if (isAutoPlay || MyApp.getInstance().getTtsServcie().getState() == 1) {
                // 更新計時器及自動更新進度條
                updateSeekBar();
                autoPlayChange(currentPlayId);

                setAudioPlayStatus(true);
                btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_pause);
            } else {
                btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_play);
                setAudioPlayStatus(false);
            }

            // 啟動顯示播放窗口
            if (showtop_spotdisplay.getVisibility() != View.VISIBLE) {
                TopSPotDisplayStatusChange(true);
            }
            play_spotname.setText(td.getTourName());
            // When neither TTS mode nor an audio file is available, play is disabled and the
            // no-audio text is set, then its colour is made transparent.
            if (!MyApp.getInstance().getTtsServcie().IsTTSMode && !td.isAudio()) {
                btn_rg_play.setEnabled(false);
                btn_rg_play.setClickable(false);
                setAudioTime(getResources().getString(R.string.noaudio), "");
                play_audiotime.setTextColor(getResources().getColor(
                        R.color.huise));
                play_audiotime.setTextColor(getResources().getColor(// 设置文字不播放提示隐藏
                        R.color.transparent));

            } else {
                btn_rg_play.setEnabled(true);
                btn_rg_play.setClickable(true);

                audioDuration = AudioUtil.getAudioDuration(td.getAuidoPath());
                playtotaltime = AudioUtil.getDurationFormat(audioDuration);
                setAudioTime(playtotaltime, "");
                play_audiotime.setTextColor(getResources().getColor(// 设置文字不播放提示隐藏
                        R.color.transparent));

            }
            updatetimer();
            // 類型2時隱藏校正按鈕
            if (td.getTourType() == 2) {
                btn_calib_spot.setVisibility(View.GONE);
                // Tour type 2 hides the correction button and relabels the comment button; other
                // types keep whatever label was last set.
                String strDesc = getResources().getString(
                        R.string.txt_make_comment_scenic);
                btn_make_comment.setText(strDesc);
            } else {
                btn_calib_spot.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The actions added here are the only ones mBroadcastReceiver receives; onDestroy unregisters
     * it.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // 網頁服務單元
        myIntentFilter.addAction("WEB_INTERFACE_EVNET");
        myIntentFilter.addAction(MyApp.getInstance().getPackageName());
        // 圖片下載
        myIntentFilter.addAction("ImageDownAction");
        // TTS 錯誤
        myIntentFilter.addAction("TTSErrorAction");
        myIntentFilter.addAction("TTSErrorQuitAction");
        myIntentFilter.addAction("CreateGoodSpotMarkerAction");
        myIntentFilter.addAction("CreateSceneMarkerRunnableAction");
        myIntentFilter.addAction("CreateMarkerLableAction");

        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void showLinearMenus() {
    }

    /**
     * Pauses panel audio and saves its position, enters recording mode, clears the temp file, then
     * shows a custom dialog. Holding the record button records and releasing it stops; a short
     * take is rejected, and the play, save, discard and close buttons act on the take. Both
     * closing paths leave recording mode 2 s later.
     */
    private void DialogForRecord() {
        btn_restartclickable = true;
        dialogrecord = true;
        // 如果在播放先暫停
        if (topaudioplay) { // 正在播放
            // The saved percentage lets btn_rg_play resume here after recording.
            playtoppause = true;
            TourWebAppInterface
                    .setPercentage(RingPlayer.getShareRingPlayer().playProgress());
            TourWebAppInterface.spotAudioPlayNew(selectObject, false, 0);
            btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_play);
            setAudioPlayStatus(false);
            mHandler.removeCallbacks(mUpdateSeekBar);
        }
        MyApp.getInstance().startRecordingMode();

        // The path is fixed, so each dialog starts by deleting any take left from before.
        strFilePath = DefinitionAdv.SUMMERPALACE_TEMP_PATH + tempFName;
        path = new File(strFilePath);
        path.getParentFile().mkdirs();
        if (path.exists()) {
            path.delete();
        }

        choiceDialog = new AlertDialog.Builder(this).create();
        choiceDialog.setCanceledOnTouchOutside(false);
        choiceDialog.show();
        Window window = choiceDialog.getWindow();
        window.setContentView(R.layout.dialogforrecord);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input focus.
        choiceDialog.getWindow().clearFlags(

                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 錄音時間顯示
        re_time = (TextView) window.findViewById(R.id.re_time);
        // 開始錄音
        btn_restart = (Button) window.findViewById(R.id.restart);
        // 按下開始錄音，放開停止
        btn_restart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // btn_restartclickable stays false from press to release, so a second
                        // press cannot start a new take in the middle of a recording.
                        if (btn_restartclickable) {
                            btn_restartclickable = false;
                            // Reset before the worker starts; record() sets it only after the
                            // recorder has started.
                            isruning = false;
                            record_mintag = 0;
                            if (path.exists()) {
                                path.delete();
                            }
                            re_time.setTextColor(getResources().getColor(
                                    R.color.red));
                            re_time.setTextSize(getResources()
                                    .getDimension(R.dimen.sildersizelarge));
                            GenUtil.print("NewGuidMapActivity", "--->Recording started!");

                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // The one-second sleep runs on its own thread so the touch
                                        // handler returns at once. If the finger lifts within that
                                        // second, ACTION_UP waits in join() until record() has
                                        // started, then stops it.
                                        Thread.sleep(1000); // 延遲一秒後開始錄音
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    record();

                                }
                            });
                            thread.start();

                            // The clock runs from the press, so the one-second start delay counts
                            // toward record_mintag.
                            startTimer();
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        if (!btn_restartclickable) {
                            // 計時器暫停,mMediaRecorder 停止
                            re_timer.cancel();
                            // 等待thread結束，再做下一步
                            try {
                                // join() makes ACTION_UP wait until record() has returned, so a
                                // press released within the first second still finds the started
                                // recorder and stops it below.
                                thread.join();
                            } catch (InterruptedException e) {
                            }
                            if (isruning && mMediaRecorder != null) {
                                try {
                                    mMediaRecorder.stop();// 停止錄音
                                    mMediaRecorder.release();
                                    mMediaRecorder = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // 如果錄製短於1秒
                            if (record_mintag < 1000) {
                                // Example: a release after about 0.8 s leaves record_mintag near
                                // 800, below 1000, so the take is rejected. At 1.5 s the play and
                                // save buttons appear instead.
                                sendMessage(TOOSHORT);
                                resetall();
                            } else {
                                playbtn_nodisplay();
                            }
                            btn_restartclickable = true;
                        }
                        break;
                }
                // Returning false leaves the event to the button's own handling.
                return false;
            }
        });
        btn_play = (Button) window.findViewById(R.id.btn_play);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record_appear = true;
                // 播放
                String time = OtherUtil.FormatDuration_re(record_mintag / 1000);

                // Toggle: a second tap pauses the replay and shows 00:00 over the total time.
                if (playing) {
                    resetTime(time);

                    GenUtil.print("test", "停止播放");
                    playing = false;
                    btn_play.setBackgroundResource(R.drawable.xml_btn_re_play);
                    RingPlayer.getShareRingPlayer().pausePlayback();

                } else {
                    // playTicks is reset for each new playback so the time text counts up from zero.
                    playTicks = 0;
                    playing = true;
                    btn_play.setBackgroundResource(R.drawable.xml_btn_re_pause);
                    RingPlayer.getShareRingPlayer().onlinePaly(strFilePath,
                            getResources().getString(R.string.btn_record), 0);
                    // 文字播放時間的刷新
                    handler_timeprogress.post(runnableUi);
                }

            }
        });

        ok_save = (Button) window.findViewById(R.id.ok_save);
        // 确定保存
        ok_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save resets the dialog views, moves the take into the brief-audio file, records
                // it as a trace action and closes the dialog.
                resetall();

                recordsave();

                record_appear = false;
                choiceDialog.cancel();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 在此执行延时执行的代码
                        MyApp.getInstance().stopRecordingMode();
                    }
                }, 2000);

                dialogrecord = false;
                updatetimer();

            }
        });
        cancel_save = (Button) window.findViewById(R.id.cancel_save);
        // 取消保存
        cancel_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Discard keeps the dialog open and brings back the record button.
                resetall();
                playbtn_display();

            }
        });
        // Close leaves any take unsaved in the temp file.
        Button cancle = (Button) window.findViewById(R.id.cancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record_appear = false;
                choiceDialog.cancel();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 在此执行延时执行的代码
                        MyApp.getInstance().stopRecordingMode();
                    }
                }, 2000);

                dialogrecord = false;
                updatetimer();
            }
        });

        // The dialog opens in the idle state with the time text hidden.
        resetall();

    }

    /**
     * 清Dialog中的窗口
     */
    public void resetall() {
        // Stops any replay and its clock, and returns the time text to a transparent 00:00 at
        // normal size.
        playing = false;
        RingPlayer.getShareRingPlayer().pausePlayback();
        handler_timeprogress.removeCallbacks(runnableUi);
        re_time.setText("00:00");
        btn_play.setBackgroundResource(R.drawable.xml_btn_re_play);
        re_time.setTextColor(getResources().getColor(R.color.transparent));
        re_time.setTextSize(getResources().getDimension(
                R.dimen.sildersize));

    }

    /**
     * 点击播放时的窗口
     *
     * @param srecord
     */
    public void resetTime(String srecord) {
        // Shows 00:00 over the take length and stops the replay clock.
        re_time.setText("00:00/"
                + srecord);
        handler_timeprogress.removeCallbacks(runnableUi);

    }

    /**
     * 录音保存
     */
    public void recordsave() {

        // Renames the temp take to the fixed brief-audio path, then copies it into the trace
        // folder, named by its modification time in ms plus .amr (for example 123456.amr), and
        // adds a type 1 TraceAction stamped with that time. A failed copy is ignored, and a
        // missing file after the rename adds nothing.
        String strRecordPath = DefinitionAdv.SUMMERPALACE_TEMP_PATH
                + DefinitionAdv.SUMMERPALACE_SPOT_BRIEF_AUDIO;  //存储的位置

        File file = new File(strRecordPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        fileRename(strFilePath, strRecordPath);

        File fRec = new File(strRecordPath);

        if (fRec.exists()) {
            long tmpTimer = fRec.lastModified();
            String strCurRecorderFileDest = DefinitionAdv.getTraceLineFilder()
                    + tmpTimer + ".amr";

            try {
                FileUtil.copyFile(strRecordPath, strCurRecorderFileDest);
            } catch (Exception e) {

            }

            TraceAction action = new TraceAction();
            action.setType(1);
            action.setTimeStamp(tmpTimer);
            addFootAction(action);

        }

    }

    /**
     * 重行命名录音
     *
     * @param strIn
     * @param strOut
     */
    public void fileRename(String strIn, String strOut) {
        // renameTo's result is not checked; recordsave tests whether the target exists afterwards.
        File fileIn = new File(strIn);
        File fileOut = new File(strOut);
        fileIn.renameTo(fileOut);

    }

    /**
     * 录音完成后显示播放及保存按钮
     */

    public void playbtn_nodisplay() {
        btn_restart.setVisibility(View.GONE);
        btn_play.setVisibility(View.VISIBLE);
        ok_save.setVisibility(View.VISIBLE);
        cancel_save.setVisibility(View.VISIBLE);
    }

    /**
     * 按钮复位
     */
    public void playbtn_display() {
        btn_restart.setVisibility(View.VISIBLE);
        btn_play.setVisibility(View.GONE);
        ok_save.setVisibility(View.GONE);
        cancel_save.setVisibility(View.GONE);

    }

    /**
     * Fires at once and then every 100 ms. The task's own counter gives ticks 0, 1, 2 and so on,
     * so record_handler receives elapsed time in 100 ms units.
     */
    public void startTimer() {
        re_timer = new Timer();
        re_timer.schedule(new TimerTask() {
            int i = 0;

            @Override
            public void run() {

                Message msg = new Message();
                msg.what = i++;
                record_handler.sendMessage(msg);
            }
        }, 0, iTimerUnit);
    }

    /**
     * Runs on the worker thread. It releases any old recorder, then sets up a microphone recorder
     * with the default format and encoder, writing to path.
     */
    public void record() {
        try {
            if (mMediaRecorder != null) {
                mMediaRecorder.stop();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mMediaRecorder.setOutputFile(path.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();// 开始录音
            // isruning turns true only after start() has succeeded. If any setup step throws, it
            // stays false and ACTION_UP will not call stop(); the unstarted recorder is released
            // so the next take starts from a new one.
            isruning = true;

        } catch (Exception e) {
            e.printStackTrace();
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
    }

    // 展示聲音小人图标
    private void Interpretationopen() {
        // The animation list is set as the image, then its drawable is started.
        Interpretation.setImageResource(R.anim.interpretationanimal);
        Interpretation.setScaleType(ImageView.ScaleType.FIT_XY);
        animationDrawable_voic = (AnimationDrawable) Interpretation
                .getDrawable();
        animationDrawable_voic.start();

    }

    /**
     * Restores the still icon and stops the animation if it was ever started.
     */
    private void Interpretationclose() {
        Interpretation.setImageResource(R.drawable.voice_1);
        Interpretation.setScaleType(ImageView.ScaleType.FIT_XY);
        if (animationDrawable_voic != null) {

            animationDrawable_voic.stop();
        }
    }

    /**
     * Synchronized so that callers add points one at a time. With a fix at good accuracy (at most
     * gpsAcValueGood) a new point is saved. Otherwise the action goes to the line's point for that
     * time, or to a new point built from the last fix or, failing that, GlobalParam's last
     * position. The action is then attached, saved and drawn.
     */
    private synchronized void addFootAction(TraceAction action) {
        if (action == null)
            return;
        TraceCollection mTraceCollection = TraceCollection.getInstance();

        TraceLine mTraceLine = mTraceCollection.getTraceInfoForDay()
                .getLastTraceLineOrCreate();
        if (mTraceLine == null)
            return;
        GlobalParam gp = GlobalParam.getInstance();
        TracePoint mTracePoint;
        GeoCoordinate coord = GlobalParam.getLastCoord();
        if (coord != null && coord.getAccuracy() <= TracePointFilter.gpsAcValueGood) {
            mTracePoint = new TracePoint(action.getTimeStamp(), // time
                    coord.getLatitude(), // Latitude
                    coord.getLongitude(), // Longitude
                    coord.getAccuracy(), // Accuracy
                    0.01212// direction
            );
            action.setLat(mTracePoint.getLatitude());
            action.setLng(mTracePoint.getLongitude());
            mTraceLine.savePointData(mTracePoint);
            mTraceLine.pointList.add(mTracePoint);
        } else {
            mTracePoint = mTraceLine
                    .getNewLastTracePoint(action.getTimeStamp());
            if (mTracePoint == null) {
                if (coord != null) {
                    mTracePoint = new TracePoint(action.getTimeStamp(), // time
                            coord.getLatitude(), // Latitude
                            coord.getLongitude(), // Longitude
                            coord.getAccuracy(), // Accuracy
                            0.01212// direction
                    );
                } else {
                    mTracePoint = new TracePoint(action.getTimeStamp(), // time
                            gp.getLastLat(), // Latitude
                            gp.getLastLng(), // Longitude
                            gp.getLastAccuracy(), // Accuracy
                            0.01212// direction
                    );
                }

                mTraceLine.savePointData(mTracePoint);
                mTraceLine.pointList.add(mTracePoint);
                TracePointFilter.resetTPArray(mTracePoint);
            }
            action.setLat(mTracePoint.getLatitude());
            action.setLng(mTracePoint.getLongitude());
        }

        mTracePoint.AddTraceAction(action);
        mTraceLine.updateAction(action);
        mTraceLine.saveActionData(mTracePoint.getTimeStamp(), action);
        if (mapLayout != null)
            mapLayout.addTracePointObjectWithApp(mTracePoint);
    }

    /**
     * Needs mounted external storage; otherwise a toast reports that the card is not ready.
     */
    protected void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(getImageByCamera, CAMERA_REQUEST2);
        } else {
            String strTmp = getResources().getString(
                    R.string.text_sdcard_not_ready);
            Toast.makeText(getApplicationContext(), strTmp,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Most requests return from their own case; only 102 and 1001 break out to the photo handling
     * after the switch.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.e("test", "requestCode = " + requestCode + " resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                GlobalParam.tourDataUpdate(13);
                // On return from GPS settings, an open-GPS bar is cleared once GPS is on, and the
                // location service restarts.
                if (bottomLayoutType == BOTTOM_LAYOUT_OPENGPS && GeoUtils.gpsIsOpen()) {
                    FloatWindowService.clearLocationData();
                    hideBottom();
                }

                if (GeoUtils.gpsIsOpen()) {    // gps is open
                    // restart location service
                    MyApp.getInstance().restartLocationService();
                    dismissInfoDialog();
                } else {    // gps is closed
                    // GPS still off lets foropengps show its scene-area dialog again.
                    isOpenGpsDlgInSceneArea = false;
                }
                break;
            case 1001:
                break;
            case RECORD_REQUEST:
                // Standalone recording screen: copies and logs the file the same way recordsave
                // does.
                if (RECORD_RETURN == resultCode) {
                    String strRecfile = data.getStringExtra("rec_file");
                    File fRec = new File(strRecfile);
                    if (fRec.exists()) {
                        long tmpTimer = fRec.lastModified();
                        String strCurRecorderFileDest = DefinitionAdv
                                .getTraceLineFilder()
                                + tmpTimer
                                + ".amr";
                        try {
                            FileUtil.copyFile(strRecfile,
                                    strCurRecorderFileDest);
                        } catch (Exception ex) {
                        }
                        TraceAction action = new TraceAction();
                        action.setType(1);
                        action.setTimeStamp(tmpTimer);
                        addFootAction(action);
                    }
                }
                return;
            case CAMERA_REQUESTONE:
                if (CAMERA_REQUESTONE_RETURN == resultCode) {
                    TraceAction action = (TraceAction) data
                            .getSerializableExtra("action");
                    // If the photo screen showed a dialog while panel audio was playing, the panel
                    // is hidden.
                    if (data.getBooleanExtra("dialogshowed", false)
                            && topaudioplay) {
                        TopSPotDisplayStatusChange(false);
                    }
                    if (action != null)
                        addFootAction(action);
                }
                return;
            case NEWSPOTMAP_REQUEST:
                // 722 marks a chosen spot. The id is resolved; after 1 s the panel opens and the
                // marker is selected, which gives the map time to settle.
                if (722 == resultCode) {
                    int result_value = data.getIntExtra("result", -1);
                    GeoCoordinate coord = MyApp
                            .getSpotForTourId(result_value);
                    if (coord != null && coord.getTag() instanceof ITourData) {
                        selectObject = (ITourData) coord.getTag();
                        currentClickMarkerId = selectObject.getTourId();
                        handler.postDelayed(new Runnable() {

                            public void run() {
                                markerClick();
                                sendMessage(722);
                            }
                        }, 1000);
                    }

                }
                return;
            case ADDSPOTMAP_REQUEST:
                // A new spot checks its type in the filter list, then the map point is updated
                // from the returned JSON.
                if (ADDSPOTMAP_RETURN == resultCode) {
                    Bundle b = data.getExtras(); // data为B中回传的Intent
                    String jsondata = b.getString("jsondata");
                    int type = b.getInt("type");
                    for (int m = 0; m < webtypeselectlist.size(); m++) {
                        if (webtypeselectlist.get(m).getId() == type) {
                            webtypeselectlist.get(m).setChecked(true);
                        }
                    }
                    changeSpotPoint(jsondata);
                }
                return;
            case ADDSPOTSELECT_REQUEST:
                if (ADDSPOTSELECT_RETURN == resultCode) {
                    Bundle b = data.getExtras(); // data为B中回传的Intent
                    SpotPlace sp = null;
                    if (b != null) {
                        sp = (SpotPlace) b.getSerializable("spot");
                        GenUtil.print("json", "sp = " + sp.getJson());
                    }

                    Intent intent = new Intent(this,
                            AddNewSpotForJustActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("spotId", sp.getTourId());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, JUSTSPOTEDIT_REQUEST);
                }
                return;
            case JUSTSPOTEDIT_REQUEST:
                if (JUSTSPOTEDIT_RETURN == resultCode) {
                    Bundle b = data.getExtras(); // data为B中回传的Intent
                    String jsondata = b.getString("jsondata");
                    int type = b.getInt("type");
                    for (int m = 0; m < webtypeselectlist.size(); m++) {
                        if (webtypeselectlist.get(m).getId() == type) {
                            webtypeselectlist.get(m).setChecked(true);
                        }
                    }
                    changeSpotPoint(jsondata);
                    Toast.makeText(
                            this,
                            getResources().getString(R.string.modify_success),
                            Toast.LENGTH_SHORT).show();
                }
                return;
            case NOTE_REQUESTONE:
                if (NOTE_REQUESTONE_RETURN == resultCode) {
                    TraceAction action = (TraceAction) data
                            .getSerializableExtra("action");
                    addFootAction(action);
                }
                return;
            default:
                return;

        }
        // requests 102 and 1001 go on with the picture saved at the returned temporary path
        if (resultCode != RESULT_CANCELED) {
            // Without an existing saved image, the failure toast shows. Otherwise
            // CarmaAddTraceAction receives the path and its modification time as id, and returns
            // through CAMERA_REQUESTONE.
            String strSaveImgPath = "";
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    strSaveImgPath = bundle.getString("tmpsavepath");
                }
            }

            File file = new File(strSaveImgPath);
            if (file.exists()) {
                Intent intent = new Intent(this,
                        CarmaAddTraceAction.class);
                Bundle bundle = new Bundle();
                bundle.putString("picpath", strSaveImgPath);
                bundle.putLong("picId", file.lastModified());
                intent.putExtras(bundle);
                startActivityForResult(intent, CAMERA_REQUESTONE);
            } else {
                Toast.makeText(NewGuidMapActivity_SdkMapNew.this,
                        NewGuidMapActivity_SdkMapNew.this.getResources()
                                .getString(R.string.takephotofail),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 修改景点参数
     *
     * @param pointJson
     */
    private void changeSpotPoint(String pointJson) {
        // Hands the returned JSON to the map, which updates the point.
        if (mapLayout != null)
            mapLayout.changeSpotPoint(pointJson);
    }

    /**
     * 是否已经定位
     */
    private boolean isLocation() {
        // Types 1 and 2 count as located; gpsLocationOk sets type 2.
        GlobalParam gp = GlobalParam.getInstance();
        return gp.getLastLocationType() == 1
                || gp.getLastLocationType() == 2;
    }

    /**
     * 获取地理位置出错
     */
    private void locationErrorTip() {
        String strTmp = getResources().getString(R.string.text_gps_error);
        Toast toast = Toast.makeText(getApplicationContext(), strTmp,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void onClick(View v) {
    }

    /**
     * Folds the fan-out buttons first; LaunchTask acts after its 200 ms wait, so the fold
     * animation can play.
     */
    private void Bottom_btn_action(int iFlag) {
        hideButtons();
        LaunchTask task = new LaunchTask();
        Object[] arrObjects = {iFlag};
        task.execute(arrObjects);

    }

    /**
     * Needs a location. It starts a fresh SpotPlace in DefinitionAdv.spNew and empties the temp
     * folder before the name and type screen opens; a failed delete is logged and the screen still
     * opens.
     */
    private void addNewSpot() {
        if (isLocation()) {
            DefinitionAdv.spNew = new SpotPlace();
            GlobalParam.getInstance();

            try {
                FileUtil.delAllFile(DefinitionAdv.SUMMERPALACE_TEMP_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent addNewSpot = new Intent(this, AddSpotNameTypeActivity.class);
            startActivity(addNewSpot);

        } else {
            locationErrorTip();
        }
    }

    /**
     * Toggles the map controls, using the full-map button as the marker of the current state.
     */
    public void showOrHideMapControl() {
        if (btn_fullmap.getVisibility() == View.VISIBLE) {
            hideMapEvent();
        } else {
            showMapEvent();
        }
    }

    /**
     * Skipped during route preview. Each visible control slides out and is disabled.
     */
    private void hideMapEvent() {
        if (route_layout.getVisibility() != View.VISIBLE) {
            if (btn_fullmap.getVisibility() == View.VISIBLE)
                setControlStatus(btn_fullmap, buttonTransRightHideAnim,
                        View.INVISIBLE);

            if (btn_mylocation.getVisibility() == View.VISIBLE)
                setControlStatus(btn_mylocation, buttonTransLeftHideAnim,
                        View.INVISIBLE);

            if (layout_foot.getVisibility() == View.VISIBLE)
                setControlStatus(layout_foot, animHidetop, View.GONE);

            if (btn_find.getVisibility() == View.VISIBLE)
                setControlStatus(btn_find, buttonTransRightHideAnim,
                        View.INVISIBLE);

            if (btn_sort.getVisibility() == View.VISIBLE)
                setControlStatus(btn_sort, buttonTransRightHideAnim,
                        View.INVISIBLE);

            if (btn_line.getVisibility() == View.VISIBLE)
                setControlStatus(btn_line, buttonTransRightHideAnim,
                        View.INVISIBLE);

            if (btn_miniplayer.getVisibility() == View.VISIBLE)
                setControlStatus(btn_miniplayer, buttonTransLeftHideAnim,
                        View.INVISIBLE);
        }
    }

    /**
     * Mirror of hideMapEvent; it first clears any animation still attached to the spot panel.
     */
    private void showMapEvent() {

        if (showtop_spotdisplay.getVisibility() == View.VISIBLE) {
            showtop_spotdisplay.setAnimation(null);
        }
        if (route_layout.getVisibility() != View.VISIBLE) {
            if (btn_fullmap.getVisibility() != View.VISIBLE)
                setControlStatus(btn_fullmap, buttonTransRightShowAnim,
                        View.VISIBLE);

            if (btn_mylocation.getVisibility() != View.VISIBLE)
                setControlStatus(btn_mylocation, buttonTransLeftShowAnim,
                        View.VISIBLE);

            if (layout_foot.getVisibility() != View.VISIBLE)
                setControlStatus(layout_foot, animShowtop, View.VISIBLE);

            if (btn_find.getVisibility() != View.VISIBLE)
                setControlStatus(btn_find, buttonTransRightShowAnim,
                        View.VISIBLE);

            if (btn_sort.getVisibility() != View.VISIBLE)
                setControlStatus(btn_sort, buttonTransRightShowAnim,
                        View.VISIBLE);
            if (btn_line.getVisibility() != View.VISIBLE)
                setControlStatus(btn_line, buttonTransRightShowAnim,
                        View.VISIBLE);

            if (btn_miniplayer.getVisibility() != View.VISIBLE)
                setControlStatus(btn_miniplayer, buttonTransLeftShowAnim,
                        View.VISIBLE);
        }

    }

    /**
     * Does nothing when the view or the animation is null. Otherwise it animates, sets the
     * visibility and enables only visible views, so hidden controls cannot be clicked.
     */
    private void setControlStatus(View view, Animation anim, int status) {
        if (view == null || anim == null) return;

        view.startAnimation(anim);
        view.setVisibility(status);
        if (status == View.VISIBLE) {
            view.setEnabled(true);
        } else {
            view.setEnabled(false);
        }
    }

    /**
     * True enters route preview: it clears the hint bar and the old animation, swaps the normal
     * controls for the step, play and back set, and loads the route's point indexes. False
     * reverses this, resets the play icon, and hides the panel with speech paused. The true branch
     * calls mapLayout directly, so it needs the layout to exist.
     */
    private void changeMapMode(boolean status) {
        isAnalogPlay = status;
        if (status) {
            hideBottom();

            mapLayout.clearMapLineAnim();

            setControlStatus(btn_fullmap, buttonTransRightHideAnim, View.INVISIBLE);
            setControlStatus(btn_mylocation, buttonTransLeftHideAnim, View.INVISIBLE);
            setControlStatus(rl_search, animHidetop, View.INVISIBLE);
            setControlStatus(btn_find, buttonTransRightHideAnim, View.INVISIBLE);
            setControlStatus(btn_sort, buttonTransRightHideAnim, View.INVISIBLE);
            setControlStatus(btn_line, buttonTransRightHideAnim, View.INVISIBLE);
            setControlStatus(layout_foot, animHidetop, View.GONE);
            setControlStatus(route_layout, layoutTansShowAnim, View.VISIBLE);
            setControlStatus(rl_btns, layoutTansHideAnim, View.GONE);
            setControlStatus(btn_miniplayer, buttonTransLeftHideAnim, View.INVISIBLE);

            forplay_last.startAnimation(layoutTansShowAnim);
            forplay_last.setVisibility(View.VISIBLE);
            forplay_last.setClickable(true);
            forplay_next.startAnimation(layoutTansShowAnim);
            forplay_next.setClickable(true);
            forplay_next.setVisibility(View.VISIBLE);
            forplay.startAnimation(layoutTansShowAnim);
            forplay.setClickable(true);
            forplay.setVisibility(View.VISIBLE);
            menu_back.startAnimation(layoutTansShowAnim);
            menu_back.setClickable(true);
            menu_back.setVisibility(View.VISIBLE);

            if (mapLayout != null) {
                mapLayout.initMaplineAnim(TemplateType_RoureLine);
                currentFootIndexList.clear();
                // The old list is cleared, then replaced by the animation's own list.
                currentFootIndexList = mapLayout.mMapLineAnim
                        .getLinePointIndex();
                currentFootIndex = 0;
            }
        } else {
            if (mapLayout != null) {
                mapLayout.isPlayRoute = false;
                mapLayout.clearMapLineAnim();
            }
            setControlStatus(btn_fullmap, buttonTransRightShowAnim, View.VISIBLE);
            setControlStatus(btn_mylocation, buttonTransLeftShowAnim, View.VISIBLE);
            setControlStatus(rl_search, animShowtop, View.VISIBLE);
            setControlStatus(btn_find, buttonTransRightShowAnim, View.VISIBLE);
            setControlStatus(btn_sort, buttonTransRightShowAnim, View.VISIBLE);
            setControlStatus(btn_line, buttonTransRightShowAnim, View.VISIBLE);
            setControlStatus(layout_foot, animShowtop, View.VISIBLE);
            setControlStatus(route_layout, layoutTansHideAnim, View.GONE);
            setControlStatus(btn_miniplayer, buttonTransLeftShowAnim, View.VISIBLE);
            setControlStatus(rl_btns, layoutTansShowAnim, View.VISIBLE);

            forplay_last.startAnimation(layoutTansHideAnim);
            forplay_last.setVisibility(View.GONE);
            forplay_last.setClickable(false);
            forplay_next.startAnimation(layoutTansHideAnim);
            forplay_next.setClickable(false);
            forplay_next.setVisibility(View.GONE);
            forplay.startAnimation(layoutTansHideAnim);
            forplay.setClickable(false);
            forplay.setVisibility(View.GONE);
            menu_back.startAnimation(layoutTansHideAnim);
            menu_back.setClickable(false);
            menu_back.setVisibility(View.GONE);

            forplay.setBackgroundResource(R.drawable.re_play);

            if (showtop_spotdisplay.getVisibility() == View.VISIBLE) {
                hidePopWindow();
                MyApp.getInstance().getTtsServcie().pauseSpeak();
            }
        }
    }

    /**
     * Disables both step buttons until footIndexChangeEvent re-enables them for the new position.
     */
    private void banBtnStatus() {
        forplay_last.setEnabled(false);
        forplay_last.setBackgroundResource(R.drawable.re_last_disable);
        forplay_next.setEnabled(false);
        forplay_next.setBackgroundResource(R.drawable.re_next_disable);
    }

    /**
     * Toggles the line animation. When running, it stops, speech pauses and the play icon shows;
     * when stopped, it starts and the pause icon shows.
     */
    private void btnPlayEvent() {
        banBtnStatus();
        if (animalopen) // 当前有进行动画
        {
            animalopen = false;
            if (mapLayout != null)
                mapLayout.autoAnimateStop();
            MyApp.getInstance().getTtsServcie().pauseSpeak();
            forplay.setBackgroundResource(R.drawable.re_play);
        } else // 不播放动画
        {
            animalopen = true;
            if (mapLayout != null)
                mapLayout.startLineAnimateForApp();
            forplay.setBackgroundResource(R.drawable.re_pause);
        }
    }

    private void showOrHideButton() {
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5, cast to 15; 11 dp gives 17.0,
     * so 17.
     */
    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * When nothing is displayed, falls back to all spot indexes except attraction flags from 200
     * to 299. Example: 250 is dropped, while 199 and 300 are kept.
     */
    private void initMarkerTypeSelected() {
        webtypeselectlist.clear();
        webtypeselectlist.addAll(GlobalParam
                .getDisplaySpotindex());
        if (webtypeselectlist.size() < 1) {
            SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable
                    .getInstance();
            ArrayList<Spotindex> tmpList = mSpotIndexForTypeSeriable
                    .getSpotIndexs(true);
            for (int i = 0; i < tmpList.size(); i++) {
                Spotindex mSpotindex = tmpList.get(i);
                if ((mSpotindex.getAttractionflag() < 200 || mSpotindex
                        .getAttractionflag() >= 300)) {
                    webtypeselectlist.add(mSpotindex);
                }
            }

        }
    }

    /**
     * Grid dialog of categories. A tap reads the saved choice from the cheselected preferences,
     * where a missing entry counts as selected, and passes the opposite to spotTypeSelected. It
     * then updates the checked flag and refreshes the map and the grid.
     */
    private void typeselectdialog(ArrayList<Spotindex> mspotindex) {

        if (this.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(MyApp.getInstance()).inflate(
                R.layout.web_type_select, null);
        gridview = (GridView) view.findViewById(R.id.gd_spots);

        adapter = new PhotoWallAdapter(this, gridview);

        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                boolean status;
                SharedPreferences preferences = MyApp.getInstance()
                        .getSharedPreferences("cheselected", 0);
                Spotindex mSpotindex = webtypeselectlist.get(position);
                if (preferences.getBoolean(mSpotindex.getId() + "", true)) {
                    status = false;
                    GlobalParam.spotTypeSelected(
                            webtypeselectlist.get(position), status);
                } else {
                    status = true;
                    GlobalParam.spotTypeSelected(
                            webtypeselectlist.get(position), status);

                }
                webtypeselectlist.get(position).setChecked(status);
                if (mapLayout != null)
                    mapLayout.spotTypeChange();

                adapter.notifyDataSetChanged();
            }

        });
        dlgs = new AlertDialog.Builder(this).create();
        dlgs.setCanceledOnTouchOutside(true);
        dlgs.show();
        WindowManager.LayoutParams contentParams = dlgs.getWindow().getAttributes();

        Window dialogWindow = dlgs.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dlgs.addContentView(view, contentParams);
    }

    /**
     * Reads the internal dimen id through reflection; any failure is logged and 0 returned.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }
	/**
	 * Bound in createSpotSelectDialog. When it is checked, spotreminder is saved as 1, and
	 * spotEditor then skips the dialog.
	 */
	private CheckBox cBox; //免于点选提醒
	
	/**
	 * Both animations last 800 ms and keep their end state.
	 */
	private void initAnim(){
		animShowtop = AnimationUtils.loadAnimation(this, R.anim.anim_in);
		animShowtop.setDuration(800);
		animShowtop.setFillAfter(true);

		animHidetop = AnimationUtils.loadAnimation(this, R.anim.anim_out);
		animHidetop.setDuration(800);
		animHidetop.setFillAfter(true);

	}
	/**
	 * Hiding also stops the progress loop; showing leaves the loop to the caller.
	 */
	private void TopSPotDisplayStatusChange(boolean status){
		updatetimer();
		Log.v("taotao", "TopSPotDisplayStatusChange called status ="+status);

		if (status){
			showPopWindow();
		}else{
			hidePopWindow();
			mHandler.removeCallbacks(mUpdateSeekBar);
		}
	}
	/**
	 * Releases what onCreate and onResume set up: receivers, the map layout, timers, any recorder
	 * and manual TTS play. The network receiver is unregistered without a try.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBroadcastReceiver!=null){
			try {
				unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(mapLayout!=null){
		    mapLayout.clear();
		}
		
		GlobalParam.deleteTourFilterMarker();
		unregisterReceiver(mNetworkStateReceiver);
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
		timers.cancel();
		try {
            if(mMediaRecorder!=null){
		        mMediaRecorder.stop();
		        mMediaRecorder.release();
		        mMediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		MyApp.getInstance().getTtsServcie().clearManualPlay();
	}
	
	/**
	 * Leaves a dismissed dialog in the field; the next builder replaces it.
	 */
	private void dismissInfoDialog() {
		if (mInfoDialog != null)
			mInfoDialog.dismiss();
	}

	/**
	 * When spotreminder is 1, the add or edit screen opens at once; otherwise the selection dialog
	 * asks first. Editing needs selectObject.
	 */
	private void spotEditor(boolean bNewSpot){
		SharedPrefUtil p = new SharedPrefUtil(getApplicationContext(),DefinitionAdv.strCommonPref);
		int iSet = p.getInt("spotreminder", 0);
		Log.v("mingcheck", "iSet = "+iSet);
		if (iSet == 1){
			if (bNewSpot){
				Intent intent = new Intent(this,AddNewSpotActivity.class);
				startActivityForResult(intent, ADDSPOTMAP_REQUEST);
			}else{
				if (selectObject != null){
					Intent intent = new Intent(this,AddNewSpotForJustActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("spotId", selectObject.getTourId());
					intent.putExtras(bundle);
					startActivityForResult(intent, JUSTSPOTEDIT_REQUEST);
				}
			}
		}else{
			createSpotSelectDialog(bNewSpot);
		}
	}
	
    /**
     * Yes finishes the activity with its exit animation; Cancel only closes the dialog.
     */
    public void createExitDialog() {
		dismissInfoDialog();
		mInfoDialog = new android.support.v7.app.AlertDialog.Builder(this, R.style.alert_dialog_style)
				.setIcon(R.drawable.icon).setTitle(getString(R.string.txt_modify_title))
				.setMessage(getString(R.string.txt_exit_guide))
				.setPositiveButton(getString(R.string.btn_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
                                finish();  
                                exitActivityAnimation();
							}
						}).setNegativeButton(getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		if (!isFinishing()) {
			mInfoDialog.show();
		}
	}
	
	/**
	 * Yes saves the map parameters and restarts the app. It calls mapLayout without a null check,
	 * so the layout has to exist by then.
	 */
	public void createQuitDialog() {
		if(mQuitDialog!=null){
		    mQuitDialog.dismiss();
		}
		mQuitDialog = new android.support.v7.app.AlertDialog.Builder(this, R.style.alert_dialog_style)
				.setIcon(R.drawable.icon)
				.setTitle(getString(R.string.txt_modify_title))
				.setMessage(getString(R.string.txt_exit_guide_xunfei))
                .setPositiveButton(getString(R.string.btn_yes),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) { 
							mapLayout.getLastMapParam();
							MyApp.getInstance().restartApp();
							}
						})
                .setNegativeButton(getString(R.string.btn_cancel),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
                                dialog.dismiss();
							}
						}).create();
		mQuitDialog.show();
	}
	
	/**
	 * Confirm finishes the activity; the other button only closes the dialog.
	 */
	public void createQuitAllDialog() {
		dismissInfoDialog();
		mInfoDialog = new android.support.v7.app.AlertDialog.Builder(this, R.style.alert_dialog_style)
				.setIcon(R.drawable.icon)
				.setTitle(getString(R.string.dialogset_successtitle))
				.setMessage(getString(R.string.ttserror))
				.setPositiveButton(getString(R.string.btn_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
										finish();
										exitActivityAnimation();
							}
						}).setNegativeButton(getString(R.string.foot_select_cancle),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		if (!isFinishing()) {
			mInfoDialog.show();
		}
	}
	
	
	/**
	 * cBox is bound after the add listener is set, but the listener only reads it on click, when
	 * it is already bound.
	 */
	private void createSpotSelectDialog(boolean bNewSpot) {
		choiceDialog = new AlertDialog.Builder(this).create(); 
		choiceDialog.show();
		Window window = choiceDialog.getWindow();
		window.setContentView(R.layout.dialogforselect);
		choiceDialog.getWindow().clearFlags(
	    		WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Button gotoaddnew = (Button)window.findViewById(R.id.gotoaddnew);
        bSetNewSpot = bNewSpot;
        if (bSetNewSpot)
        	gotoaddnew.setText(getResources().getString(R.string.addone));
        else
        	gotoaddnew.setText(getResources().getString(R.string.editone));
        gotoaddnew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (cBox.isChecked()){
					SharedPrefUtil p = new SharedPrefUtil(getApplicationContext(),DefinitionAdv.strCommonPref);
					p.setInt("spotreminder", 1);
				}
				if (bSetNewSpot){
					Intent intent = new Intent(NewGuidMapActivity_SdkMapNew.this,AddNewSpotActivity.class);
					startActivityForResult(intent, ADDSPOTMAP_REQUEST);
				}else{
					if (selectObject != null){
						Intent intent = new Intent(NewGuidMapActivity_SdkMapNew.this,AddNewSpotForJustActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("spotId", selectObject.getTourId());
						intent.putExtras(bundle);
						startActivityForResult(intent, JUSTSPOTEDIT_REQUEST);
					}
				}
				choiceDialog.cancel();
			}
		});
        cBox = (CheckBox)window.findViewById(R.id.check);
        Button cancle = (Button)window.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				choiceDialog.cancel();
			}
		});
	}

	/**
	 * Queues a message on the main handler, so timer threads, receivers and background tasks can
	 * hand their work to the main thread.
	 */
	private void sendMessage(int id) {
		Message msg = handler.obtainMessage();
		msg.what = id;
		handler.sendMessage(msg);
	
	}
	
	@Override
	public void onStateChanged(int state) {

	}	

	@Override
	public void onPauseEvent(String sound, float currentP) {
	}

	/**
	 * Acts only in play mode 1 and only for a URL that matches a spot. It resets the panel to that
	 * spot, marks it playing and starts the progress loop.
	 */
	@Override
	public void onStartOnlinePlay(String url) {
		if (RingPlayer.getShareRingPlayer().getPlayMode()==1){
			SpotPlace sp = GlobalParam.getInstance().getSpotPlaceForUrl(url);
			if (sp != null) {
				toplayreset(sp);
				btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_pause);
				setAudioPlayStatus(true);
	    		mHandler.postDelayed(mUpdateSeekBar, 400); 
			}
		}
	}

	/**
	 * Audio ending follows the same path as speech ending.
	 */
	@Override
	public void onOnlinePlayStop() {
		Log.e("test", "GuidMap onOnlinePlayStop");
		playStoping();
	}
	@Override
	public void onError(int playerror) {
		
	}

	/**
	 * Only counts as a stop in TTS mode.
	 */
	@Override
	public void onSpeakStop() {
		if (MyApp.getInstance().getTtsServcie().IsTTSMode){
		     playStoping();
		}
	}

	/**
	 * Clears the playing marker and hides the panel if it was playing. It also resets a replay in
	 * the recording dialog, then marks the panel stopped and updates the mini player from
	 * topaudioplay, which is false by then.
	 */
	private void playStoping() {
		updatetimer();
		if(selectObject!=null&&mapLayout!=null){
		    mapLayout.audioStop(selectObject.getTourId());
		}
		if (topaudioplay){
			TopSPotDisplayStatusChange(false);
		}
		Log.e("test", "record_appear " + record_appear +" playing "+playing );
		if (record_appear && playing){
			playing = false;
			String time=OtherUtil.FormatDuration_re(record_mintag/1000);
			re_time.setText("00:00/"+time);
			handler_timeprogress.removeCallbacks(runnableUi);
			btn_play.setBackgroundResource(R.drawable.xml_btn_re_play);
			setAudioTime(time,"");
		}
		setAudioPlayStatus(false);
		btn_miniplayer.isChangeDrawable =true;
		btn_miniplayer.play(topaudioplay);
	}

	/**
	 * The spoken spot is added to the played list shown by the mini player's popup.
	 */
	@Override
	public void onSpeakStart() {
		if (MyApp.getInstance().getTtsServcie().getTourData()!=null){
			ITourData td = MyApp.getInstance().getTtsServcie().getTourData();
			toplayreset(td);
			setAudioPlayStatus(true);
			btn_miniplayer.play(topaudioplay);
			GlobalParam.getInstance().addSpotPlayItem(td);
			btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_pause);
		}
	}

	@Override
	public void onSpeakPause() {
		btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_play);
		setAudioPlayStatus(false);
		btn_miniplayer.isChangeDrawable =true;
		btn_miniplayer.play(topaudioplay);
	}

	@Override
	public void onSpeakResumed() {

	}
	/**
	 * Updates the time only while the spoken spot is the one shown in the panel, matched through
	 * topplayedid.
	 */
	public void onSpeakProgress(int percent) {
		if (MyApp.getInstance().getTtsServcie().getTourData()!=null){
		if (MyApp.getInstance().getTtsServcie().getTourData().getTourId() == topplayedid){
			updatetimer();
			setAudioTime(MyApp.getInstance().getTtsServcie().getDisplayPlayTimer(),MyApp.getInstance().getTtsServcie().getDisplaySumPlayTimer());
		}
		}
	}

	/**
	 * Saves the zoom and the centre and marks the cache as set, so getInitMapType, getLastCoord
	 * and getMapZoom reuse them later.
	 */
	public void sendMapParam(float zoom,double lat,double lng){
		GlobalParam gp = GlobalParam.getInstance();
		gp.setLastMapZoom(zoom);
		gp.setSetCache(true);
        gp.setLastUseLat(lat);
        gp.setLastUseLng(lng);
        gp.SaveObjectData();
	}
	
	@Override
	public boolean btnChange(boolean status) {
		return false;
	}

	@Override
	public boolean isCache() {
		return GlobalParam.getInstance().isSetCache();
	}  

	@Override
	public String getCacheParam() {
		return null;
	}

	@Override
	public boolean isShowSpot() {
		return true;
	}


	@Override
	public void RangeChange(boolean status) {

	}
	

	
	/**
	 * Looks in the popup list first; when the name is not there, searches the scene's routes by
	 * name. Returns null when neither has it.
	 */
	@Override
	public List<Integer> getCurrentRouteList() {
		List<Integer> list = null;
        int index = getTourLineIndex(mRouteList, lastTourLineName);
        if (index >= 0 && index < mRouteList.size()) {
            list = mRouteList.get(index).getList();
        } else {
            Route route = MyApp.getInstance().getSceneObject()
                    .searchRouteForKey(lastTourLineName);
            if (route != null) {
                list = route.getList();
            }
        }
        return list;
	}



	/**
	 * Route preview is on while the play button is visible.
	 */
	@Override
	public boolean isDrawTourLine() {
		return forplay.getVisibility() == View.VISIBLE ? true : false;
	}

	@Override
	public TraceLine getTraceLine() {
		return TraceCollection.getInstance().getTraceInfoForDay().getLastTraceLineOrCreate();
	}
	@Override
	public int getSelectSpotId() {
		return -1;
	}
		
	@Override
	public boolean isLineAnimate() {
		return false;
	}
	
	/**
	 * A null object, meaning a tap off any marker, resets a fixed zoom 200 ms later. A tour object
	 * becomes the selection and opens the panel; any other object reopens the panel for the
	 * previous selection.
	 */
	@Override
	public void markerClick(Object obj) {
		if(obj==null){
		    record_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mapLayout.mapFixedZoom();
                }
            }, 200);
		}else{
		    if(obj instanceof ITourData){
	            selectObject=(ITourData)obj;
	        }
		    markerClick();
		}
	}
	@Override
	public void sendMapCenter(double lat, double lng) {
				
	}
	
	/**
	 * A saved route that the scene knows frames the route; otherwise a saved map state returns to
	 * its last position, and with neither the whole scene is framed.
	 */
	@Override
	public int getInitMapType() {
		Route route = MyApp.getInstance().getSceneObject().searchRouteForKey(lastTourLineName);
		if (route != null) return FULL_MAP_ROUTE_SPOT;
		return GlobalParam.getInstance().isSetCache() ? FULL_MAP_LAST＿LOCATION : FULL_MAP_SCENE_SPOT;
	}
	/**
	 * Returns the saved centre only once sendMapParam has marked the cache as set.
	 */
	@Override
	public GeoCoordinate getLastCoord() {
		GlobalParam gp = GlobalParam.getInstance();
		return gp.isSetCache() ? new GeoCoordinate(gp.getLastUseLat(), gp.getLastUseLng()) : null;
	}
	/**
	 * Uses DEFAULT_MAP_ZOOM until a zoom has been saved.
	 */
	@Override
	public float getMapZoom() {
		GlobalParam gp = GlobalParam.getInstance();
		return gp.isSetCache() ? gp.getLastMapZoom() : DEFAULT_MAP_ZOOM;
	}

	@Override
	public int getTemplateType() {
		return 1;
	}

	@Override
	public void footAnimEvent(final int eventCode) {
		footAnimEvent_Action(eventCode);
	}

	/**
	 * Events from the line animation. Codes 1 to 4 post their UI work to the main thread. 1
	 * disables the step buttons; 2 reads the new stop index and refreshes them; 3 marks the
	 * animation running and toggles it, which stops it; 4 hides the controls. FULL_MAP_ANIM_FINISH
	 * calls showMapEvent directly.
	 */
	public void footAnimEvent_Action(final int eventCode){
	    if(mapLayout!=null){
		    switch (eventCode) {
	        case 1:
	            runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
                        banBtnStatus();
                    }
	            });
	            break;
	        case 2:
	            currentFootIndex=mapLayout.mMapLineAnim.getSpotIndex();
	            runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        footIndexChangeEvent();
                    }
                });
	            break;
	        case 3:
	            runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	animalopen = true;
                        banBtnStatus();
                        btnPlayEvent();
                    }
                });
	            break;
	        case 4:
	        	runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	hideMapEvent();
	                }
	            });break;
      	 	case FULL_MAP_ANIM_FINISH:
      	 			showMapEvent();
      	 		break;
		    }
	    }
	}    

	/**
	 * A tap on the map folds the fan-out buttons.
	 */
	@Override
	public void mapOnClick() {
		if(isOtherButtonShow){
			hideButtons();
		}
	}

    /**
     * Joins the two parts with a slash: ("01:20", "03:00") shows 01:20/03:00, while an empty
     * duration shows 01:20 alone. strDuration must not be null.
     */
    private void setAudioTime(String strTime,String strDuration){
    	String timer = strTime;
    	if (strDuration.length()>0)
    		timer += "/"+strDuration;
    	play_audiotime.setText(timer);
    }

    /**
     * Builds four menu entries numbered 1 to 4, each with a text and an icon.
     */
    private ArrayList<IconIndex> getMoreArray() {
    	ArrayList<IconIndex> spinnerListTmp = new ArrayList<IconIndex>();
    	IconIndex mIconindex = new IconIndex(1, getResources().getString(R.string.txt_all_attractions), R.drawable.map_attractions_normal);
    	spinnerListTmp.add(mIconindex);
    	IconIndex mIconindex1 = new IconIndex(2, getResources().getString(R.string.txt_add_attraction), R.drawable.map_correction_normal);
    	spinnerListTmp.add(mIconindex1);
    	IconIndex mIconindex2 = new IconIndex(3, getResources().getString(R.string.txt_curr_track), R.drawable.map_footprints_normal);
    	spinnerListTmp.add(mIconindex2);
    	IconIndex mIconindex3 = new IconIndex(4, getResources().getString(R.string.txt_select_type), R.drawable.map_icon_normal);
    	spinnerListTmp.add(mIconindex3);
    	return spinnerListTmp;
    }

    // Shows the previous/next buttons only for a route with several points and enables them by position
    private void footIndexChangeEvent() {
    	// Example: indexes [2, 5, 9]. At 2 the previous button is disabled, at 5 both are enabled,
    	// and at 9 the next button is disabled.
    	if (currentFootIndexList.size() < 2) {
    		forplay_last.setVisibility(View.GONE);
    		forplay_next.setVisibility(View.GONE);
    	} else {
    		forplay_last.setVisibility(View.VISIBLE);
    		forplay_next.setVisibility(View.VISIBLE);
    		if (currentFootIndexList.get(0) >= currentFootIndex) {
    			forplay_last.setEnabled(false);
    			forplay_last.setBackgroundResource(R.drawable.re_last_disable);
    		} else {
    			forplay_last.setEnabled(true);
    			forplay_last.setBackgroundResource(R.drawable.re_last);
    		}
    		if (currentFootIndexList.get(currentFootIndexList.size() - 1) <= currentFootIndex) {
    			forplay_next.setEnabled(false);
    			forplay_next.setBackgroundResource(R.drawable.re_next_disable);
    		} else {
    			forplay_next.setEnabled(true);
    			forplay_next.setBackgroundResource(R.drawable.re_next);
    		}
    	}
    }

    @Override
    public boolean isSnapsshot() {
    	return false;
    }

    @Override
    public boolean isMarkerClick() {
    	return true;
    }
    
    /**
     * Centred confirmation toast for auto play.
     */
    private void openAutoPlayTip(){
    	Toast toast=Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_open_auto_play_ok),Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);  
        toast.show();
    }
    
    /**
     * On API 19 and up, with a known status bar height, the status bar is made translucent and the
     * ll_resize spacer takes its height.
     */
    private void adaptationKitkatPlus() {
    	int version = 0;
    	try {
    		version = Build.VERSION.SDK_INT;
    	} catch (Exception e) {
    	}
    	int height = getStatusBarHeight();
    	if (version >= 19 && height > 0) {  
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,  
    				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
    		LinearLayout ll_resize = (LinearLayout) findViewById(R.id.ll_resize);
    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_resize.getLayoutParams();
    		layoutParams.height = height;  
    		ll_resize.setLayoutParams(layoutParams);
    	}
    }
    /**
     * A missing resource or a size of 0 gives 0.
     */
    private int getStatusBarHeight() {
        // 获得状态栏高度
    	int result = 0;
    	Resources resources = this.getResources();
    	int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    	int size = resources.getDimensionPixelSize(resourceId);
    	if (size > 0) {
    		result = size;
    	}
    	return result;
    }
  	/**
  	 * Bar with a button that turns scene auto play on. The button shows a toast, locks the bar and
  	 * clears it, together with the lock, 1 s later.
  	 */
  	private void showRequestOpenAutoPlay(int resId){
  		if (ll_exception == null)return;
  			ll_exception.removeAllViews(); 
  			this.bottomLayoutType=BOTTOM_LAYOUT_CLOSE_AUTO_PLAY;
  			View mainView = LayoutInflater.from(this).inflate(R.layout.view_autoplay, null);
  			TextView tv_gpserror=(TextView)mainView.findViewById(R.id.tv_autoplay);
  			String text=getString(resId);
  			tv_gpserror.setText(text); 
  			Button btn_setgps=(Button)mainView.findViewById(R.id.btn_setgps);
  			btn_setgps.setOnClickListener(new View.OnClickListener() {
  				@Override
  				public void onClick(View view) {
  					GlobalParam.setSceneAutoPlay(true);
  					openAutoPlayTip();
  					bottomLayoutLock = true;
  	      		  final Handler h=new Handler();
  	      		  h.postDelayed(new Runnable() {
  					public void run() {
  						hideBottom();
  						bottomLayoutLock = false;
  					}
  				  }, 1000);
  				}
  			});
  			ll_exception.addView(mainView);
  		}
	/**bottom 显示带状态**/
	private void showRequestOpenGPS(int resId) {
		// The button opens location settings as request 102, where onActivityResult clears this
		// bar once GPS is on.
		if(ll_exception!=null){
			ll_exception.removeAllViews();
			bottomLayoutType = BOTTOM_LAYOUT_OPENGPS;
			View mainView = LayoutInflater.from(this).inflate(
				    R.layout.view_gpserror, null);
			TextView tv_gpserror=(TextView)mainView.findViewById(R.id.tv_gpserror);
			String text=getString(resId);
			 // #*# in the text is replaced by the bad accuracy value, for example 50.
			 tv_gpserror.setText(text.replace("#*#",""+FloatWindowService.getBadAccuracy()));
			 Button btn_setgps=(Button)mainView.findViewById(R.id.btn_setgps);
			 btn_setgps.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),102);
					GlobalParam.tourDataUpdate(3);
				}
			});
			 ll_exception.addView(mainView);
		}	
	}
	
	/**
	 * Same layout with the button removed and the text centred between 16 dp margins. Its kind is
	 * BOTTOM_LAYOUT_GET_LOCATION, which CHECKGPS replaces with success on the next fresh fix.
	 */
	private void showGetLocationDialog(int resId) {
		if(ll_exception!=null){
			ll_exception.removeAllViews();
			bottomLayoutType = BOTTOM_LAYOUT_GET_LOCATION;
			View mainView = LayoutInflater.from(this).inflate(
				    R.layout.view_gpserror, null);
			
			RelativeLayout rl_gpserror_bg=(RelativeLayout)mainView.findViewById(R.id.rl_gpserror_bg);
			TextView tv_gpserror=(TextView)mainView.findViewById(R.id.tv_gpserror);
			tv_gpserror.setText(getString(resId));
			 Button btn_setgps=(Button)mainView.findViewById(R.id.btn_setgps);
			 rl_gpserror_bg.removeView(btn_setgps);
			 RelativeLayout.LayoutParams lParams=(RelativeLayout.LayoutParams) tv_gpserror.getLayoutParams();
			 lParams.setMargins(Dp2Px(this, 16f), 0, Dp2Px(this, 16f), 0);
			 tv_gpserror.setLayoutParams(lParams);
			 tv_gpserror.setGravity(Gravity.CENTER);
			 ll_exception.addView(mainView);
		}
		
	}
	
	/**
	 * Success layout, centred between 16 dp margins; callers hide it through delayedHideBottom.
	 */
	private void showGetLocationSuccess(int resId) {
		if(ll_exception!=null){
			ll_exception.removeAllViews();
			bottomLayoutType = BOTTOM_LAYOUT_LOCATION_SUCCESS;
			View mainView = LayoutInflater.from(this).inflate(
				    R.layout.view_gpssuccess, null);
			
			RelativeLayout rl_gpserror_bg=(RelativeLayout)mainView.findViewById(R.id.rl_gpserror_bg);
				
			TextView tv_gpserror=(TextView)mainView.findViewById(R.id.tv_gpserror);
			tv_gpserror.setText(getString(resId));
			 RelativeLayout.LayoutParams lParams=(RelativeLayout.LayoutParams) tv_gpserror.getLayoutParams();
			 lParams.setMargins(Dp2Px(this, 16f), 0, Dp2Px(this, 16f), 0);
			 tv_gpserror.setLayoutParams(lParams);
			 tv_gpserror.setGravity(Gravity.CENTER);
			 ll_exception.addView(mainView);
		}
		
	}
	
	/**
	 * Shows success in the error layout and hides the bar after 2 s through a one-shot Timer that
	 * posts to a local handler.
	 */
	private void showGetLocationSuccess_old(int resId) {
		if(ll_exception!=null){
			ll_exception.removeAllViews();
			bottomLayoutType = BOTTOM_LAYOUT_LOCATION_SUCCESS;
			View mainView = LayoutInflater.from(this).inflate(
				    R.layout.view_gpserror, null);
			
			RelativeLayout rl_gpserror_bg=(RelativeLayout)mainView.findViewById(R.id.rl_gpserror_bg);
			TextView tv_gpserror=(TextView)mainView.findViewById(R.id.tv_gpserror);
			tv_gpserror.setText(getString(resId));
			 Button btn_setgps=(Button)mainView.findViewById(R.id.btn_setgps);
			 rl_gpserror_bg.removeView(btn_setgps);
			 RelativeLayout.LayoutParams lParams=(RelativeLayout.LayoutParams) tv_gpserror.getLayoutParams();
			 lParams.setMargins(Dp2Px(this, 16f), 0, Dp2Px(this, 16f), 0);
			 tv_gpserror.setLayoutParams(lParams);
			 tv_gpserror.setGravity(Gravity.CENTER);
			 ll_exception.addView(mainView);
			 Handler myHandler = new Handler() {  
				    @Override
				    public void handleMessage(Message msg) {   
				         switch (msg.what) {  
				           case 1:
				        	   hideBottom();
				           break;  
				         }   
				    }  
				};  
			// 2秒后隐藏底部提示
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					myHandler.sendEmptyMessage(1);
				}

			};
			Timer timer = new Timer();
			try {
				timer.schedule(task, 2000l);
			} catch (Exception e) {
			}
		}
		
	}
	
	
	/**
	 * 当定位信号不好时，需要拿到一个高精度位置来标记位置，非高精度位置不标注位置
	 * 这时底部应该有提示信息，且没有按钮或动画效果，用户可停留在地图上查看其他信息，或则可以移动屏幕开始录音，或找到位置
	 * @param badAccuracy
	 */
	private void showNeedGetHighAccuracyLoction(int badAccuracy) {
		// No button, because no action helps; the second line repeats the accuracy value.
		if(ll_exception!=null){
			ll_exception.removeAllViews();
			bottomLayoutType = BOTTOM_LAYOUT_BAD_LOCATION;
			View mainView = LayoutInflater.from(this).inflate(
				    R.layout.view_gpserror, null);
			
			RelativeLayout rl_gpserror_bg=(RelativeLayout)mainView.findViewById(R.id.rl_gpserror_bg);
            
			TextView tv_gpserror=(TextView)mainView.findViewById(R.id.tv_gpserror);
			TextView tv_ac=(TextView)mainView.findViewById(R.id.tv_ac);
			tv_ac.setVisibility(View.VISIBLE);
			Button btn_setgps=(Button)mainView.findViewById(R.id.btn_setgps);
			rl_gpserror_bg.removeView(btn_setgps);
			
			String text=getString(R.string.need_get_high_accuracy_location_text);
			 tv_gpserror.setText(text.replace("#*#",""+badAccuracy));
			
			 // %d is replaced as plain text, not through String.format.
			 String nowAc = getString(R.string.need_get_high_accuracy_location_text2).replace("%d", "" + badAccuracy);
			 tv_ac.setText(nowAc);
			 ll_exception.addView(mainView);
		}
		
		
	}
	
	
	/**
	 * Clears the bar and marks the kind as -1; any exception is swallowed.
	 */
	private void hideBottom() {

		try {
			if(ll_exception!=null){
				ll_exception.removeAllViews();
				bottomLayoutType = -1;
			}	

		} catch (Exception e) {
		}

	}
	/**
	 * Slides up from 500 px below over 1.5 s.
	 */
	private void initTransAnim() {
		
		TranslateAnimation translate = new TranslateAnimation(0, 0, 500, 0);
		translate.setDuration(1500);
		layoutTansShowAnim.addAnimation(translate);
	}
	
	private void initTransHideAnim() {
		TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 500);
		translate.setDuration(1500);
		layoutTansHideAnim.addAnimation(translate);
	}
	private void initButtonTransLeftShowAnim() {
		TranslateAnimation translate = new TranslateAnimation(-500, 0, 0, 0);
		translate.setDuration(1200);
		buttonTransLeftShowAnim.addAnimation(translate);
	}
	
	private void initButtonTransLeftHideAnim() {
		TranslateAnimation translate = new TranslateAnimation(0, -500, 0, 0);
		translate.setDuration(1200);
		buttonTransLeftHideAnim.addAnimation(translate);
	}
	private void initButtonTransRightShowAnim() {
		TranslateAnimation translate = new TranslateAnimation(500, 0, 0, 0);
		translate.setDuration(1200);
		buttonTransRightShowAnim.addAnimation(translate);
	}
	
	private void initButtonTransRightHideAnim() {
		TranslateAnimation translate = new TranslateAnimation(0, 400, 0, 0);
		translate.setDuration(700);
		buttonTransRightHideAnim.addAnimation(translate);
	}
	/**
	 * A 500 px sideways slide combined with an alpha change, both over 1.2 s.
	 */
	private void initTopTransShowAnim() {
		TranslateAnimation translate = new TranslateAnimation(0, 500, 0, 0);
		translate.setDuration(1200);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 100);
		alphaAnimation.setDuration(1200);
		topTransShowAnim.addAnimation(translate);
		topTransShowAnim.addAnimation(alphaAnimation);
	}
	private void initTopTransHideAnim() {
		TranslateAnimation translate = new TranslateAnimation(0, 500, 0, 0);
		translate.setDuration(1200);
		AlphaAnimation alphaAnimation = new AlphaAnimation(100, 0);
		alphaAnimation.setDuration(1200);
		topTransHideAnim.addAnimation(translate);
		topTransHideAnim.addAnimation(alphaAnimation);
	}
	@Override
	public List<Integer> getCustomSpotTypes() {
		return null;
	}


	/**
	 * A camera change rebuilds the route list for the visible area and zoom.
	 */
	@Override
	public void mapCameraChangeFinish(float zoom, GeoCoordinate geoMin,
			GeoCoordinate geoMax) {
		refreshMapRouteLine(zoom, geoMin, geoMax);
		
	}


	/**
	 * 获使用线路在Route线路中取Name对应索引（按当前使用线路 lastTourLineName 匹配）
	 * @param routeList
	 * @param name
	 * @return
	 */
	private int getTourLineIndex(List<Route> routeList, String name) {

		// Matches each route's name, ignoring case, against lastTourLineName and returns the first
		// matching index. No match or a null list gives -1. Example: a stored "east" matches a
		// route named "East".
		if(routeList!=null){
			for(int i=0;i<routeList.size();i++){
				Route route=routeList.get(i);
				if(route.getName().equalsIgnoreCase(lastTourLineName)){
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * 地图视野变换结束，本方法设置路线显示
	 * @param m_nLastZoom
	 * @param geoMin
	 * @param geoMax
	 */
	private void refreshMapRouteLine(float m_nLastZoom, GeoCoordinate geoMin,
			GeoCoordinate geoMax) {
		
		// Starts a new list with the "no route" placeholder at index 0, then adds the routes that
		// getALLRouteList gives for this zoom and area.
		List<Route> tmpRouteList=new ArrayList<Route>();
		
		//add none
		Route tmpRoute=new Route();
		tmpRoute.setName(getString(R.string.txt_no_route_line));
		tmpRouteList.add(0,tmpRoute);
		
		tmpRouteList.addAll(MyApp.getInstance().getSceneObject().getALLRouteList(m_nLastZoom, geoMin,geoMax));
		
		//固定屏幕2级缩放以内种，强制要求所有线路是页面的第一为了提高效率，只判断长度和是否存在，
		//若路线内容有变动，请加强判断
		if(tmpRouteList.size()<2){
			// Only the placeholder was found (size 1), so all routes are added.
			tmpRouteList.addAll(MyApp.getInstance().getSceneObject().getRouteList());
		}
		
		
		boolean isChange=false;
		// Unchanged means the same size, with every new name present in the old list. Example:
		// [none, A] against [none, B] counts as changed.
		if(tmpRouteList.size()==mRouteList.size()){
			for(int i=0;i<tmpRouteList.size();i++){
				boolean isExists=false;
				for(int j=0;j<mRouteList.size();j++){
					if(mRouteList.get(j).getName().equalsIgnoreCase(
							tmpRouteList.get(i).getName()
							)){
						isExists=true;
						break;
					}
				}
				
				if(isExists==false){
					isChange=true;
					break;
				}
				
			}
		}else{
			isChange=true;
		}

			
		if(isChange){//有变化
			//增加可以使用ID与显示当前线路名称的设置
			if(getTourLineIndex(tmpRouteList,lastTourLineName)==-1){
				// Keeps the chosen route at slot 1 even when it is out of view, as long as it was
				// above index 0 before.
				int index=getTourLineIndex(mRouteList,lastTourLineName);
				if(index>0){
					Route route=mRouteList.get(index);
					tmpRouteList.add(1, route);
				}
			}
			
			boolean isResetRourLine=false;
			// An empty old list means first load, after which the map redraws the route line.
			if(mRouteList.size()<1){
				isResetRourLine=true;
			}
			
			mRouteList.clear();
			mRouteList.addAll(tmpRouteList);

			int lastTourLine=0;
			int lineIndex=getTourLineIndex(mRouteList,lastTourLineName);
			// Index 0 or -1 selects the placeholder in the popup.
			if(lineIndex>0){
				lastTourLine=lineIndex;
			}
			selectSpotLinePopupWindow.setData(mRouteList);
			selectSpotLinePopupWindow.setSelection(lastTourLine);
			
			if(isResetRourLine){//重设路线
				if(mapLayout!=null)
					mapLayout.resetTourLineForApp(false);
			}
			
		}
	}



	/**
	 * All four buttons are sized 80 dp. hideButtons runs at once, so they start folded.
	 */
	private void initBottomButtons() {

		int size = dp2Px(this, 80);
		btn_camera_radius = btn_recording_radius = btn_note_radius = btn_ctrl_radius = size;

		rl_btns = (RelativeLayout) findViewById(R.id.rl_btns);
		btn_camera = (Button) findViewById(R.id.btn_camera);

		btn_camera.setWidth(size);
		btn_camera.setHeight(size);

		btn_recording = (Button) findViewById(R.id.btn_recording);

		btn_recording.setWidth(size);
		btn_recording.setHeight(size);

		btn_note = (Button) findViewById(R.id.btn_note);

		btn_note.setWidth(size);
		btn_note.setHeight(size);

		btn_ctrl = (Button) findViewById(R.id.btn_ctrl);

		btn_ctrl.setWidth(size);
		btn_ctrl.setHeight(size);
    
		

		btn_ctrl.setOnClickListener(onclicklistener);
		btn_camera.setOnClickListener(onclicklistener);
		btn_recording.setOnClickListener(onclicklistener);
		btn_note.setOnClickListener(onclicklistener);

		hideButtons();

	}

	/**
	 * Each button flies in from btn_ctrl's position. Example: rl_btns of 400×300 with a 160 px
	 * radius starts recording at (120, 60), the camera at (0, 150) and the note at (-120, 60),
	 * each fading in over 200 ms.
	 */
	private void showButtons() {

		AnimationSet btn_recording_animation_set = new AnimationSet(false);
		AnimationSet btn_camera_animation_set = new AnimationSet(false);
		AnimationSet btn_note_animation_set = new AnimationSet(false);

		int btn_recording_startX = rl_btns.getWidth() / 2
				- btn_recording_radius / 2;
		int btn_recording_startY = rl_btns.getHeight() - btn_ctrl_radius / 2
				- btn_recording_radius;
		btn_recording_animation_set.addAnimation(setTrans(btn_recording_startX,
				0, btn_recording_startY, 0));
		btn_recording_animation_set.addAnimation(setAlpha(0, 1));

		int btn_camera_startY = rl_btns.getHeight() / 2;
		btn_camera_animation_set.addAnimation(setTrans(0, 0, btn_camera_startY,
				0));
		btn_camera_animation_set.addAnimation(setAlpha(0, 1));

		int btn_note_startY = rl_btns.getHeight() - btn_ctrl_radius / 2
				- btn_note_radius;
		int btn_note_startX = -(rl_btns.getWidth() / 2 - btn_note_radius / 2);
		btn_note_animation_set.addAnimation(setTrans(btn_note_startX, 0,
				btn_note_startY, 0));
		btn_note_animation_set.addAnimation(setAlpha(0, 1));

		btn_camera.setVisibility(View.VISIBLE);
		btn_recording.setVisibility(View.VISIBLE);
		btn_note.setVisibility(View.VISIBLE);

		btn_recording.startAnimation(btn_recording_animation_set);
		btn_camera.startAnimation(btn_camera_animation_set);
		btn_note.startAnimation(btn_note_animation_set);

		btn_ctrl.setBackgroundResource(R.drawable.btn_map);
		btn_ctrl.setText(getString(R.string.txt_show_footprint));
		isOtherButtonShow = true;
	}

	/**
	 * Reverse motion toward btn_ctrl. setAnimation attaches it rather than starting it, and the
	 * views become GONE at once; btn_ctrl gets the unfold icon with no text.
	 */
	private void hideButtons() {
		AnimationSet btn_recording_animation_set = new AnimationSet(false);
		AnimationSet btn_camera_animation_set = new AnimationSet(false);
		AnimationSet btn_note_animation_set = new AnimationSet(false);

		int btn_recording_endX = rl_btns.getWidth() / 2
				- btn_recording.getHeight() / 2;
		int btn_recording_endY = rl_btns.getHeight() - btn_ctrl.getHeight()
				/ 2 - btn_recording.getHeight();
		btn_recording_animation_set.addAnimation(setTrans(0,
				btn_recording_endX, 0, btn_recording_endY));
		btn_recording_animation_set.addAnimation(setAlpha(1, 0));

		int btn_camera_endY = rl_btns.getHeight() / 2;
		btn_camera_animation_set.addAnimation(setTrans(0, 0, 0, btn_camera_endY));
		btn_camera_animation_set.addAnimation(setAlpha(1, 0));

		int btn_note_endY = rl_btns.getHeight() - btn_ctrl_radius / 2
				- btn_note_radius;
		int btn_note_endX = -(rl_btns.getWidth() / 2 - btn_note_radius / 2);
		btn_note_animation_set.addAnimation(setTrans(0, btn_note_endX, 0,
				btn_note_endY));
		btn_note_animation_set.addAnimation(setAlpha(1, 0));

		btn_recording.setAnimation(btn_recording_animation_set);
		btn_camera.setAnimation(btn_camera_animation_set);
		btn_note.setAnimation(btn_note_animation_set);

		btn_camera.setVisibility(View.GONE);
		btn_recording.setVisibility(View.GONE);
		btn_note.setVisibility(View.GONE);
		btn_ctrl.setBackgroundResource(R.drawable.map_unfold);
		btn_ctrl.setText(null);
		isOtherButtonShow = false;
	}

	/**
	 * 设置按钮平移动画
	 * 
	 * @param fstartX
	 * @param fstopX
	 * @param fstartY
	 * @param fstopY
	 * @return
	 */
	private TranslateAnimation setTrans(float fstartX, float fstopX,
			float fstartY, float fstopY) {
		// Offsets are absolute pixels from the view's own position, over 200 ms.
		TranslateAnimation trans_in = new TranslateAnimation(

		Animation.ABSOLUTE, fstartX, Animation.ABSOLUTE, fstopX,
				Animation.ABSOLUTE, fstartY, Animation.ABSOLUTE, fstopY);
		trans_in.setDuration(animationDuration);
		return trans_in;
	}


	/**
	 * 透明度动画
	 * 
	 * @param fstart
	 * @param fend
	 * @return
	 */
	private AlphaAnimation setAlpha(float fstart, float fend) {
		AlphaAnimation ap = new AlphaAnimation(fstart, fend);
		ap.setDuration(animationDuration);
		return ap;
	}

	/**
	 * <dd>功能：按钮绑定事件处理函数
	 */

	private void initRightButton() {
		
		// Creates the three right-side popups and wires their callbacks to route, category and
		// add-spot actions.
		btn_find=(Button)findViewById(R.id.btn_find);
		btn_sort=(Button)findViewById(R.id.btn_sort);
		btn_line=(Button)findViewById(R.id.btn_line);
		
		selectSpotLinePopupWindow = new SelectSpotLinePopupWindow(btn_line);
		
		onSpotRouteSelectedListener=new SelectSpotLinePopupWindow.OnSpotRouteSelectedListener() {
			
			@Override
			public void onSpotRouteSelectAndPreview(int position) {
				spotRoute(true, position);
			}

			@Override
			public void onSpotRouteSelect(int position) {
				spotRoute(false, position);
			}
			
			//处理相应事件，isPreView是否直接进入讲解状态
			private void spotRoute(boolean isPreView,int position) {


				// A different route is stored as lastTourLineName and saved, and the map redraws
				// it. Preview then enters route mode, except at position 0, the placeholder, which
				// only shows a toast.
				if(position!=getTourLineIndex(mRouteList,lastTourLineName)){
					Route route=mRouteList.get(position);
					lastTourLineName=route.getName();
					GlobalParam.getInstance().setLastTourLineName(route.getName());//存储
					GlobalParam.getInstance().SaveObjectData();
					if(mapLayout!=null)
						mapLayout.resetTourLineForApp(false);
				}
				
				
				if(isPreView){
					if(getTourLineIndex(mRouteList,lastTourLineName)==0){
						Toast.makeText(NewGuidMapActivity_SdkMapNew.this, getResources().getString(R.string.txt_route_line_pop), Toast.LENGTH_SHORT).show();
					}else{
						
						GlobalParam.tourDataUpdate(4);
						if(mapLayout!=null){
							mapLayout.isPlayRoute = true;
							mapLayout.chnageRouteLineCamera();
							mapLayout.drawRouteLine();
						}
						changeMapMode(true);
					}
				}
			}

			
		};
		selectSpotLinePopupWindow.setOnSpotRouteSelectedListener(onSpotRouteSelectedListener);
		
		btn_line.setOnClickListener(onclicklistener);
		btn_sort.setOnClickListener(onclicklistener);
		poiCategoriesPopupwindow= new POICategoriesPopupwindow(btn_sort);
		poiCategoriesPopupwindow.setOnSpotCategoriesChangedListener(new POICategoriesPopupwindow.OnSpotCategoriesChangedListener() {
			
			@Override
			public void onSpotCategoriesChanged() {
				if(mapLayout!=null)
					mapLayout.spotTypeChange();
			}
		});
		
		
		spotExplorePopupwindow = new SpotExplorePopupwindow(btn_find);
		spotExplorePopupwindow.setOnAddSpotPressListener(new SpotExplorePopupwindow.OnAddSpotPressListener() {
			
			@Override
			public void onAddSpotPress() {
				
				addNewSpot();
			}

			
		});
		
		btn_find.setOnClickListener(onclicklistener);
				
	}

    /**
     * 显示上面站点播放状态层
     */
    private void showPopWindow(){
    	Log.v("taotao","showPopWindow called ");
		setControlStatus(showtop_spotdisplay,animShowtop,View.VISIBLE);
		setControlStatus(btn_rg_play,animShowtop,View.VISIBLE);
		setControlStatus(imgView,animShowtop,View.VISIBLE);
		setControlStatus(btn_calib_spot,animShowtop,View.VISIBLE);
		setControlStatus(btn_make_comment,animShowtop,View.VISIBLE);
    }
    /**
     * 隐藏上面站点播放状态层
     */
    private void hidePopWindow(){
    	Log.v("taotao","hidePopWindow called ");
		setControlStatus(showtop_spotdisplay,animHidetop,View.GONE);
		setControlStatus(btn_rg_play,animHidetop,View.GONE);
		setControlStatus(imgView,animHidetop,View.GONE);
		setControlStatus(btn_calib_spot,animHidetop,View.GONE);
		setControlStatus(btn_make_comment,animHidetop,View.GONE);
    }
    /**
     * 设置上面播放状态层的播放按钮播放状态
     * @param bPlay
     */
    private void setAudioPlayStatus(boolean bPlay){
    	topaudioplay = bPlay;
    }

	/**
	 * Same rounding as Dp2Px, for instance use.
	 */
	private int dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

    /**
     * Runs a bottom-button action after a 200 ms pause off the main thread. The recording case
     * hands over to the handler, so the dialog is built on the main thread.
     */
    class LaunchTask extends AsyncTask<Object, Object, Object>
    {
      @Override
      protected Object doInBackground(Object[] arrParams) {
      try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} //界面刷新等待动画效果;
      int iFlag = (Integer) arrParams[0];
      switch(iFlag)
      {
      case BTNCAMERA:
    	  myCameraLib = new CameraLib();
   			Intent takePhoto = myCameraLib.startCameraIntent(NewGuidMapActivity_SdkMapNew.this);
   			if (takePhoto != null) {
   				startActivityForResult(takePhoto,1001);
   			}
    	  break;
      case BTNRECORDING:
    	  handler.sendEmptyMessage(2);

    	  break;
      case BTNCTRL:
    	  //显示我的足迹报表

    	  TraceDay mTraceDay = TraceCollection.getInstance().getTraceInfoForDay(System.currentTimeMillis());
    	  List<ContentValues> listVal = mTraceDay.getContentValues();
    	  // An empty day of traces ends with NOFOOTLINE instead of opening the footprint screen.
    	  if (listVal.size()<1){
    		  sendMessage(NOFOOTLINE);
    		  break;
    	  }
    	  // The last trace of today is looked up in the full collection by its title tag; the loop
    	  // keeps the last match, and no match also ends with NOFOOTLINE.
    	  ContentValues mContentValues = listVal.get((listVal.size())-1);
    	  List<ContentValues> listAllVal = TraceCollection.getInstance().getContentValues();
    	  int index=-1;
    	  String mytag = mContentValues.getAsString("TextTitleTag");
    	  for (int i=0;i<listAllVal.size();i++){
    		  ContentValues mCV = listAllVal.get(i);
    		  String myTitleTag = mCV.getAsString("TextTitleTag");
    		  if (mytag.equalsIgnoreCase(myTitleTag))
    			  index = i;
    	  }
    	  if (index == -1){
    		  sendMessage(NOFOOTLINE);
    		  break;
    	  }

    	  // The footprint screen gets type 0 and the MD5 of today's last trace line.
    	  Intent i = new Intent(NewGuidMapActivity_SdkMapNew.this, ShowFootPrint_SdkMap.class);
    	  Bundle b = new Bundle();
    	  b.putInt("type", 0);
          b.putString("linename", mTraceDay.getLastTraceLineOrCreate().getTraceLineMd5());
    	  i.putExtras(b);
    	  startActivity(i);
    	  startActivityAnimation();
    	  break;
      case BTNNOTE:

    	  Intent noteIntent = new Intent(NewGuidMapActivity_SdkMapNew.this, NoteAddTraceAction.class);
    	  startActivityForResult(noteIntent,NOTE_REQUESTONE);
    	  break;
      default:break;
      }
	  
      return true;
      }
    }


    /**
     * 比较两个景点距离，用于列表的排序
     *
     */
    class Sort implements Comparator<SpotPlace> {
        /**
         * Ascending by distance: 120 sorts before 300. Two zero distances, like any equal pair,
         * compare as equal.
         */
        @Override
        public int compare(SpotPlace s1, SpotPlace s2) {
            if (s1.getToDist() == 0 && s2.getToDist() == 0) {
                return 0;
            }
            float[] results1 = new float[] { s1.getToDist() };
            float[] results2 = new float[] { s2.getToDist() };
            if ((results2[0] - results1[0]) > 0) {
                return -1;
            } else if ((results2[0] - results1[0]) < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * One row per route plus a trailing "no tour line" row. The current route's row, or the
     * trailing row when none matches, gets the highlight colour.
     */
    public class ListviewAdapter extends BaseAdapter {
        private Context context;
        List<Route> routeList;

        public ListviewAdapter(Context context, List<Route> routelist) {
            this.context = context;
            this.routeList = routelist;
        }

        @Override
        public int getCount() {
            return routeList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // The trailing "no tour line" row is drawn even with an empty route list, so a row is
            // inflated whenever no recycled view is given.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.spinner_dialog_item, null);
                viewHolder.itemText = (TextView) convertView
                        .findViewById(R.id.itemText);
                viewHolder.bgcolor = (RelativeLayout) convertView.findViewById(R.id.bgcolor);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String info = null;

            if (position == routeList.size())
                info = getString(R.string.no_tab_tour_line_item);
            else
                info = routeList.get(position).getName();

            viewHolder.itemText.setText(info);

            viewHolder.bgcolor.setBackgroundColor(getResources().getColor(
                    R.color.spinner_colorpress));


            int index = getTourLineIndex(mRouteList, lastTourLineName);
            if (index == position) {
                viewHolder.bgcolor.setBackgroundColor(getResources().getColor(
                        R.color.spinner_color));
            }else
                if(index == -1 && position == routeList.size())
              viewHolder.bgcolor.setBackgroundColor(getResources().getColor(
                        R.color.spinner_color));

            return convertView;
        }

        public class ViewHolder {
            public TextView itemText;
            public RelativeLayout bgcolor;
        }

    }


    /**
     * One row per string, all in the same colour; an empty list gives a count of 0.
     */
    public class ListviewAdapterforset extends BaseAdapter {
        private Context context;
        ArrayList<String> routeList;

        public ListviewAdapterforset(Context context, ArrayList<String> routelist) {
            this.context = context;
            this.routeList = routelist;
        }

        @Override
        public int getCount() {
            return routeList.size() ;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null&& routeList.size()  != 0) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.spinner_dialog_item, null);
                viewHolder.itemText = (TextView) convertView
                        .findViewById(R.id.itemText);
                viewHolder.bgcolor = (RelativeLayout) convertView.findViewById(R.id.bgcolor);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String info = null;

            info = routeList.get(position);

            viewHolder.itemText.setText(info);

            viewHolder.bgcolor.setBackgroundColor(getResources().getColor(
                    R.color.spinner_color));




            return convertView;
        }

        public class ViewHolder {
            public TextView itemText;
            public RelativeLayout bgcolor;
        }

    }

    /**
     * 动态显示站点
     */
    public class PhotoWallAdapter extends BaseAdapter implements android.widget.AbsListView.OnScrollListener {
        /**
         * Category grid adapter. It copies webtypeselectlist at construction and tags each icon
         * view with its path, so that showImage can find it after scrolling.
         */
        AnimationDrawable animationDrawable;

        /**
         * GridView的实例
         */
        private final GridView mGridView;
        private final Context context;

        /**
         * 第一张可见图片的下标
         */
        private int mFirstVisibleItem;

        /**
         * 一屏有多少张图片可见
         */
        private int mVisibleItemCount;

        /**
         * 记录是否刚打开程序，用于解决进入程序不滚动屏幕，不会下载图片的问题。
         */
        private boolean isFirstEnter = true;
        final ImageDownLoader mImageDownLoader;
        final String Pb_Marker = "pb";
        final String Tv_Marker = "tv";
        ArrayList<Spotindex> listSpot;


        /**
         * PhotoWallAdapter的构造函数
         *
         * @param context
         * @param mGridView
         */
        public PhotoWallAdapter(Context context, GridView mGridView) {

            this.context = context;
            this.mGridView = mGridView;
            mImageDownLoader = ImageDownLoader.getShareImageDownLoader();

            listSpot  = new ArrayList<Spotindex>();
            listSpot.clear();
            listSpot.addAll(webtypeselectlist);

            mGridView.setOnScrollListener(this);
        }

        @Override
        public int getCount() {
            return listSpot.size();
        }

        @Override
        public Object getItem(int position) {

            return listSpot.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.type_web_select, parent, false);
                holder = new ViewHolder();
                holder.type_icon = (ImageView) convertView.findViewById(R.id.type_icon);
                holder.type_text = (TextView) convertView.findViewById(R.id.type_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Spotindex info = listSpot.get(position);

            String path;
            SharedPreferences testdate = MyApp.getInstance().getSharedPreferences("cheselected",MODE_PRIVATE);
            Boolean isselect = testdate.getBoolean(""+info.getId(),true);
            // A missing preference counts as selected. Selected shows the select icon with
            // transparent text; otherwise the normal icon with grey text.
            if(isselect){
                path = DefinitionAdv.getMainResourcefolder() + "/"
                        + info.getSpot_icon_web_select();
                holder.type_text.setTextColor(getResources().getColor(R.color.transparent));
            }else{
                path = DefinitionAdv.getMainResourcefolder() + "/"
                        + info.getSpot_icon_web();
                holder.type_text.setTextColor(getResources().getColor(R.color.huise));
            }

            holder.type_icon.setTag(path);
            holder.type_text.setText(info.getName());

            holder.type_icon.setImageBitmap(null);

            if(new File(path).exists()){
                Bitmap bitmap = ImageDownLoader.getShareImageDownLoader().showCacheBitmap(path);
                if(bitmap != null)
                    holder.type_icon.setImageBitmap(bitmap);
            }

            return convertView;
        }


        /**
         * GridView滚动的时候调用，记录可见的图片范围。
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            mFirstVisibleItem = firstVisibleItem;
            mVisibleItemCount = visibleItemCount;
            // 显示的任务应该由onScrollStateChanged里调用，但首次进入程序时onScrollStateChanged并不会调用，
            // 因此在这里为首次进入程序开启显示任务。
            if (isFirstEnter && visibleItemCount > 0) {
                showImage(mFirstVisibleItem, mVisibleItemCount);
                isFirstEnter = false;
            }
        }

        /**
         * GridView静止时显示可见的图片
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                showImage(mFirstVisibleItem, mVisibleItemCount);
            }
        }

        /**
         * @param firstVisibleItem
         * @param visibleItemCount
         */
        private void showImage(int firstVisibleItem, int visibleItemCount) {
            // Covers only the visible cells reported by the last scroll callback.
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                Spotindex info = listSpot.get(i);

                String path;
                SharedPreferences testdate = MyApp.getInstance().getSharedPreferences("cheselected",MODE_PRIVATE);
                Boolean isselect = testdate.getBoolean(""+info.getId(),true);
                if(isselect){
                    path = DefinitionAdv.getMainResourcefolder() + "/"
                            + info.getSpot_icon_web_select();
                }else{
                    path = DefinitionAdv.getMainResourcefolder() + "/"
                            + info.getSpot_icon_web();
                }
                ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);

                if (mImageView != null) {
                    mImageView.setImageBitmap(null);
                }

                Bitmap bitmap = mImageDownLoader.showCacheBitmap(path);
                // On a cache miss the file is read only if it exists, and the result, possibly
                // null, is put in the memory cache.
                if (bitmap == null) {
                    //1:如果没找到，去本地文件中找：
                    if (FileUtil.fileExist(path))
                        bitmap = mImageDownLoader.showCacheBitmap(path);
                    mImageDownLoader.addBitmapToMemoryCache(path,bitmap);
                    if (mImageView != null && bitmap != null) {
                        mImageView.setImageBitmap(bitmap);
                    }
                }else if (mImageView != null) {
                    mImageView.setImageBitmap(bitmap);
                }

            }
        }


        /**
         * 下面设置GridView
         */
        public final class ViewHolder {

            ImageView type_icon;
            TextView type_text;

        }

    }

    /**
     * Acts only with a selection and a map, and uses at most one reading per 100 ms.
     */
    private final class SensorListener implements SensorEventListener{
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (NewGuidMapActivity_SdkMapNew.this.isFinishing() || mapLayout ==null || selectObject ==null)
                return;
            tmpDegree = event.values[0];
            // 下面设置延迟的时间
            int iTimeDelay = 100;
            Date dCurrDate = new Date();
            long iTimeGap = dCurrDate.getTime() - date.getTime();
            if (iTimeGap > iTimeDelay) {
                if (tmpDegree!=currentDegree) {
                    currentDegree = tmpDegree;
                    if (mapLayout !=null) mapLayout.setMyAngle(currentDegree);

                    // 计算指向的角度
                    double lat = selectObject.getTourLat();
                    double lng = selectObject.getTourLng();
                    if (showtop_spotdisplay.getVisibility()==View.VISIBLE) {
                        float[] mValues = event.values;
                        int iAngle = LocalLocationService.directionAngle(lat, lng); // 单位为角度
                        // Example: a spot bearing of 30° with a heading of 90° gives -60, plus
                        // 360, so 300°.
                        iAngle = (int) (iAngle - mValues[0]);
                        if (iAngle < 0)
                            iAngle += 360;
                        compass.adjustArrow(iAngle);
                        compass.setDistance(GlobalParam.getInstance()
                                .getToDistNew(lat, lng));
                    }
                }
                date = new Date();
            }
        }
    }

    /**
     * Position 0 opens a note, 1 the camera and 2 the recording dialog; other positions do
     * nothing.
     */
    private class SpringMenuLauncher implements View.OnClickListener {
        private int position;

        private SpringMenuLauncher(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            if (position == 0) {
                showLinearMenus();
                Intent intent = new Intent(NewGuidMapActivity_SdkMapNew.this, NoteAddTraceAction.class);
                startActivityForResult(intent, NOTE_REQUESTONE);
            } else if (position == 1) {
                myCameraLib = new CameraLib();
                Intent intent = myCameraLib.startCameraIntent(NewGuidMapActivity_SdkMapNew.this);
                if (intent != null) {
                    startActivityForResult(intent, 1001);
                }
                showLinearMenus();
            } else if (position == 2) {
                showLinearMenus();
                DialogForRecord();
            }
        }
    }

    /**
     * After 200 ms clears the selection and frames all spots of the scene; it needs mapLayout to
     * be set by then.
     */
    @Override
    public void sceneMapFull(final int scene_id) {
        record_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapLayout.clearSelectMarker();
                mapLayout.changeAllSpotCamera(scene_id);

            }
		}, 200);
    }
	

}
