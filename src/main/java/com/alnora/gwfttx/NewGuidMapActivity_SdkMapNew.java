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

/**
 * Guide map screen: hosts the map layout, the spot panel, audio and TTS playback, recording, and
 * periodic location-state prompts driven by the CHECKGPS message.
 */
public class NewGuidMapActivity_SdkMapNew extends BaseFragmentActivity implements View.OnClickListener, RingPlayer.OnStateChangedListener, TtsServcie.OnTtsStateChangedListener, IMapAction{

	private static final String TAG = "NewGuidMapActivity";
	private POICategoriesPopupwindow poiCategoriesPopupwindow;
	private SelectSpotLinePopupWindow selectSpotLinePopupWindow;
	private SelectSpotLinePopupWindow.OnSpotRouteSelectedListener onSpotRouteSelectedListener;
	private SpotExplorePopupwindow spotExplorePopupwindow;
	private TTSPlayedPopupWindow ttsPlayedPopupWindow;
	
	private LinearLayout ll_exception;
	private LinearLayout rl_search;
	private Button menu_close;
	private RelativeLayout rl_btns;
	private View view_hide;
	private Button btn_spot_list,btn_find,btn_line,btn_camera,btn_recording,btn_note,btn_ctrl,btn_sort;
		
	private boolean isChina ;
	/*******************NetworkStateReceiver**********************/	
	NetworkStateReceiver mNetworkStateReceiver;
	private CameraLib myCameraLib = null;
	
	/************************CompassTool************************/
	private CompassTool compass;
	private SensorManager manager;
	private SensorListener listener=new SensorListener();
	float tmpDegree = 0;
	
	boolean IsOffline = false;
	ArrayList<Integer> currentFootIndexList = new ArrayList<Integer>();
	int currentFootIndex = 0;
	private Date date = new Date();
	Boolean fortopmiss ;
	Boolean btn_restartclickable = true;
	
	public static float currentDegree = 0;
	
	public static boolean bIsAutoPlay = false;
	public static boolean runGuideGPSCheckStatus = false;
	public static boolean isAnalogPlay = false;
	static long lastLocationErrorPlayTimer = 0;
	public static int selectedlinpoint = 0;
	public static boolean isOpenGpsDlg = false;
	public static boolean isOpenGpsDlgInSceneArea = false;
	public static boolean isMove = false;
	public static String lastTitle = "";
	public static boolean dlgStatus=true;
	AlertDialog choiceDialog ;
	
	SpotPlace curSpotPlace;
	int spottype = 1;
	private boolean currentWebBtnStatus=true;
	private int currentPlayId=-1;
	private int currentClickMarkerId = -1;
	private long currentTracePointId = 0;
	
	
	
	/**
	 * All timing values here are in milliseconds.
	 */
	long judgetime = 10*1000;
	long spot_top_dissmiss = 6*1000;
	long location_error_time = 10*1000;
	
	EditText not_text ;
	
	public final static int NOFOOTLINE = 3000;

	private boolean buttonopen = false;
	public static final int TOOSHORT = 1099;

	long lastLocationTimer = 0;
	

	long lastWebviewLoadFinishTimer = 0;
	long lastUserTouchTimer = 0;
	long popOpenGpsTimer = 0;
	
	/**
	 * Kinds of banner that bottomLayoutType can hold in the bottom exception area.
	 */
	private static int BOTTOM_LAYOUT_OPENGPS = 100;
	private static int BOTTOM_LAYOUT_LOCATION_SUCCESS = 101;
	private static int BOTTOM_LAYOUT_BAD_LOCATION = 102;
	private static int BOTTOM_LAYOUT_CLOSE_AUTO_PLAY = 103;
	private static int BOTTOM_LAYOUT_GET_LOCATION = 104;
	private int bottomLayoutType;
	/**
	 * Set while a hide-then-show banner transition is pending.
	 */
	private boolean bottomLayoutLock = false;
	
