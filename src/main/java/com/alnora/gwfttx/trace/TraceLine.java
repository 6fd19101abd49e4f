/*
 * Records one GPS track as an ordered list of points, each able to carry actions such as photos or
 * recordings, and keeps it on disk in a folder named by the line's MD5 key. New points come in
 * through AddTracePoint, which appends them to point.txt, updates the running distance and, for
 * unfiltered points, sends a broadcast. Actions are attached by traceImageAddEvent or by reading
 * action.txt, and are appended to that file as they are added. readConfigData rebuilds a line from
 * its folder: points first, then actions (which need the points to attach to), then the header
 * lines in index.txt. Most methods that read or change pointList are synchronized on the instance.
 */
package com.alnora.gwfttx.trace;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.camera.CameraInfo;
import com.alnora.gwfttx.camera.CameraLib;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.FileHandler;
import com.alnora.gwfttx.happytour.utils.GenUtil;
import com.alnora.gwfttx.happytour.utils.MD5Util;
import com.alnora.gwfttx.image.ImageTools;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.LocalLocationService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TraceLine implements Serializable {
	private static final String TAG = "TraceLine";
	public static final int iD = 3;
	public static final int iMinBuffer = 5;
	public static final int maxDist = 10;
	/**
	 * Search radius in readConfigData: an action with the default spot tag takes the nearest spot
	 * closer than this, otherwise "NoFindSpotTag".
	 */
	public static int MinAreas = 100;
	private static final long serialVersionUID = 3450110982863446979L;
	private static final String cfgDataName = "index.txt";
	private static final String pointDataName = "point.txt";
	private static final String actionDataName = "action.txt";
	public ArrayList<TracePoint> pointList = new ArrayList<TracePoint>(); // 最终显示或者保存的点序列
																			// 不忽略
	private String lineTitle = "";
	public long lastUpdateTimer = 0;
	private long timer = 0;
	private String frontCoverName = "";
	/**
	 * Also the name of the line's folder under the footprint folder, so every save path depends on
	 * it being set first.
	 */
	private String traceLineMd5 = "";
	private String phoneId = "";
	private String phoneNote = "";
	private String packageName = "";
	private long sumTimer = 0;
	private int sumDist = 0; // 轨迹线路的累计距离
	private int sumDistCout = 0; // 已经计算过距离的分段数
	final int sumPointNum = 5; // 每5个点运算一次,如果改变了那么要重新计算这个值。
	int initCollection = 10;
	public ArrayList<TracePoint> pointListBuffer = new ArrayList<TracePoint>(); // 候选滤波点

	/**
	 * Used by readConfigData, which fills every field from the files instead of deriving them.
	 */
	TraceLine() {

	}

	TraceLine(long timer) {
		setTimer(timer);
		this.timer = timer;
		phoneId = MyApp.getInstance().getDeviceId_2();
		// initDefLine has to run before the key is built because it sets packageName; the same
		// device, package and formatted day therefore give the same key and folder.
		initDefLine();
		String dayString = DateUtil.dateFormatter.format(new Date(this.timer));
		traceLineMd5 = MD5Util.getStringMd5(phoneId + packageName + dayString);
		saveConfigData();
	}

	/**
	 * Scans the camera results and links each photo file to the point nearest its last-modified
	 * time. Entries listed in delCameraInfo or whose file is missing are skipped. A photo with no
	 * action yet becomes a type 0 action only when a point lies within 5 minutes; that point is
	 * marked unfiltered and the action is appended to action.txt. For any accepted photo, a scaled
	 * copy named <timer>.jpg is written into the line folder unless it already exists. Returns
	 * true if at least one action was attached or one copy was made.
	 */
	public synchronized boolean traceImageAddEvent() {
		final String footPath = getConfigDataPath(traceLineMd5);
		// 筛选照片

		int addCout = 0;
		for (int i = 0; i < CameraLib.resultCameraInfo.size(); i++) {
			CameraInfo mCameraInfo = CameraLib.resultCameraInfo.get(i);
			if (mCameraInfo != null
					&& !GlobalParam.getInstance().delCameraInfo
							.contains(mCameraInfo.getTimer())) {
				File f = new File(mCameraInfo.getCameraPath());
				if (f.exists()) {
					long timer = f.lastModified();
					boolean isChkImage = true;
					// 是否已经在事件序列中
					if (!containsAction(timer)) {
						TraceAction action = new TraceAction();
						action.setType(0);
						action.setTimeStamp(timer);
						TracePoint mTracePoint = getTracePointForTimer(timer);
						long timeGap = mTracePoint != null ? Math.abs(mTracePoint.getTimeStamp()
								- timer) : Long.MAX_VALUE;
						// Example: nearest point at 10:00:00 and photo at 10:04:30 gives a 270 s
						// gap, which is under 300 s, so it is attached; at 10:06 it is dropped and
						// no copy is made.
						if (mTracePoint != null && timeGap < 5 * 60 * 1000) {
							mTracePoint.setFilterMode(false);
							mTracePoint.AddTraceAction(action);
							// 保存轨迹事件信息
							saveActionData(mTracePoint.getTimeStamp(), action);
							addCout++;
						} else {
							isChkImage = false;
						}
					}
					if (isChkImage) {
						// 是否存在图片
						final String savePath = footPath + File.separator
								+ timer + ".jpg";
						if (!new File(savePath).exists()) {
							Uri photoUri = Uri.fromFile(f);
							final int cameraAngle = mCameraInfo.getCameraAngle();
							Bitmap photo = CameraLib.zoomBitmapForUri(photoUri,
									cameraAngle, 1440, 1440,
									DefinitionAdv.iFootStepMin);
							// Counted before the decode result is known, so a failed decode still
							// makes the method return true.
							addCout++;
							if (photo != null) {
								ImageTools.savaBitmap(savePath, photo);
								photo.recycle();
							}
						}
					}
				}
			}
		}
		return addCout > 0;
	}

	/**
	 * Matches by action timestamp across all points; traceImageAddEvent uses it to avoid importing
	 * the same photo twice.
	 */
	public boolean containsAction(long id) {
		boolean bFound = false;
		int cout = pointList.size();
		for (int i = 0; i < cout; i++) {
			final int actionCout = pointList.get(i).actionList.size();
			for (int j = 0; j < actionCout; j++) {
				if (pointList.get(i).actionList.get(j).getTimeStamp() == id) {
					return true;
				}
			}
		}
		return bFound;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String name) {
		packageName = name;
	}

	public long getSumTimer() {
		return sumTimer;
	}

	public void setSumTimer(long sumTimer) {
		this.sumTimer = sumTimer;
	}

	public int getSumDist() {
		return sumDist;
	}

	public void setSumDist(int sumDist) {
		this.sumDist = sumDist;
	}

	private void initDefLine() {
		phoneId = MyApp.getInstance().getDeviceId_2();
		phoneNote = Build.MODEL + "@" + Build.VERSION.RELEASE;
		packageName = MyApp.getInstance().getPackageName();
	}

	public double distance() {
		double dis = 0;
		int n;

		// Sums straight-line hops between every fifth point (0→5, 5→10, ...), ignoring filter
		// mode; a list with fewer than five points gives 0.
		for (int m = 0; m <= pointList.size() - 5; m += 5) {
			if ((pointList.size() - m) <= 5)
				n = pointList.size() - 1;
			else
				n = m + 5;
			dis = dis
					+ LocalLocationService.compDist(pointList.get(n)
							.getLatitude(), pointList.get(n).getLongitude(),
							pointList.get(m).getLatitude(), pointList.get(m)
									.getLongitude());

		}
		return dis;
	}

	public long getdaytime() {
		TracePoint mTracePoint;
		int s;
		long daytime = 0;
		for (int m = 0; m < pointList.size(); m++) {
			mTracePoint = pointList.get(m);
			if (mTracePoint.actionList.size() != 0) {
				for (s = 0; s < mTracePoint.actionList.size(); s++) {
					if (mTracePoint.actionList.get(s).getTimeStamp() != 0) {
						daytime = mTracePoint.actionList.get(s).getTimeStamp();
						break;
					}
				}
			}
		}
		return daytime;
	}

	/**
	 * Both scans run to the end of the list without leaving the outer loop. begintime therefore
	 * comes from the last point that has actions and endtime from the first, and Math.abs turns
	 * the difference into the span between them.
	 */
	public long lineusetime() {
		TracePoint mTracePoint;
		int s;
		long begintime = 0;
		long endtime = 0;
		for (int m = 0; m < pointList.size(); m++) {
			mTracePoint = pointList.get(m);
			if (mTracePoint.actionList.size() != 0) {
				for (s = 0; s < mTracePoint.actionList.size(); s++) {
					if (mTracePoint.actionList.get(s).getTimeStamp() != 0) {
						begintime = mTracePoint.actionList.get(s)
								.getTimeStamp();
						break;
					}
				}
			}
		}

		for (int n = pointList.size() - 1; n >= 0; n--) {
			mTracePoint = pointList.get(n);
			GenUtil.print("TraceLine", "mTracePoint.actionList.size():"
					+ mTracePoint.actionList.size() + ";n:" + n);
			if (mTracePoint.actionList.size() != 0) {
				for (s = 0; s < mTracePoint.actionList.size(); s++) {
					if (mTracePoint.actionList.get(s).getTimeStamp() != 0) {
						endtime = mTracePoint.actionList.get(s).getTimeStamp();
						break;
					}
				}
			}
		}
		GenUtil.print("TraceLine", "endtime:" + endtime + ";begintime:"
				+ begintime);
		long musetime = endtime - begintime;
		musetime = Math.abs(musetime);
		return musetime;
	}

	/*
	 * 获取当前最后点
	 */
	public TracePoint getLastPoint() {
		if (pointList.size() >= 1) {
			for (int i = pointList.size() - 1; i >= 0; i--) {
				if (!pointList.get(i).IsFilterMode()) {
					return pointList.get(i);
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/*
	 * 获取倒数第二个非滤波点
	 */
	public TracePoint getLastPointPlusOne() {
		if (pointList.size() < 2) { // 至少2个点
			return null;
		} else {
			int count = 0;
			for (int i = pointList.size() - 1; i >= 0; i--) {
				if (!pointList.get(i).IsFilterMode()) {
					if (count == 1) {
						return pointList.get(i);
					} else {
						count++;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Same folder as getConfigDataPath plus a trailing separator, but it does not create the
	 * folder.
	 */
	public String getSavePath() {
		return DefinitionAdv.getFootfolder() + traceLineMd5 + File.separator;
	}

	public TracePoint getLastTracePoint() {
		if (pointList.size() < 1) {
			return null;
		} else
			return pointList.get(pointList.size() - 1);
	}

	/**
	 * With no stored title, one is built from the line's start day and a localized label, so the
	 * title changes with the device's language.
	 */
	public String getLineTitle() {
		if (lineTitle.length() > 0) {
			return lineTitle;
		} else {
			String tmpTitle = "";
			String footString = MyApp.getInstance().getString(
					R.string.foot_print_label);
			tmpTitle = DateUtil.dateFormatter.format(new Date(timer));
			return tmpTitle + " " + footString;
		}
	}

	public void setLineTitle(String lineTitle) {
		this.lineTitle = lineTitle;
	}

	/*
	 * 是否合法的线路(至少有一个点事件)
	 */
	public boolean isValid() {
		final int cout = pointList.size();
		for (int i = 0; i < cout; i++) {
			if (pointList.get(i).actionList.size() > 0) {
				return true;
			}
		}
		return false;
	}

	private double getDelta(ArrayList<TracePoint> listTP, TracePoint t) {
		final int iSize = listTP.size();
		if (iSize == 0) {
			return -1;
		} else {
			double dDelta = 0;
			for (int i = 0; i < iSize; i++) {
				double distTmp = LocalLocationService.compDist(listTP.get(i)
						.getLatitude(), listTP.get(i).getLongitude(),
						t.getLatitude(), t.getLongitude());
				dDelta += distTmp;
			}
			dDelta = dDelta / iSize;
			return dDelta;
		}
	}

	/**
	 * Adds segment distances over the unfiltered points, five points per segment, and computes
	 * only the segments beyond sumDistCout, so repeated calls are incremental. Each segment starts
	 * at the previous one's end point. Example with 12 unfiltered points and sumDistCout 0: 3
	 * segments are needed, start -1 is clamped to 0, and the segments are 0→4, 4→9 and 9→11, the
	 * last stop clamped to cout - 1. Distances are truncated to int as they are added. The header
	 * is saved only when something was added.
	 */
	private synchronized void compSumDist() {
		int cout = pointList.size();
		ArrayList<TracePoint> noFilterPoint = new ArrayList<TracePoint>();
		for (int j = 0; j < cout; j++) {
			if (!pointList.get(j).IsFilterMode()) {
				noFilterPoint.add(pointList.get(j));
			}
		}
		cout = noFilterPoint.size();
		if (cout >= 2) {
			int mDistCout = cout / sumPointNum;
			if (cout % sumPointNum > 0)
				mDistCout++;
			if (sumDistCout < mDistCout) {
				final int compNum = mDistCout - sumDistCout;
				for (int i = 0; i < compNum; i++) {
					// 每段从上一段的末点开始
					int start = sumDistCout * sumPointNum - 1;
					int stop = start + sumPointNum;
					if (start < 0) {
						start = 0;
					}
					if (stop >= cout) {
						stop = cout - 1;
					}

					TracePoint startTracePoint = noFilterPoint.get(start);
					TracePoint stopTracePoint = noFilterPoint.get(stop);

					double dist = LocalLocationService.compDist(
							startTracePoint.getLatitude(),
							startTracePoint.getLongitude(),
							stopTracePoint.getLatitude(),
							stopTracePoint.getLongitude());
					sumDist = (int) (sumDist + dist);
					sumDistCout++;
				}
				saveConfigData();
			}
		}

	}

	/**
	 * Zeroing both counters forces compSumDist to recompute every segment from the first point.
	 */
	public synchronized void resetLineDist() {
		sumDistCout = 0;
		sumDist = 0;
		compSumDist();
		saveConfigData();
	}

	/**
	 * Points are expected in time order: sumTimer is the gap between this point and the first one.
	 * Filtered points are stored in point.txt but do not change the distance and send no
	 * broadcast.
	 */
	public synchronized void AddTracePoint(TracePoint point) {
		if (point != null) {
			// 添加最后gps返回的位置点
			pointList.add(point);
			sumTimer = point.getTimeStamp() - pointList.get(0).getTimeStamp();
			if (!point.IsFilterMode()) {
				compSumDist();
				Intent mIntent = new Intent("WEB_INTERFACE_EVNET");
				mIntent.putExtra("WEBINFTERFACE_TYPE", 1009);
				mIntent.putExtra("ADD_TRACE_POINT_ID_TAG",
						point.getTimeStamp());
				MyApp.getInstance().sendBroadcast(mIntent);
			}
			savePointData(point);
		}
	}

	/*
	 * 返回当前轨迹最后新的GPS数据
	 */
	public synchronized TracePoint getNewLastTracePoint(long timeStamp) {
		TracePoint mTracePoint = null;
		{
			int cout = pointList.size();
			if (cout != 0) {
				mTracePoint = pointList.get(cout - 1);
				long val1 = Math.abs(mTracePoint.getTimeStamp() - timeStamp);

				long timers = DateUtil.getMillis();
				if ((timers - GlobalParam.getInstance().getLastGpsTimer()) > 5 * 60 * 1000) {
					if (val1 > 5 * 60 * 1000) {
						// 超过5分钟则不使用最后的点
						mTracePoint = null;
					}
				}

				if (mTracePoint != null) {
					// 过滤非滤波的误差点

					double dist = LocalLocationService.compDist(
							mTracePoint.getLatitude(),
							mTracePoint.getLongitude(),
							GlobalParam.getInstance().getLastLat(),
							GlobalParam.getInstance().getLastLng());
					if (dist > 10.0) {
						mTracePoint = null;
					}
				}
				return mTracePoint;
			}
			return mTracePoint;
		}
	}

	/*
	 * 返回指定时刻轨迹的点序号,没有轨迹信息为 -1
	 */
	public synchronized int getPointIndexForTimer(long timeStamp) {
		int cout = pointList.size();
		if (cout == 0) {
			return -1;
		} else if (cout == 1) {
			return 0;
		} else {
			TracePoint tTracePoint;
			long val2;
			for (int i = cout - 1; i >= 0; i--) {
				tTracePoint = pointList.get(i);
				val2 = tTracePoint.getTimeStamp() - timeStamp;
				if (val2 <= 0) {
					return i;
				}
			}

		}
		return -1;
	}

	/*
	 * 返回指定时刻轨迹的索引点
	 */
	public synchronized TracePoint getTracePointForTimer(long timeStamp) {
		TracePoint mTracePoint = null;
		{
			int cout = pointList.size();
			if (cout != 0) {
				if (cout == 1) {
					mTracePoint = pointList.get(0); // 线路中就一个点
				} else {
					// tmpTracePoint点最后面向前面遍历
					// 区间宽度为 val1
					mTracePoint = pointList.get(cout - 1);
					long val1 = mTracePoint.getTimeStamp() - timeStamp;
					if (val1 > 0) {
						long val2;
						TracePoint tTracePoint;
						for (int i = cout - 2; i >= 0; i--) {
							// 循环全部可选点
							tTracePoint = pointList.get(i);
							val2 = tTracePoint.getTimeStamp() - timeStamp;
							// timeStamp 在 tTracePoint 之后
							if (val2 <= 0) {
								mTracePoint = val1 > Math.abs(val2) ? tTracePoint
										: mTracePoint;
								break;
							}
							val1 = val2;
							mTracePoint = tTracePoint;
						}
					}
				}
			}
			return mTracePoint;
		}
	}

	/*
	 * 返回线路中有事件那些点索引
	 */
	public synchronized ArrayList<Integer> getLinePointIndex() {
		ArrayList<Integer> pointIndex = new ArrayList<Integer>();
		int cout = pointList.size();
		int k = 0;
		for (int i = 0; i < cout; i++) {
			if (!pointList.get(i).IsFilterMode()) {
				if (pointList.get(i).actionList.size() > 0) {
					pointIndex.add(k);
				}
				k++;
			}
		}
		return pointIndex;
	}

	/*
	 * 返回轨迹点的Json信息,相当于轨迹线路的Json格式的串 点
	 */
	public synchronized String getJsonData() {
		String json = "";
		int cout = pointList.size();
		GenUtil.print(TAG, "getJsonData cout " + cout);
		for (int i = 0; i < cout; i++) {
			if (!pointList.get(i).IsFilterMode()) {
				// Each entry is written with a leading comma, which is then removed once below,
				// for example ",{a},{b}" becomes "{a},{b}".
				json = json + "," + pointList.get(i).getJsonData();
			}
		}
		if (json.length() > 2) {
			json = json.substring(1);
		}
		return json;
	}

	public synchronized String getFootJsonData() {
		String json = "";

		for (int j = 0; j < pointList.size(); j++) {

			// Concatenated with no separator added here; the first character is cut below in the
			// same way as in getJsonData.
			json += pointList.get(j).getActionJsons();

		}

		if (json.length() > 2) {
			json = json.substring(1);
		}

		// The closing brace ends the object that getFootLineJson2 opens before the "id" key.
		return "\"action\":[" + json + "]}";
	}

	/*
	 * 通过Id 查找轨迹点的事件信息
	 */
	public synchronized TraceAction getTracePointForgetAction(long timeStamp) {
		int cout = pointList.size();
		TracePoint tTracePoint;
		for (int i = 0; i < cout; i++) {
			tTracePoint = pointList.get(i);
			final int cout2 = tTracePoint.actionList.size();
			for (int j = 0; j < cout2; j++) {
				if (tTracePoint.actionList.get(j).getTimeStamp() == timeStamp) {
					return tTracePoint.actionList.get(j);
				}
			}
		}
		return null;
	}

	/**
	 * Removes the first action with this timestamp. For photos (type 0) the timestamp is also
	 * stored in delCameraInfo and saved, so traceImageAddEvent skips that camera entry and does
	 * not attach it again.
	 */
	public synchronized void getTracePointremoveAction(long timeStamp) {
		int cout = pointList.size();
		TracePoint tTracePoint;
		for (int i = 0; i < cout; i++) {
			tTracePoint = pointList.get(i);
			final int cout2 = tTracePoint.actionList.size();
			for (int j = 0; j < cout2; j++) {
				if (tTracePoint.actionList.get(j).getTimeStamp() == timeStamp) {
					if (tTracePoint.actionList.get(j).getType() == 0) {
						GlobalParam.getInstance().delCameraInfo.add(timeStamp);
						GlobalParam.getInstance().SaveObjectData();
					}
					tTracePoint.actionList.remove(j);
					return;
				}
			}
		}
	}

	/*
	 * 通过 时间点Id 查找轨迹点
	 */
	public synchronized TracePoint getTracePointForTimerId(long timeStamp) {
		TracePoint tTracePoint = null;
		int cout = pointList.size();
		for (int i = 0; i < cout; i++) {
			tTracePoint = pointList.get(i);
			if (tTracePoint.getTimeStamp() == timeStamp) {
				return tTracePoint;
			}
		}
		return null;
	}

	public synchronized TracePoint getTracePoint(int index) {
		if (index >= 0 && index < pointList.size()) {
			return pointList.get(index);
		}
		return null;
	}

	public long getTimer() {
		return timer;
	}

	public void setTimer(long timer) {
		this.timer = timer;
	}

	public int size() {
		return pointList.size();
	}

	public long getLastUpdateTimer() {
		return lastUpdateTimer;
	}

	public void setLastUpdateTimer(long lastUpdateTimer) {
		this.lastUpdateTimer = lastUpdateTimer;
	}

	public String getTraceLineMd5() {
		return traceLineMd5;
	}

	public void setTraceLineMd5(String traceLineMd5) {
		this.traceLineMd5 = traceLineMd5;
	}

	public String getPhoneId() {
		return phoneId;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

	public String getPhoneNote() {
		return phoneNote;
	}

	public void setPhoneNote(String phoneNote) {
		this.phoneNote = phoneNote;
	}

	public synchronized void SaveObjectData() {
	}

	/**
	 * Creates the folder on demand; a failure is only printed, so later writes into it then fail
	 * in writeContextInfo.
	 */
	private String getConfigDataPath(String md5) {
		final String footPath = DefinitionAdv.getFootfolder() + md5;
		if (!new File(footPath).exists()) {
			try {
				FileUtil.createFolders(footPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return footPath;
	}

	/**
	 * Always appends. Callers that replace a file delete it first. Being static synchronized, it
	 * serializes writes from all lines, not just one instance.
	 */
	public static synchronized void writeContextInfo(String path,
			String contextInfo) {
		FileWriter writer;
		try {
			writer = new FileWriter(path, true);
			writer.write(contextInfo);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes ten lines whose order is the line numbering readConfigData's switch relies on. A
	 * title containing a line break would shift every later field on reload.
	 */
	public synchronized void saveConfigData() {
		final String path = getConfigDataPath(traceLineMd5)
				+ File.separator
				+ cfgDataName;
		final String lineEnd = "\r\n";
		final String contextInfo = traceLineMd5 + lineEnd + phoneId + lineEnd
				+ phoneNote + lineEnd + packageName + lineEnd + timer + lineEnd + lineTitle
				+ lineEnd + sumTimer + lineEnd + sumDist + lineEnd + sumDistCout + lineEnd
				+ frontCoverName;
		try {
			// writeContextInfo appends, so the old file must go first or the header would be
			// written twice.
			if (new File(path).exists()) {
				(new File(path)).delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeContextInfo(path, contextInfo);
	}

	/**
	 * Rewrites action.txt from memory using the same eight-field line as saveActionData. Only
	 * unfiltered points are written, so actions held by filtered points are dropped from the file.
	 */
	public synchronized void saveAllActionData() {
		final String savePath = getConfigDataPath(traceLineMd5)
				+ File.separator
				+ actionDataName;
		if (new File(savePath).exists()) {
			try {
				(new File(savePath)).delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final int cout = pointList.size();
		final String sep = ",";
		final String lineEnd = "\r\n";
		StringBuffer contextInfo = new StringBuffer();
		for (int i = 0; i < cout; i++) {
			TracePoint tTracePoint = pointList.get(i);
			if (!tTracePoint.IsFilterMode()) {
				if (tTracePoint.actionList.size() > 0) {
					for (int j = 0; j < tTracePoint.actionList.size(); j++) {
						contextInfo.append(tTracePoint.getTimeStamp()
								+ sep
								+ tTracePoint.actionList.get(j).getTimeStamp()
								+ sep
								+ tTracePoint.actionList.get(j).getType()
								+ sep
								+ tTracePoint.actionList.get(j)
										.getRecordTimeStamp()
								+ sep
								+ tTracePoint.actionList.get(j).getActionNote()
										.replace("\n", "*=*")
								+ sep
								+ tTracePoint.actionList.get(j).getImageWidth()
								+ sep
								+ tTracePoint.actionList.get(j)
										.getImageHeight()
								+ sep
								+ tTracePoint.actionList.get(j).getSpotTag()
								+ lineEnd);
					}
				}
			}
		}
		writeContextInfo(savePath, contextInfo.toString());
	}

	/**
	 * Appends one line: pointTime, actionTime, type, recordTime, note, width, height, spotTag.
	 * Line breaks in the note become "*=*" so every action stays on one line. A photo with a
	 * negative width or height is not written.
	 */
	public synchronized void saveActionData(long pointTimer, TraceAction action) {
		if (action != null) {
			final String savePath = getConfigDataPath(traceLineMd5)
					+ File.separator + actionDataName;
			final String sep = ",";
			if (action.getType() == 0
					&& (action.getImageHeight() < 0 || action.getImageWidth() < 0)) {
				Log.v("test", "足迹点未采用");
			} else {
				Log.v("test", "足迹点采用了");
				final String contextInfo = pointTimer
						+ sep
						+ action.getTimeStamp()
						+ sep
						+ action.getType()
						+ sep
						+ action.getRecordTimeStamp()
						+ sep
						+ action.getActionNote().replace("\n", "*=*") + sep
						+ action.getImageWidth() + sep + action.getImageHeight()
						+ sep + action.getSpotTag() + "\r\n";
				writeContextInfo(savePath, contextInfo);
			}
		}
	}

	/**
	 * Line format: timestamp, lat, lng, filter flag ("1" filtered, "0" not), accuracy, speed;
	 * readPointData parses the same order.
	 */
	public void savePointData(TracePoint point) {
		if (point != null) {
			final String savePath = getConfigDataPath(traceLineMd5)
					+ File.separator
					+ pointDataName;
			final String sep = ",";
			String filterStr = "0";
			if (point.IsFilterMode()) {
				filterStr = "1";
			}
			final String contextInfo = point.getTimeStamp() + sep
					+ point.getLatitude() + sep + point.getLongitude() + sep
					+ filterStr + sep + point.getAccuracy() + sep
					+ point.getSpeed() + "\r\n";
			writeContextInfo(savePath, contextInfo);
		}
	}

	/**
	 * Removes the first case-insensitive match, so each file on disk can satisfy only one action.
	 */
	public boolean fileCheck(ArrayList<String> resourceList, String name) {
		GenUtil.print(TAG, "fileCheck:" + name);
		final int cout = resourceList.size();
		for (int i = 0; i < cout; i++) {
			if (resourceList.get(i).equalsIgnoreCase(name)) {
				resourceList.remove(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads action.txt and attaches each action to the point given by its parent timestamp. The
	 * .jpg and .amr files in the folder are gathered first, and an action's recording time is
	 * reset to 0 when its .amr file is missing. Actions whose parent time is earlier than every
	 * point are read but left unattached. Parsing errors other than IOException, such as a bad
	 * number, are not caught here.
	 */
	public boolean readActionData(String path) {
		boolean isModify = false;
		String readPath = path + File.separator + actionDataName;
		ArrayList<String> resourceList = new ArrayList<String>();
		File dir = new File(path);
		File[] file = dir.listFiles();
		for (int i = 0; file != null && i < file.length; i++) {
			if (file[i].isFile()
					&& (file[i].getName().endsWith(".jpg") || file[i].getName()
							.endsWith(".amr"))) {
				resourceList.add(file[i].getName());
			}
		}

		TraceAction mTraceAction;
		ArrayList<TraceAction> list = new ArrayList<TraceAction>();
		if (new File(readPath).exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(
						readPath));
				String line = "";
				while ((line = reader.readLine()) != null) {
					String[] ptData = line.split(",");
					// The first four fields are required. Fields 5 to 8 (note, width, height, spot
					// tag) are optional, so shorter lines written earlier still load. A note with
					// commas spans k more fields.
					final int k = Math.max(ptData.length - 8, 0);
					if (ptData.length >= 4) {
						mTraceAction = new TraceAction();
						mTraceAction.setParentTimeStamp(Long
								.parseLong(ptData[0]));
						mTraceAction.setTimeStamp(Long.parseLong(ptData[1]));
						mTraceAction.setType(Integer.parseInt(ptData[2]));
						mTraceAction.setRecordTimeStamp(Long
								.parseLong(ptData[3]));
						if (ptData.length > 4) {
							mTraceAction.setActionNote(TextUtils.join(",",
									Arrays.copyOfRange(ptData, 4, 5 + k)));
						}
						if (ptData.length > 5) {
							mTraceAction.setImageWidth(Integer
									.parseInt(ptData[5 + k]));
						}
						if (ptData.length > 6) {
							mTraceAction.setImageHeight(Integer
									.parseInt(ptData[6 + k]));
						}
						if (ptData.length > 7) {
							mTraceAction.setSpotTag(ptData[7 + k]);
						}
						if (mTraceAction.getTimeStamp() > 0) {
							String chkFileName;
							if (mTraceAction.getType() == 0) {
								chkFileName = mTraceAction.getTimeStamp()
										+ ".jpg";
								// The result is unused: this only removes the photo or audio file
								// from the list so it is not matched again.
								fileCheck(resourceList, chkFileName);
							} else if (mTraceAction.getType() == 1) {
								final String chkFileName1 = mTraceAction
										.getTimeStamp() + ".amr";
								fileCheck(resourceList, chkFileName1);
							}
							if (mTraceAction.getRecordTimeStamp() > 0) {
								chkFileName = mTraceAction.getRecordTimeStamp()
										+ ".amr";
								if (!fileCheck(resourceList, chkFileName)) {
									mTraceAction.setRecordTimeStamp(0);
								}
							}
						}
						list.add(mTraceAction);
					}
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		int pointIndex = -1;
		TracePoint tp = null;

		for (int s = 0; s < list.size(); s++) {
			mTraceAction = list.get(s);
			pointIndex = getPointIndexForTimer(mTraceAction
					.getParentTimeStamp());
			if (pointIndex != -1) {
				tp = pointList.get(pointIndex);
				// Interpolation needs a following point, and this test also excludes the
				// second-to-last point, so actions on the last two points take their point's own
				// position.
				if (pointIndex + 1 < pointList.size() - 1) {
					compActionLatlng(mTraceAction, tp,
							pointList.get(pointIndex + 1));
				} else {
					mTraceAction.setLat(tp.getLatitude());
					mTraceAction.setLng(tp.getLongitude());
				}
				// as when it was attached: a point with an action is not filtered
				tp.setFilterMode(false);
				tp.AddTraceAction(mTraceAction);
			}
		}

		return isModify;
	}

	/**
	 * binarySearch needs an exact match of the parent timestamp and a time-sorted list, as
	 * readPointData produces; any other time leaves the coordinates unchanged.
	 */
	public void recompActionCoord(TraceAction action) {
		if (action != null) {
			int pointIndex = binarySearch(action.getParentTimeStamp());
			if (pointIndex != -1) {
				TracePoint tp = pointList.get(pointIndex);
				if (pointIndex + 1 < pointList.size() - 1) {
					compActionLatlng(action, tp, pointList.get(pointIndex + 1));
				} else {
					action.setLat(tp.getLatitude());
					action.setLng(tp.getLongitude());
				}
			}
		}
	}

	/**
	 * Linear interpolation by time between two points. Example: tp1 at t=1000 with lat 10, tp2 at
	 * t=3000 with lat 12, action at t=1500 gives a ratio of 0.25 and lat 10.5. When the ratio
	 * reaches 1 the action takes tp1's position. Equal point times make the ratio NaN or infinite,
	 * which also fall to tp1's position. Because of the absolute values, an action before tp1 is
	 * still moved toward tp2.
	 */
	public void compActionLatlng(TraceAction mTraceAction, TracePoint tp1,
			TracePoint tp2) {
		if (mTraceAction != null && tp1 != null && tp2 != null) {
			double duration = Math.abs(tp2.getTimeStamp() - tp1.getTimeStamp());
			long ellapsedTime = Math.abs(mTraceAction.getTimeStamp()
					- tp1.getTimeStamp());
			double durationRatio = ellapsedTime / duration;
			if (durationRatio < 1) {
				double lat1 = tp1.getLatitude()
						+ (tp2.getLatitude() - tp1.getLatitude())
						* durationRatio;
				double lng1 = tp1.getLongitude()
						+ (tp2.getLongitude() - tp1.getLongitude())
						* durationRatio;
				mTraceAction.setLat(lat1);
				mTraceAction.setLng(lng1);
			} else {
				mTraceAction.setLat(tp1.getLatitude());
				mTraceAction.setLng(tp1.getLongitude());
			}
		}

	}

	/**
	 * Requires pointList to be sorted ascending by timestamp; returns -1 unless some point's
	 * timestamp matches exactly.
	 */
	public int binarySearch(long timerId) {
		int low = 0;
		int high = pointList.size() - 1;
		while (low <= high) {
			int mid = (low + high) / 2;
			if (timerId == pointList.get(mid).getTimeStamp()) {
				return mid;
			} else if (timerId < pointList.get(mid).getTimeStamp()) {
				high = mid - 1;
			} else {
				low = mid + 1;
			}
		}

		return -1;

	}

	private static String getNormalTime(long value) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		String time = format.format(new Date(value));
		return time;
	}

	/**
	 * Parses point.txt and then replaces pointList in one step, sorted in TracePoint's natural
	 * order. Older lines without accuracy or speed get 0 and the filter's default value. Any
	 * exception stops the read, but the points already parsed are still sorted and kept.
	 */
	public void readPointData(String path) {
		String readPath = path + File.separator + pointDataName;
		ArrayList<TracePoint> pointListTmp = new ArrayList<TracePoint>();
		if (new File(readPath).exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(
						readPath));
				String line = "";
				int num = 0;
				while ((line = reader.readLine()) != null) {
					num++;
					String[] ptData = line.split(",");
					if (ptData.length >= 4) {

						TracePoint mTracePoint = new TracePoint();
						mTracePoint.setTimeStamp(Long.parseLong(ptData[0]));
						mTracePoint.setLatitude(Double.parseDouble(ptData[1]));
						mTracePoint.setLongitude(Double.parseDouble(ptData[2]));
						if (ptData[3].equalsIgnoreCase("1")) {
							mTracePoint.setFilterMode(true);
						} else {
							mTracePoint.setFilterMode(false);
						}
						if (ptData.length >= 5) {
							int acc = Integer.parseInt(ptData[4]);
							mTracePoint.setAccuracy(acc);
						} else {
							mTracePoint.setAccuracy(0);
						}
						if (ptData.length >= 6) {
							double speed = Double.parseDouble(ptData[5]);
							mTracePoint.setSpeed(speed);
						} else {

							mTracePoint.setSpeed(TracePointFilter.defCompVal);
						}
						pointListTmp.add(mTracePoint);

					}
				}
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		Collections.sort(pointListTmp);
		pointList.clear();
		pointList.addAll(pointListTmp);
	}

	private float getVelocity(TracePoint tp1, TracePoint tp2) {
		float results[] = new float[1];
		Location.distanceBetween(tp1.getLatitude(), tp1.getLongitude(),
				tp2.getLatitude(), tp2.getLongitude(), results);
		long dT = tp2.getTimeStamp() - tp1.getTimeStamp(); // 两点之间的毫秒数
		Log.v("filter", "dT = " + dT);
		Log.v("filter", "results[0] = " + results[0]);
		return 1000.0F * results[0] / dT;
	}

	/**
	 * Returns null when the folder has no point.txt. Points have to load before actions, because
	 * readActionData attaches actions by point time. Missing header values are then derived from
	 * the points: start time, distance through compSumDist, and duration from the first to last
	 * point.
	 */
	public static TraceLine readConfigData(String path) {
		String readPath = path + File.separator + cfgDataName;
		final String pointPath = path + File.separator + pointDataName;
		if (!new File(pointPath).exists()) {
			return null;
		} else {
			TraceLine mTraceLine = new TraceLine();
			mTraceLine.readPointData(path);
			mTraceLine.readActionData(path); // 读取事件信息
			int cout = 0;
			if (new File(readPath).exists()) {
				try {
					BufferedReader reader = new BufferedReader(new FileReader(
							readPath));
					String line = "";
					while ((line = reader.readLine()) != null) {
						// Fields are taken by position in the order saveConfigData writes them; a
						// shorter file leaves the remaining fields at their defaults.
						switch (cout) {
						case 0:
							mTraceLine.traceLineMd5 = line;
							break;
						case 1:
							mTraceLine.phoneId = line;
							break;
						case 2:
							mTraceLine.phoneNote = line;
							break;
						case 3:
							mTraceLine.packageName = line;
							break;
						case 4:
							mTraceLine.timer = Long.valueOf(line);
							break;
						case 5:
							mTraceLine.lineTitle = line;
							break;
						case 6:
							mTraceLine.sumTimer = Long.valueOf(line);
							break;
						case 7:
							mTraceLine.sumDist = Integer.valueOf(line);
							break;
						case 8:
							mTraceLine.sumDistCout = Integer.valueOf(line);
							break;
						case 9:
							mTraceLine.frontCoverName = line;
							break;
						}
						cout++;
					}
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 初始化默认值
				if (mTraceLine.pointList.size() > 0) {
					mTraceLine.timer = mTraceLine.pointList.get(0)
							.getTimeStamp();
					mTraceLine.initDefLine();
					mTraceLine.traceLineMd5 = new File(path).getName();
				}
			}
			// 初始化基本参数信息为默认值
			if (mTraceLine.timer < 1 && mTraceLine.pointList.size() > 0) {
				mTraceLine.timer = mTraceLine.pointList.get(0).getTimeStamp();
			}
			if (mTraceLine.sumDist < 1) {
				mTraceLine.compSumDist();
			}
			if (mTraceLine.sumTimer < 1 && mTraceLine.pointList.size() > 1) {
				mTraceLine.sumTimer = mTraceLine.pointList.get(
						mTraceLine.pointList.size() - 1).getTimeStamp()
						- mTraceLine.pointList.get(0).getTimeStamp();
			}

			// 获取图片像数宽度
			boolean isModify = false;
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				TracePoint pt;
				TraceAction action;
				// Image sizes and spot tags are filled in only for lines recorded by this same
				// package.
				if (mTraceLine.getPackageName().equalsIgnoreCase(
						MyApp.getInstance().getPackageName())) {
					ArrayList<SpotPlace> spotList = GlobalParam.getInstance()
							.getSpotPlaces(1000);
					for (int i = 0; i < mTraceLine.pointList.size(); i++) {
						pt = mTraceLine.pointList.get(i);
						for (int j = 0; j < pt.actionList.size(); j++) {
							action = pt.actionList.get(j);
							if (action.getType() == 0) {
								// A size of -1 means unknown; decoding with inJustDecodeBounds
								// reads only the dimensions without loading the pixels.
								if (action.getImageWidth() == -1
										|| action.getImageHeight() == -1) {
									final String imgPath = action
											.getActionImagePath(mTraceLine
													.getTraceLineMd5());
									final File f = new File(imgPath);
									if (f.exists()) {
										BitmapFactory.decodeFile(imgPath,
												options);
										action.setImageWidth(options.outWidth);
										action.setImageHeight(options.outHeight);
										isModify = true;
									}
								}
							}
							// 计算景点标签
							if (action.getSpotTag().equalsIgnoreCase(
									"DefSpotTag")) {
								double minDist = MinAreas;
								String spotTag = "NoFindSpotTag";
								for (int k = 0; k < spotList.size(); k++) {
									double dist = LocalLocationService.compDist(
											action.getLat(), action.getLng(),
											spotList.get(k).getLat(),
											spotList.get(k).getLon());
									if (dist < minDist) {
										minDist = dist;
										spotTag = spotList.get(k).getName();
										isModify = true;
									}
								}
								action.setSpotTag(spotTag);
							}
						}
					}
				}
			}
			// The whole action file is rewritten, which also drops actions held by filtered points
			// (see saveAllActionData).
			if (isModify) { // 有就写入
				mTraceLine.saveAllActionData();
			}
			return mTraceLine;
		}
	}

	public String getFrontCoverUrl() {
		return "http://www.share-host.example/Share/" + getTraceLineMd5() + "/"
				+ frontCoverName + ".jpg";
	}

	public String getFrontCoverName() {
		// The stored cover name has no extension. A name of one character or none falls back to an
		// image picked from the line's folder by FileHandler.
		if (frontCoverName.length() > 1) {
			return DefinitionAdv.getFootfolder(getTraceLineMd5()) + "/"
					+ frontCoverName + ".jpg";
		} else {
			return DefinitionAdv.getFootfolder(getTraceLineMd5())
					+ "/"
					+ FileHandler
							.getImageNameFromSD(DefinitionAdv.SUMMERPALACE_FOOTSTEP_PATH
									+ getTraceLineMd5() + "/");
		}
	}

	public void setFrontCoverName(String frontCoverId) {
		this.frontCoverName = frontCoverId;
	}

	public String getFootLineJson() {
		return "{" + "\"md5\":" + "\"" + getTraceLineMd5() + "\"" + ","
				+ "\"time\":" + "\"" + getSumTimer() + "\"" + "," + "\"dist\":"
				+ "\"" + getSumDist() + "\"," + "\"Info\":[" + getJsonData()
				+ "]}";
	}

	/**
	 * Builds {"Info":[{ "id", "md5", "time", "dist", "action":[...] }]}. The inner object is
	 * closed by the brace that getFootJsonData returns.
	 */
	public String getFootLineJson2() {
		return "{\"Info\":[{\"id\":\"" + getLineTitle() + "\""
				+ ",\"md5\":\"" + getTraceLineMd5() + "\"" + ",\"time\":\""
				+ getSumTimer() + "\"" + ",\"dist\":\"" + getSumDist() + "\","
				+ getFootJsonData() + "]}";
	}

	public List<TraceAction> getAllAction() {
		List<TraceAction> actionList = new ArrayList<TraceAction>();
		for (int i = 0; i < pointList.size(); i++) {
			actionList.addAll(pointList.get(i).actionList);
		}
		Collections.sort(actionList);
		return actionList;
	}

	/**
	 * Values are meters: under 1 shows a placeholder, and 1000 or more is divided by 1000 (1234
	 * gives "1.23" plus the km string); otherwise the other unit string is used.
	 */
	public String FormatDistance() {// 将距离格式化为km或者m显示。
		DecimalFormat format = new DecimalFormat("0.##");
		String s;
		float fResult = getSumDist();
		if (fResult < 1) {
			s = "— —  ";
		} else if (fResult >= 1000) {
			fResult = fResult / 1000;
			s = format.format(fResult)
					+ MyApp.getInstance().getResources()
							.getString(R.string.spot_dist_km);
		} else {
			s = format.format(fResult)
					+ MyApp.getInstance().getResources()
							.getString(R.string.spot_dist_mi);
		}
		return s;
	}

	/**
	 * Fills the same gaps as readConfigData for a single action, but does not save it. A spot
	 * counts only when the action lies within that spot's own radius, with no MinAreas limit, and
	 * the nearest such spot wins.
	 */
	public void updateAction(TraceAction action) {
		if (action != null) {
			ArrayList<SpotPlace> spotList = GlobalParam.getInstance()
					.getSpotPlaces(1000);
			if (action.getType() == 0) {
				if (action.getImageWidth() == -1
						|| action.getImageHeight() == -1) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					final String imgPath = action
							.getActionImagePath(getTraceLineMd5());
					final File f = new File(imgPath);
					if (f.exists()) {
						BitmapFactory.decodeFile(imgPath, options);
						action.setImageWidth(options.outWidth);
						action.setImageHeight(options.outHeight);
					}
				}
			}
			// 计算景点标签
			if (action.getSpotTag().equalsIgnoreCase("DefSpotTag")) {
				double minDist = 99999.9;
				String spotTag = "NoFindSpotTag";
				for (int k = 0; k < spotList.size(); k++) {
					double dist = LocalLocationService.compDist(
							action.getLat(), action.getLng(), spotList
									.get(k).getLat(), spotList.get(k).getLon());
					if (dist < minDist) {
						if (spotList.get(k).getRadius() >= dist) {
							minDist = dist;
							spotTag = spotList.get(k).getName();
						}
					}
				}
				action.setSpotTag(spotTag);
			}
		}
	}

}
