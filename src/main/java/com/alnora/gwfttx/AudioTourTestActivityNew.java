/*
 * Runs the main screen of a tour guide app as a two-page ViewPager. The first page holds a map
 * preview (Gaode AMap inside China, Google Maps elsewhere) or a placeholder image, plus a grid of
 * spot-category counts and a "more" menu. The second page holds the scenic area's name, notes and
 * a grid of hot spots. onCreate registers two receivers, starts a background check of the
 * live-audio URL and then posts to the main-thread handler so initXunfei can choose a speech
 * engine. The connectivity receiver swaps preview and placeholder, and the other receiver turns
 * finished image downloads into refreshed map marker icons.
 */
package com.alnora.gwfttx;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.alnora.gwfttx.ForJson.DataTag;
import com.alnora.gwfttx.ForJson.JsonFDate;
import com.alnora.gwfttx.ForJson.MainResourceInfo;
import com.alnora.gwfttx.ForJson.TopDataTag;
import com.alnora.gwfttx.camera.CameraLib;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.data.SpotTypeClass;
import com.alnora.gwfttx.dialog.CustomAlertDialog;
import com.alnora.gwfttx.dialog.CustomAlterDialogforcheck;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.map.utils.GeoUtils;
import com.alnora.gwfttx.happytour.map.utils.PackageInfos;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.image.ImageDownLoader;
import com.alnora.gwfttx.image.RoundedImageView;
import com.alnora.gwfttx.image.WallpaperUtil;
import com.alnora.gwfttx.map.AbstractMapLayout;
import com.alnora.gwfttx.map.GaodeMapLayout;
import com.alnora.gwfttx.map.GoogleMapLayout;
import com.alnora.gwfttx.map.IMapAction;
import com.alnora.gwfttx.newmainactivity.MoreDialog;
import com.alnora.gwfttx.newmainactivity.MyViewPagerAdapter;
import com.alnora.gwfttx.newmainactivity.PoiAdapter;
import com.alnora.gwfttx.newmainactivity.SpotAdapter;
import com.alnora.gwfttx.runnable.CreateGoodSpotMarkerRunnable;
import com.alnora.gwfttx.runnable.CreateSceneMarkerRunnable;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.spotview.SpotActivityV3;
import com.alnora.gwfttx.spotview.SubSceneActivity;
import com.alnora.gwfttx.trace.TraceLine;
import com.alnora.gwfttx.ui.StatusBarTint;
import com.google.android.gms.maps.GoogleMap;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main screen activity; it implements IMapAction so the GaodeMapLayout or GoogleMapLayout built in
 * initMap can query it, and most of those callbacks return fixed values that keep the preview
 * passive.
 */
public class AudioTourTestActivityNew extends BaseFragmentActivity implements IMapAction {
    private ViewPager vp_viewpager;
    private LinearLayout ll_replace;
    private RoundedImageView riv_image;
    private Button btn_more, btn_allspots;
    private LinearLayout ll_fab;
    private GridView gv_pois, gv_spots;
    private MyViewPagerAdapter myViewPagerAdapter;

    private TextView tv_brieftitle;
    private TextView tv_inscription;
    private TextView tv_baseinfomation;
    private TextView tv_fullinfomation;

    private ImageView civ_mainicon;
    private TextView tv_title;

    private ScrollView scrollView1;

    public static boolean FirstEnter = false;
    /**
     * Boolean preference key read by initXunfei; while it is false, the first-run branch decides
     * between the installed speech service and the installer dialog.
     */
    public static String PreferencesfirstKey = "FirstDownMenu";

    private CustomAlertDialog mInfoDialog, openGpsDialog;
    private CustomAlterDialogforcheck mInfoDialogforcheck;

    /**
     * Filled by initData with one image path per TopDataTag; entry 0 is passed to
     * AuthorInformation when the action bar's top area is tapped.
     */
    ArrayList<String> listTopImage = new ArrayList<String>();
    /**
     * Filled in step with listTopImage with each TopDataTag's introduction text, so both lists
     * have the same length.
     */
    ArrayList<String> listToptext = new ArrayList<String>();

    private boolean needtodialog = true;
    int needup;
    //版本号
    public static String App_Code_Version = "V2.13";
    private static String TAG = "AudioTourTestActivityNew";
    /**
     * Created only in the first-run branch of initXunfei that shows the installer dialog; onResume
     * calls dialogSetOk on it when ApkXFInstaller.INSTALLE_APK is set.
     */
    private ApkXFInstaller apkInstaller;

    /**
     * Stays null until initMap runs; the broadcast receiver checks for null before asking it to
     * refresh a marker icon.
     */
    private AbstractMapLayout mapLayout = null;

    /**
     * Built during construction on the main thread, so its messages are handled there; the
     * live-voice thread in onCreate sends one message, which makes initXunfei run after
     * isLiveVoice has been set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initXunfei();
        }
    };
    /**
     * Set at the end of initMap so repeated connectivity broadcasts reuse the map built the first
     * time.
     */
    private boolean isInit = false;

    /**
     * Scene notes longer than this many characters are cut to this length plus "..." in initData.
     */
    private final int TEXT_LIMIT = 350;

    private void dismissInfoDialog() {
        if (mInfoDialog != null) {
            mInfoDialog.dismiss();
        }
    }

