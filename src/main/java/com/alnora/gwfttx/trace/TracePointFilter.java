/*
 * Turns raw location fixes into stored trace points and builds direction text that points the user
 * toward a tour target. locationPoint is the entry point. It marks a fix as bad when its accuracy
 * is poor, when it is not GPS, or when it lies outside the area while area-only recording is on,
 * and it always pushes the latest fix into GlobalParam. From the third good fix on, it appends
 * either the raw point or an averaged point to TraceCollection. Static buffers are shared with the
 * direction methods: tpTrackArray holds recent candidates, and tpDirectionArray holds recent
 * accurate fixes from which the user's heading is derived.
 */
package com.alnora.gwfttx.trace;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.LocalLocationService;

import java.io.File;
import java.util.ArrayList;

/**
 * All buffers except speedArray are static, so every instance and every static method works on the
 * same state.
 */
public class TracePointFilter {
   
	/**
	 * Lazily created by getInstance under the class lock.
	 */
	private static TracePointFilter m_instance = null;
	/**
	 * Serves as the default speed of a first point and as the floor for values in addSpeed and
	 * compSpeedValue.
	 */
	public static final double defCompVal = 0.01212;		
	private static int minDist = 2;  // 2米运动距离则存
	/**
	 * Overwritten by locationPoint_parameter_reset, clamped to 10..100, and doubled when compared
	 * against the point before the last.
	 */
	private static int minDistFinal = 10; // 10米运动距离则存
	/**
	 * Reset to 0 when a gap of more than ten minutes is detected, so the next two good fixes are
	 * again not stored.
	 */
	public static int locationSuccessNum = 0; //定位成功次数,第三次开始才保存轨迹点
	/**
	 * At 0, every fix with a positive accuracy takes the averaging branch; only fixes with
	 * accuracy 0 or below are stored directly.
	 */
	public static double gpsAcValueGood = 0;
	/**
	 * locationPoint_parameter_reset keeps this between 30 and 80.
	 */
	public static double gpsAcValueBad = 60;  //精度大于此值则不使用 _定位点过滤方法的参数
	/**
	 * Rolling candidate buffer that compAverageTPValue averages; it is cleared after a gap of more
	 * than 60 s, after a direct store, on a ten-minute break and by resetTPArray.
	 */
	private static ArrayList<TracePoint> tpTrackArray = new ArrayList<TracePoint>();
	/**
	 * compAverageTPValue needs at least half of this (5) points before it returns an average.
	 */
	private static int iMaxTPCounter = 10; //_定位点过滤方法的参数
	/**
	 * Caps tpDirectionArray at the 20 newest accurate fixes.
	 */
	private static int iMaxDirectionCounter = 20; //_定位点过滤方法的参数
	private final int iMaxSpeedCounter = 6; //_定位点过滤方法的参数
	private final int iMaxTimeGap = 60000; //_定位点过滤方法的参数	
	/**
	 * -1 means not loaded yet; any positive value is cached by getMaxAccuracy.
	 */
	private static int maxAccuracy = -1;//getMaxAccuracy
	public static int iMaxBuffer = 50; //_定位点过滤方法的参数
	private static int iMinDistanceGap = 10; //_定位点过滤方法的参数
	private static int iMaxDistanceGap = 100; //_定位点过滤方法的参数
	private static ArrayList<TracePoint> tpDirectionArray = new ArrayList<TracePoint>();	
	private static int iMaxDirectTimeGap = 10*60*1000; //_定位点过滤方法的参数
	/**
	 * Passed to directionAngle as its minimum-distance argument.
	 */
	public static int iMinDistace = 5; //_定位点过滤方法的参数
	/**
	 * Seconds; a direction point older than this makes getDirection and getDirectionFuture return
	 * "".
	 */
	public static int iTimeOut = 60; //_定位点过滤方法的参数
	/**
	 * Rolling window of at most iMaxSpeedCounter speeds, fed only by fixes within gpsAcValueBad.
	 */
	private ArrayList<Double> speedArray = new ArrayList<Double>();
	
	
	public static TracePointFilter getInstance() {
		synchronized (TracePointFilter.class) {
			if (m_instance == null)
				m_instance = new TracePointFilter();
		}

		return m_instance;
	}

