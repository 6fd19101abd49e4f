/*
 * An Android screen that lists the tour spots of one category, nearest first, with a compass
 * arrow, a distance and an auto-play label on each row. An action-bar spinner switches the
 * category through dataSourceChange. Orientation-sensor events re-sort the list and redraw the
 * rows, at most once every 300 ms. A Timer posts a GPS-watchdog message every second, and a
 * package-named broadcast makes compScene reload the list when the scenes around the current fix
 * change. Tapping a row either returns the tour id to the caller or opens a detail screen,
 * depending on the "isonline" extra.
 */
package com.alnora.gwfttx;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alnora.gwfttx.ForJson.SpotIndexForTypeSeriable;
import com.alnora.gwfttx.ForJson.SpotTypeClass;
import com.alnora.gwfttx.ForJson.Spotindex;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.floatwindow.FloatWindowService;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.GenUtil;
import com.alnora.gwfttx.happytour.utils.OtherUtil;
import com.alnora.gwfttx.image.ImageDownLoader;
import com.alnora.gwfttx.image.RoundedImageView;
import com.alnora.gwfttx.rangeaudio.PointTag;
import com.alnora.gwfttx.search.SearchActivity;
import com.alnora.gwfttx.service.GenLocation;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.GpsTestRunnable;
import com.alnora.gwfttx.spinner.SpinnerOnlyForSelect;
import com.alnora.gwfttx.spotview.SubSceneActivity;
import com.alnora.gwfttx.trace.DateUtil;
import com.alnora.gwfttx.ui.StatusBarTint;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewPopSpotMapActivity extends BaseActivity implements SpinnerOnlyForSelect.OnSpinnerChangedListener{
	private static final String TAG = "NewPopSpotMapActivity";
	/**
	 * Attraction flag given to the extra "all" entry that initDataList appends last to the
	 * spinner.
	 */
	private static final int All_Flag = 999;
	private ActionBar actionBar;

	/**
	 * Time of the last sensor-driven re-sort; the sensor listener compares against it so that it
	 * refreshes at most once every 300 ms.
	 */
	private Date date = new Date();
	String strTitleName = "";
	public static final int UPDATE_LISTVIEW = 1001;
	public static final int LOADERROR_LISTVIEW = 1002;
	public static final int LOADEND_LISTVIEW = 1003;
	public static final int SHOWLOAD = 1004;
	public static final int UNSHOWLOAD = 1005;
	/**
	 * Milliseconds LoadRunnable sleeps before it reports.
	 */
	private int iSleep = 3000;
	/**
	 * Read from the "isonline" extra, default true. When true, a chosen spot is returned to the
	 * caller with result 722. When false, the matching detail screen is opened here.
	 */
	private boolean isOnline;
	private int iTotals;

	private int iCurrent;
	private Handler handler;
	List<String> lon = new ArrayList<String>(); 
	List<String> lat = new ArrayList<String>(); 
	private ListView lvSpot;
	private SpotAdapter adapter;
	private List<ITourData> listSpot;
	/**
	 * Latest device heading in degrees, taken from the orientation sensor's values[0]; getView
	 * subtracts it from each spot's bearing.
	 */
	private int iAngleCompass = 0;
	
	private SensorManager mSensorManager;
	private Sensor mSensor;
	
	private ILoadListData loadListData;

	/** 定时检查定位是否超时的消息 **/
	public static final int GETGPSJUDGE = 1006;
	private long lastTimer;
	private ImageButton menu_coordinate, menu_back;
	/**
	 * Request code used for SearchActivity; onActivityResult only handles this code.
	 */
	public static final int DETAIL_REQUEST = 2001;
	public static final int DETAIL_RETURN = 2002;
	public static final int SEARCH_RETURN = 2003;

	/**
	 * Created while the activity is constructed, so its messages run on the main thread. Once the
	 * activity is finishing, messages are ignored.
	 */
	Handler handlers = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isFinishing()) {
				switch (msg.what) {
				// 定位超过10秒未更新时启动GPS检测
				case GETGPSJUDGE:
					GlobalParam mGlobalParam = GlobalParam.getInstance();
					lastTimer = mGlobalParam.getLastTimer();
					// The watchdog fires when the last recorded fix is more than 10 s old. It
					// cancels the Timer, which can never be scheduled again after cancel, and
					// hands the check to a GpsTestRunnable that reports back through this handler.
					if (DateUtil.getMillis() - lastTimer > 10000) {
						timer.cancel();
						new Thread(new GpsTestRunnable(2, handlers)).start();
					}
					break;
				}
			}
		}
	};

	/**
	 * Called from the Timer thread; posting through the handler moves the watchdog check onto the
	 * main thread.
	 */
	private void sendMessage(int type) {
		Message msg = handlers.obtainMessage();
		msg.what = type;
		handlers.sendMessage(msg);
	}

	Timer timer = new Timer();
	

	/**
	 * Id of the category whose spots are loaded, starting at 1. It is passed to
	 * MyApp.getAllTourDataList and GlobalParam.getSpotPlaces, and dataSourceChange replaces it
	 * with the chosen Spotindex id.
	 */
	int spinnerindex = 1;
	ArrayList<String> spinnerList = new ArrayList<String>();
	ArrayList<Spotindex> spinnerListindex = new ArrayList<Spotindex>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("test", "NewPopSpotMapActivity");
		initActionBar();
		// Without the extra, the screen acts as online. In offline mode, auto-play is switched on
		// and the float-window service is started before the layout is set.
		isOnline = getIntent().getBooleanExtra("isonline", true);
		Log.e("isOnline", isOnline+"");
		if(!isOnline){
			MyApp.isStartAutoPlay = true;
			MyApp.getInstance().startFloatWindowService();
		}
		
		setContentView(R.layout.pop_spot_map);
		
		// The custom action-bar view was installed by initActionBar, so these buttons can be found
		// only after that call.
		menu_coordinate = (ImageButton) actionBar.getCustomView()
				.findViewById(R.id.menu_coordinate);
		menu_back = (ImageButton) actionBar.getCustomView()
				.findViewById(R.id.menu_back);
		// Puts the current category id into the launching intent as "type" and returns it with
		// result code 1004, the same as the hardware back key in onKeyDown.
		menu_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent(); // 得到传递过来 的intent对象
				if (null != intent) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", intent_type);

					intent.putExtras(bundle);


					setResult(1004, intent);


				}
				finish();
			}
		});

		SpotTypeClass.getInstance();
		// Loads category 1. getToSelfDistance is called on each item before sorting, as in the
		// sensor listener, and the list is sorted nearest-first only once a first fix exists.
		listSpot = MyApp.getAllTourDataList(spinnerindex); // 获取当前数据集
		if (listSpot != null && GenLocation.isFirstLocation) {
			for (int i = 0; i < listSpot.size(); i++) {
				listSpot.get(i).getToSelfDistance();
			}
			Collections.sort(listSpot, new ITourDataSort());
		}
		// The listener for this orientation sensor is registered in onResume and removed in
		// onPause.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		initView();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						sendMessage(GETGPSJUDGE);
					}
				};
				// First watchdog tick after 100 ms, then one every 1000 ms until the timer is
				// cancelled.
				timer.schedule(task, 100, 1000);
				// Opens SearchActivity with type 0, spinner index 0 and forguid true; "fromMap"
				// carries isOnline. Its answer comes back to onActivityResult under
				// DETAIL_REQUEST.
				menu_coordinate
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(NewPopSpotMapActivity.this,
										SearchActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("type", 0);
								bundle.putInt("spinnerindex", 0);
								bundle.putBoolean("forguid", true);
								bundle.putBoolean("fromMap", isOnline);
								intent.putExtras(bundle);
								startActivityForResult(intent,
										DETAIL_REQUEST);
								startActivityAnimation();
							}
						});
			// Registered here and unregistered in onDestroy, so broadcasts reach this screen for
			// its whole lifetime, including while paused.
			registerBoradcastReceiver();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.e("test", "onActivityResult " + requestCode + " " + resultCode);
		switch (requestCode) {

		case DETAIL_REQUEST:
			// Only result code 722 is acted on, and its data is read without a null check. In both
			// modes this screen finishes afterwards.
			if (722 == resultCode) {
				int result = data.getExtras().getInt("result");
				Log.e("test", result + "←");
				if (isOnline) {
					Bundle bundle = new Bundle();
					bundle.putInt("result", result);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(722, intent);
				} else {
					// Offline, the returned tour id is mapped to a coordinate. Its tag decides the
					// target: a SceneObject opens SubSceneActivity for that scene, and a SpotPlace
					// opens DetailSpotTestActivity at its position in its scene's list.
					GeoCoordinate coord = MyApp.getSpotForTourId(result);
					if (coord != null){
						if (coord.getTag() instanceof SceneObject) {
							SceneObject so = (SceneObject)coord.getTag();
							int scene_id = so.getScene_id();
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("sub_scene_id", scene_id);
							intent.setClass(NewPopSpotMapActivity.this, SubSceneActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						else if (coord.getTag() instanceof SpotPlace) {
							SpotPlace spotPlace = (SpotPlace)coord.getTag();
							final int scene_id = spotPlace.getScene_id();
							Log.e("test", "scene_id:" + scene_id);
							ArrayList<SpotPlace> spotPlaces = GlobalParam.getInstance().getSpotPlaces(0,scene_id);
							if (spotPlaces != null) {
								int position = -1;
								// The loop does not break, so the last spot with a matching tour
								// id sets position. If none matches, position stays -1 and nothing
								// is opened, but the screen still finishes.
								for (int i = 0; i < spotPlaces.size(); i++) {
									SpotPlace sp = spotPlaces.get(i);
									if(sp.getTourId() == spotPlace.getTourId()){
										position = i;
									}
								}
								if(position != -1){
									Intent intent = new Intent();
									intent.setClass(NewPopSpotMapActivity.this, DetailSpotTestActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("listposi", position);
									bundle.putInt("scene_id", scene_id);
									bundle.putBoolean("forguid", false);
									bundle.putBoolean("forsearch", true);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						}
					}
				}
				finish();
			}
			break;
		default:
			break;
		}
	}
	/** 获取线程运行加载数据的回调接口 */
	interface ILoadListData {
		/**
		 * 获取新一页数据成功
		 * 
		 * @param iCurrentSize
		 *            当前数据集总大小
		 */
		void onLoadDataComplete(int iCurrentSize);

		/**
		 * 获取新一页数据失败
		 * 
		 * @param sError
		 *            Error描述
		 */
		void onLoadDataError(String sError);
	}

	/**
	 * Returns the tapped spot's tour id, or -1 for a null spot, with result code 722 (the same
	 * code onActivityResult forwards), then closes the screen.
	 */
	private void CallBackGuid(ITourData td){
		Log.e("test", "CallBackGuid");
		Intent intent = new Intent();
		int result = -1;
		if(td != null){
			 result= td.getTourId();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("result", result);
		intent.putExtras(bundle);
		setResult(722, intent);
		finish();
	}
	@Override
	public void onSpinnerChanged(int index) {
		dataSourceChange(index);
	}
	private int currentIndex = 0;
	/**
	 * index is a position in spinnerListindex, which runs parallel to spinnerList; an index past
	 * its end throws IndexOutOfBoundsException. Both intent_type and spinnerindex become the
	 * entry's id, which is 0 for the "all" entry. The new list is sorted with ITourDataSort but,
	 * unlike onCreate, without the first-fix check. currentIndex is kept so that compScene can
	 * reload the same category.
	 */
	private void dataSourceChange(int index) {
		currentIndex = index;
		Spotindex mSpotindex = spinnerListindex.get(index);
		intent_type = mSpotindex.getId();
		if(listSpot != null){
			listSpot.clear();
			listSpot = null;
		}
		spinnerindex = mSpotindex.getId();
		listSpot = MyApp.getAllTourDataList(mSpotindex.getId());
		if (listSpot != null) {
			Collections.sort(listSpot, new ITourDataSort());
		}
		
		// The adapter reads listSpot through getSize and getElement, so replacing the field and
		// notifying is enough to show the new list.
		adapter.notifyDataSetChanged();
	}
	
	protected void initView() {
		SpinnerOnlyForSelect.currentIndex = 0;

		lvSpot = (ListView) findViewById(R.id.lv_spots);
		lvSpot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adaptView, View view,
					int iIndex, long lindex) {
				// getElement returns null for an out-of-range position. Online, that returns -1 to
				// the caller; offline, the td null check keeps index at 0.
				ITourData td = (ITourData) getElement(iIndex);
				int index = 0;
				if(isOnline){
					CallBackGuid(td);
				}else{
					// The page opens on the tapped spot's place in the detail screen's list.
					ArrayList<SpotPlace> spotPlaces = GlobalParam.getInstance().getSpotPlaces(spinnerindex);
					// Finds the tapped spot's position in the category's SpotPlace list. The last
					// match wins, and 0 is used when there is none.
					for (int i = 0; td != null && i < spotPlaces.size(); i++) {
						if (spotPlaces.get(i).getTourId() == td.getTourId())
							index = i;
					}
					Bundle bundle = new Bundle(); // 用Bundle携带数据
					bundle.putInt("spinnerindex", spinnerindex);
					bundle.putInt("listposi", index);
					bundle.putBoolean("forguid", false);
					bundle.putBoolean("forsearch", false);
					Intent intent = new Intent(NewPopSpotMapActivity.this,
							DetailSpotTestActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		adapter = new SpotAdapter();
		lvSpot.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// Fills spinnerList before the spinner and its adapter are given that list.
		initDataList();
		spinner = (SpinnerOnlyForSelect) actionBar.getCustomView().findViewById(R.id.spinner);
		// Posted so that the custom view has been laid out and has a real height when the spinner
		// copies it.
		actionBar.getCustomView().post(new Runnable() {
			@Override
			public void run() {
				spinner.setHeight(actionBar.getCustomView().getHeight());
			}
		});
		spinner.setList(spinnerList);
		// Spinner rows are drawn as centred, 20-size white text.
		adapterss = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spinnerList) {
			public View getView(final int customposition,
					final View customconvertView,
					final ViewGroup customparent) {
				final View v = super.getView(customposition, customconvertView,
						customparent);
				((TextView) v).setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				((TextView) v).setTextSize(20.0f);
				((TextView) v).setTextColor(getResources().getColor(
						R.color.white));
				return v;
			}
		};
		spinner.setAdapter(adapterss);
		
		
	}
	/**
	 * Builds the parallel lists spinnerList (names) and spinnerListindex (entries). A Spotindex is
	 * kept only if its attraction flag is among GlobalParam.getSpotAllTypes(). The "all" entry
	 * with id 0 always comes last. For example, with four entries of which two match, the spinner
	 * shows three items and "all" sits at position 2.
	 */
	private void initDataList() {
		spinnerList.clear();
		spinnerListindex.clear();
		SpotTypeClass.getInstance();
		SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable
				.getInstance();
		List<Integer> typeList = GlobalParam.getSpotAllTypes();
		for (int i = 0; i < mSpotIndexForTypeSeriable.getmSpotindexSize(); i++) {
			Spotindex mSpotindex = mSpotIndexForTypeSeriable.getSpotindex(i);
			if (typeList.contains(mSpotindex.getAttractionflag())) {
				spinnerList.add(mSpotindex.getName());
				spinnerListindex.add(mSpotindex);
			}

		}
		Spotindex allEntry = new Spotindex();
		allEntry.setAttractionflag(All_Flag);
		allEntry.setId(0);
		spinnerList.add(getString(R.string.all));
		spinnerListindex.add(allEntry);
		
	}
	/**
	 * Called from onResume so that rows redraw with the current distances and playback state.
	 */
	private void resetView() {
		GenUtil.print(TAG,"349");
		adapter.notifyDataSetChanged();
	}

	/** 保存布局中使用的ViewHolder类 */
	public class ViewHolder {
		AdvViewSM vView;
		private RoundedImageView ivIco;
		private TextView tvTitle;
		private TextView spot_distance;
		private TextView spot_autoplay;
	}

	/**
	 * ListView的适配器，显示景点列表
	 */
	public class SpotAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		private ViewHolder holder;

		@Override
		public int getCount() {
			return getSize();
		}

		@Override
		public Object getItem(int index) {
			return getElement(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View v, ViewGroup parent) {
			// A new row is inflated only when no recycled view is offered. Its compass view is
			// sized to a DefinitionAdv.iCompassSize square.
			if (v == null) {
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.new_spot_map_item, null);
				holder.ivIco = (RoundedImageView) v.findViewById(R.id.iv_ico);
				holder.tvTitle = (TextView) v.findViewById(R.id.tv_spot_tile);
				holder.spot_distance = (TextView) v.findViewById(R.id.spot_distance);
				holder.spot_autoplay = (TextView) v.findViewById(R.id.spot_autoplay);
				
				holder.vView = (AdvViewSM) v.findViewById(R.id.v_view);

				holder.vView.getLayoutParams().height = DefinitionAdv.iCompassSize;
				holder.vView.getLayoutParams().width = DefinitionAdv.iCompassSize;

				holder.vView.initMe(DefinitionAdv.iCompassSize,
						DefinitionAdv.iCompassSize);
				System.out.println("DefinitionAdv.iCompassSize:"
						+ DefinitionAdv.iCompassSize);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			ITourData info = (ITourData) getElement(index);
			
			ImageDownLoader mImageDownLoader = ImageDownLoader
					.getShareImageDownLoader();
			String iconPath = info.getThumbPath();
			Bitmap bmp = null;
			Log.e("test", info.getTourName()+" iconPath " + iconPath);
			// A cached bitmap is used only when the thumbnail file exists locally. Otherwise a
			// 32-character thumb name gets a download URL through
			// DefinitionAdv.getImageDownloadUrl(name, 2) plus the local path and a default
			// picture. Any other name shows the default picture.
			if(FileUtil.fileExist(iconPath)) {
				bmp = mImageDownLoader.showCacheBitmap(iconPath);
			}

			if (bmp != null) {
				holder.ivIco.setImageBitmap(bmp);
			} else {
				String path = info.getThumbPath();
				if (info.getThumbName().length() == 32) {
					holder.ivIco.setUrl(
							DefinitionAdv.getImageDownloadUrl(
									info.getThumbName(), 2), path,
							R.drawable.defaultpicture);
				} else {
					holder.ivIco.setImageResource(R.drawable.defaultpicture);
				}
			}
			holder.tvTitle.setText(info.getTourName());
			boolean bAudioPlaying = false;
			// The row counts as playing when the TTS service's current tour data has this row's
			// tour id.
			if(MyApp.getInstance().getTtsServcie().getTourData() != null && MyApp.getInstance().getTtsServcie().getTourData().getTourId() == info.getTourId())
				bAudioPlaying = true;
			//直线距离角度
			int iAngle = directionAngle(info);
			
			//根据手机角度校正
			int iAngleRelative = iAngle;
			// Converts the bearing into an angle relative to the phone's heading, wrapped into
			// 0–359. For example, a bearing of 30 with a heading of 350 gives -320, and adding 360
			// gives 40.
			iAngleRelative -= iAngleCompass;
			if(iAngleRelative < 0)
				iAngleRelative += 360;
			
			// 设置指南针角度
			holder.vView.setAngle(iAngleRelative);
			holder.vView.invalidate();
			
			if (!GenLocation.isFirstLocation) {// 无定位
				holder.spot_autoplay.setVisibility(View.INVISIBLE);
			} else {
				 int dis =
				 info.getToSelfDistance();
				 // A positive distance is formatted by OtherUtil.FormatDistance; 0 or less shows
				 // the "loading location" text.
				 if(dis>0){
					String strDistance = OtherUtil.FormatDistance(dis);
					holder.spot_distance.setText(strDistance);
				 }else{
					holder.spot_distance.setText(getString(R.string.tv_load_location));
				 }
				// Beyond FloatWindowService.setplayRadio, the label stays hidden. Inside it, the
				// label is hidden first and then shown in one of two cases. It reads "currently
				// playing" when this spot's audio is current and the TTS state is 1. It reads the
				// auto-play text when the distance is within the spot's own radius, using the
				// "spoken" wording if isSpeaked finds the spot.
				if (dis>FloatWindowService.setplayRadio) {
					holder.spot_autoplay.setVisibility(View.INVISIBLE);
				} else {
					holder.spot_autoplay.setVisibility(View.INVISIBLE);
					if (bAudioPlaying) {
						if (MyApp.getInstance().getTtsServcie().getState() == 1) {
							holder.spot_autoplay.setText(getString(R.string.current_paly_info));
							holder.spot_autoplay.setVisibility(View.VISIBLE);
						}
					} else if (dis < info.getTourRadius()) {
						String strLabel;
						if(isSpeaked(info))
							strLabel = getString(R.string.auto_play_info_speaked);
						else
							strLabel = getString(R.string.auto_play_info);
						
						holder.spot_autoplay.setText(strLabel);
						holder.spot_autoplay.setVisibility(View.VISIBLE);
					}
				}
			}
			return v;
		}
	}

	/**
	 * Returns 0 for both a null and an empty list.
	 */
	private int getSize() {
		if (listSpot != null && listSpot.size() > 0)
			return listSpot.size();
		else
			return 0;
	}
	
	/**
	 * Returns null for a null list or an out-of-range index instead of throwing.
	 */
	private Object getElement(int iIndex) {
		if (listSpot != null && iIndex >= 0 && iIndex < listSpot.size()) {
			return listSpot.get(iIndex);
		} else
			return null;
	}
	
	/**
	 * 判断该景点是否已经播报过
	 */
	private boolean isSpeaked(ITourData tourData){
		// Linear scan of GlobalParam's PointTag list for a tag id equal to the spot's tour id; it
		// stops at the first match.
		ArrayList<PointTag> pointTagList = GlobalParam.getInstance().getPointTagList();
		boolean isSpeaked = false;
		for(int i=0; i<pointTagList.size(); i++){
			if(tourData.getTourId() == pointTagList.get(i).getTagId()){
				isSpeaked = true;
				break;
			}
		}
		return isSpeaked;
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**
	 * Sleeps iSleep ms, then checks whether iCurrent + iTotals has reached the list size. For
	 * example, with iCurrent 10 and iTotals 20, a list of 25 sends LOADEND_LISTVIEW, while a list
	 * of 40 reports 30 to loadListData. The isloading flag is true only during the sleep.
	 */
	class LoadRunnable implements Runnable {
		private boolean isloading = false;
		public LoadRunnable() {
		}

		public boolean isLoading() {
			return isloading;
		}

		public void run() {
			isloading = true;
			try {
				Thread.sleep(iSleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				isloading = false;
			}
			if (listSpot == null) {
				return;
			}
			if (iCurrent + iTotals >= listSpot.size()) {
				Message msg = handler.obtainMessage();
				msg.what = LOADEND_LISTVIEW;
				msg.sendToTarget();
			} else {
				int iSendCurrentSize = (iCurrent + iTotals < listSpot.size() ? iCurrent
						+ iTotals
						: listSpot.size());
				loadListData.onLoadDataComplete(iSendCurrentSize);
			}
		}
	}
	/**
	 * Bearing from point 1 to point 2, in whole degrees clockwise from north, truncated by the int
	 * cast. dX is the east-west distance measured along latitude lat2 between the two longitudes.
	 * dY is the north-south distance measured along longitude lng2 between the two latitudes. Each
	 * is negated when the destination lies west or south, and getAngle turns the pair into
	 * degrees.
	 */
	public static int directionAngle(double lat1, double lng1, double lat2,
			double lng2) {

		double xCurrValue = lng1;
		double yCurrValue = lat1;
		float results[] = new float[1];
		double xLongCurr  = xCurrValue;
		double yLanCurr  = lat2;
		double xLongDest = lng2;
		double yLanDest  = lat2;
		Location.distanceBetween(yLanCurr,xLongCurr,yLanDest,xLongDest, results);
		double dX = results[0];
		if(xLongDest<xLongCurr){// " 左"
			dX = -dX;
		}
		xLongCurr = lng2;
		yLanCurr  = yCurrValue;
		xLongDest = lng2;
		yLanDest  = lat2;
		Location.distanceBetween(yLanCurr,xLongCurr,yLanDest,xLongDest, results);
		double dY=results[0];
		if(yLanDest<yLanCurr){// 南
			dY = -dY;
		}
		
		double vAngle = getAngle(dX, dY);
		
		int iAngle = (int)vAngle;
		
		return iAngle;
	}	
	
	/**
	 * Same method as the four-argument overload, but the origin is GlobalParam's last fix and the
	 * target is the spot. It returns 0 when there is no first fix or the spot is null.
	 */
	public static int directionAngle(ITourData td) {

		double xCurrValue = 0;
		double yCurrValue = 0;
		int iAngle = 0;
		if(GenLocation.isFirstLocation && td != null){
			GlobalParam gp = GlobalParam.getInstance();
			xCurrValue = gp.getLastLng();
			yCurrValue = gp.getLastLat();
			float results[] = new float[1];
			double yLanCurr  = td.getTourLat();
			double xLongDest = td.getTourLng();
			double yLanDest  = td.getTourLat();
			double xLongCurr  = xCurrValue;
			Location.distanceBetween(yLanCurr,xLongCurr,yLanDest,xLongDest, results);
			double dX = results[0];
			if(xLongDest<xLongCurr){// " 左"
				dX = -dX;
			}
			xLongCurr = td.getTourLng();
			yLanCurr  = yCurrValue;
			xLongDest = td.getTourLng();
			yLanDest  = td.getTourLat();
			Location.distanceBetween(yLanCurr,xLongCurr,yLanDest,xLongDest, results);
			double dY=results[0];
			if(yLanDest<yLanCurr){// 南
				dY = -dY;
			}
			double vAngle = getAngle(dX, dY);
			iAngle = (int)vAngle;
		}
		
		return iAngle;
	}	
	/**
	 * x is metres east and y is metres north. The result lies in [0, 360), measured clockwise from
	 * north, with pi taken as 3.14159. When y is 0, the result is 90 for x ≥ 0 and 270 otherwise.
	 * For example, x = 100 and y = -100 gives atan(1) = 45, which falls in the south-east branch
	 * as 180 - 45 = 135.
	 */
	public static double getAngle(double x, double y){

		double vAngle;
		if(y == 0){
			if(x >= 0)
				vAngle = 90;
			else
				vAngle = 270;
		}else{
			double fAngle = Math.atan(Math.abs(x / y)) * 180 / 3.14159;
			fAngle = Math.abs(fAngle);
			
			if (x >= 0 && y > 0) {
				vAngle = 0 + fAngle; // 0-90度;
			} else if (x >= 0 && y < 0) {
				vAngle = 180 - fAngle; // 90-180度;
			} else if (x < 0 && y < 0) {
				vAngle = 180 + fAngle; // 180-270度;
			} else if (x < 0 && y > 0) {
				vAngle = 360 - fAngle; // 270-360度
			} else {
				vAngle = 0; // 无效的点或缺少数据
			}			
		}
		
		return vAngle;
}
	/**
	 * Orders spots by ascending getToSelfDistance and calls two spots equal only when their
	 * distances match, including when both are 0. For example, 120 against 80 gives 80 - 120 < 0,
	 * so the result is 1 and the 120 m spot sorts after the 80 m one.
	 */
	class ITourDataSort implements Comparator<ITourData> {
		@Override
		public int compare(ITourData td1, ITourData td2) {
			int result = 0;
			if (td1.getToSelfDistance() != 0
					|| td2.getToSelfDistance() != 0) {
				float[] results1 = { td1.getToSelfDistance() };
				float[] results2 = { td2.getToSelfDistance() };
				if (results2[0] - results1[0] > 0)
					result = -1;
				else if (results2[0] - results1[0] < 0)
					result = 1;
			}
			return result;
		}
	}
	
	SpinnerOnlyForSelect spinner;
	private ArrayAdapter<String> adapterss;
	/**
	 * Category id returned as the "type" extra with result 1004; it starts at 1 and follows the
	 * spinner selection.
	 */
	private int intent_type = 1;
	
	/**
	 * Listens for broadcasts whose action is exactly the application's package name.
	 */
	public void registerBoradcastReceiver() {
	    IntentFilter myIntentFilter = new IntentFilter();
	    myIntentFilter.addAction(MyApp.getInstance().getPackageName());
	    // 注册广播
	    registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * Each matching broadcast reruns compScene, which may reload the list.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String action = intent.getAction();
	        if (action.equals(MyApp.getInstance().getPackageName())) {
	        	compScene();
	        }
	    }
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The GPS watchdog cancels itself only on a stale fix; it ends with the screen.
		timer.cancel();
	    if (mBroadcastReceiver != null) {
	        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
	        // registered; here it is caught and only printed.
	        try {
	            unregisterReceiver(mBroadcastReceiver);
	        }
	        catch (Exception e) {
	        	e.printStackTrace();
	        }
	    }
	}
	
	 AnimationDrawable animationDrawable;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		resetView();
		// The sensor listener and the spinner callback are attached only while the screen is
		// resumed, and both are detached again in onPause.
		mSensorManager.registerListener(mListener, mSensor,
				SensorManager.SENSOR_DELAY_GAME);
		if(spinner!=null){
			spinner.setOnSpinnerChangedListener(NewPopSpotMapActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mSensorManager.unregisterListener(mListener, mSensor);
		if(spinner!=null){
			spinner.setOnSpinnerChangedListener(null);
		}
	}
    
	/**
	 * The heading is stored on every event. Re-sorting and redrawing the rows happen only when
	 * more than 300 ms have passed since the last refresh, and date is then reset.
	 */
	private SensorEventListener mListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			iAngleCompass = (int) event.values[0];
			// 设置指南针角度
			int iTimeDelay = 300;
			Date dCurrDate = new Date();
			long iTimeGap = dCurrDate.getTime() - date.getTime();
			if (iTimeGap > iTimeDelay) {
				if (listSpot != null && GenLocation.isFirstLocation) {
					for (int i = 0; i < listSpot.size(); i++) {
						listSpot.get(i).getToSelfDistance();
					}
					Collections.sort(listSpot, new ITourDataSort());
				}
				lvSpot.invalidateViews();
				date = new Date();
			}
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Sets the same 1004 result with the "type" extra as the on-screen back button, finishes
		 // with the exit animation, and still passes the key to the superclass.
		 if (keyCode == KeyEvent.KEYCODE_BACK) { 
			 Intent intent = getIntent(); //得到传递过来 的intent对象
				if(null != intent)
				{
					Bundle bundle = new Bundle();
					bundle.putInt("type", intent_type);
					intent.putExtras(bundle);
					setResult(1004, intent);
				} else {
					GenUtil.print(TAG, "intent is null");
				}
				finish();
				 exitActivityAnimation();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Must run before setContentView and before any lookup in the custom view. It tints the status
	 * bar and shows only the actionbar_spinner layout, which holds the spinner and both menu
	 * buttons.
	 */
	private void initActionBar(){
		StatusBarTint.tintActivity(this);
		actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_spinner);
	}
	/**
	 * Scene ids found by the previous compScene call; it starts empty.
	 */
	List<Integer> lastIndex = new ArrayList<Integer>();
	/**
	 * Runs only after a first fix, with a last position whose latitude and longitude are both
	 * nonzero. It collects the ids of scenes in sceneList that contain the position, keeping only
	 * those tied for the highest max zoom. For example, scenes at zoom 15, 17 and 17 that all
	 * contain the point leave the two zoom-17 ids. When the set differs from lastIndex in size or
	 * members, it is stored and the current category is reloaded. An empty result after an empty
	 * lastIndex counts as no change.
	 */
	private void compScene() {
		MyApp.appendLogContext("@@@@compScene： ");
		if(GenLocation.isFirstLocation){
			GlobalParam mGlobalParam = GlobalParam.getInstance();
			// Starts far below any zoom, so the first containing scene always sets the maximum.
			double maxZoom = -99999.0;
			List<Integer> allIndex = new ArrayList<Integer>();
			double lat1 = mGlobalParam.getLastLat();
			double lng1 = mGlobalParam.getLastLng();
			if(lat1 != 0 && lng1 != 0){
				GeoCoordinate coord = new GeoCoordinate(lat1, lng1);
				
			    
				int size = MyApp.getInstance().sceneList.size();
				for(int i=0; i<size; i++){
					SceneObject so = MyApp.getInstance().sceneList.get(i);
					if(so.inScene(coord)){
						if(so.getMaxZoom()>maxZoom){
							allIndex.clear();
							maxZoom = so.getMaxZoom();
							allIndex.add(so.getScene_id());
						}else if(so.getMaxZoom()==maxZoom){
							allIndex.add(so.getScene_id());
						}
					}
				}
				boolean isChange = false;
				if(lastIndex.size() == allIndex.size()){
					for(int i=0; i<allIndex.size(); i++){
						int index = allIndex.get(i);
						if(!lastIndex.contains(index)){
							isChange = true;
							break;	
						}
					}
				}else{
					isChange = true;
				}
				
				if(isChange){
					lastIndex = allIndex;
					String txt = "";
					for(int i=0; i<allIndex.size(); i++){
						txt = txt+allIndex.get(i)+",";
					}
					dataSourceChange(currentIndex);
				}
				
			}
		}
		
	}
	
}
