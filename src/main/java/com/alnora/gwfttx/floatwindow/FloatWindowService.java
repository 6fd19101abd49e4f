/*
 * Background service for guided auto-play. Each start sets MyApp.isStartAutoPlay, creates a 1200
 * ms timer once, reads the play radius and registers a receiver for broadcasts whose action is the
 * app's package name. The receiver rebuilds MyApp's play list only when accuracy beats the
 * auto-play distance and no call, recording, analog play or audio preload blocks it. Static
 * helpers keep a rolling cache of recent coordinates to judge GPS freshness and accuracy, and find
 * the auto-play distance from an "ap_" folder name. The timer task notes when another app is in
 * front and resets TracePointFilter.locationSuccessNum when this app returns.
 */
package com.alnora.gwfttx.floatwindow;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.NewGuidMapActivity_SdkMapNew;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.GenUtil;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.LocalLocationService;
import com.alnora.gwfttx.trace.DateUtil;
import com.alnora.gwfttx.trace.TracePointFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 浮窗实现服务
 * 
 * 
 */
public class FloatWindowService extends Service {

	/**
	 * Play radius, reloaded from "range_play" in the "ifremind" preferences on each start; 20 when
	 * unset.
	 */
	public static int setplayRadio = 20;

	/**
	 * -1 means not yet found; getAutoPlayDist stores its result here, so the folder scan runs only
	 * while this is not positive.
	 */
	public static int maxAutoPlayDist = -1;

	/** 缓存的连续定位数据个数 */
	static final int maxCacheNum = 6;



	private Timer timer;

	private String TAG = FloatWindowService.class.getSimpleName();

	/**
	 * Holds the newer of its own value and GlobalParam's last timestamp; it resets to now when it
	 * drifts more than 10 s either way.
	 */
	private long lastTimer = 0;

	// 上次首页模式
	private boolean lastHomeMode = false;

	private static GeoCoordinate lastCoord = new GeoCoordinate(1.0, 1.0);

	public static void clearLocationData() {
		lastLocationList.clear();
	}

	public static void addLocationData(GeoCoordinate coord) {
		if (coord != null) {
			// Keeps at most maxCacheNum entries: with 6 cached, adding a 7th removes index 0 and
			// the size stays 6. Null input is ignored.
			if (lastLocationList.size() >= maxCacheNum)
				lastLocationList.remove(0);

			lastLocationList.add(coord);
		}
	}

	/**
	 * Static and shared by all the helpers above and below, whatever instance or thread calls
	 * them.
	 */
	private static List<GeoCoordinate> lastLocationList = new ArrayList<GeoCoordinate>();

