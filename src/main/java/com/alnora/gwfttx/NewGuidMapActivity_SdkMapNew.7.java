package com.alnora.gwfttx;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alnora.gwfttx.data.Route;
import com.alnora.gwfttx.floatwindow.FloatWindowService;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.map.AbstractMapLayout;
import com.alnora.gwfttx.map.IMapAction;
import com.alnora.gwfttx.map.popupwindow.POICategoriesPopupwindow;
import com.alnora.gwfttx.map.popupwindow.SelectSpotLinePopupWindow;
import com.alnora.gwfttx.map.popupwindow.SpotExplorePopupwindow;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.tts.TtsServcie;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewGuidMapActivity_SdkMapNew extends BaseFragmentActivity implements
		View.OnClickListener, RingPlayer.OnStateChangedListener, TtsServcie.OnTtsStateChangedListener,
		IMapAction {
	private static int BOTTOM_LAYOUT_OPENGPS = 100;
	private static int BOTTOM_LAYOUT_LOCATION_SUCCESS = 101;
	private static int BOTTOM_LAYOUT_BAD_LOCATION = 102;
	private static int BOTTOM_LAYOUT_GET_LOCATION = 104;

	private SelectSpotLinePopupWindow selectSpotLinePopupWindow;

	private SelectSpotLinePopupWindow.OnSpotRouteSelectedListener onSpotRouteSelectedListener;

	private POICategoriesPopupwindow poiCategoriesPopupwindow;

	private SpotExplorePopupwindow spotExplorePopupwindow;

	private LinearLayout ll_exception;

	private RelativeLayout rl_btns;

	private Button btn_recording;

	private Button btn_camera;

	private Button btn_note;

	private Button btn_ctrl;
	
	private Button btn_sort;
	
	private Button btn_line;
	
	private Button btn_find;


	private boolean isOtherButtonShow;

	private AbstractMapLayout mapLayout;


	// Animations
	private int animationDuration;

	private int btn_camera_radius;

	private int btn_recording_radius;

	private int btn_note_radius;

	private int btn_ctrl_radius;

	Timer timer;

	int tmp;

	private List<Route> mRouteList = new ArrayList<Route>();
	
	//最后路线图Name，默认是无
	String lastTourLineName;
	
	private int bottomLayoutType;
	/**bottom 显示带状态**/
	private void showRequestOpenGPS(int bad_accuracy) {
		if(ll_exception!=null){
			ll_exception.removeAllViews();
			bottomLayoutType = BOTTOM_LAYOUT_OPENGPS;
			View mainView = LayoutInflater.from(this).inflate(
				    R.layout.view_gpserror, null);
			TextView tv_gpserror=(TextView)mainView.findViewById(R.id.tv_gpserror);
			String text=getString(bad_accuracy);
			 tv_gpserror.setText(text.replace("#*#",""+FloatWindowService.getBadAccuracy()));
			 Button btn_setgps=(Button)mainView.findViewById(R.id.btn_setgps);
			 btn_setgps.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the system location settings with request code 102, so the result
					// arrives in onActivityResult under that code.
					startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),102);
					GlobalParam.tourDataUpdate(3);
				}
			});
			 ll_exception.addView(mainView);
		}	
	}
	
	private void showGetLocationDialog(int errorLocation) {
		if(ll_exception!=null){
			ll_exception.removeAllViews();
			bottomLayoutType = BOTTOM_LAYOUT_GET_LOCATION;
			View mainView = LayoutInflater.from(this).inflate(
				    R.layout.view_gpserror, null);
			
			RelativeLayout rl_gpserror_bg=(RelativeLayout)mainView.findViewById(R.id.rl_gpserror_bg);
			TextView tv_gpserror=(TextView)mainView.findViewById(R.id.tv_gpserror);
			tv_gpserror.setText(getString(errorLocation));
			 Button btn_setgps=(Button)mainView.findViewById(R.id.btn_setgps);
			 rl_gpserror_bg.removeView(btn_setgps);
			 RelativeLayout.LayoutParams lParams=(RelativeLayout.LayoutParams) tv_gpserror.getLayoutParams();
			 lParams.setMargins(Dp2Px(this, 16f), 0, Dp2Px(this, 16f), 0);
			 tv_gpserror.setLayoutParams(lParams);
			 tv_gpserror.setGravity(Gravity.CENTER);
			 ll_exception.addView(mainView);
		}
		
	}
	
	private void showGetLocationSuccess(int errorLocation) {
		if(ll_exception!=null){
			ll_exception.removeAllViews();
			bottomLayoutType = BOTTOM_LAYOUT_LOCATION_SUCCESS;
			View mainView = LayoutInflater.from(this).inflate(
				    R.layout.view_gpssuccess, null);
			
			RelativeLayout rl_gpserror_bg=(RelativeLayout)mainView.findViewById(R.id.rl_gpserror_bg);
				
			TextView tv_gpserror=(TextView)mainView.findViewById(R.id.tv_gpserror);
			tv_gpserror.setText(getString(errorLocation));
			 RelativeLayout.LayoutParams lParams=(RelativeLayout.LayoutParams) tv_gpserror.getLayoutParams();
			 lParams.setMargins(Dp2Px(this, 16f), 0, Dp2Px(this, 16f), 0);
			 tv_gpserror.setLayoutParams(lParams);
			 tv_gpserror.setGravity(Gravity.CENTER);
			 ll_exception.addView(mainView);
		}
		
	}
	
	private void showGetLocationSuccess_old(int errorLocation) {
		if(ll_exception!=null){
			ll_exception.removeAllViews();
			bottomLayoutType = BOTTOM_LAYOUT_LOCATION_SUCCESS;
			View mainView = LayoutInflater.from(this).inflate(
				    R.layout.view_gpserror, null);
			
			RelativeLayout rl_gpserror_bg=(RelativeLayout)mainView.findViewById(R.id.rl_gpserror_bg);
			TextView tv_gpserror=(TextView)mainView.findViewById(R.id.tv_gpserror);
			tv_gpserror.setText(getString(errorLocation));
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
	 * @param errorLocation
	 */
	private void showNeedGetHighAccuracyLoction(int errorLocation) {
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
			 tv_gpserror.setText(text.replace("#*#",""+errorLocation));
			
			 String nowAc = getString(R.string.need_get_high_accuracy_location_text2).replace("%d", "" + errorLocation);
			 tv_ac.setText(nowAc);
			 ll_exception.addView(mainView);
		}
		
		
	}
	
	
	private void hideBottom() {

		try {
			if(ll_exception!=null){
				ll_exception.removeAllViews();
				bottomLayoutType = -1;
			}	

		} catch (Exception e) {
		}

	}
	AnimationSet layoutTansShowAnim, layoutTansHideAnim;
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

	AnimationSet buttonTransLeftShowAnim, buttonTransLeftHideAnim;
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
	AnimationSet buttonTransRightShowAnim, buttonTransRightHideAnim;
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
	
	AnimationSet topTransShowAnim, topTransHideAnim;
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
		topTransShowAnim.addAnimation(alphaAnimation);
	}
	@Override
	public List<Integer> getCustomSpotTypes() {
		return null;
	}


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
		
		List<Route> tmpRouteList=new ArrayList<Route>();
		
		//add none
		Route tmpRoute=new Route();
		tmpRoute.setName(getString(R.string.txt_no_route_line));
		tmpRouteList.add(0,tmpRoute);
		
		tmpRouteList.addAll(MyApp.getInstance().getSceneObject().getALLRouteList(m_nLastZoom, geoMin,geoMax));
		
		//固定屏幕2级缩放以内种，强制要求所有线路是页面的第一为了提高效率，只判断长度和是否存在，
		//若路线内容有变动，请加强判断
		if(tmpRouteList.size()<2){
			tmpRouteList.addAll(MyApp.getInstance().getSceneObject().getRouteList());
		}
		
		
		boolean isChange=false;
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
				int index=getTourLineIndex(mRouteList,lastTourLineName);
				if(index>0){
					Route route=mRouteList.get(index);
					tmpRouteList.add(1, route);
				}
			}
			
			// The tour line is reset only on the first fill, when mRouteList was still empty
			// before this refresh.
			boolean isResetRourLine=false;
			if(mRouteList.size()<1){
				isResetRourLine=true;
			}
			
			mRouteList.clear();
			mRouteList.addAll(tmpRouteList);

			// Selection falls back to 0, the placeholder, when the line in use cannot be found.
			int lastTourLine=0;
			int tmp=getTourLineIndex(mRouteList,lastTourLineName);
			if(tmp>0){
				lastTourLine=tmp;
			}
			selectSpotLinePopupWindow.setData(mRouteList);
			selectSpotLinePopupWindow.setSelection(lastTourLine);
			
			if(isResetRourLine){//重设路线
				if(mapLayout!=null)
					mapLayout.resetTourLineForApp(false);
			}
			
		}
	}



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

		// The buttons are set to GONE right away, and btn_ctrl goes back to the unfold icon with
		// no text.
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
		// Alpha and translation run together because the set does not share interpolation, and all
		// parts use animationDuration, so the fade and the slide end at the same moment.
		ap.setDuration(animationDuration);
		return ap;
	}

	/**
	 * <dd>功能：按钮绑定事件处理函数
	 */

	private void initRightButton() {
		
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


				// A new line is stored, saved and drawn only when the picked position differs from
				// the current one, so picking the same line again does not reset the map.
				if(position!=getTourLineIndex(mRouteList,lastTourLineName)){
					Route route=mRouteList.get(position);
					lastTourLineName=route.getName();
					GlobalParam.getInstance().setLastTourLineName(route.getName());//存储
					GlobalParam.getInstance().SaveObjectData();
					if(mapLayout!=null)
						mapLayout.resetTourLineForApp(false);
				}
				
				
				// Previewing the placeholder at index 0 only shows a toast. Any real line sets
				// isPlayRoute, moves the camera to the route, draws it and switches the map mode.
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

}