	/**
	 * Reads the threshold from the first subdirectory of the foot folder whose name starts with
	 * "ac_", e.g. "ac_35" gives 35. The scan stops at that directory even when its suffix does not
	 * parse. If no number is found, or the number is below 1, the value is 60, and it is cached
	 * for later calls.
	 */
	public static int getMaxAccuracy(){
		if (maxAccuracy > 0)
			return maxAccuracy;
			
		String foot_path = DefinitionAdv.getFootfolder();
		File dir=new File(foot_path);
		File []file=dir.listFiles();
		if (file != null){
			for (int i =0 ; i < file.length; i++){
				if (file[i].isDirectory()){
					String path = file[i].getName();
					if (path != null && path.startsWith("ac_")){
						String name  = path.substring("ac_".length());
						try{
							maxAccuracy =  Integer.parseInt(name);
							
							break;
						}catch (Exception e){
							break;
						}
					}
				}																
			}					 
		}
		if (maxAccuracy < 1){
			maxAccuracy = 60;			
		}		
		return maxAccuracy;
	}
	public void locationPoint(double latitude, double longitude, int ac, boolean isGPS) {		
		boolean statusBad = false;		
		int iAccurary =  getMaxAccuracy();
		MyApp.appendLogContext("locationPoint isGPS ="+isGPS+" ac="+ac + " iAccurary="+iAccurary);
		long fixTimer = DateUtil.getMillis();
		
		TracePoint tpCurrent  = new TracePoint(fixTimer,latitude,longitude,ac,0);
	
		// Only fixes that are good by accuracy and GPS reach the direction buffer, even if the
		// area check below then marks them bad.
		if (ac > iAccurary || isGPS == false){
			statusBad = true;
		}else{
			this.addDirectionCandidate(tpCurrent);
		}	
		if (GlobalParam.getInstance().isScenicAreaRecordFoots()) {// 区域内是否允许记录足迹
			if (!LocalLocationService.getSceneArea()) {// 不在辖区内
				 statusBad = true;
			}
		}
			
		GlobalParam mGlobalParam = GlobalParam.getInstance();	
		
		// Outside the area the fix still becomes the last known position. Inside the area, a bad
		// fix updates only the accuracy and sends a broadcast whose action is the package name.
		if (statusBad) {
			if (!LocalLocationService.getSceneArea()) {// 不在辖区内
				MyApp.appendLogContext("不在景区范围W内...");
				mGlobalParam.setLastLat(latitude);
				mGlobalParam.setLastLng(longitude);
				mGlobalParam.setLastAccuracy(ac);
				mGlobalParam.setLastTimer(fixTimer);				
				if (isGPS) {
					mGlobalParam.setLastGpsTimer(fixTimer);
				}
				mGlobalParam.changeEvent();
			} else {
				MyApp.appendLogContext("不在景区范围W内,发送定位成功广播...");
				// 定位返回位置误差信息
				 mGlobalParam.setLastAccuracy(ac);
				// 发送定位成功广播 ，ui提示错误
				Intent mIntent = new Intent(MyApp.getInstance().getPackageName());
				MyApp.getInstance().sendBroadcast(mIntent);
			}
		} else {			
			mGlobalParam.setLastLat(latitude);
			mGlobalParam.setLastLng(longitude);
			mGlobalParam.setLastAccuracy(ac);
			mGlobalParam.setLastTimer(fixTimer);
			if (isGPS) {
				mGlobalParam.setLastGpsTimer(fixTimer);
			}
			mGlobalParam.changeEvent();
			//用于判断位置是否已经获得过
			locationSuccessNum++;
			
			// The first two good fixes only update the last position; this lets the fix settle
			// before points are stored.
			if (locationSuccessNum >= 3) {// 第三次开始才对轨迹进行划分保存
				TraceLine traceline = TraceCollection.getInstance()
						.getTraceInfoForDay().getLastTraceLineOrCreate();//某条线
				// 取最后一个点
				TracePoint lastTracePoint = traceline.getLastPoint();
				boolean isChangeScene = false;
				if (lastTracePoint != null)
					if (fixTimer-lastTracePoint.getTimeStamp()> 10*60*1000) {
						if(locationSuccessNum>8){
							isChangeScene = true;
						}						
					}

				if (isChangeScene) {// 如果和上一个点的时间间隔大于10分钟则
					// 直接跳过此点,速度累加从下个点开始
					this.speedArray.clear();
					this.tpTrackArray.clear();
					locationSuccessNum =0;
				} else {
					
					// Every fix reaching this point is logged to tracelog.txt, whether or not it
					// is stored below.
					this.savePointData(tpCurrent);
					double speed = defCompVal; //定义默认速度
					// The first point of a trace line is stored unfiltered, with the default
					// speed.
					if (lastTracePoint == null) {
						speed = defCompVal; //定义默认速度
						TraceCollection.addTracePoint(fixTimer, latitude,
								longitude, ac, speed);
					}
					else if (lastTracePoint != null) {// 不是第一次,存在上个点
						// The result is distance per elapsed second since the last stored point.
						speed = calcSpeed(lastTracePoint.getTimeStamp(), lastTracePoint.getLatitude(),
								lastTracePoint.getLongitude(), fixTimer, latitude, longitude);
						
						// 直接存点，计算速度值		
						double dist = LocalLocationService.compDist(
								lastTracePoint.getLatitude(),
								lastTracePoint.getLongitude(), latitude, longitude);						
						this.compSpeedValue(); //取平均值
												
						// 剔除距离太小的点
						if (dist > minDist) {
							// 先添加一组速度数据,用来计算平均速度
							if (ac <= gpsAcValueBad)
							{
								this.addSpeed(speed);
							}
							
							// 剔除精度超过gpsAcValueBad的点
							if (!(ac > gpsAcValueBad)) {
								TracePoint tpTmp = new TracePoint(fixTimer, latitude, longitude, ac, speed);
								TracePoint lastTracePointPlusOne = traceline.getLastPointPlusOne();
								
								// With two stored points, the comparison uses the older one and
								// double the threshold, e.g. 10 becomes 20.
								TracePoint tracePointCompare = lastTracePoint;
								int minDistComp = minDistFinal;
								if (lastTracePointPlusOne != null) {
									tracePointCompare  = lastTracePointPlusOne;
									minDistComp = minDistFinal*2;
								}					
								// The averaging path stores the centroid of the buffer (accuracy
								// 0, speed 0) only if the buffer holds at least 5 points and the
								// centroid lies beyond the threshold; the current fix always joins
								// the buffer.
								if (ac > gpsAcValueGood) {
									TracePoint tp = compAverageTPValue();								
									if (tp != null) {
										double distFinal = LocalLocationService.compDist(
												tracePointCompare.getLatitude(),
												tracePointCompare.getLongitude(), tp.getLatitude(), tp.getLongitude());										
										if (distFinal > minDistComp) {
											// 添加平均的点
											TraceCollection.addTracePoint(tp
												.getTimeStamp(), tp
												.getLatitude(), tp
												.getLongitude(), tp.getAccuracy(), tp.getSpeed());
										}
									}								
									
									// 保存点
									this.addTracePointCandidate(tpTmp);
									

								}else{
														
									// The direct path stores the raw fix once it is beyond the
									// threshold and then empties the buffer, so the next average
									// starts fresh.
									double distFinal = LocalLocationService.compDist(
											tracePointCompare.getLatitude(),
											tracePointCompare.getLongitude(), latitude, longitude);											
									if (distFinal > minDistComp) {
										TraceCollection.addTracePoint(fixTimer, latitude, longitude, ac, speed);
										tpTrackArray.clear();										
									}									
									// 保存点
									this.addTracePointCandidate(tpTmp);
									
								}
								
							}
						}///end minDis						
					}
				}	
			}
		}
	}
	