	public static boolean isBadGps() {
		// Stays true unless some cached GPS coordinate is younger than
		// LocalLocationService.getMinTimer(); an empty cache gives true.
		boolean result = true;
		for (int j = lastLocationList.size() - 1; j >= 0; j--) {
			GeoCoordinate coord = lastLocationList.get(j);
			if (coord.isGps()) {
				if (DateUtil.getMillis() - coord.getTimer() < LocalLocationService.getMinTimer()) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 是否无效的数据：缓存的maxCacheNum次定位精度均超过自动播放距离
	 */
	public static boolean isBadLocation() {
		boolean result = false;
		// Checked only once a distance is set. All maxCacheNum slots must exceed it, so with fewer
		// than 6 cached the result is false.
		if (FloatWindowService.maxAutoPlayDist > 0) {
			int badLocationNum = 0;
			for (int j = 0; j < lastLocationList.size(); j++)
				if (FloatWindowService.maxAutoPlayDist < lastLocationList.get(j).getAccuracy())
					badLocationNum++;
			if (badLocationNum == maxCacheNum)
				result = true;
		}
		return result;
	}

	public static int getBadAccuracy() {
		// Accuracy of the newest cached coordinate, or 0 when the cache is empty.
		return lastLocationList.size() < 1 ? 0 : lastLocationList.get(
				lastLocationList.size() - 1).getAccuracy();
	}

	/** 获取自动播放距离 */
	public static int getAutoPlayDist() {
		if (FloatWindowService.maxAutoPlayDist > 0)
			return FloatWindowService.maxAutoPlayDist;

		String footPath = DefinitionAdv.getFootfolder();

		// 查找以ap_开头的子目录，其后缀为距离值
		File dir = new File(footPath);
		File[] files = dir.listFiles();

		if (files != null)
			for (int i = 0; i < files.length; i++)
				if (files[i].isDirectory() && files[i].getName().startsWith("ap_")) {
					// Example: a folder "ap_45" gives 45. A suffix that does not parse leaves the
					// value unchanged and the default applies. Only the first matching folder in
					// listFiles order counts.
					String distance = files[i].getName().substring(3);
					try {
						FloatWindowService.maxAutoPlayDist = Integer.parseInt(distance);
					} catch (Exception e) {
					}
					break;
				}
		if (FloatWindowService.maxAutoPlayDist < 1)
			FloatWindowService.maxAutoPlayDist = 60;
		return FloatWindowService.maxAutoPlayDist;
	}

	/**
	 * 导览广播接收
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(final Context context, final Intent intent) {
			// 精度
			boolean appAutoPlay = GlobalParam.getAppAutoPlay();

			// Stops early when the last accuracy is no better than the auto-play distance, or when
			// app-level auto play is off; the reason goes to the app log.
			if (GlobalParam.getInstance().getLastAccuracy() >= FloatWindowService
					.getAutoPlayDist() || !appAutoPlay) {
				MyApp.appendLogContext("@@@@定位精度与景区密度 " + GlobalParam.getInstance().getLastAccuracy()
						+ "  " + FloatWindowService.getAutoPlayDist() + "  isAutoPlay " + appAutoPlay);
				return;
			}
			// An active analog play on the map screen blocks automatic playback until it ends.
			if (NewGuidMapActivity_SdkMapNew.isAnalogPlay) {

				MyApp.appendLogContext("@@@@是否启动模拟播报，如果启动，自动播报将中断，等待模拟播报退出 ");

				return;
			}
			String action = intent.getAction();
			/** 接收点位 */
			if (action.equals(MyApp.getInstance().getPackageName())) {

				if (GlobalParam.isCallPhoneStatus || MyApp.getInstance().recordingMode
						|| !MyApp.isStartAutoPlay) {
					MyApp.appendLogContext("过滤条件， 拨打或接听电话,开启录音模式跳过..."
					        + "   GlobalParam.isCallPhoneStatus "
					        + GlobalParam.isCallPhoneStatus
							+ "  MyApp.getInstance().recordingMode "
							+ MyApp.getInstance().recordingMode + "  !MyApp.isStartAutoPlay "
							+ !MyApp.isStartAutoPlay + "");
					return;
				}

				// Playlock states 4 and 1 only log; the play list is rebuilt only in other states.
				if (GlobalParam.playLock.getState() == 4
						|| GlobalParam.playLock.getState() == 1) {

					MyApp.appendLogContext("音频预加载中。。。 "
							+ GlobalParam.playLock.getState() + "  "
							+ MyApp.getInstance().getTtsServcie().getState());
				} else {
					// 区域内的景点加入播放列表
					MyApp myApp = MyApp.getInstance();
					// The in-range points become the tag list first; updatePlayList then works
					// from that list.
					myApp.changeTagList(myApp.getPointPlayList());
					myApp.updatePlayList();
				}

			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyApp.isStartAutoPlay = true;
		GenUtil.print(TAG, "FloatWindowService onStartCommand");

		// The timer is created only on the first start; its first run is immediate, then every
		// 1200 ms.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 1200);
		}
		// 读取播报范围设置
		setplayRadio = getSharedPreferences("ifremind", MODE_PRIVATE).getInt(
		        "range_play", 20);
		registerBoradcastReceiver();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (mBroadcastReceiver != null)
			try {
				unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		super.onDestroy();
	}

	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			// Locks on the class object, so ticks of this task never overlap with other code that
			// locks on the same class.
			synchronized (FloatWindowService.class) {
				MyApp.getInstance().startShakeListener();

				// While another app is in front, the tick only records that fact and skips the
				// rest.
				if (isHome()) {// 已处于桌面
					lastHomeMode = true;
					return;
				} else {
					GlobalParam gp = GlobalParam.getInstance();

					if (lastTimer < gp.getLastTimer())
						lastTimer = gp.getLastTimer();

					long now = DateUtil.getMillis();
					if (Math.abs(now - lastTimer) > (10 * 1000)) {
						lastTimer = now;
					}

					// 返回前台需要复位
					if (lastHomeMode) {
						// On the first tick back in front after being away, the location success
						// counter starts again from zero.
						TracePointFilter.locationSuccessNum = 0;
					}

					lastHomeMode = false;
				}
			}
		}
	}

	/**
	 * 注册导览广播接收
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// The filter action matches the package-name check inside onReceive.
		myIntentFilter.addAction(MyApp.getInstance().getPackageName());

		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 判断当前前台是否不是本应用
	 */
	public static boolean isHome() {
		ActivityManager mActivityManager = (ActivityManager) MyApp.getInstance()
		        .getSystemService(Context.ACTIVITY_SERVICE);
		// Reads only the top running task and compares its package with this app's, ignoring case.
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);

		MyApp.getInstance().getResources()
		        .getStringArray(R.array.filter_activity_names);

		String pkgName = MyApp.getInstance().getPackageName();

		if (pkgName.equalsIgnoreCase(rti.get(0).topActivity.getPackageName())) {
			return false;
		}
		return true;
	}

	/**
	 * 获得属于桌面的应用的应用包名称
	 * 
	 * @return 返回包含所有包名的字符串列表
	 */
	private static List<String> getHomes() {
		// Collects the package of each activity that resolves a MAIN intent with the HOME
		// category, using MATCH_DEFAULT_ONLY.
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = MyApp.getInstance().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager
		        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}
}
