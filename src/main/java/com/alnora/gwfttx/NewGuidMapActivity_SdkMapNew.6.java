package com.alnora.gwfttx;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.Route;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.IconIndex;
import com.alnora.gwfttx.happytour.utils.OtherUtil;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.happytour.utils.SharedPrefUtil;
import com.alnora.gwfttx.map.AbstractMapLayout;
import com.alnora.gwfttx.map.IMapAction;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.trace.TraceCollection;
import com.alnora.gwfttx.trace.TraceLine;
import com.alnora.gwfttx.tts.TtsServcie;
import com.alnora.gwfttx.ui.PlayButton;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class NewGuidMapActivity_SdkMapNew extends BaseFragmentActivity implements View.OnClickListener,
		RingPlayer.OnStateChangedListener,TtsServcie.OnTtsStateChangedListener,IMapAction {
	private static int BOTTOM_LAYOUT_CLOSE_AUTO_PLAY = 103;
	private AbstractMapLayout mapLayout;
	NetworkStateReceiver mNetworkStateReceiver;

	private android.support.v7.app.AlertDialog mInfoDialog;
    private android.support.v7.app.AlertDialog mQuitDialog;
	Button btn_play;
			
	Button btn_rg_play;
	private PlayButton btn_miniplayer;
	
	TextView play_audiotime;
	TextView re_time;
	ImageView forplay;
	ImageView forplay_last;
	ImageView forplay_next;
	private LinearLayout ll_exception;
	AlertDialog choiceDialog;
	private CheckBox cBox; //免于点选提醒
		

	private boolean isOtherButtonShow;	
	
	private int bottomLayoutType;
	private boolean bottomLayoutLock = false;
	ITourData selectObject = null;
	
	private boolean topaudioplay = false;

	int topplayedid = -1;
	protected final Handler mHandler = new Handler();
	protected final Runnable mUpdateSeekBar = new Runnable() {
		@Override
		public void run() {
			if (topaudioplay){
				updateSeekBar();
			}
		}
	};
	
	private MediaRecorder mMediaRecorder = null;
	boolean playing = false;
	boolean record_appear = false;
	int record_mintag;
	
	Handler handler_timeprogress = new Handler();



	boolean animalopen = false;
	
	/**
	 * Both top-panel animations last 800 ms and keep their end state, so the panel stays where the
	 * animation leaves it.
	 */
	private void initAnim(){
		animShowtop = AnimationUtils.loadAnimation(this, R.anim.anim_in);
		animShowtop.setDuration(800);
		animShowtop.setFillAfter(true);

		animHidetop = AnimationUtils.loadAnimation(this, R.anim.anim_out);
		animHidetop.setDuration(800);
		animHidetop.setFillAfter(true);

	}
	
	Animation animHidetop;
	Animation animShowtop;
	/**
	 * Hiding also removes pending seek bar updates so they do not run while the pop-up is closed.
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


	private BroadcastReceiver mBroadcastReceiver;
	@Override
	protected void onDestroy() {
		// Each teardown step is independent; receiver and recorder failures are caught so the
		// remaining cleanup still runs.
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
		// This unregister is not wrapped in a try, so it throws if the receiver was never
		// registered.
		unregisterReceiver(mNetworkStateReceiver);
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
		try {
            // stop throws if recording never started; the catch skips release in that case and
            // leaves the field set.
            if(mMediaRecorder!=null){
		        mMediaRecorder.stop();
		        mMediaRecorder.release();
		        mMediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		// Manual TTS playback is cleared so it does not continue after this screen is gone.
		MyApp.getInstance().getTtsServcie().clearManualPlay();
	}
	
	private void dismissInfoDialog() {
		if (mInfoDialog != null)
			mInfoDialog.dismiss();
	}

	/**
	 * A stored "spotreminder" of 1 means the user chose not to be asked again, so the editor opens
	 * directly; any other value shows the choice dialog.
	 */
	private void spotEditor(boolean bNewSpot){
		SharedPrefUtil p = new SharedPrefUtil(getApplicationContext(),DefinitionAdv.strCommonPref);
		int iSet = p.getInt("spotreminder", 0);
		Log.v("mingcheck", "iSet = "+iSet);
		if (iSet == 1){
			// Request code 1006 adds a new spot and 1020 edits the selected one; editing does
			// nothing when no spot is selected.
			if (bNewSpot){
				Intent intent = new Intent(this,AddNewSpotActivity.class);
				startActivityForResult(intent, 1006);
			}else{
				if (selectObject != null){
					Intent intent = new Intent(this,AddNewSpotForJustActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("spotId", selectObject.getTourId());
					intent.putExtras(bundle);
					startActivityForResult(intent, 1020);
				}
			}
		}else{
			createSpotSelectDialog(bNewSpot);
		}
	}
	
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
		// The dialog is not shown when the activity is finishing, since showing it then would
		// fail.
		if (!isFinishing()) {
			mInfoDialog.show();
		}
	}
	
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
							// The current map parameters are fetched before the restart.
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
	
	
	private void createSpotSelectDialog(boolean bNewSpot) {
		// The dialog must be shown before setContentView on its window, otherwise the default
		// content replaces the custom layout.
		choiceDialog = new AlertDialog.Builder(this).create(); 
		choiceDialog.show();
		Window localWindow = choiceDialog.getWindow();
		localWindow.setContentView(R.layout.dialogforselect);
		// Clearing this flag lets the dialog's views bring up the soft keyboard.
		choiceDialog.getWindow().clearFlags(
	    		WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Button gotoaddnew = (Button)localWindow.findViewById(R.id.gotoaddnew);
        // Kept in a field because the click listener reads it later.
        bSetNewSpot = bNewSpot;
        if (bSetNewSpot)
        	gotoaddnew.setText(getResources().getString(R.string.addone));
        else
        	gotoaddnew.setText(getResources().getString(R.string.editone));
        gotoaddnew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// cBox is assigned further down, after the listener is set, and is read only when
				// the button is clicked.
				if (cBox.isChecked()){
					SharedPrefUtil p = new SharedPrefUtil(getApplicationContext(),DefinitionAdv.strCommonPref);
					// Once ticked, later calls to spotEditor skip this dialog.
					p.setInt("spotreminder", 1);
				}
				if (bSetNewSpot){
					Intent intent = new Intent(NewGuidMapActivity_SdkMapNew.this,AddNewSpotActivity.class);
					startActivityForResult(intent, 1006);
				}else{
					if (selectObject != null){
						Intent intent = new Intent(NewGuidMapActivity_SdkMapNew.this,AddNewSpotForJustActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("spotId", selectObject.getTourId());
						intent.putExtras(bundle);
						startActivityForResult(intent, 1020);
					}
				}
				choiceDialog.cancel();
			}
		});
        cBox = (CheckBox)localWindow.findViewById(R.id.check);
        Button cancle = (Button)localWindow.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				choiceDialog.cancel();
			}
		});
	}

	Timer timer;

	private void sendMessage(int id) {
		Message msg = handler.obtainMessage();
		msg.what = id;
		handler.sendMessage(msg);
	
	}


	String lastTourLineName;
	
	@Override
	public void onStateChanged(int state) {

	}	

	@Override
	public void onPauseEvent(String sound, float currentP) {
	}

	@Override
	public void onStartOnlinePlay(String url) {
		// Only play mode 1 drives the top player from online playback, and only when the URL maps
		// to a known spot.
		if (RingPlayer.getShareRingPlayer().getPlayMode()==1){
			SpotPlace sp = GlobalParam.getInstance().getSpotPlaceForUrl(url);
			if (sp != null) {
				toplayreset(sp);
				btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_pause);
				setAudioPlayStatus(true);
	    		// The seek bar refresh starts 400 ms later and runs only while top audio is
	    		// playing.
	    		mHandler.postDelayed(mUpdateSeekBar, 400); 
			}
		}
	}

	@Override
	public void onOnlinePlayStop() {
		Log.e("test", "GuidMap onOnlinePlayStop");
		playStoping();
	}
	@Override
	public void onError(int playerror) {
		
	}

	@Override
	public void onSpeakStop() {
		// Stop events count only in TTS mode, so another mode's stop does not reset this screen.
		if (MyApp.getInstance().getTtsServcie().IsTTSMode){
		     playStoping();
		}
	}

	private void playStoping() {
		updatetimer();
		if(selectObject!=null&&mapLayout!=null){
		    mapLayout.audioStop(selectObject.getTourId());
		}
		if (topaudioplay){
			TopSPotDisplayStatusChange(false);
		}
		Log.e("test", "record_appear " + record_appear +" playing "+playing );
		// The recording display resets only when the recording panel is open and playing; the time
		// is shown as total seconds, from milliseconds divided by 1000.
		if (record_appear && playing){
			playing = false;
			String time=OtherUtil.FormatDuration_re(record_mintag/1000);
			re_time.setText("00:00/"+time);
			handler_timeprogress.removeCallbacks(runnableUi);
			btn_play.setBackgroundResource(R.drawable.xml_btn_re_play);
			setAudioTime(time,"");
		}
		setAudioPlayStatus(false);
		// Forces the mini player to redraw its icon even when the play state has not changed.
		btn_miniplayer.isChangeDrawable =true;
		btn_miniplayer.play(topaudioplay);
	}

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
	public void onSpeakProgress(int percent) {
		if (MyApp.getInstance().getTtsServcie().getTourData()!=null){
		// Progress updates the display only for the spot currently shown in the top player.
		if (MyApp.getInstance().getTtsServcie().getTourData().getTourId() == topplayedid){
			updatetimer();
			setAudioTime(MyApp.getInstance().getTtsServcie().getDisplayPlayTimer(),MyApp.getInstance().getTtsServcie().getDisplaySumPlayTimer());
		}
		}
	}

	/**
	 * Stores zoom and centre and marks the cache set, so getInitMapType, getLastCoord and
	 * getMapZoom restore this view next time.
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
	ArrayList<Integer> currentFootIndexList = new ArrayList<Integer>();
	int currentFootIndex=0;
	private List<Route> mRouteList = new ArrayList<Route>();
	

	
	@Override
	public List<Integer> getCurrentRouteList() {
		List<Integer> list = null;
        // The route is looked up first in the local list, then in the scene by the last tour line
        // name; null is returned when neither has it.
        int index = getTourLineIndex(mRouteList, lastTourLineName);
        // The bounds check also covers a negative index returned when the name is not in the local
        // list.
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
	
	@Override
	public void markerClick(Object obj) {
		// A click with no object re-fixes the zoom after 200 ms instead of selecting anything; the
		// delay lets the map finish its own handling of the click first.
		if(obj==null){
		    record_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mapLayout.mapFixedZoom();
                }
            }, 200);
		}else{
		    // Objects that are not tour data still trigger markerClick, but the previous selection
		    // is kept.
		    if(obj instanceof ITourData){
	            selectObject=(ITourData)obj;
	        }
		    markerClick();
		}
	}
	@Override
	public void sendMapCenter(double latitution, double longitution) {
				
	}
	
	@Override
	public int getInitMapType() {
		// 102 means a named route exists, 101 means a saved map position exists, otherwise 100; a
		// route takes precedence over a saved position.
		Route route = MyApp.getInstance().getSceneObject().searchRouteForKey(lastTourLineName);
		if (route != null) return 102;
		return GlobalParam.getInstance().isSetCache() ? 101 : 100;
	}
	@Override
	public GeoCoordinate getLastCoord() {
		GlobalParam gp = GlobalParam.getInstance();
		// Null means no saved position; callers must handle that case before reading coordinates.
		return gp.isSetCache() ? new GeoCoordinate(gp.getLastUseLat(), gp.getLastUseLng()) : null;
	}
	@Override
	public float getMapZoom() {
		GlobalParam gp = GlobalParam.getInstance();
		// Without a saved position the map opens at zoom 19.
		return gp.isSetCache() ? gp.getLastMapZoom() : 19.0F;
	}

	@Override
	public int getTemplateType() {
		return 1;
	}

	@Override
	public void footAnimEvent(final int eventCode) {
		footAnimEvent_Action(eventCode);
	}

	public void footAnimEvent_Action(final int eventCode){
	    // Every event is dropped while the map layout is null, including the show-map event.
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
	            // The spot index is read here, off the UI thread, and only the view update is
	            // posted; the runnable uses the field, so a later event can overwrite it before it
	            // runs.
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
      	 	// Unlike the other event codes, this one calls showMapEvent directly on the calling
      	 	// thread instead of posting to the UI thread.
      	 	case 1999:
      	 			showMapEvent();
      	 		break;
		    }
	    }
	}    

	@Override
	public void mapOnClick() {
		if(isOtherButtonShow){
			hideButtons();
		}
	}

    private void setAudioTime(String strTime,String strDuration){
    	String timer = strTime;
    	// An empty duration shows the time alone, with no trailing slash.
    	if (strDuration.length()>0)
    		timer += "/"+strDuration;
    	play_audiotime.setText(timer);
    }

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
    	// Fewer than two route points leaves nothing to step between, so both buttons are hidden;
    	// the list is assumed sorted, since only its first and last entries are compared with the
    	// current index.
    	if (currentFootIndexList.size() < 2) {
    		forplay_last.setVisibility(View.GONE);
    		forplay_next.setVisibility(View.GONE);
    	} else {
    		forplay_last.setVisibility(View.VISIBLE);
    		forplay_next.setVisibility(View.VISIBLE);
    		// At or before the first route point there is no previous point, so the button is
    		// disabled and given the disabled drawable.
    		if (currentFootIndexList.get(0) >= currentFootIndex) {
    			forplay_last.setEnabled(false);
    			forplay_last.setBackgroundResource(R.drawable.re_last_disable);
    		} else {
    			forplay_last.setEnabled(true);
    			forplay_last.setBackgroundResource(R.drawable.re_last);
    		}
    		// At or past the last route point there is no next point; with points [2, 5, 9] and
    		// index 9 only "previous" stays enabled.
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
	
	boolean bSetNewSpot;
    
    private void openAutoPlayTip(){
    	Toast toast=Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_open_auto_play_ok),Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);  
        toast.show();
    }
    
    private void adaptationKitkatPlus() {
    	int version = 0;
    	try {
    		version = Build.VERSION.SDK_INT;
    	} catch (Exception e) {
    	}
    	int height = getStatusBarHeight();
    	// Translucent status bars exist from API 19; the spacer view is sized to the status bar so
    	// content is not drawn under it.
    	if (version >= 19 && height > 0) {  
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,  
    				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
    		LinearLayout ll_resize = (LinearLayout) findViewById(R.id.ll_resize);
    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_resize.getLayoutParams();
    		layoutParams.height = height;  
    		ll_resize.setLayoutParams(layoutParams);
    	}
    }
    private int getStatusBarHeight() {
        // 获得状态栏高度
    	int result = 0;
    	Resources resources = this.getResources();
    	// A zero id means the dimension was not found; getDimensionPixelSize then throws instead
    	// of returning 0.
    	int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    	int size = resources.getDimensionPixelSize(resourceId);
    	if (size > 0) {
    		result = size;
    	}
    	return result;
    }
  	private void showRequestOpenAutoPlay(int resId){
  		if (ll_exception == null)return;
  			ll_exception.removeAllViews(); 
  			// Records which bottom panel is showing so other code can tell this panel apart.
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
  					// The lock is held for the one second before the panel hides, to keep other
  					// code from changing the bottom layout in the meantime.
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
}