	/**
	 * A null coordinate is ignored.
	 */
	public void locationPoints(GeoCoordinate coordinate) {
		if (coordinate != null)
		    locationPoint(coordinate.getLatitude(), coordinate.getLongitude(), coordinate.getAccuracy(), coordinate.isGps());
	}
	
	/**
	 * Empties the candidate buffer and seeds it with a single point.
	 */
	public static void resetTPArray(TracePoint tp){
		tpTrackArray.clear();
		tpTrackArray.add(tp);
	}
	
	/**
	 * Worked examples: accuracy 40 gives 60; accuracy 10 gives 15, raised to 30; accuracy 70 gives
	 * 105, capped at 80. A max distance of 5 becomes 10 and 150 becomes 100.
	 */
	public static void locationPoint_parameter_reset(double dAccurary, double dMaxDistance){
		double dTmp = dAccurary * 1.5;
		if (dTmp < 30){
			gpsAcValueBad = 30;
		}else if(dTmp > 80){
			gpsAcValueBad = 80;
		}else{
			gpsAcValueBad = dTmp;
		}
		
		minDistFinal = (int)dMaxDistance;
		if (dMaxDistance < iMinDistanceGap){
			minDistFinal = iMinDistanceGap;
		}else if (dMaxDistance > iMaxDistanceGap){
			minDistFinal = iMaxDistanceGap;
		}
		
		iMaxTPCounter = 10;
	}
	