	/**
	 * Shows a warning toast on each connectivity broadcast that finds the network down; nothing is
	 * shown when it comes back.
	 */
	public class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int lastStatus = MyApp.getInstance().networkStatus;
			if(!MyApp.getInstance().getNetworkStatus())
			{
				Toast.makeText(getApplicationContext(), R.string.txt_network_status_info, Toast.LENGTH_LONG).show();				
			}
		}    	  		        
    }
	
	TourWebAppInterface mTourWebAppInterface ;
	Button ok_save,cancel_save;
	Button tosmall;
	TextView play_spotname,play_audiotime;
	private PlayButton btn_miniplayer ;
	public int playposition;
	
	ListView listview;
	ListviewAdapter adapters;
	GridView gridview;
	PhotoWallAdapter adapter;
	
	
	Timer timer;
	int childCount;
	View view;
	View childone;
	View childtwo;
	
	
	ListView listviewset;
	ImageView menu_back,Interpretation,btn_mylocation,btn_fullmap;
	RelativeLayout route_layout,relativelayout_menu,showtop_spotdisplay,main_frame3,layout_foot;
	LinearLayout for_daoyouyuying;
	ImageView forplay,forplay_last,forplay_next;
	RatingBar ratingBar;
	Button btn_play,btn_rg_play;
	Button btn_calib_spot;
	Animation animHidetop;
	Animation animShowtop;
	int audiodirection;
	
	public static final int ADDSPOTSELECT_REQUEST = 1008;
	public static final int ADDSPOTSELECT_RETURN = 1009;
	
	public static final int CAMERA_REQUEST2 = 4001;
	
	
	int s;
	Button btn_make_comment;
	RoundedImageView imgView;
	LinearLayout bt_center;
	RelativeLayout bt_left;
	Button btn_restart ;
	
	Timer re_timer;
	private CheckBox cBox;
	LinearLayout.LayoutParams paramone,paramtwo;
	private AlertDialog dlgs;
	
	
	AnimationDrawable animationDrawable,animationDrawable_voic;	
	private boolean topaudioplay = false;
	int topplayedid = -1;
	public static final int UNSHOWLOAD = 1011;
	protected static final int SEEK_BAR_MAX = 100;  
	protected final Handler mHandler = new Handler();  
	protected final Runnable  mUpdateSeekBar = new Runnable() {  
     
		@Override  
        public void run() {  
           // The seek bar is updated only while top audio is playing; this runnable does not
           // repost itself.
           if (topaudioplay) {            
                updateSeekBar();  
            }  
        }  
    };  
	 
	ITourData selectObject = null;
	ImageDownLoader mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
	
	/*********************录音代码使用******************/
	  	private static final int MIN_INTERVAL_TIME = 1000;
	  	private File path = null;
		private String strFilePath  = "";
		private String tempFName = "recaudio_";
		private MediaRecorder mMediaRecorder = null;
		
		private Thread thread;
		int record_mintag;
		
	public static final int RECORD_REQUEST = 1002;
	public static final int RECORD_RETURN = 5881;
	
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
	public static final int BTNCAMERA = 1;
	public static final int BTNNOTE = 3;
	public static final int BTNRECORDING = 2;
	public static final int BTNCTRL = 4;
	public static final int GETGPSJUDGE = 1066;
	
	public static final int WEBTEFALSE = 1014;
	public static final int CHECKGPS = 1012;
	public static final int UPDATENEXTPLAY = 2022;
	private AMap aMap;
	private GoogleMap gMap;
	
	private android.support.v7.app.AlertDialog mInfoDialog;
	
	private android.support.v7.app.AlertDialog mQuitDialog;
	private AbstractMapLayout mapLayout;
	private boolean isOtherButtonShow;
	private List<Route> mRouteList = new ArrayList<Route>();
	
	MySupportMapFragment mMySupportMapFragment = null;
	List<String> lon = new ArrayList<String>();
	List<String> lat = new ArrayList<String>();
	Timer timers = new Timer();
	
	private boolean isOpen = false;
	boolean playtoppause = false;
	
	

	
	TextView playradio_time,playradio_name,re_time;
	
	
    String playtotaltime;
      
	Handler record_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the activity starts finishing; updating views then is
            // skipped.
            if (!NewGuidMapActivity_SdkMapNew.this.isFinishing()) {
                // 判断Activity是否存在，防止报错
				int iTime = msg.what;
                // msg.what is a tick count in iTimerUnit (100 ms) steps, e.g. 25 ticks gives 2500
                // ms recorded, shown as 2 s.
                record_mintag = iTime * iTimerUnit ;
				String strTime = OtherUtil.FormatDuration_re(iTime*iTimerUnit/1000);
				re_time.setText(strTime);
            }
        }
    };
	
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every case touches views or dialogs, so nothing runs once the activity is finishing.
			if (!isFinishing()) {
				switch (msg.what) {
				case 2:
					DialogForRecord();
					break;
				case 722:
					if (mapLayout != null) {
						mapLayout.selectPoi(currentClickMarkerId);
					}
					break;
				case 1006:
					showPlayWindow(currentPlayId, true, true);
					break;
				case 1009:
					addTracePoint();
					break;
				// This value is the same as UNSHOWLOAD and SELECT_GPS_RETURN_TAG; a message with
				// this what always refreshes lastLocationTimer, whichever constant sent it.
				case 1011:
					lastLocationTimer = GlobalParam.getInstance().getLastTimer();
					break;
				case CHECKGPS:
				{
					// 定期检查定位状态：提示开启GPS/自动播放/精度，并在无操作时隐藏景点窗口
					long timers = DateUtil.getMillis();
					long locationTimer = timers - GlobalParam.getInstance().getLastGpsTimer();
					// No location fix for over 30 s (30000 ms) counts as lost: ask to enable GPS
					// if it is off, otherwise show the waiting-for-location prompt.
					if (locationTimer > 30000) {
						if (!GeoUtils.gpsIsOpen()) {
							showRequestOpenGPS(R.string.txt_open_gps_text);
						} else {
							showGetLocationDialog(R.string.txt_location_gps);
						}
						// The location services are restarted only when the AMap callback has also
						// been silent for over 60 s, so a short outage does not restart them on
						// every check.
						if (timers - AmapLocation.lastAmapLocationTimer > 60000) {
							MyApp.getInstance().restartGaoDeLocation();
							MyApp.getInstance().restartLocationService();
						}
					} else if (locationTimer < 30000 && bottomLayoutType == BOTTOM_LAYOUT_GET_LOCATION) {
						if (ll_exception.getChildCount() > 0) {
							// The lock keeps the scene-area branch below from posting another
							// banner during the 1.5 s gap before the success banner appears.
							bottomLayoutLock = true;
							hideBottom();
							// Hide first, then show success 1500 ms later, so the two banners
							// never overlap in ll_exception.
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
						if (!GlobalParam.getAppAutoPlay()) {
							int resId = R.string.txt_auto_play_msg;
							// The prompt text changes when scene density is acceptable; both texts
							// ask the user to turn on auto play.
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
					// The spot panel closes itself after spot_top_dissmiss (6 s) without a touch,
					// unless the player is open or the record dialog is showing.
					if (showtop_spotdisplay.getVisibility() == View.VISIBLE
							&& timers - lastUserTouchTimer > spot_top_dissmiss
							&& !isOpen
							&& !dialogrecord) {
						hidePopWindow();
						// Re-enable the menu close button that was disabled while the panel was
						// visible.
						if (menu_close.getVisibility() == View.VISIBLE) {
							menu_close.setEnabled(true);
						}
						if (mapLayout != null) {
							mapLayout.clearSelectMarker();
						}
					}
					break;
				}
				case WEBTEFALSE:
					// The GPS test runs off the UI thread and reports back through this same
					// handler.
					new Thread(new GpsTestRunnable(2, handler)).start();
					break;
				case TOOSHORT:
					Toast.makeText(NewGuidMapActivity_SdkMapNew.this, getResources().getString(R.string.timetoshort), Toast.LENGTH_SHORT).show();
					break;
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
	
	boolean playing = false;
	boolean record_appear = false;
	private boolean isruning = false;
	Handler handler_timeprogress = new Handler();
	boolean dialogrecord = false;
	
		Runnable runnableUi=new  Runnable(){
	        @Override
	        public void run() {
	            String re = OtherUtil.FormatDuration_re(record_mintag/1000);
	            // Counts playback progress in 100 ms ticks up to the recorded length, e.g.
	            // record_mintag 2500 gives 25 ticks, shown as "current/total".
	            if(s < record_mintag/iTimerUnit){
	            s = s + 1;
	            String cun = OtherUtil.FormatDuration_re(s*iTimerUnit/1000);
	            re_time.setText(cun+"/"+re);
	            }
	            // Reposts itself every 100 ms with no stop inside run(), so whoever starts it must
	            // remove it from handler_timeprogress to end the loop.
	            handler_timeprogress.postDelayed(runnableUi, 100);   
	        }
	    };
	/**
	 * One tick is 100 ms; record_handler and runnableUi both convert ticks to milliseconds with
	 * it.
	 */
	int iTimerUnit = 100;
	
	Dialog fDialog = null;
	

}
