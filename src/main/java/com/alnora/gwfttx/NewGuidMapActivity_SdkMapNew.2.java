package com.alnora.gwfttx;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.alnora.gwfttx.ForJson.SpotIndexForTypeSeriable;
import com.alnora.gwfttx.ForJson.SpotTypeClass;
import com.alnora.gwfttx.ForJson.Spotindex;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.Route;
import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.floatwindow.FloatWindowService;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.map.AbstractMapLayout;
import com.alnora.gwfttx.map.IMapAction;
import com.alnora.gwfttx.map.popupwindow.POICategoriesPopupwindow;
import com.alnora.gwfttx.map.popupwindow.SelectSpotLinePopupWindow;
import com.alnora.gwfttx.map.popupwindow.SpotExplorePopupwindow;
import com.alnora.gwfttx.map.popupwindow.TTSPlayedPopupWindow;
import com.alnora.gwfttx.runnable.CreateGoodSpotMarkerRunnable;
import com.alnora.gwfttx.runnable.CreateSceneMarkerRunnable;
import com.alnora.gwfttx.search.SearchActivity;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.spotrectification.SpotRateActivity;
import com.alnora.gwfttx.spotrectification.SpotRectificationActivity;
import com.alnora.gwfttx.trace.TraceCollection;
import com.alnora.gwfttx.trace.TracePoint;
import com.alnora.gwfttx.tts.TtsServcie;
import com.alnora.gwfttx.ui.PlayButton;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewGuidMapActivity_SdkMapNew extends BaseFragmentActivity implements View.OnClickListener,RingPlayer.OnStateChangedListener,TtsServcie.OnTtsStateChangedListener,IMapAction {

	Button btn_calib_spot;
	private Button btn_camera;
	private Button btn_ctrl;
	private Button btn_find;
	ImageView btn_fullmap;
	private Button btn_line;
	Button btn_make_comment;
	private PlayButton btn_miniplayer;
	ImageView btn_mylocation;
	private Button btn_note;
	private Button btn_recording;
	private Button btn_sort;
	private Button btn_spot_list;
	ImageView forplay;
	ImageView forplay_last;
	ImageView forplay_next;
	private boolean isOtherButtonShow;
	private AbstractMapLayout mapLayout;
	ImageView menu_back;
	private Button menu_close;
	private POICategoriesPopupwindow poiCategoriesPopupwindow;
	private SelectSpotLinePopupWindow selectSpotLinePopupWindow;
	RelativeLayout showtop_spotdisplay;
	private SpotExplorePopupwindow spotExplorePopupwindow;
	private TTSPlayedPopupWindow ttsPlayedPopupWindow;
	private View view_hide;

	private boolean currentWebBtnStatus = true;
	private int currentPlayId = -1;
	private long currentTracePointId = 0;
	private List<Route> mRouteList = new ArrayList<>();

	private boolean bottomLayoutLock = false;
	ITourData selectObject = null;

	private View.OnClickListener onclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Clicks on views that are not visible are ignored, so a tap that lands while a panel
			// is hidden or mid-animation has no effect.
			if(v.getVisibility()==View.VISIBLE){
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.menu_back:
				if(mapLayout!=null){
					mapLayout.clearRouteLine();
				}
				changeMapMode(false);
				break;
			case R.id.btn_camera:
				Bottom_btn_action(1);
				break;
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
			case R.id.forplay_next:

				MyApp.getInstance().getTtsServcie().pauseSpeak();
		
				if (mapLayout != null)
					mapLayout.mMapLineAnim.jumpToNextForApp();

				// Jumping to the next or previous stop pauses speech first, then marks the line
				// animation as running and shows the pause icon. banBtnStatus runs last, so the
				// button state reflects the jump.
				animalopen = true;
				forplay.setBackgroundResource(R.drawable.re_pause);
				banBtnStatus();

				break;
			case R.id.forplay_last:
				MyApp.getInstance().getTtsServcie().pauseSpeak();

				if (mapLayout != null)
					mapLayout.mMapLineAnim.jumpToLastForApp();


				animalopen = true;
				forplay.setBackgroundResource(R.drawable.re_pause);
				banBtnStatus();
				break;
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
			case R.id.view_hide:
				showtop_spotdisplay.setVisibility(View.GONE);
				hidePopWindow();
				break;
			case R.id.btn_recording:
				Bottom_btn_action(2);
				break;
			case R.id.btn_note:
				Bottom_btn_action(3);
				break;
			case R.id.btn_ctrl:
				// The first click on the control button only reveals the other buttons. Once they
				// are shown, a second click triggers action 4.
				if (isOtherButtonShow) {
					Bottom_btn_action(4);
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

			case R.id.btn_sort:
				// Only the setData call is guarded by this check. show() runs on every click of
				// this button.
				if(v.getVisibility()==View.VISIBLE)
				poiCategoriesPopupwindow.setData(webtypeselectlist);
				poiCategoriesPopupwindow.show();
				break;
			case R.id.btn_line:
				if(v.getVisibility()==View.VISIBLE) {
					// 重新设置面板时的路线选择
					int tmp = getTourLineIndex(mRouteList, lastTourLineName);
					// Only indexes above 1 are moved. Index 0 and 1 stay put, and a missing name
					// (negative index) leaves the list and selection unchanged. Moving the current
					// line to position 1 keeps it just below the entry at position 0, and it is
					// preselected there.
					if (tmp > 1) {
						Route r = mRouteList.get(tmp);
						mRouteList.remove(tmp);
						mRouteList.add(1, r);

						selectSpotLinePopupWindow.setData(mRouteList);

						selectSpotLinePopupWindow.setSelection(1);
					}

					selectSpotLinePopupWindow.show();
				}
				break;

			case R.id.ll_search:
				Intent search = new Intent(NewGuidMapActivity_SdkMapNew.this, SearchActivity.class);
				Bundle searchBundle = new Bundle();
				searchBundle.putInt("type", 0);
				searchBundle.putInt("spinnerindex", 0);
				searchBundle.putBoolean("forguid", true);
				searchBundle.putBoolean("fromMap", true);
				search.putExtras(searchBundle);
				startActivityForResult(search, 1003);
				startActivityAnimation();
				break;
			case R.id.btn_spot_list:

				// The spot list opens only when there is a location. It uses the same request code
				// 1003 as search, so both return to the same result handling. "isonline" is false
				// only when the network status is 0.
				if(isLocation()) {
					Intent to_spot_list = new Intent(NewGuidMapActivity_SdkMapNew.this, NewPopSpotMapActivity.class);
					to_spot_list.putExtra("isonline", MyApp.checkNetworkStatus() == 0 ? false
							: true);
					startActivityForResult(to_spot_list, 1003);
				}else{
					locationErrorTip();
				}

				break;
			case R.id.btn_fullmap:
				if(mapLayout!=null){
					int index = getTourLineIndex(mRouteList, lastTourLineName);
					// A route index inside mRouteList means a tour line is active, so the full-map
					// view uses mode 102. Otherwise it falls back to mode 100.
					if (index >= 0 && index < mRouteList.size()) {
						mapLayout.changePoint(102);
					}else{
						mapLayout.changePoint(100);
					}
				}
				break;
			case R.id.btn_mylocation:
				if(mapLayout!=null){
					mapLayout.changePoint(104);
					mapLayout.getLastMapParam();
				}
				break;

			case  R.id.btn_miniplayer:
				Log.e("test","btn_miniplayer press");
				updatetimer();
				// A TTS state of 1 opens the play window. Any other state lists the points already
				// spoken instead.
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
	boolean animalopen = false;

	final int TOUR_LINE_MARKER = 1010;
	final int TOUR_LINE_MARKER2 = 1011;
	final int TOUR_LINE_MARKER3 = 1012;
	final int TOUR_LINE_MARKER4 = 1013;
	final int TOUR_LINE_MARKER5 = 1014;
	ArrayList<Spotindex> webtypeselectlist = new ArrayList<Spotindex>();

	String lastTourLineName = "";
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("WEB_INTERFACE_EVNET")) {
				int type = intent.getIntExtra("WEBINFTERFACE_TYPE", 1);
				switch (type) {
				case 1001:
					sendMessage(TOUR_LINE_MARKER2);
					break;
				case 1004:
					sendMessage(TOUR_LINE_MARKER5);
					break;
				case 1005:
					boolean status = intent.getBooleanExtra("WEB_BTN_STATUS_CHANGE_TAG", true);
					// Only a real change of the web button status is forwarded, so repeated
					// broadcasts carrying the same value send no message.
					if (status != currentWebBtnStatus) {
						currentWebBtnStatus = status;
						sendMessage(1005);
					}
					break;
				case 1006:
					// The play id is stored even when no spot matches it. In that case
					// selectObject keeps its previous value, yet message 1006 is still sent.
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
				// When TTS reports an error, the speech utility is recreated with the app id and
				// the TTS service is initialised again. Whether a utility existed beforehand and
				// whether speech was already initialised are logged first, for diagnosis.
				Log.e("test", "TtsServcie错误：重新注册迅飞。。。");
				MyApp.appendLogContext("TtsServcie错误：重新注册迅飞。。。");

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
				// An id of -1 means the extra was missing, and nothing is done.
				if(id!=-1){
					// The play window icon is reset only when the downloaded image belongs to the
					// currently selected spot.
					if(selectObject!=null&&selectObject.getTourId()==id){
						resetPlayWindowIcon();
					}
					GeoCoordinate coord = MyApp.getSpotForTourId(id);
					if (coord != null) {
						 // The spot's marker bitmap is rebuilt on a new thread, and only if the
						 // thumbnail file exists. Scene markers also take the spot count.
						 if (coord.getTag() instanceof SpotPlace) {
							SpotPlace sp = (SpotPlace) coord.getTag();
							String thumbPath = sp.getSpotIconPath();
							// The marker task finishes by broadcasting its own action, which is
							// handled below and refreshes the marker on the map.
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
	boolean bSetNewSpot = false;
	private int bottomLayoutType = -1;
	int tmp = 0;
	AnimationSet layoutTansShowAnim = new AnimationSet(true);
	AnimationSet layoutTansHideAnim = new AnimationSet(true);
	AnimationSet buttonTransLeftShowAnim = new AnimationSet(true);
	AnimationSet buttonTransLeftHideAnim = new AnimationSet(true);
	AnimationSet buttonTransRightShowAnim = new AnimationSet(true);
	AnimationSet buttonTransRightHideAnim = new AnimationSet(true);
	AnimationSet topTransShowAnim = new AnimationSet(true);
	AnimationSet topTransHideAnim = new AnimationSet(true);
	private int animationDuration = 200;
	private int btn_camera_radius = 0;
	private int btn_recording_radius = 0;
	private int btn_note_radius = 0;
	private int btn_ctrl_radius = 0;


	// 显示选中景点的播放窗口
	private void markerClick() {
		if (selectObject != null) {
			showPlayWindow(selectObject.getTourId(),false,false);
		}
	}

	// 延迟隐藏底部窗口
	private void delayedHideBottom(){
		// The Handler is bound to the thread that calls this method. After 4000 ms the location
		// data is cleared, the bottom panel is hidden, and the panel lock is released, in that
		// order.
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
		// An id of 0 means no trace point has been received, since 0 is also the default when the
		// broadcast extra is absent.
		if (currentTracePointId != 0) {
			// The lookup goes through today's last trace line, and creates that line if none
			// exists yet.
			TracePoint tp = TraceCollection.getInstance().getTraceInfoForDay().getLastTraceLineOrCreate()
					.getTracePointForTimerId(currentTracePointId);
			if (tp != null && mapLayout != null) {
				mapLayout.addTracePointObjectWithApp(tp);
			}
		}
	}


	private void initSpotTypeData() {
		SpotTypeClass mSpotTypeClass = SpotTypeClass.getInstance();
		// All check states are cleared before the saved selection is re-applied, so categories
		// left over from an earlier run are not kept.
		mSpotTypeClass.resetallwebckeckstatiu();
		initMarkerTypeSelected();
		SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable.getInstance();
		for (int i = 0; i < mSpotIndexForTypeSeriable.getmSpotindexSize(); i++) {
			Spotindex mSpotindex = mSpotIndexForTypeSeriable.getSpotindex(i);
			// Only indexes whose attraction flag is between 0 and 99 inclusive are treated as
			// selected categories. Each matching id in webtypeselectlist is checked and registered
			// globally. Duplicate ids are all marked.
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
}