	public double compSpeed(double latitude, double longitude,double lastlatitude, double lastlongitude, long timeSpace){
		double speed = 0.0;
		double dist = LocalLocationService.compDist(
				lastlatitude,
				lastlongitude, latitude, longitude);
		// Long division truncates to whole seconds, e.g. 1500 ms counts as 1 s.
		double mTimeSpace = timeSpace/1000;// 毫秒转秒
		// A distance under 0.1 gives a fixed speed of 0.1.
		if (dist < 0.1) {
			speed = 0.1;
		}else{
			speed = dist / mTimeSpace;
		}		
		return speed;
	}

	/**
	 * Raises the speed to at least defCompVal and keeps the 6 newest values, dropping the oldest
	 * first.
	 */
	public void addSpeed(double speed){
		if (speed < defCompVal)
			speed = defCompVal;
		if (speedArray.size() >= this.iMaxSpeedCounter ){			
			speedArray.remove(0);			
		}
		speedArray.add(speed);
	}
	
	/**
	 * With more than 3 values this is a mean that drops the highest and lowest, e.g. [1,2,3,10]
	 * gives (16-10-1)/2 = 2.5. With 1 to 3 values it is a plain mean, and an empty window gives
	 * defCompVal.
	 */
	private double compSpeedValue(){
		double val = defCompVal;
		if (speedArray.size() >= 1){
			double maxValue = -1, minValue = 9999;
			double sum = 0;
			for (int i = 0; i < speedArray.size(); i++){
				double dVal = speedArray.get(i);
				if (!(maxValue > dVal)){
					maxValue = dVal;
				}
				if (minValue > dVal){
					minValue = dVal;
				}				
				sum += dVal;
			}
			
			if (sum < defCompVal){
				val = defCompVal;
			}else{
				if (speedArray.size() > 3){
					val = (sum - maxValue - minValue ) / (speedArray.size() - 2);
				}else{
					val = sum/ speedArray.size();
				}
			}			
		}
		
		return val;
	}
	
	
	public void addTracePointCandidate(TracePoint tp){
		addTrackCandidate(tp);
	}
	/**
	 * If the new point is more than 60000 ms newer than the last candidate, the buffer restarts
	 * with just this point; otherwise the oldest point is dropped once the cap is reached.
	 */
	public void addTrackCandidate(TracePoint tp){
		// 记录定位点集合
		int iSize = tpTrackArray.size();
		if ( iSize > 0){
			Long iLast = tpTrackArray.get(iSize - 1).getTimeStamp();
			// 如果时间的差超过1分钟则复位数组
			if (tp.getTimeStamp() - iLast > this.iMaxTimeGap){
				tpTrackArray.clear();
				tpTrackArray.add(tp);
				return;				
			}
		} 
		if (tpTrackArray.size() >= this.iMaxTPCounter ){
			tpTrackArray.remove(0);
		}
		tpTrackArray.add(tp);
	}
	