    private void dismissInfoDialogforcheck() {
        if (mInfoDialogforcheck != null) {
            mInfoDialogforcheck.dismiss();
        }
    }


    /**
     * Registered for connectivity changes in onCreate and unregistered in onDestroy.
     */
    NetworkStateReceiver mNetworkStateReceiver;

    /**
     * 显示加载地图VP
     */
    private void showMap() {
        // Called by NetworkStateReceiver when an active network exists: hides the placeholder
        // image, shows the map container and builds the map on the first call only.
        Log.e("test", "showMap");
        riv_image.setVisibility(View.GONE);
        ll_replace.setVisibility(View.VISIBLE);
        if (!isInit)
            initMap(GlobalParam.getInstance().checkUserIsChina(true));
    }

    /**
     * 显示背景VP
     */
    private void hideMap() {
        // Called when no active network exists; shows the placeholder image in place of the map
        // container, whose map is kept for the next showMap.
        Log.e("test", "hideMap");
        riv_image.setVisibility(View.VISIBLE);
        ll_replace.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: the action bar views must exist before initData sets them, and
        // setContentView plus initMainView must run before initData, initSpotsCount and
        // initHotSpots, which use the page views.
        super.onCreate(savedInstanceState);

        // Registered first so image-download and marker broadcasts sent during start-up already
        // reach this activity.
        registerBoradcastReceiver();//注册广播
        MyApp.getInstance().startBaiduLocation();

        // Creates an empty file named by the version string in the foot folder if it is missing; a
        // failure to create it is only printed.
        String appCodeVersionPath = DefinitionAdv.getFootfolder() + App_Code_Version;
        if (!new File(appCodeVersionPath).exists()) {
            try {
                new File(appCodeVersionPath).createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        GlobalParam.initSpotTypeData();
        // The URL check makes a blocking HTTP request, so it runs off the main thread; offline,
        // live voice is set to false without any request.
        new Thread() {
            public void run() {
                if (MyApp.getInstance().getNetworkStatus()) {
                    //网络连接正常
                    String strURL = DefinitionAdv.getAudioDownUrl();
                    GlobalParam.getInstance().setIsLiveVoice(checkURL(strURL));
                } else {
                    GlobalParam.getInstance().setIsLiveVoice(false);
                }
                // Sent in both branches, so initXunfei runs once per creation whether or not the
                // network was available.
                handler.sendEmptyMessage(0);
            }
        }.start();
        // Only logged here; initMap makes its own checkUserIsChina call when it picks the map
        // provider.
        boolean isUserInChina = GlobalParam.getInstance().checkUserIsChina(true);
        Log.e("test", "isUserInChina" + isUserInChina);

        initActionBar();
        setContentView(R.layout.mainpage_new);
        // Passed to MoreDialog; it is the spot-region check, separate from the user-region check
        // that picks the map provider.
        boolean isChina = GlobalParam.getInstance().checkSpotIsChina(false);
        initMainView(isChina);

        initData();

        //初始化分类
        initSpotsCount();
        //初始化热点
        initHotSpots();
        GlobalParam.tourDataUpdate(0);
        //检查网络状态
        mNetworkStateReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStateReceiver, filter);
        //读取离线数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                GlobalParam.getInstance().readOnsiteData();
                //加载拍照列表
                CameraLib.getCameraImages();
            }
        }).start();

    }

    private void initXunfei() {

        // On first run (flag false): if live voice is unavailable and the speech service is
        // installed, the choice XF is stored; otherwise the installer is created, XFON is stored
        // and its dialog is shown. On later runs, a stored XF is changed to XFON when the speech
        // service is no longer installed, e.g. stored XF with the service removed becomes XFON.
        Log.v(TAG, "initXunfei GlobalParam.getInstance().isLiveVoice() = " + GlobalParam.getInstance().isLiveVoice());
        if (!PreferencesUtils.getBoolean(AudioTourTestActivityNew.this, PreferencesfirstKey)) {
            Log.v(TAG, "initXunfei GlobalParam.getInstance().isLiveVoice() = " + GlobalParam.getInstance().isLiveVoice());
            if (!GlobalParam.getInstance().isLiveVoice() && SpeechUtility.getUtility() != null && (SpeechUtility.getUtility().checkServiceInstalled())) {
                PreferencesUtils.putInt(ApkXFInstaller.PreferencesKey, ApkXFInstaller.XF);
            } else {
                apkInstaller = new ApkXFInstaller(AudioTourTestActivityNew.this);
                PreferencesUtils.putInt(ApkXFInstaller.PreferencesKey, ApkXFInstaller.XFON);
                apkInstaller.initDialog();
            }
        } else {
            int xfType = PreferencesUtils.getInt(ApkXFInstaller.PreferencesKey);
            if (xfType == ApkXFInstaller.XF && SpeechUtility.getUtility() != null && (!SpeechUtility.getUtility().checkServiceInstalled())) {
                PreferencesUtils.putInt(ApkXFInstaller.PreferencesKey, ApkXFInstaller.XFON);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the counter means the first back press after returning here only shows the
        // exit toast again.
        MobclickAgent.onResume(this);

        //当没安装成功的时候
        backPressCount = 0;
        // INSTALLE_APK marks a pending install attempt: when the service is now installed the
        // dialog is confirmed as is, otherwise CHOOSE is set to XFON before confirming. Both
        // branches clear the flag so this runs once per attempt.
        if (SpeechUtility.getUtility() != null && (SpeechUtility.getUtility().checkServiceInstalled()) && ApkXFInstaller.INSTALLE_APK) {
            apkInstaller.dialogSetOk();
            ApkXFInstaller.INSTALLE_APK = false;
        } else if (ApkXFInstaller.INSTALLE_APK) {
            ApkXFInstaller.CHOOSE = ApkXFInstaller.XFON;
            apkInstaller.dialogSetOk();
            ApkXFInstaller.INSTALLE_APK = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The image receiver's unregister is wrapped because unregisterReceiver throws when the
        // receiver is not registered; afterwards the app is shut down and System.exit(0) ends the
        // whole process, not just this activity.
        super.onDestroy();
        if (mBroadcastReceiver != null) //解绑
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        unregisterReceiver(mNetworkStateReceiver);
        MyApp.getInstance().quitApplication();
        System.exit(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    private void initMainView(boolean isChina) {

        // Two page views are inflated by hand and passed to MyViewPagerAdapter in order: index 0
        // is the map page, index 1 the introduction page.
        vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
        List<View> views = new ArrayList<View>();

        View view1 = LayoutInflater.from(this).inflate(R.layout.view_first, null);
        ll_replace = (LinearLayout) view1.findViewById(R.id.ll_replace);
        riv_image = (RoundedImageView) view1.findViewById(R.id.riv_image);
        riv_image.setImageResource(R.drawable.nomap);

        // One listener is shared by the placeholder image, the map container and the floating
        // button, so every one of them leads to startGuide.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startGuide();
            }
        };

        riv_image.setOnClickListener(listener);
        ll_replace.setOnClickListener(listener);

        btn_more = (Button) view1.findViewById(R.id.btn_more);
        gv_pois = (GridView) view1.findViewById(R.id.gv_pois);
        // The menu entries below each read a fixed index of listMain: 0 brief, 1 spots, 2
        // footprints, 3 articles, 4 more apps, 5 settings. An activity starts only when the stored
        // activity name matches the expected string, ignoring case, so a mismatched entry makes
        // the tap do nothing.
        final MoreDialog moreDialog = new MoreDialog(this, isChina);
        MainResourceInfo mMainResourceInfo = MainResourceInfo.getInstance();
        // Captured once here; each handler reads it at click time, so the entries must exist by
        // the time the menu is used.
        final ArrayList<DataTag> listMain = mMainResourceInfo.mDataTag;

        moreDialog.setOnBriefOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = 0;
                String strActivity = listMain.get(id).getActivity();
                String strTitle = listMain.get(id).getTitle();

                Bundle bundleLocal = new Bundle();
                bundleLocal.putString("title", strTitle);

                if (strActivity.equalsIgnoreCase("BriefActivityV2")) {
                    Intent intent = new Intent(AudioTourTestActivityNew.this, BriefActivityV2.class);
                    intent.putExtras(bundleLocal);
                    startActivity(intent);
                }
            }
        });

        moreDialog.setOnSpotOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = 1;
                String strActivity = listMain.get(id).getActivity();
                String strTitle = listMain.get(id).getTitle();

                Bundle bundleLocal = new Bundle();
                bundleLocal.putString("title", strTitle);
                // The spot list is opened for the app's main scene id, the same value the
                // all-spots button on page two sends.
                bundleLocal.putInt("scene_id", GlobalParam.getInstance().getAppMainSceneId());

                if (strActivity.equalsIgnoreCase("SpotActivityTest")) {
                    // The stored name "SpotActivityTest" starts SpotActivityV3, so the name in the
                    // data and the class started differ.
                    Intent intent = new Intent(AudioTourTestActivityNew.this, SpotActivityV3.class);
                    intent.putExtras(bundleLocal);
                    startActivity(intent);
                }
            }
        });
        moreDialog.setOnArticleOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = 3;
                String strActivity = listMain.get(id).getActivity();
                String strTitle = listMain.get(id).getTitle();

                Bundle bundleLocal = new Bundle();
                bundleLocal.putString("title", strTitle);

                if (strActivity.equalsIgnoreCase("WeiXinAbstartTest")) {
                    Intent intent = new Intent(AudioTourTestActivityNew.this, WeiXinAbstartTest.class);
                    intent.putExtras(bundleLocal);
                    startActivity(intent);
                }
            }
        });

        moreDialog.setOnShowFootOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int id = 2;
                String strActivity = listMain.get(id).getActivity();
                String strTitle = listMain.get(id).getTitle();

                Bundle bundleLocal = new Bundle();
                bundleLocal.putString("title", strTitle);

                if (strActivity.equalsIgnoreCase("ShowFootPrint_SdkMap")) {
                    // The stored name "ShowFootPrint_SdkMap" starts ShowFootListV2.
                    Intent intent = new Intent(AudioTourTestActivityNew.this, ShowFootListV2.class);
                    intent.putExtras(bundleLocal);
                    startActivity(intent);
                }
            }
        });

        moreDialog.setOnMoreOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = 4;
                String strActivity = listMain.get(id).getActivity();
                String strTitle = listMain.get(id).getTitle();

                Bundle bundleLocal = new Bundle();
                bundleLocal.putString("title", strTitle);

                if (strActivity.equalsIgnoreCase("WebMoreApp")) {
                    Intent intent = new Intent(AudioTourTestActivityNew.this, WebMoreApp.class);
                    intent.putExtras(bundleLocal);
                    startActivity(intent);
                }
            }
        });

        moreDialog.setOnSetOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = 5;
                String strActivity = listMain.get(id).getActivity();
                String strTitle = listMain.get(id).getTitle();

                Bundle bundleLocal = new Bundle();
                bundleLocal.putString("title", strTitle);

                if (strActivity.equalsIgnoreCase("AudioTourSetActivity")) {
                    Intent intent = new Intent(AudioTourTestActivityNew.this, AudioTourSetActivity.class);
                    intent.putExtras(bundleLocal);
                    startActivity(intent);
                }
            }
        });

        btn_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moreDialog.show();
            }
        });
        ll_fab = (LinearLayout) view1.findViewById(R.id.ll_fab);
        ll_fab.setOnClickListener(listener);
        views.add(view1);

        View view2 = LayoutInflater.from(this).inflate(R.layout.view_second, null);
        tv_brieftitle = (TextView) view2.findViewById(R.id.tv_brieftitle);
        tv_inscription = (TextView) view2.findViewById(R.id.tv_inscription);
        tv_baseinfomation = (TextView) view2.findViewById(R.id.tv_baseinfomation);
        tv_fullinfomation = (TextView) view2.findViewById(R.id.tv_fullinfomation);
        gv_spots = (GridView) view2.findViewById(R.id.gv_spots);
        btn_allspots = (Button) view2.findViewById(R.id.btn_allspots);

        // Repeats the menu's spot entry (index 1) so the full spot list can be opened straight
        // from the introduction page.
        btn_allspots.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = 1;
                String strActivity = listMain.get(id).getActivity();
                String strTitle = listMain.get(id).getTitle();

                Bundle bundleLocal = new Bundle();
                bundleLocal.putString("title", strTitle);
                bundleLocal.putInt("scene_id", GlobalParam.getInstance().getAppMainSceneId());

                if (strActivity.equalsIgnoreCase("SpotActivityTest")) {
                    Intent intent = new Intent(AudioTourTestActivityNew.this, SpotActivityV3.class);
                    intent.putExtras(bundleLocal);
                    startActivity(intent);
                }
            }
        });

        scrollView1 = (ScrollView) view2.findViewById(R.id.scrollView1);
        views.add(view2);

        myViewPagerAdapter = new MyViewPagerAdapter(views);
        vp_viewpager.setAdapter(myViewPagerAdapter);

        // The two selector views work as page dots: tapping one jumps to its page, and
        // onPageSelected swaps their circle drawables.
        final View selector_one = findViewById(R.id.selector_one);
        selector_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from setCurrentItem is swallowed, so a failed page switch leaves
                // the pager where it was.
                try {
                    vp_viewpager.setCurrentItem(0);
                } catch (Exception e) {
                }
            }
        });
        final View selector_two = findViewById(R.id.selector_two);
        selector_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    vp_viewpager.setCurrentItem(1);
                } catch (Exception e) {
                }
            }
        });
        vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changing page also resets the back counter, so the exit toast must be shown
                // again before a second back press leaves.
                backPressCount = 0;
                if (position == 0) {
                    selector_one.setBackgroundResource(R.drawable.circle_selected);
                    selector_two.setBackgroundResource(R.drawable.circle_unselected);
                } else if (position == 1) {
                    selector_one.setBackgroundResource(R.drawable.circle_unselected);
                    selector_two.setBackgroundResource(R.drawable.circle_selected);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initMap(boolean isUserInChina) {

        // The container is emptied first so the inflated map layout is its only child.
        ll_replace.removeAllViews();
        // The provider follows checkUserIsChina(true): true inflates the AMap layout and wraps it
        // in GaodeMapLayout, false uses Google Maps with GoogleMapLayout.
        boolean isChina = GlobalParam.getInstance().checkUserIsChina(true);

        if (isChina) {
            View v = LayoutInflater.from(this).inflate(R.layout.map_amap, null);
            ll_replace.addView(v);

            // The fragment is found by the tag set in the inflated layout, so this lookup has to
            // follow the inflation above.
            SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentByTag("amap_fragment"));
            AMap amap = mapFragment.getMap();
            //设置地图不可拖动
            com.amap.api.maps.UiSettings uiSettings = amap.getUiSettings();
            // All gestures, compass, location button, rotation and zoom controls are turned off so
            // the preview stays fixed; a tap is routed to startGuide.
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setCompassEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            mapLayout = new GaodeMapLayout(amap, this);

            amap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(com.amap.api.maps.model.LatLng latLng) {
                    startGuide();
                }
            });

        } else {
            View v = LayoutInflater.from(this).inflate(R.layout.map_gmap, null);
            ll_replace.addView(v);
            com.google.android.gms.maps.SupportMapFragment mapFragment = ((com.google.android.gms.maps.SupportMapFragment) getSupportFragmentManager().findFragmentByTag("gmap_fragment"));
            GoogleMap gMap = mapFragment.getMap();
            // SupportMapFragment.getMap can return null while the map is unavailable; then UI
            // settings and the tap listener are skipped.
            if (gMap != null) {
                com.google.android.gms.maps.UiSettings uiSettings = gMap.getUiSettings();
                uiSettings.setAllGesturesEnabled(false);
                uiSettings.setCompassEnabled(false);
                uiSettings.setMyLocationButtonEnabled(false);
                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setZoomControlsEnabled(false);
                gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                    @Override
                    public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
                        startGuide();
                    }

                });
            }
            mapLayout = new GoogleMapLayout(gMap, this);
        }

        isInit = true;
    }


    private void enterOffline() {
        // The isonline extra set to false tells NewPopSpotMapActivity to open in its offline mode.
        Intent intent = new Intent(this, NewPopSpotMapActivity.class);
        intent.putExtra("isonline", false);//跳转至离线地图
        startActivity(intent);
    }


    private void startGuide() {
        // 如果在线，连接互连网跳转至在线地图。
        // 如果弹出框点击"是"时，gps为打开状态，则跳转到离线地图，gps为关闭状态，则提示打开gps。
        int networkStatus = MyApp.checkNetworkStatus();

        if (networkStatus == 0) {

            // 不在线提示
            popInfoDialog(R.string.txt_offline_mode, R.string.tv_infomation);
            mInfoDialog.setPositiveName(R.string.tv_enter);
            mInfoDialog.setNegativeName(R.string.btn_cancel);
            mInfoDialog.setPositiveClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 是
                    if (!GeoUtils.gpsIsOpen()) {
                        startOpenGpsDialog();
                    } else {
                        enterOffline();
                    }
                }
            });
            mInfoDialog.setNegativeClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 否
                    mInfoDialog.dismiss();
                }
            });
            // Showing a dialog for a finishing activity can fail because its window is being torn
            // down, so it is skipped then.
            if (!isFinishing())
                mInfoDialog.show();
        } else if (networkStatus == 1) {
            gotoMapGuide();
        } else {
            gotoMapGuide();
        }

    }

    private void gotoMapGuide() {
        // The guide map is opened with an empty title in its bundle.
        String strTitle = "";

        Bundle bundleLocal = new Bundle();
        bundleLocal.putString("title", strTitle);

        Intent intent = new Intent(AudioTourTestActivityNew.this, NewGuidMapActivity_SdkMapNew.class);
        intent.putExtras(bundleLocal);
        startActivity(intent);
    }

    /**
     * 定义对话框
     *
     * @param contextId
     * @param titleResId
     */

    public void popInfoDialog(int contextId, int titleResId) {
        // Any open dialog is dismissed before a new one is built; this method does not show it, so
        // callers set buttons and call show themselves.
        dismissInfoDialog();
        mInfoDialog = new CustomAlertDialog(AudioTourTestActivityNew.this);
        mInfoDialog.setTitle(getResources().getString(titleResId));
        String t1 = getResources().getString(contextId);
        Log.v("test", "t1 " + t1);
        mInfoDialog.setIcon(R.drawable.icon);
        mInfoDialog.setMessage(t1);

    }

    /**
     * The positive button opens the system location settings with request code 0x66;
     * onActivityResult handles the return, checks GPS again and opens the offline map only if GPS
     * is now on.
     */
    private void startOpenGpsDialog() {
        if (openGpsDialog != null) {
            openGpsDialog.dismiss();
        }
        openGpsDialog = new CustomAlertDialog(this);
        openGpsDialog.setIcon(R.drawable.icon);
        String strTitle = getResources().getString(R.string.txt_warning_title);
        String t1 = getResources().getString(R.string.tv_open_gps_info);
        Log.v("test", "t1 " + t1);
        String positiveName = getResources().getString(R.string.btn_gps_open);
        String negativeName = getResources().getString(R.string.btn_cancel);
        openGpsDialog.setTitle(strTitle);
        openGpsDialog.setMessage(t1);
        openGpsDialog.setPositiveName(positiveName);
        openGpsDialog.setNegativeName(negativeName);
        openGpsDialog.setPositiveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0x66);
            }
        });
        openGpsDialog.setNegativeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openGpsDialog.dismiss();
            }
        });
        if (!isFinishing())
            openGpsDialog.show();
    }


    private void initData() {

        // After a package update, the scene auto-play flag in the "ifremind" preferences is
        // recomputed from the scene density check; commit writes it synchronously.
        PackageInfos pkgObj = PackageInfos.getShareAdObject();
        if (pkgObj != null && pkgObj.updateStatus) {
            SharedPreferences preferences = getSharedPreferences("ifremind", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            boolean isAutoPlay = GlobalParam.AppSceneDensityIsOk();
            editor.putBoolean("SCENE_AUTO_PLAY_STATUS_TAG", isAutoPlay);
            editor.commit();
        }

        // Loads the main-menu and top JSON if either list is still empty, so the loop below can
        // read the top entries.
        initmainsourse();

        MainResourceInfo mMainResourceInfo = MainResourceInfo.getInstance();
        listTopImage.clear();
        listToptext.clear();

        // Copies each TopDataTag's image and text into the two parallel lists, rebuilt from
        // scratch because both are cleared first.
        for (int i = 0; i < MainResourceInfo.getInstance().getmTopDataTagSize(); i++) {
            TopDataTag mTopDataTag = mMainResourceInfo.getTopDataTag(i);
            listTopImage.add(mTopDataTag.getImg());
            listToptext.add(mTopDataTag.getText_introduce());
        }

        DefinitionAdv.forauthorandsecence();
        ImageDownLoader mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
        // The author picture is scaled to 120 by 120 and stored in the shared memory cache under
        // the author-icon key before being shown in the action bar.
        Bitmap bmp = WallpaperUtil.ScaleBitmap(DefinitionAdv.makeAuthorPic(AudioTourTestActivityNew.this), 120, 120);
        mImageDownLoader.addBitmapToMemoryCache(DefinitionAdv.SUMMERPALACE_AUTHOR_ICO, bmp);
        if (bmp != null)
            civ_mainicon.setImageBitmap(bmp);

        tv_title.setText(DefinitionAdv.sScenicName);
        tv_brieftitle.setText(DefinitionAdv.sScenicName);

        String inscription = null;
        if (inscription != null && !inscription.isEmpty()) {
            tv_inscription.setText(inscription);
        } else {
            tv_inscription.setVisibility(View.GONE);
        }

        // Example: a 500-character note shows its first 350 characters plus "..." (353 in all) and
        // reveals the full-info toggle; a 200-character note is shown whole and the toggle is
        // hidden.
        SceneObject so = MyApp.getInstance().getSceneObject();
        if (so != null) {
            if (so.getScene_note().length() > TEXT_LIMIT) {
                tv_baseinfomation.setText(so.getScene_note().substring(0, TEXT_LIMIT) + "...");
                tv_fullinfomation.setVisibility(View.VISIBLE);
            } else {
                tv_baseinfomation.setText(so.getScene_note());
                tv_fullinfomation.setVisibility(View.GONE);
            }
        }

        // The toggle compares the shown text's length with the full note: equal means expanded, so
        // it collapses to 350 characters plus "..."; different means collapsed, so it expands. For
        // a 500-character note, 353 differs from 500, so the first tap expands.
        tv_fullinfomation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SceneObject so = MyApp.getInstance().getSceneObject(GlobalParam.getInstance().getAppMainSceneId());
                if (so.getScene_note() != null) {
                    if (tv_baseinfomation.getText().toString().length() == so.getScene_note().length()) {
                        tv_baseinfomation.setText(so.getScene_note().substring(0, TEXT_LIMIT) + "...");
                        tv_fullinfomation.setText(getString(R.string.full_infomation));
                    } else {
                        tv_baseinfomation.setText(so.getScene_note());
                        tv_fullinfomation.setText(getString(R.string.pack_up));
                    }
                }
            }
        });
    }

    /**
     * Counts back presses since the last resume or page change; it is reset to 0 in both places.
     */
    private int backPressCount = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows the exit toast and consumes the event; a second one calls
        // tourDataUpdate(2) and passes the key on to the default handling, which leaves the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backPressCount == 0) {
                backPressCount++;
                Toast.makeText(this, getString(R.string.app_exit_info), Toast.LENGTH_SHORT).show();
                return true;
            } else {
                GlobalParam.tourDataUpdate(2);
            }
        }
        return super.onKeyDown(keyCode, event);

    }


    /**
     * Number of hot spots requested from the scene for the second page's grid.
     */
    private int topSize = 6;

    private void initHotSpots() {
        List<ITourData> list = MyApp.getInstance().getSceneObject().getGoodTourData(topSize);
        final SpotAdapter spotAdapter = new SpotAdapter(list, scrollView1);
        gv_spots.setAdapter(spotAdapter);

        gv_spots.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A SceneObject item opens SubSceneActivity with its scene id. A SpotPlace item is
                // looked up by tour id in the full spot list; if several match, the last index
                // wins, and if none match nothing opens. The same value 1000 given to
                // getSpotPlaces is sent as spinnerindex, with the found index as listposi.
                List<ITourData> spotPlaces = spotAdapter.getSpotPlaces();
                ITourData spotPlace = spotPlaces.get(position);
                if (spotPlace != null) {
                    if (spotPlace instanceof SceneObject) {
                        SceneObject sceneObject = (SceneObject) spotPlace;
                        int sub_scene_id = sceneObject.getScene_id();
                        Bundle bundle = new Bundle();
                        bundle.putInt("sub_scene_id", sub_scene_id);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(AudioTourTestActivityNew.this, SubSceneActivity.class);
                        startActivity(intent);
                    } else if (spotPlace instanceof SpotPlace) {
                        int truePosition = -1;
                        ArrayList<SpotPlace> allSpots = GlobalParam.getInstance().getSpotPlaces(1000);
                        for (int i = 0; i < allSpots.size(); i++) {
                            SpotPlace checkPlace = allSpots.get(i);
                            if (spotPlace.getTourId() == checkPlace.getTourId()) {
                                truePosition = i;
                            }
                        }
                        if (truePosition != -1) {
                            int spinnerposition = 1000;
                            Bundle bundle = new Bundle();
                            bundle.putInt("spinnerindex", spinnerposition);
                            bundle.putInt("listposi", truePosition);
                            bundle.putBoolean("forguid", false);
                            bundle.putBoolean("forsearch", false);
                            Intent localIntent = new Intent(AudioTourTestActivityNew.this, DetailSpotTestActivity.class);
                            localIntent.putExtras(bundle);
                            startActivity(localIntent);
                        }
                    }
                }
            }
        });
    }

    private void initSpotsCount() {
        // Up to four spot types each get a one-entry map of type to count; the counts of any
        // further types are summed into one extra cell. Example: six types with counts 3, 5, 2, 4,
        // 1 and 6 give four cells plus an extra cell of 7, so the grid gets five columns. With
        // four types or fewer there is no extra cell.
        SceneObject so = MyApp.getInstance().getSceneObject();
        if (so != null) {
            List<SpotTypeClass> spotTypeList = so.getSpotTypeList();
            if (spotTypeList != null) {
                List<Map<Integer, Integer>> spotsCountList = new ArrayList<Map<Integer, Integer>>();
                int size = 0;
                if (spotTypeList.size() >= 4) {
                    size = 4;
                } else {
                    size = spotTypeList.size();
                }
                for (int i = 0; i < size; i++) {
                    SpotTypeClass mSpotTypeClass = spotTypeList.get(i);
                    Map<Integer, Integer> map = new HashMap<Integer, Integer>();
                    map.put(mSpotTypeClass.getSpotType(), mSpotTypeClass.getSpotNumber());
                    spotsCountList.add(map);
                }
                // 处理其他
                if (spotTypeList.size() - size > 0) {
                    int num = 0;
                    // Types beyond the first four are summed into one extra "other" cell, keyed by
                    // type 107.
                    for (int i = size; i < spotTypeList.size(); i++) {
                        SpotTypeClass mSpotTypeClass = spotTypeList.get(i);
                        num += mSpotTypeClass.getSpotNumber();
                    }
                    Map<Integer, Integer> otherMap = new HashMap<Integer, Integer>();
                    otherMap.put(107, num);
                    spotsCountList.add(otherMap);
                }
                PoiAdapter adapter = new PoiAdapter(spotsCountList);
                gv_pois.setAdapter(adapter);
                // One column per cell keeps all category counts on a single row.
                gv_pois.setNumColumns(spotsCountList.size());
            }
        }
    }


    /**
     * A marker pipeline: ImageDownAction carries a tour id; if its coordinate's tag is a SpotPlace
     * or SceneObject and the downloaded icon file exists, a marker image is built on a new thread.
     * The two marker actions then ask the map layout, once it exists, to refresh that id's icon,
     * and FinishAllAction closes this screen. Ids that arrive as -1, the missing-extra default,
     * are ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  //广播接收器,对缩略图和icon设置回调
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ImageDownAction")) {

                int id = intent.getIntExtra("ImageDownActionId", -1); // 图片下载完成
                if (id != -1) {
                    GeoCoordinate coord = MyApp.getSpotForTourId(id);
                    if (coord != null) {
                        if (coord.getTag() instanceof SpotPlace) {
                            SpotPlace sp = (SpotPlace) coord.getTag();
                            String thumbPath = sp.getSpotIconPath();
                            if (new File(thumbPath).exists()) {
                                new Thread(new CreateGoodSpotMarkerRunnable(sp.getTourId(), thumbPath, sp.getGoodSpotIconPath())).start();
                            }
                        } else if (coord.getTag() instanceof SceneObject) {
                            SceneObject so = (SceneObject) coord.getTag();
                            String thumbPath = so.getSmIconPath();
                            if (new File(thumbPath).exists()) {
                                // Scene markers also take the scene's spot count along with the
                                // icon and marker paths.
                                new Thread(new CreateSceneMarkerRunnable(so.getTourId(), thumbPath, so.getSceneMarkerPath(), so.getSpotNum())).start();
                            }
                        }

                    }
                }
            } else if (action.equals("CreateGoodSpotMarkerAction")) { // 通知marker刷新
                int id = intent.getIntExtra("CreateGoodSpotMarkerActionId", -1);
                if (id != -1) {
                    if (mapLayout != null) {
                        mapLayout.refreshMarkerIcon(id);
                    }
                }
            } else if (action.equals("CreateSceneMarkerRunnableAction")) { // 通知marker刷新
                int id = intent.getIntExtra("CreateSceneMarkerRunnableActionId", -1);
                if (id != -1) {
                    if (mapLayout != null) {
                        mapLayout.refreshMarkerIcon(id);
                    }
                }
            } else if (action.equals("FinishAllAction")) {
                Log.v("debuglog", "finish called");
                finish();
            }

        }
    };


    /**
     * Runs only when either main list is empty. It deletes the jsoninfo file under the main
     * resource folder, then reads the two JSON files named by string resources as UTF-8 and parses
     * them into MainResourceInfo. If a read throws IOException, the error is printed and the parse
     * calls after it are skipped.
     */
    private void initmainsourse() {

        //初始化主界面的DataTag的信息
        if ((MainResourceInfo.getInstance().getmDataTagSize() == 0) || (MainResourceInfo.getInstance().getmTopDataTagSize() == 0)) {

            if (new File(DefinitionAdv.getMainResourcefolder() + "/jsoninfo").exists()) {
                FileUtil.delFile(DefinitionAdv.getMainResourcefolder() + "/jsoninfo");
            }

            try {
                String jsname = getResources().getString(R.string.mainindex);
                String jsnametop = getResources().getString(R.string.mainindextop);
                String data = FileUtil.readTxt(DefinitionAdv.getMainResourcefolder() + File.separator + jsname, "utf-8");
                String datatop = FileUtil.readTxt(DefinitionAdv.getMainResourcefolder() + File.separator + jsnametop, "utf-8");
                Log.v("dadddd", data);
                JsonFDate.JXJsonmain(data);
                JsonFDate.JXJsonmaintop(datatop);

            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0x66 comes back from the GPS settings screen; tourDataUpdate(13) runs on
        // each return, but the offline map opens only when GPS is now on.
        switch (requestCode) {
            case 0x66:

                GlobalParam.tourDataUpdate(13);
                if (GeoUtils.gpsIsOpen()) {
                    enterOffline();
                }
                break;

            default:
                break;
        }
    }

    private void initActionBar() {
        // The action bar shows only the custom layout; its icon and title views are kept in fields
        // that initData fills later, so this must run first.
        StatusBarTint.tintActivity(this); // 设置沉浸式状态栏
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_main);
        civ_mainicon = (ImageView) actionBar.getCustomView().findViewById(R.id.civ_mainicon);
        tv_title = (TextView) actionBar.getCustomView().findViewById(R.id.tv_title);
        LinearLayout ll_top = (LinearLayout) actionBar.getCustomView().findViewById(R.id.ll_top);
        // Tapping the top area opens AuthorInformation with the first top image path, which
        // initData has loaded by the time a tap can happen.
        ll_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundleLocal = new Bundle();
                Intent intent = new Intent(AudioTourTestActivityNew.this, AuthorInformation.class);
                bundleLocal.putString("img", listTopImage.get(0));
                intent.putExtras(bundleLocal);
                startActivity(intent);
            }
        });
    }

    /**
     * The IMapAction callbacks below keep the preview passive: taps are not treated as marker
     * clicks, there is no cache, trace line, route or tour line, and camera or parameter events
     * are ignored.
     */
    @Override
    public boolean btnChange(boolean isClick) {
        return false;
    }

    @Override
    public void RangeChange(boolean needRequest) {

    }

    @Override
    public void mapCameraChangeFinish(float mapZoom, GeoCoordinate minCoord, GeoCoordinate maxCoord) {

    }

    @Override
    public void markerClick(Object markerTag) {

    }

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public void mapOnClick() {

    }

    @Override
    public boolean isMarkerClick() {
        return false;
    }

    /**
     * The preview map asks for these two spot types, 1 and 11, as its custom types.
     */
    @Override
    public List<Integer> getCustomSpotTypes() {
        List<Integer> list = new ArrayList<>();
        list.add(1);
        list.add(11);
        return list;
    }

    @Override
    public TraceLine getTraceLine() {
        return null;
    }

    @Override
    public GeoCoordinate getLastCoord() {
        return null;
    }

    /**
     * Tells the map layout to start in the inherited FULL_MAP_CUSTOM_TYPE mode, with template type
     * 1 and spots shown.
     */
    @Override
    public int getInitMapType() {
        return FULL_MAP_CUSTOM_TYPE;
    }

    @Override
    public void footAnimEvent(int eventCode) {

    }

    @Override
    public float getMapZoom() {
        return 0;
    }

    @Override
    public int getSelectSpotId() {
        return -1;
    }

    @Override
    public boolean isSnapsshot() {
        return false;
    }

    @Override
    public void sendMapParam(float zoomSize, double nLeftLoni, double nLeftLati) {

    }

    @Override
    public void sendMapCenter(double nLeftLoni, double nLeftLati) {

    }

    @Override
    public String getCacheParam() {
        return null;
    }

    @Override
    public int getTemplateType() {
        return 1;
    }

    @Override
    public List<Integer> getCurrentRouteList() {
        return null;
    }

    @Override
    public boolean isDrawTourLine() {
        return false;
    }

    @Override
    public boolean isShowSpot() {
        return true;
    }

    @Override
    public boolean isLineAnimate() {
        return false;
    }

    /**
     * Subscribes mBroadcastReceiver to the four custom actions it handles; called at the start of
     * onCreate and undone in onDestroy.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ImageDownAction");
        myIntentFilter.addAction("CreateGoodSpotMarkerAction");
        myIntentFilter.addAction("CreateSceneMarkerRunnableAction");
        myIntentFilter.addAction("FinishAllAction");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    public class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int lastStatus = MyApp.getInstance().networkStatus;
            if (MyApp.getInstance().getNetworkStatus() == false && lastStatus != 0) {
            }

            // Any active network info, connected or not, shows the map preview; a null active
            // network shows the placeholder.
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                showMap();
            } else {
                hideMap();
            }
        }

    }

    /**
     * Returns true only when an active network exists and reports itself connected, e.g. false
     * both with no network and with one still connecting.
     */
    public static boolean checkNetWorkStatus(Context con) {
        boolean result;
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isConnected()) {
            result = true;
            Log.i(TAG, "The net was connected");

        } else {
            result = false;
            Log.i(TAG, "The net was bad!");
        }
        return result;
    }

    /**
     * Blocks on a request and returns true only for response code 200; any other code, such as
     * 404, gives false, as do a malformed URL or an IO failure, which are printed and logged.
     * onCreate calls it on a background thread.
     */
    public static boolean checkURL(String url) {
        Log.i(TAG, "url =  " + url);
        boolean value = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            conn.disconnect();
            Log.i(TAG, ">>>>>>>>>>>>>>>> " + code + " <<<<<<<<<<<<<<<<<<");
            if (code != HttpURLConnection.HTTP_OK) {
                value = false;
            } else {
                value = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.i(TAG, "e =  " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "e =  " + e.toString());
        }

        return value;
    }


    /**
     * A full-scene map request needs no action on this screen.
     */
    @Override
    public void sceneMapFull(int sceneId) {
    }
}
