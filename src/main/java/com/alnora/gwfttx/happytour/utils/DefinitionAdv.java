/*
 * Holds the app's shared settings as static state that any caller can read or change: screen-size
 * thresholds and the font and icon sizes derived from them, folder and file paths under an SD-card
 * root, server URLs, and Chinese and English direction and distance strings. Most path getters
 * build a folder path from AUDIOTOUR_PATH, often adding the app package name. They create the
 * folder if it is missing and return the path even when creation fails, because errors are only
 * printed. setRoot rebuilds every tour-specific SUMMERPALACE_* path for a new root folder and sets
 * iReady, so code that reads those fields should run after it. setScreen classifies the display
 * and then calls setFontSize and setOthers, which fill the size fields from that classification.
 */
package com.alnora.gwfttx.happytour.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.trace.TraceCollection;
import com.alnora.gwfttx.trace.TraceLine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Every member is static and nothing is synchronized, so a value written here, such as the screen
 * type, a tour path or a size, is visible to all code in the process.
 */
public class DefinitionAdv {

	// 屏幕尺寸
	public static final int LARGE_SCREEN_WIDTH = 480;

	/**
	 * setScreen uses this value plus 100, which is 900, as the upper bound of the large class and
	 * compares it against the shorter screen side. The two widths below bound the small and middle
	 * classes.
	 */
	public static final int LARGE_SCREEN_HEIGHT = 800;
	public static final int MIDDLE_SCREEN_WIDTH = 320;
	public static final int MIDDLE_SCREEN_HEIGHT = 480;
	public static final int SMALL_SCREEN_WIDTH = 240;
	public static final int SMALL_SCREEN_HEIGHT = 320;
	public static final int XLARGE_SCREEN_WIDTH = 1280;
	public static final int XLARGE_SCREEN_HEIGHT = 800;

	// 定义动态注册广播名称
	public final static String FinishAllAction = "FinishAllAction";

	public final static String SHARE_URL = "http://www.tourhost.example/Share";

	public static final String paramObjectName = "wall3";

	public static final int TILE_SIZE = 256; // 地图片的大小

	// 定位的最小时间间隔与最小距离
	public static final long minTime = 1000L;
	public static final float minDistance = 10.0F;

	public static final String VERSION = "version.xml";
	public static final String YHY_REPORT = "yhy_report/";

	// 网络轨迹配置
	public static final String TraceUrlFolder = "network";
	public static final String TraceConfigName = "networkTrace";

    // the tour server's address: the system property "tour.server" sets it, the default is the fixed one
    public static final String TOUR_SERVER = System.getProperty("tour.server", "203.0.113.10:8080");
    /**
     * getImageDownloadUrl appends query parameters directly after the trailing "?", so that
     * character has to stay. The host part is read once, when the class initialises.
     */
    public static final String imageBaseUrl="http://" + TOUR_SERVER + "/tourUpload/image?";// 图片下载api根
    /**
     * For md5 "abc" and type 2 the result is imageBaseUrl + "type=2&md5=abc". Both values are
     * inserted exactly as given.
     */
    public static String getImageDownloadUrl(String md5,int type){//type来自ImageUtil
       return imageBaseUrl+"type="+type+"&md5="+md5;
    }

	public static SpotPlace spNew = null;

	public static int spotshowimgwidth;
	public static int spotshowimgHeight;

	public static final String TourAutoPlayMarker = "TourAutoPlayMarker.c";
	public static final String TourWelcomeMarker = "TourWelcomeMarker.c";
	public static final String TourFilterFileName = "tourmarker.c";