	/**
	 * First-in, first-out buffer capped at iMaxDirectionCounter; the newest entry is logged after
	 * each add.
	 */
	public void addDirectionCandidate(TracePoint tp){
		if (tpDirectionArray.size() >= this.iMaxDirectionCounter ){
			tpDirectionArray.remove(0);
		}
		tpDirectionArray.add(tp);		
	
		if (tpDirectionArray.size() > 0 ){
			TracePoint tpTmp = tpDirectionArray.get(tpDirectionArray.size() - 1);
		    MyApp.appendLogContext("addDirectionCandidate called iSize = " + tpDirectionArray.size());
		    MyApp.appendLogContext("addDirectionCandidate called tpTmp.getLatitude() = " + tpTmp.getLatitude());
		    MyApp.appendLogContext("addDirectionCandidate called tpTmp.getLongitude() = " + tpTmp.getLongitude());
		}
	}	
	
	
	/**
	 * Measures in meters from the last known position to the target with Location.distanceBetween.
	 * The heading text is computed only when bIsAutoPlay is set. The result is placed into a
	 * localized template: SceneObject targets use the center templates, and an empty heading
	 * selects the distance-only template.
	 */
	public static String getDirection(ITourData td, boolean bIsAutoPlay){		
		MyApp.appendLogContext("getDirection called and bIsAutoPlay " + bIsAutoPlay);
		GlobalParam mGlobalParam = GlobalParam.getInstance();
        float[] distance;
        distance = new float[1];
        Location.distanceBetween(mGlobalParam.getLastLat(),mGlobalParam.getLastLng(),
        	td.getTourLat(), td.getTourLng(), distance);
		String strDirectTxt = "";
		if (bIsAutoPlay){
			strDirectTxt = getDirection(td.getTourLat(), td.getTourLng());
		}
		double dd = 0;
		String szDistance = "";
		dd = distance[0];
		
		
		
		// The integer cast truncates before scaling, e.g. 2,500,000 m gives 2 and then 2000
		// kilometers.
		if (dd > 1000000.00) // 兆米，转化成千米
		{
			dd = (int) dd / 1000000;
			dd = dd * 1000;
			szDistance = (int)dd + DefinitionAdv.getStringLang("str_txt_kilometer");

		}
		else if (dd > 1000.00)// 千米,整除
		{
			// Truncated, e.g. 2750 m reads as 2 kilometers.
			dd = dd / 1000.00;
			szDistance =  (int)dd + DefinitionAdv.getStringLang("str_txt_kilometer");
		}
		else {
			// 米，估算到10米以内
			int dInt = (int) ((dd + 5.0) / 10.0) * 10;
			szDistance =  dInt + DefinitionAdv.getStringLang("str_txt_meter");
		}
		
		if (td instanceof SceneObject){
			if ("".equals(strDirectTxt)){
				strDirectTxt = String.format(DefinitionAdv.getStringLang("str_txt_distance_center"), 
						td.getTourName(), szDistance);
			}else{
				strDirectTxt = String.format(DefinitionAdv.getStringLang("str_txt_direction_center"), 
						td.getTourName(),		
						strDirectTxt, szDistance);
			}				
		}else{
			if ("".equals(strDirectTxt)){
				strDirectTxt = String.format(DefinitionAdv.getStringLang("str_txt_distance"), 
						td.getTourName(), szDistance);
			}else{
				strDirectTxt = String.format(DefinitionAdv.getStringLang("str_txt_direction"), 
						td.getTourName(),		
						strDirectTxt, szDistance);
			}	
		}
		
		return strDirectTxt;
	}
	/**
	 * Walks tpDirectionArray from newest to oldest and takes the first past point for which
	 * directionAngle, measured from that point to the current position, returns more than -1000.
	 * That angle is the user's heading. If the buffer is empty, or a point older than iTimeOut is
	 * reached first, the result is "".
	 */
	public static String getDirection(double dLan, double dLong){
		int iSize = tpDirectionArray.size();
		
		
		MyApp.appendLogContext("getDirection dLan  dLong" );
		GlobalParam mGlobalParam = GlobalParam.getInstance();
		double dCurrLat = mGlobalParam.getLastLat();
	    double dCurrLng = mGlobalParam.getLastLng();
		
	    int iAngle = -30000;
	    
	    Log.v("test", "iSize = " + iSize);
		long lTime =  DateUtil.getMillis();
		
		for (int i = 0 ; i < iSize; i++){
			int j = iSize - i - 1;
			Log.v("test", "j = " + j);
			TracePoint tpTmp = tpDirectionArray.get(j);
			MyApp.appendLogContext("jreal = " + j + "/"+iSize +" "+ tpTmp.getLatitude() + " "  + tpTmp.getLongitude());
			if (lTime - tpTmp.getTimeStamp() > iTimeOut*1000){//time out return ""
				MyApp.appendLogContext("iTimeOut.............. ");
				return "";
			}
		    iAngle = LocalLocationService.directionAngle(
		    		tpTmp.getLatitude(), tpTmp.getLongitude(), dCurrLat, dCurrLng, iMinDistace);
		    MyApp.appendLogContext(" iSize = " +iSize+" iAngle0 = " + iAngle );
		    			    
		    if (iAngle > -1000){
		    	break;
		    }
		}		
		String strOut = "";
		if  (iAngle < -1000){
			strOut = "";
		}else{
			MyApp.appendLogContext("iAngle final = "+ iAngle);
			strOut = getDirectionText(dLan, dLong, iAngle);			
		}	
		return strOut;
	}	
	