	/**
	 * Ensures the Resource folder under AUDIOTOUR_PATH exists and returns the path of strName
	 * inside it. Only the folder is created, never the file, and a creation failure is printed
	 * while the path is still returned.
	 */
	public static String getSpotCoodDefPath(String strName) {
        String path = AUDIOTOUR_PATH + "/Resource";
        if (!new File(path).exists()) {
            try {
                FileUtil.createFolders(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path + File.separator + strName;
	}
	public final static String FileUpZIpName = "spots.zip";

	public static boolean intentjudge = false;

	// 屏幕比例
	public static double bili = 0.625;
	/* parent folder path */
	public static String filesDirPath = "";
	/* 导览编辑 */
	public static boolean editorReady = true;
	public static boolean iReady = false;
	public static boolean bAdsOn = true;
	public static final String Map_Route_Line_Marker_Name = "JD_";
	/* 存放地图marker角标 */
	public static final String Map_Group_Marker_Name = "GP_";
	/* 启动广告是不是在程序运行过程中第一次出现 */
	public static boolean appearthistime = true;
	private static boolean bDebug = true;

	/**
	 * Chooses the string table for getStringLang and getStringArrayLang. Exactly "en" selects
	 * English, and any other value selects Chinese.
	 */
	private static String strLanguage = "ch";

	/**
	 * "strDirection" is the only key this method knows. Any other name returns null, so a caller
	 * must check the result before indexing it.
	 */
	public static String[] getStringArrayLang(String name) {
		String[] strW = null;
		if (name.equals("strDirection")) {
			if (strLanguage.equals("en")) {
				strW = strDirection_en;
			} else {
				strW = strDirection_ch;
			}
		}
		return strW;
	}
	/**
	 * Maps a key to its text in the current language. An unknown key returns an empty string, not
	 * null. The _center keys select the variants worded for the centre of a place.
	 */
	public static String getStringLang(String name) {
		String strW = "";
		if (name.equals("str_txt_meter")) {
			if (strLanguage.equals("en")) {
				strW = str_txt_meter_en;
			} else {
				strW = str_txt_meter_ch;
			}
		} else if (name.equals("str_txt_kilometer")) {
			if (strLanguage.equals("en")) {
				strW = str_txt_kilometer_en;
			} else {
				strW = str_txt_kilometer_ch;
			}
		} else if (name.equals("str_txt_direction")) {
			if (strLanguage.equals("en")) {
				strW = str_txt_direction_en;
			} else {
				strW = str_txt_direction_ch;
			}
		} else if (name.equals("str_txt_direction_center")) {
			if (strLanguage.equals("en")) {
				strW = str_txt_direction_en_center;
			} else {
				strW = str_txt_direction_ch_center;
			}
		} else if (name.equals("str_txt_distance")) {
			if (strLanguage.equals("en")) {
				strW = str_txt_distance_en;
			} else {
				strW = str_txt_distance_ch;
			}
		} else if (name.equals("str_txt_distance_center")) {
			if (strLanguage.equals("en")) {
				strW = str_txt_distance_en_center;
			} else {
				strW = str_txt_distance_ch_center;
			}
		}
		return strW;
	}

	private static String str_txt_meter_ch = "米";
	private static String str_txt_kilometer_ch = "公里";
	/**
	 * These format strings use positional arguments, so the order of values given to String.format
	 * is fixed. The distance strings take two values. The direction strings take three, with the
	 * direction word second and the distance third.
	 */
	private static String str_txt_distance_ch = "%1$s离您约%2$s,";
	private static String str_txt_direction_ch = "%1$s位于您的\"%2$s\",距离约%3$s,";
	private static String str_txt_distance_ch_center = "%1$s中心离您约%2$s,";
	private static String str_txt_direction_ch_center = "%1$s中心位于您的\"%2$s\",距离约%3$s,";
	/**
	 * Eight directions in clockwise order, starting straight ahead. Each entry matches the English
	 * array at the same index, so the two arrays must stay the same length and order.
	 */
	private static String[] strDirection_ch = { "正前方", "右前方", "右边", "右后方",
			"正后方", "左后方", "左边", "左前方" };


	private static String str_txt_meter_en = "meters";
	private static String str_txt_kilometer_en = "kilometer";
	private static String str_txt_distance_en = "%1$s is %2$s away.";
	private static String str_txt_direction_en = "%1$s is on your %2$s side and %3$s away.";
	private static String str_txt_distance_en_center = "%1$s is %2$s away.";
	private static String str_txt_direction_en_center = "%1$s is on your %2$s side and %3$s away.";
	private static String[] strDirection_en = { "front side",
			"right front side", "right side", "right back side", "back side",
			"left back side", "left", "left front side" };

	private static String str_txt_meter = "";
	private static String str_txt_kilometer = "";
	private static String str_txt_direction = "";
	private static String str_txt_distance = "";
	private static String[] strDirection = null;

	public static boolean getDebugStatus(){
		return bDebug;
	}
	
	public static void setDebugStatus(boolean bD){
		bDebug = bD;
	}

	public static boolean isAppearthistime() {
		return appearthistime;
	}

	public static void setAppearthistime(boolean appearthistime) {
		DefinitionAdv.appearthistime = appearthistime;
	}
	// 屏幕类型
	public static int SCREENTYPE_XLARGE = 1;
	public static int SCREENTYPE_LARGE = 2;
	public static int SCREENTYPE_MIDDLE = 3;
	public static int SCREENTYPE_SMALL = 4;
	/**
	 * Stays XLARGE until setScreen classifies the real display.
	 */
	public static int SCREENTYPE_CURRENT = SCREENTYPE_XLARGE;
	
	/**
	 * The raw width last passed to setScreen. It is 0 before the first call.
	 */
	private static int iScreenWidth = 0;

	public static double dRatio = 2.34;
	//文件夹icon最小大小
	public static int iIconMin = 350;
	//文件夹缩略图最小大小
	public static int iThumbMin = 350;
	//足迹图片最小大小
	public static int iFootStepMin = 800;
	//文件夹界面 大图尺寸
	public static int iLargeMin = 1024;
	public static int iLargeMax = 1440;
	public static int iLargeMaxCollect = 1440;
	//文件夹界面 景点图片大小
	public static int iSpotIndexIcon = 400;
	public static int iSpotIndexIconWidth2 = 400;
	public static int iSpotIndexIconHeight2 = 175;
	//表示传作者姓名，和场景名称
	public static String sAuthorName = "";
	public static String sScenicName = "";

	/**
	 * These defaults equal what setOthers assigns for the xlarge type. setOthers overwrites them
	 * whenever setScreen runs.
	 */
	public static int iConSize = 150;
    public static int iConPadding = 15;
	public static int imgWidthpx=150;
	public static int imgHeightpx=200;

    public static int iPopBtnWidth = 90;
    public static int iPopBtnHeight = 60;

	public static String sRouteFile = "route.txt";

	public static int iCompassSize = 150;

	public static int iCompassSizeBig = 250;
	public static int iCompassSizeforguiddispley = 150;
	public static String strRootName = "";

	public final static String Scene_Good = "scene.png";
	public final static String Spot_Good = "spot_good.png";
	public final static String Scene_Good_Selected = "scene_select.png";
	public final static String Spot_Good_Selected = "spot_good_select.png";

	// 导航部分
	public static final String FileName = "SpeechService.apk";
	public static final String FileTMName = "spots.zip";
	/* TAG */
	public static String TAG = "DefinitionAdv";

	/* path */
	public static String SD_PATH = "/sdcard/";
	public static final String GlobalResourceName = "/Resource";
	
	public static final String LocationImageName = "/location";
	public static final String PoiImageName = "/poi";
	public static final String TourLineImageName = "/number";
	
	/**
	 * The derived paths below are computed once, when the class initialises, from SD_PATH.
	 * Assigning SD_PATH or AUDIOTOUR_PATH later does not change them, except the tour paths that
	 * setRoot rebuilds from the current AUDIOTOUR_PATH. The path getters read AUDIOTOUR_PATH each
	 * time they are called.
	 */
	public static String AUDIOTOUR_PATH = SD_PATH + "AudioTour/";
	public static String SUMMERPALACE_IMAGE_UPLOAD_PATH = AUDIOTOUR_PATH
			+ "upload/";
	public static String MORESMALLPIC_PATH = AUDIOTOUR_PATH + "image/";
	public static String AUDIOTOUR_PATH_TEMP = AUDIOTOUR_PATH + "temp/";
	/**
	 * The tour root defaults to the "SummerPalace" folder. setRoot replaces it, and every
	 * SUMMERPALACE_*_PATH field along with it.
	 */
	public static String SUMMERPALACE_PATH = AUDIOTOUR_PATH + "SummerPalace/";

	// 错误日志文件名
	public static String bugpath = "bug.log";
	// 导览包文件夹
	public static String SUMMERPALACE_FOOTSTEP_PATH = SUMMERPALACE_PATH
			+ "yhy_footstep/";
	public static String SUMMERPALACE_BRIEF_PATH = SUMMERPALACE_PATH
			+ "yhy_brief/";

	public static String WEIXINABATRACTPIC_TMPPATH = SUMMERPALACE_PATH + "weixinpictmp/";
	public static String WEIXINABATRACTSAVE_PATH = SUMMERPALACE_PATH + "weixinabstartsave/";
	public static String WEIXINABATRACTSAVE_Name = "/index.xml";
	public static String SUMMERPALACE_REPORT_PATH = SUMMERPALACE_PATH
			+ "yhy_report/";
	public static String SUMMERPALACE_SPOT_PATH = SUMMERPALACE_PATH
			+ "yhy_spots/";
	public static String SUMMERPALACE_MAP_PATH = SUMMERPALACE_PATH + "yhy_map/";
	public static String SUMMERPALACE_TEMP_PATH = SUMMERPALACE_PATH + "temp/";
	public static String SUMMERPALACE_TRACK_PATH = SUMMERPALACE_PATH
			+ "yhy_track/";
	public static String SUMMERPALACE_ONSITE_PATH = SUMMERPALACE_PATH
			+ "yhy_onsite/";
	public static String SUMMERPALACE_AUTHOR_PATH = SUMMERPALACE_PATH
			+ "authorinformation/";

	/**
	 * These are relative subfolder names, joined onto SUMMERPALACE_FOOTSTEP_PATH. For example,
	 * footstepfolder's path plus "note/" gives ".../yhy_footstep/note/".
	 */
	public static String SUMMERPALACE_FOOTSTEP_PIC_PATH = "pic/";
	public static String SUMMERPALACE_FOOTSTEP_RECORD_PATH = "record/";
	public static String SUMMERPALACE_FOOTSTEP_NOTE_PATH = "note/";
	// 缩略图片路径
	public static String SUMMERPALACE_SPOT_THUMB_PATH = "yhy_spots/thumb/";
	// 景点图片，静态加载图片
	public static String SUMMERPALACE_SPOT_SMALL_PATH = "yhy_spots/small/";
	// 场所图片
	public static String SUMMERPALACE_SPOT_IMAGE_PATH = "yhy_spots/image/";
	// 图片、缩略图共用
	public static String THUMB_PATH = "thumb/";

	public static String SUMMERPALACE_SPOT_WEBWELLFILL = "/local.html";
	public static String SUMMERPALACE_SPOT_IMAGES_FILE = "index.xml";
	public static String SUMMERPALACE_BRIEF_IMAGES_FILE = "index.xml";
	public static String SUMMERPALACE_BRIEF_FILE = "scene.html";
	public static String SUMMERPALACE_SPOT_FILE = "spot.xml";
	public static String SUMMERPALACE_SPOT_FILE_USER = "spot_user.xml";
	public static String SUMMERPALACE_SPOT_FILE_CORRECTION = "spot_correction.xml";
    public static String SUMMERPALACE_SPOT_BRIEF_FILE = "1.txt";
    public static String SUMMERPALACE_SPOT_TTS_BRIEF_FILE = "2.txt";
    public static String SUMMERPALACE_SPOT_BRIEF_AUDIO = "brief.amr";
	public static String SUMMERPALACE_CAMERA_TMP = "camera.jpg";
	public static String SUMMERPALACE_SPOT_ICO = "index";
	public static String SUMMERPALACE_SPOT_ICO_2 = "icon";
	public static String SUMMERPALACE_AUTHOR_ICO = "author.png";// 作者头像
	public static String SUMMERPALACE_AUTHOR_FOLDER = "authorinformation";// 作者信息文件夹
	public static String SUMMERPALACE_SPLASH_MOHU = "mohu.png";// 启动模糊图片
	public static String SUMMERPALACE_GUIDE_FILE = "guide.xml";
	public static String SUMMERPALACE_SPOT_WEBOFFLINE = "/local_offline.html";// 离线版景点
	public static String SUMMERPALACE_MAP_BRIEF_FILE = "index.txt";
	public static String SUMMERPALACE_ROUTE_FILE = "route.txt";
	public static String SUMMERPALACE_TRACK_FILE = "myTrack.gpx";
    public static String SUMMERPALACE_RAW_OTHERINFO_FILE = "otherinfo.txt";
	public static String SUMMERPALACE_RAW_OTHERINFO_FILE_RAW = "otherinforaw.txt";
	public static String SUMMERPALACE_RAW_RANGE_FILE = "rangeinfo.txt";
	public static String SUMMERPALACE_RAW_LOCATION_FILE = "locationinfo.txt";
	public static String SUMMERPALACE_RAW_NOTE_FILE = "noteinfo.txt";
	public static String SUMMERPALACE_RAW_IMAGE_FILE = "imageinfo.txt";
	public static String SUMMERPALACE_USER_RATE_FILE = "rate.txt";
	public static int iTrackMax = 200;

	/**
	 * A full path under the default root. setRoot recomputes it for the new root.
	 */
	public static String LOG_RECORD_FILE = SUMMERPALACE_PATH + "log";

	/**
	 * Holds only a file name until setRoot runs. After that it holds a full path under the tour
	 * root ending in "Installed.dat", and INSTALLED_FILE_OFFLINE becomes a full path in the same
	 * way.
	 */
	public static String INSTALLED_FILE = "installed.dat";

	public static String INSTALLED_FILE_OFFLINE = "offline.dat";

	public static String ROUTE_SPLIT = "-";

	public static String CONFIGURE_FILE = "config.txt";

	// http请求线程数
	public static int DOWNLOAD_THREAD_COUNTS = 5;

	// 导览文件名
	public static String SUMMERPALACE_NAME = "SummerPalace/";
	public static String SUMMERPALACE_BRIEF_NAME = SUMMERPALACE_NAME
			+ "yhy_brief/";
	public static String SUMMERPALACE_REPORT_NAME = SUMMERPALACE_NAME
			+ "yhy_report/";
	public static String SUMMERPALACE_SPOT_NAME = SUMMERPALACE_NAME
			+ "yhy_spots/";
	public static String SUMMERPALACE_MAP_NAME = SUMMERPALACE_NAME + "yhy_map/";
	public static String SUMMERPALACE_ONSITE_NAME = SUMMERPALACE_NAME
			+ "yhy_onsite/";

	// 文件根地址
	private static String BASE_URL = "http://www.tourhost.example/s/";
	private static String BASE_URL_EN = "http://www.tourdata.example:8080/s/";

	// more站地址
	private static String strWebAppURLAHTML = "http://www.tourdata.example:8080/more/";
	private static String strWebAppURLAHTML_en = "http://us.tourdata.example:8080/more/";

	// 分享链接
	public static String simplefootshare = "http://l.mob.com/xkVdi";

	// 流大小
	public static int BUFFER_SIZE = 32 * 1024;

	// 文件大包名字
	public static String DOWNLOAD_PACK = "all.zip";

	// 内置包名字
	public static String DATA_EMBED_PACK = "data.zip";
	public static String DATA_EMBED_PACK2 = "data_gen.zip";

	// 新老地址提醒
	public static boolean bDownReminder = false;
	public static int iFontTitle = 32;
	public static int iFontSubTitle = 28;
	public static int iFontText = 24;
	public static int iFontButton = 24;
	public static int iFontSmallButton = 20;
	
	public static String IMGWALLHD = "main_hd.jpg";
	public static String IMGWALLLOW = "main_low.jpg";
	public static String IMGWALLMID = "main_mid.jpg";
	/**
	 * Empty until setScreen assigns one of the three wallpaper names according to the screen
	 * class.
	 */
	public static String IMGWALL = "";

	public static boolean iDebug;

	public static int scalefactor = 200;

	public static final String welcome = "raw/welcome.mp3"; // 欢迎语音
	public static final String didong = "raw/didong.mp3";
	public static final String mainresourse = "/mainresourse";
	public static final String info = "raw/info.mp3";
	public static final String no_player = "raw/no_player.mp3";
	public static final String analgo_no_player = "raw/analog_no_player.mp3";
	public static final String analgo_start = "raw/analog_start.mp3";
	public static final String auto_open = "raw/auto_open.mp3";
	public static final String xfBackground = "raw/background.mp3"; // 语音回退的背景音乐
	/**
	 * Fixed at class initialisation from AUDIOTOUR_PATH. DownApkFileName is this folder plus
	 * FileName.
	 */
	public final static String DownFileName = AUDIOTOUR_PATH + "xfAPK/";
	public final static String DownApkFileName = DownFileName + FileName;
	public static String XunFeiAppId = "YOUR_XUNFEI_APP_ID";

	public static String strCommonPref = "commonpref";

	/**
	 * 获取个人信息所在路径。
	 */
	public static String getUserInfoPath() {
		// Returns a plain file path. Neither the file nor its folder is created.
		return AUDIOTOUR_PATH + "userinfo.txt";
    }
	
    /**用户评论图片小图 存放的路径，*/
	public static String getSmPath() {
		String path = AUDIOTOUR_PATH + "sm/";
		// The folder is created only when it is missing. A failure is printed and the path is
		// returned anyway, so a later write into it can still fail with an IO error. The getters
		// that follow use the same pattern.
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
    /**用户评论图片缩略图 存放的路径，*/
	public static String getThumbPath() {
		String path = AUDIOTOUR_PATH + "thumb/";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
   /**用户评论图片原图加载的临时路径，*/
	public static String getImageTempPath() {
		String path = AUDIOTOUR_PATH + "temp/";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
   /**评论图片的文件夹*/
	public static String getImagePath() {
		String path = AUDIOTOUR_PATH + "image/";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
   /**点评语音所在的文件夹*/
	public static String getAudioPath() {
		String path = AUDIOTOUR_PATH + "audio/";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
   /**得到景点点评的存放路径*/
	public static String getSpotPath(String spot_id) {
		// spot_id is inserted as given, one folder per spot. For example, "42" gives
		// AUDIOTOUR_PATH + "p/42/", created on the first call.
		String path = AUDIOTOUR_PATH + "p/" + spot_id + "/";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
   /**返回当前场景的根路径*/
	public static String getScenePath(int scene_id) {
		// Works the same way per scene id. For example, 7 gives AUDIOTOUR_PATH + "s/7/".
		String path = AUDIOTOUR_PATH + "s/" + scene_id + "/";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
	public static String getBaseUrl() {
		// When GlobalParam reports that the region is not China, the second host is returned.
		// Otherwise BASE_URL is used.
		if(!GlobalParam.getInstance().isChina()){
			return BASE_URL_EN;
		}
		return BASE_URL;
	}

	private static boolean isLanguageCn(){
		Configuration config = MyApp.getInstance().getResources().getConfiguration();
		Locale locale = config.locale;
		// Reads the locale from the app's current resource configuration. Chinese locales report
		// the language "zh", which endsWith matches.
		return locale.getLanguage().endsWith("zh");
	}
	/**
	 * The host depends on checkUserIsChina(false) and the page depends on the UI language,
	 * independently of each other. A user with Chinese as the UI language who is outside China
	 * therefore gets the overseas host with index_cn.html.
	 */
	public static String getMoreUrl() {
		String str = strWebAppURLAHTML;
		if(!GlobalParam.getInstance().checkUserIsChina(false)){
			str = strWebAppURLAHTML_en;
		}
		if(isLanguageCn()){
			str += "index_cn.html";
		}else{
			str += "index_en.html";
		}
		return str;
	}
	public static String getMenAudioSavePath() {
		return getResourcefolder() + File.separator + "spots.zip";
	}
		
	public static String getTempMenAudioSavePath() {
		// "temp" is appended straight to the zip name with no separator, giving
		// ".../Resource/spots.ziptemp". The temporary path and the final path differ only by this
		// suffix.
		return getResourcefolder() + File.separator + FileUpZIpName+"temp";
	}
	public static String getTempXFSavePath() {
		return DownFileName + "temp";
	}
	public static String getAudioSavePath() {
		// getSpotfolder creates yhy_spots, but the "audio/" subfolder itself is not created here.
		return getSpotfolder() + "audio/";
	}
	
	public static String getAudioDownUrl() {
		return BASE_URL + MyApp.getInstance().getPackageName() + "/audio.zip";
	}

	public static String getTourFilterPath() {
		return getFootfolder() + TourFilterFileName;
	}

	/* get route */
	public static String getRoutePath() {
		// getScenePath creates the folder of the main scene. The route file inside it is only
		// named, not created.
		return getScenePath(GlobalParam.getInstance().getAppMainSceneId())
				+ SUMMERPALACE_ROUTE_FILE;
	}

	/**
	 * POI 图片路径
	 * 
	 * @return Path
	 */
	public static String getPoiImagePath(String folderName) {

		// folderName is appended with no separator, so it must start with "/" as LocationImageName,
		// PoiImageName and TourLineImageName do. The whole result is created as a folder.
		String path = AUDIOTOUR_PATH + "Resource" + folderName;
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
	
	/**
	 * The app package name is part of the path, so each package gets its own folder under the
	 * shared AudioTour root.
	 */
	public static String getResourcefolder() {

		String path = AUDIOTOUR_PATH + MyApp.getInstance().getPackageName()
				+ "/Resource";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
	
	public static String getReportResourcefolder() {

		String path = AUDIOTOUR_PATH + MyApp.getInstance().getPackageName()
				+ "/yhy_report/";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	
	
	
	public static String getMainResourcefolder() {

		String path = AUDIOTOUR_PATH + MyApp.getInstance().getPackageName()
				+ "/Resource/mainresourse";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}



	public static String getSpotfolder() {

		String path = AUDIOTOUR_PATH + MyApp.getInstance().getPackageName()
				+ "/yhy_spots/";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	public static String getNetworkFootPath() {
		// getFootfolder ends with "/", so "network" joins cleanly. The network folder is created,
		// but the returned path names the networkTrace file inside it, which is not created.
		String path = getFootfolder() + TraceUrlFolder;
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path + File.separator + TraceConfigName;
	}

	public static String getSnapshotPath() {
		String path = getFootfolder() + "snapshot";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	/**
	 * 景点地图上的小图标路径。
	 */
	public static String getSpotMapTextIconPath() {
		// Shared by all spots, not kept per package. It sits beside the per-spot "p/<id>/"
		// folders.
		String path = AUDIOTOUR_PATH + "p/icons/";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	public static String getSceneMapTextIconPath() {

		String path = AUDIOTOUR_PATH + "s/icons/";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	public static String getFootfolder() {

		String path = AUDIOTOUR_PATH + MyApp.getInstance().getPackageName()
				+ "/yhy_footstep/";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	public static String getFootfolder(String startTime) {

		// startTime is appended directly after the trailing slash. For example, "trip1" gives
		// ".../yhy_footstep/trip1" with no trailing slash.
		String path = getFootfolder() + startTime;
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	public static String getMainfolder() {

		String path = AUDIOTOUR_PATH + MyApp.getInstance().getPackageName() + "/";
		if (!new File(path).exists()) {
			try {
				FileUtil.createFolders(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	/**
	 * Reads the author name and scene title from the asset config file found at authorinformation/
	 * plus the authorinfo string resource. The results are stored in the static sAuthorName and
	 * sScenicName fields.
	 */
	public static void forauthorandsecence( ) {
		// 作者信息的初始化工作
		String path = DefinitionAdv.SUMMERPALACE_AUTHOR_FOLDER + File.separator
				+ MyApp.getInstance().getResources().getString(R.string.authorinfo);
		String sAuthorName = Configure.getValueFromAsset(MyApp.getInstance(),
				path, "aut_name", "utf-8");
		// A "#" in the config marks a line break, so both values have it replaced with a newline.
		// The title is replaced here and the name just before it is stored.
		String sScenicName = Configure.getValueFromAsset(MyApp.getInstance(),
				path, "sce_title", "utf-8").replaceAll("#", "\n");
		//作者名称
		DefinitionAdv.sAuthorName = sAuthorName.replaceAll("#", "\n");
		//场景名称
		DefinitionAdv.sScenicName = sScenicName;
	}

	/** 切换导览识别 */
	public static void setRoot(String strRoot) {

		// Every tour path below derives from AUDIOTOUR_PATH + strRoot + "/". A path field left out
		// of this list would keep pointing at the previous root.
		strRootName = strRoot;

		SUMMERPALACE_PATH = AUDIOTOUR_PATH + strRootName + "/";
		SUMMERPALACE_FOOTSTEP_PATH = SUMMERPALACE_PATH + "yhy_footstep/";
		SUMMERPALACE_BRIEF_PATH = SUMMERPALACE_PATH + "yhy_brief/";
		WEIXINABATRACTPIC_TMPPATH = SUMMERPALACE_PATH + "weixinpictmp/";
		WEIXINABATRACTSAVE_PATH = SUMMERPALACE_PATH + "weixinabstartsave/";
		SUMMERPALACE_REPORT_PATH = SUMMERPALACE_PATH + "yhy_report/";
		SUMMERPALACE_SPOT_PATH = SUMMERPALACE_PATH + "yhy_spots/";
		// 作者
		SUMMERPALACE_AUTHOR_PATH = SUMMERPALACE_PATH + "authorinformation/";
		SUMMERPALACE_MAP_PATH = SUMMERPALACE_PATH + "yhy_map/";
		SUMMERPALACE_TEMP_PATH = SUMMERPALACE_PATH + "temp/";
		SUMMERPALACE_TRACK_PATH = SUMMERPALACE_PATH + "yhy_track/";
		SUMMERPALACE_ONSITE_PATH = SUMMERPALACE_PATH + "yhy_onsite/";
		LOG_RECORD_FILE = SUMMERPALACE_PATH + "log";
		INSTALLED_FILE = SUMMERPALACE_PATH + "Installed.dat";
		INSTALLED_FILE_OFFLINE = SUMMERPALACE_PATH + "offline.dat";

		SUMMERPALACE_NAME = strRootName + "/";
		SUMMERPALACE_BRIEF_NAME = SUMMERPALACE_NAME + "yhy_brief/";
		SUMMERPALACE_REPORT_NAME = SUMMERPALACE_NAME + "yhy_report/";
		SUMMERPALACE_SPOT_NAME = SUMMERPALACE_NAME + "yhy_spots/";
		SUMMERPALACE_MAP_NAME = SUMMERPALACE_NAME + "yhy_map/";
		SUMMERPALACE_ONSITE_NAME = SUMMERPALACE_NAME + "yhy_onsite/";

		// Marks the tour paths as switched to the new root.
		iReady = true;
	}

	public static String footstepfolder() {

		// Uses SUMMERPALACE_FOOTSTEP_PATH as it was left by the most recent setRoot, or the
		// default root if setRoot has not run.
		if (!new File(SUMMERPALACE_FOOTSTEP_PATH).exists()) {
			try {
				FileUtil.createFolders(SUMMERPALACE_FOOTSTEP_PATH);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return SUMMERPALACE_FOOTSTEP_PATH;
	}

	public static String getTraceLineFilder() {

		TraceLine mTraceLine = null;

		// Takes the day's last trace line, creating one if none exists, so calling this method can
		// add a trace line as a side effect.
		mTraceLine = TraceCollection.getInstance().getTraceInfoForDay()
				.getLastTraceLineOrCreate();

		return getTraceLineFilder(mTraceLine);

	}

	public static String getTraceLineFilder(TraceLine mTraceLine) {
		
		// A null line returns an empty string instead of a path, and no folder is created.
		if (mTraceLine == null) {
			return "";
		}
		String SavePath = mTraceLine.getSavePath();
		if (!new File(SavePath).exists()) {
			try {
				FileUtil.createFolders(SavePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return SavePath;

	}

	public static String sharehtml() {

		// Only names the file. Neither the report folder nor the file is created here.
		return SUMMERPALACE_REPORT_PATH + "index.html";
	}

	public static String footstepnotefolder() {

		// Builds the note folder under the current footstep path, creates it if missing and
		// returns it, with the same failure handling as the other getters.
		if (!new File(SUMMERPALACE_FOOTSTEP_PATH + SUMMERPALACE_FOOTSTEP_NOTE_PATH)
				.exists()) {
			try {
				FileUtil.createFolders(SUMMERPALACE_FOOTSTEP_PATH
						+ SUMMERPALACE_FOOTSTEP_NOTE_PATH);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return SUMMERPALACE_FOOTSTEP_PATH + SUMMERPALACE_FOOTSTEP_NOTE_PATH;
	}


	public static int getScreenWidth(){
		return iScreenWidth;
	}
	/** dynamic screen defi */
	public static void setScreen(int iScreenW,int iScreenH) {
        Log.v(TAG, "setScreen() called iScreenW = "+iScreenW+" "+iScreenH);
		iScreenWidth = iScreenW;
		// Classification uses the shorter side, so orientation does not matter. For example,
		// 1080x1920 gives 1080, above 900, so the screen is xlarge. 720x1280 gives 720, so it is
		// large and uses main_hd.jpg.
		int iW = Math.min(iScreenW, iScreenH);
		if (iW <= SMALL_SCREEN_WIDTH) {
			SCREENTYPE_CURRENT = SCREENTYPE_SMALL;
			IMGWALL = IMGWALLLOW;
		} else if (iW <= MIDDLE_SCREEN_WIDTH) {
			SCREENTYPE_CURRENT = SCREENTYPE_MIDDLE;
			IMGWALL = IMGWALLMID;
		} else if (iW <= LARGE_SCREEN_HEIGHT+100) {
			SCREENTYPE_CURRENT = SCREENTYPE_LARGE;
			IMGWALL = IMGWALLHD;
		} else if (iW <= XLARGE_SCREEN_WIDTH) {
			SCREENTYPE_CURRENT = SCREENTYPE_XLARGE;
			IMGWALL = IMGWALLHD;
		} else {
			SCREENTYPE_CURRENT = SCREENTYPE_XLARGE;
			IMGWALL = IMGWALLHD;
		}
		// SCREENTYPE_CURRENT must be set before these two calls, because both switch on that
		// field.
		setFontSize(SCREENTYPE_CURRENT);
		setOthers(SCREENTYPE_CURRENT);
	}

	public static void setFontSize(int ScreenType) {
        Log.v(TAG, "setFontSize() called ScreenType = "+ScreenType);
		// The switch reads SCREENTYPE_CURRENT, so the sizes follow the last classification made by
		// setScreen. A type outside 1 to 4 leaves the font fields unchanged.
		switch (SCREENTYPE_CURRENT) {
		case 1:
			iFontTitle = 45;
			iFontSubTitle = 40;
			iFontText = 35;
			iFontButton = 35;
			iFontSmallButton = 20;
			break;
		case 2:
			iFontTitle = 28;
			iFontSubTitle = 24;
			iFontText = 20;
			iFontButton = 20;
			iFontSmallButton = 12;
			break;
		case 3:
			iFontTitle = 28;
			iFontSubTitle = 24;
			iFontText = 20;
			iFontButton = 20;
			iFontSmallButton = 16;
			break;
		case 4:
			iFontTitle = 28;
			iFontSubTitle = 24;
			iFontText = 20;
			iFontButton = 20;
			iFontSmallButton = 16;
			break;

		}

	}

    public static void setOthers(int ScreenType) {
        Log.v(TAG, "setFontSize() called ScreenType = "+ScreenType);
		// Also switches on SCREENTYPE_CURRENT. Any other value reaches the default case, which
		// sets icon 150, padding 15 and compass 100.
		switch (SCREENTYPE_CURRENT) {
		case 1:
			iConSize = 150;
            iConPadding = 15;
			iCompassSize=150;
			break;
		case 2:
            iConSize = 150;
            iConPadding = 15;
			iCompassSize = 130;
			break;
		case 3:
            iConSize = 100;
            iConPadding = 10;
			iCompassSize = 50;
			break;
		case 4:
            iConSize = 80;
            iConPadding = 8;
			iCompassSize = 50;
			break;
		default :
            iConSize = 150;
            iConPadding = 15;
			iCompassSize=100;
		}
		
	}

	/**
	 * Splits a count of seconds into hours, minutes and seconds. For example, 3725 gives iH 1, iM
	 * (3725 % 3600) / 60 = 2 and iS 5, so the result is "1:2:5".
	 */
	public static String FormatDuration(int iDuration){
		int iH = iDuration/3600;
		int iM = iDuration%3600/60;
		int iS = iDuration%60;
		String str = "";
		// Hours appear only when the value is positive, and no part is zero-padded. For example,
		// 65 gives "1:5".
		if(iH>0){
			str = iH+":"+iM+":"+iS;
		}else{
			str = iM+":"+iS;
		}
		
		return str;
	}
		//推荐别人
		public static void callGooglePlay(Context context,String AppId,String strAppName) {
			// The market: scheme is handled by an installed store app. When no activity can take
			// the intent, ActivityNotFoundException is caught and a toast is shown instead.
			Uri uri = Uri.parse("market://details?id="+AppId);
			Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				context.startActivity(myAppLinkToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "You don't have Google Play installed",
				Toast.LENGTH_LONG).show();
			}
			
		}
		
		//获取状态栏高度
		public static int getStatusBarHeight(Context context){
		        Class<?> c = null;
		        Object obj = null;
		        Field field = null;
		        int x = 0, statusBarHeight = 0;
		        try {
		            // Loads the platform's internal dimension class by name through reflection,
		            // reads its status_bar_height field to get a resource id, and resolves that id
		            // to pixels.
		            c = Class.forName("com.android.internal.R$dimen");
		            obj = c.newInstance();
		            field = c.getField("status_bar_height");
		            // The field's value is a resource id. It is turned into an int through
		            // toString and parseInt, then passed to getDimensionPixelSize.
		            x = Integer.parseInt(field.get(obj).toString());
		            statusBarHeight = context.getResources().getDimensionPixelSize(x);
		        } catch (Exception e1) {
		            e1.printStackTrace();
		        }
		        return statusBarHeight;
		        
		}
	public static Bitmap makeAuthorPic(Context con) {
		// 作者信息的初始化工作
		InputStream isAuthorPic = null;
		String strXMLFilePath = DefinitionAdv.SUMMERPALACE_AUTHOR_FOLDER
				+ File.separator
				+ con.getResources().getString(R.string.authorinfo);
		// The config file gives the portrait's asset file name, which is then opened from the same
		// authorinformation asset folder.
		String sAuthorPic = Configure.getValueFromAsset(con, strXMLFilePath,
				"aut_pic", "utf-8");
		Log.v("ming", "strXMLFilePath = " + strXMLFilePath);
		Log.v("ming", "sAuthorPic = " + sAuthorPic);

		try {
			isAuthorPic = con.getAssets().open(
					DefinitionAdv.SUMMERPALACE_AUTHOR_FOLDER + File.separator
							+ sAuthorPic);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The stream is decoded before it is closed. Closing comes afterwards, whether or not the
		// decode succeeded.
		Bitmap bmp = BitmapFactory.decodeStream(isAuthorPic);
		try {
			if (isAuthorPic != null) {
				isAuthorPic.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Crops to a square on the shorter side. For example, a 300x400 image becomes 300x300, and
		// is then given rounded corners with a radius of 10.
		int iWidth = Math.min(bmp.getWidth(), bmp.getHeight());
		Bitmap roundBmp = ImageUtil.cutBitmap(bmp, iWidth, iWidth, true);
		roundBmp = ImageUtil.toRoundBitmap(roundBmp, con, 10f);
		return roundBmp;
	}

}