	/**
	 * Works like getDirection, but the newest point only sets the reference distance. Each older
	 * point must be at least as far from the current position as the one before it, or "" is
	 * returned. As a result, at least two points are needed to get a heading.
	 */
	public static String getDirectionFuture(double dLan, double dLong){
		int iSize = tpDirectionArray.size();
		
		MyApp.appendLogContext("getDirection dLan  dLong" );
		GlobalParam mGlobalParam = GlobalParam.getInstance();
		double dCurrLat = mGlobalParam.getLastLat();
	    double dCurrLng = mGlobalParam.getLastLng();
	    int iAngle = -30000;
	    Log.v("test", "iSize = " + iSize);
		long lTime =  DateUtil.getMillis();
		double dLastDistance = -1;
		for (int i = 0 ; i < iSize; i++){
			int j = iSize - i - 1;
			Log.v("test", "j = " + j);
			TracePoint tpTmp = tpDirectionArray.get(j);
			MyApp.appendLogContext("jreal = " + j + "/"+iSize +" "+ tpTmp.getLatitude() + " "  + tpTmp.getLongitude());
			if (lTime - tpTmp.getTimeStamp() > iTimeOut*1000){//time out return ""
				MyApp.appendLogContext("iTimeOut.............. ");
				return "";
			}
			double dDistance = LocalLocationService.getDistance(tpTmp.getLatitude(), tpTmp.getLongitude(), dCurrLat, dCurrLng);
			if (dLastDistance < 0){
				dLastDistance = dDistance;
				continue;
			}else{
				if (dDistance < dLastDistance) return "";
			}
			dLastDistance = dDistance;
		    iAngle = LocalLocationService.directionAngle(
		    		tpTmp.getLatitude(), tpTmp.getLongitude(), dCurrLat, dCurrLng, iMinDistace);
		    MyApp.appendLogContext(" iSize = " +iSize+" iAngle0 = " + iAngle );
		    			    
		    if (iAngle > -1000){
		    	break;
		    }
		}		
		String strOut = "";
		if  (iAngle < -1000){
			strOut = "";
		}else{
			MyApp.appendLogContext("iAngle final = "+ iAngle);
			strOut = getDirectionText(dLan, dLong, iAngle);			
		}	
		return strOut;
	}	
	
	
	/**
	 * Subtracts the heading from the bearing from the current position to the target and wraps the
	 * result into 0..359. For example, a bearing of 10 with a heading of 350 gives -340, wraps to
	 * 20, and selects index 1.
	 */
	public static String getDirectionText(double dLan, double dLong, int iAngleMan){
		MyApp.appendLogContext("getDirectionText dLan  dLong" );
		GlobalParam mGlobalParam = GlobalParam.getInstance();
		double dCurrLat = mGlobalParam.getLastLat();
	    double dCurrLng = mGlobalParam.getLastLng();
	    int iAngle = -30000;
	    String strOut = "";
	    if  (iAngleMan < -1000){
			strOut = "";
		}else{
			MyApp.appendLogContext("iAngleMan final = "+ iAngleMan);
			iAngle = LocalLocationService.directionAngle(
		    		dCurrLat, dCurrLng, dLan, dLong, iMinDistace);
		    			    
			int iOut = iAngle - iAngleMan ;
			MyApp.appendLogContext("iAngleOut = "+ iOut);
			if (iOut < 0) iOut = 360 + iOut;			
			// 前 = 0, 左前 =1, 左 =2, 左后 =3, 后 =4,右后 =5, 右 =6,右前 =7
			String[] strInput = DefinitionAdv.getStringArrayLang("strDirection");
			// within the minimum distance of the destination there is no bearing: no text
			if (strInput != null && iAngle > -1000){
				// Within 15 degrees either side of straight ahead is index 0. The other sectors
				// are 60 wide for the diagonals and 30 wide for the sides and back.
				if (iOut >= 15 && iOut < 345){
					if (iOut < 75){
						strOut = strInput[1];
					}else if (iOut < 105){
						strOut = strInput[2];
					}else if(iOut < 165){
						strOut = strInput[3];
					}else if(iOut < 195){
						strOut = strInput[4];
					}else if(iOut < 255){
						strOut = strInput[5];
					}else if(iOut < 285){
						strOut = strInput[6];
					}else if(iOut < 345){
						strOut = strInput[7];
					}
				}else{
					strOut = strInput[0];				
				}
			}
			MyApp.appendLogContext("strOut = "+ strOut);			
		}	
		return strOut;
	}
	
	private static int getAngle(TracePoint tpFrom, TracePoint tpDest, int iMinDistance){		
		double latFrom = tpFrom.getLatitude();
		double longFrom = tpFrom.getLongitude();
		double latDest = tpDest.getLatitude();
		double longDest = tpDest.getLongitude();		
		return LocalLocationService.directionAngle(latFrom, longFrom, latDest, longDest, iMinDistance);			
	}
	
	
	/**
	 * Returns the mean latitude, longitude and timestamp of all buffered candidates, with accuracy
	 * and speed 0. It returns null when fewer than iMaxTPCounter/2 points are buffered.
	 */
	private TracePoint compAverageTPValue(){
		double latitude = 0;
		double longitude = 0;
		TracePoint tpReturn = null;
		
		int iAll = tpTrackArray.size();
		if (iAll >= this.iMaxTPCounter/2){
			Long timestamp = (long) 0;					
			// 取记录中间点,按照取平均值的方法			
			for (int i =0; i < iAll; i++){
		    	latitude += tpTrackArray.get(i).getLatitude();
		    	longitude += tpTrackArray.get(i).getLongitude();
		    	timestamp += tpTrackArray.get(i).getTimeStamp();
		    }
			timestamp = timestamp / iAll;
			latitude = latitude / iAll;
			longitude = longitude / iAll;
			tpReturn = new TracePoint(timestamp,latitude, longitude,0,0); 
		}
		
		return tpReturn;
	}

	
	
	/**
	 * Appends one comma-separated line per point to tracelog.txt in the foot folder through
	 * TraceLine.writeContextInfo; the flag comes from IsFilterMode.
	 */
	public void savePointData(TracePoint tp){
		if (tp != null){
		    String file_name = DefinitionAdv.getFootfolder()+  "tracelog.txt";
		    String sep = ",";
		    String filterFlag = "0";
		    if (tp.IsFilterMode()){
			    filterFlag = "1"; 
		    }
			//字段依次为时间(毫秒)、纬度、经度、过滤标志(若过滤为1，未被过滤为0)、精度和速度
		    String strOut = tp.getTimeStamp() + sep + tp.getLatitude()+ sep
		         + tp.getLongitude()+  sep + filterFlag + sep + tp.getAccuracy() + sep +tp.getSpeed()
				 + "\r\n";
		    TraceLine.writeContextInfo(file_name, strOut);
		}		
	}
	
	/**
	 * Divides distance by the absolute elapsed whole seconds, so 30 over 15000 ms gives 2. Under
	 * one second the time truncates to 0 and the speed is 0.
	 */
	public static double calcSpeed(long startTimeStamp, double start_latitude,
			double start_longitude, long endTimeStamp, double end_latitude,
			double end_longitude) {
		double distance = 0;
		distance = LocalLocationService.compDist(start_latitude,start_longitude,
				end_latitude, end_longitude);
		double timeSpace = (endTimeStamp
				- startTimeStamp) / 1000;// 毫秒转秒
		double speedKM = 0.0;
		if (timeSpace != 0)
			speedKM = distance / (Math.abs(timeSpace));
		return speedKM;
	}
}
