/*
 * Runs the launch screen that prepares offline tour data and then opens AudioTourTestActivityNew.
 * onCreate and onResume start asset copying in InitTask and a one-second readiness timer. When the
 * installed marker file exists, setup starts on its own; otherwise the entry button starts it.
 * init_setup either unpacks the embedded data pack through ReleaseContentTask, whose progress
 * reaches a dialog through UpdateProgressHandler, or goes straight to the Jiazaiend message.
 * Jiazaiend waits for bCopyEnd, then SceneReadTask loads the scene and posts message 1, which sets
 * bDataInitialization and starts location. The tour starts when the timer finds copy, data and
 * location all ready, or 10 seconds after data initialization if startTour has not run by then.
 */
package com.alnora.gwfttx;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnora.gwfttx.ForJson.SpotTypeClass;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.download.MultiDownloadNew;
import com.alnora.gwfttx.happytour.map.utils.PackageInfos;
import com.alnora.gwfttx.happytour.utils.AssetsUtil;
import com.alnora.gwfttx.happytour.utils.Configure;
import com.alnora.gwfttx.happytour.utils.DebugTool;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.MyDefinition;
import com.alnora.gwfttx.happytour.utils.ZipUtil_data_custom;
import com.alnora.gwfttx.image.ImageDownLoader;
import com.alnora.gwfttx.rangeaudio.AddPointTag;
import com.alnora.gwfttx.service.GenLocation;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.ResourceUnzipRunnable;
import com.alnora.gwfttx.trace.TraceCollection;
import com.alnora.gwfttx.upload.HttpMultipartPost;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
    /**
     * Message codes sent through sendMessage to handlerfortime: TIME runs timerTask, Jiazaiend
     * starts scene reading once assets are copied, and START_UNZIP unpacks the data pack again.
     */
    public final static int TIME = 1001;
    public final static int Jiazaiend = 1002;
    public final static int TIME_TXT = 1050;
    public static final int START_UNZIP = 1020;

    private static final String TAG = "SplashActivity";
    private static final int MIN_INTERVAL_TIME = 1;

    /**
     * Receives unzip progress from ReleaseContentTask; it holds only a weak reference to this
     * activity.
     */
    private final UpdateProgressHandler handlerRes = new UpdateProgressHandler(this);

    /**
     * Main-thread handler for data-load events. Message 1 comes from SceneReadTask after the scene
     * object is loaded, and message 2 comes from the DataLoadAction broadcast.
     */
    public Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (!SplashActivity.this.isFinishing()) {
                DebugTool.getElapseTime("handler called " + msg.what);
                switch (msg.what) {
                    case 1:
                        Log.v("locationready", "Initialization = true called");
                        SplashActivity.this.bDataInitialization = true;
                        MyApp.getInstance().startBaiduLocation();
                        SplashActivity.this.setText(SplashActivity.this.getResources().getString(R.string.txt_where_you_are));
                        // Fallback: if startTour has not run within 10 seconds of data
                        // initialization, the tour starts anyway, without checking location or
                        // copy readiness.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!bSplashDone) {
                                    startTour();
                                }
                            }
                        }, 10000);
                        break;
                    case 2:
                        // Scene names replace the status text only until data initialization;
                        // after that, the text set by message 1 stays.
                        if (!SplashActivity.this.bDataInitialization)
                            SplashActivity.this.setText(loadSceneName);
                        break;
                }
            }
        }
    };
    /**
     * Shows the String carried in msg.obj as the status text; msg.what is only logged.
     */
    public Handler handlerProgress = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (!SplashActivity.this.isFinishing()) {
                DebugTool.getElapseTime("handlerProgress called " + msg.what + " " + msg.obj);
                final String strTxt = (String) msg.obj;
                String.format(strLoading, msg.obj);
                SplashActivity.this.setText(strTxt);
            }
        }
    };
    /**
     * Main-thread handler for everything posted by sendMessage, including the messages from the
     * Timer thread; every message is dropped once the activity is finishing.
     */
    Handler handlerfortime = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            if (!SplashActivity.this.isFinishing()) {
                switch (msg.what) {
                    case Jiazaiend:
                        DebugTool.getElapseTime("Jiazaiend called ");
                        // Elapsed seconds since time1, which timerTask records on its first call;
                        // integer division turns a 3500 ms difference into 3.
                        mdata2 = new Date();
                        time2 = mdata2.getTime();
                        long countetime = ((time2 - time1) / 1000);
                        Log.v("locationready", "Jiazaiend started and bCopyEnd  = " + bCopyEnd);

                        // Scene reading begins only after InitTask has finished copying assets. If
                        // this message arrives earlier, it is sent again 100 ms later, and the timer
                        // path in timerTask still needs both bCopyEnd and bDataInitialization.
                        if (bCopyEnd) {
                            // These singletons are created on the main thread before SceneReadTask
                            // runs the heavier scene load in the background.
                            SpotTypeClass.getInstance();
                            DebugTool.getElapseTime("SpotTypeClass.getInstance()");
                            AddPointTag.getInstance();
                            DebugTool.getElapseTime("AddPointTag.getInstance()");
                            Log.v("locationready", "sReadTask() called");
                            final SceneReadTask sReadTask = new SceneReadTask();
                            sReadTask.execute();
                        } else {
                            handlerfortime.sendEmptyMessageDelayed(Jiazaiend, 100);
                        }

                        break;
                    case TIME:
                        timerTask();
                        break;

                    // Used after an app version change: the loading dialog is closed and the data
                    // pack is unpacked again over the existing install.
                    case START_UNZIP:
                        SplashActivity.this.progressDialog.dismiss();
                        SplashActivity.this.startUnzip();
                        break;

                }
            }
        }
    };
    /**
     * 加载场景的名称
     */
    private String loadSceneName = "";
    /**
     * time1 is set once, on the first timerTask call; time3 is set on every call; time2 is set
     * when Jiazaiend is handled.
     */
    Date mdata1;
    Date mdata2;
    Date mdata3;
    long time1, time2, time3;
    ImageView authorhead;
    public TextView sp_text, txt_download_desc;
    TextView aut_name, forjiexi;
    private ImageView imgView;
    public ProgressBar downloadDialogRes = null;
    AnimationDrawable animationDrawable;
    RelativeLayout splash;
    Button splash_entry, canceldown;
    private ProgressDialog progressDialog;
    /**
     * Threads that stopAllThreads casts to MultiDownloadNew.
     */
    private ArrayList<Thread> mThreadsList = new ArrayList<Thread>();
    Boolean cn = true;
    ImageView splpic;
    /**
     * Public static view reference, assigned in onCreate from this activity's layout.
     */
    public static TextView txt_loadcontent;
    private static boolean isUserInChina;
    /**
     * Loading text pattern, read from R.string.txt_loading_scene in onCreate.
     */
    public static String strLoading = "";
    /**
     * Set by startTour and checked by the 10-second fallback so that the fallback does not start
     * the tour a second time. Because it is static, it keeps its value for the life of the
     * process, beyond this activity instance.
     */
    private static Boolean bSplashDone = false;
    Timer timer = new Timer();//语音地图
    Timer timerfortxt = new Timer();
    /**
     * Becomes true on the main thread when message 1 arrives after SceneReadTask has loaded the
     * scene. From then on, scene names no longer overwrite the status text.
     */
    boolean bDataInitialization = false;
    /**
     * Makes timerTask record time1 only on its first call.
     */
    private Boolean first = true;
    int i = 0;
    /**
     * Asset folder that InitTask copies into the main resource folder.
     */
    String assentmaindir = "mainresourse";// 定义源文件路径
    /**
     * Written by InitTask on its background thread once both copy steps return, and read by
     * handlerfortime and timerTask on the main thread.
     */
    boolean bCopyEnd = false;
    List<String> all_text = new ArrayList<String>();
    Window localWindow;
    public static List<String> totalfile = new ArrayList<String>();
    public AlertDialog dlgs = null;
    /**
     * Package info whose updateStatus is set by InitPkgInfo; when it is true, init_setup unpacks
     * the data again even though the installed marker exists.
     */
    PackageInfos pkgObj;

    /**
     * Tolerates a missing sp_text view; the log line runs either way.
     */
    private void setText(final String strText) {
        if (sp_text != null)
            sp_text.setText(strText);
        Log.v("locationready", "sp_text being set = " + strText);
    }

    /**
     * Called once a second through the TIME message. The tour starts only when assets are copied,
     * scene data is initialized and location is ready. Location counts as ready when there is no
     * network, or, when online, once GenLocation has reported its first fix. Example: online with
     * copying and data done but no first fix yet, nothing happens and the timer ticks again.
     */
    public void timerTask() {
        //等定位后数据都好之后就进行下面的
        DebugTool.getElapseTime("timerTask() I" + bDataInitialization + " C" + bCopyEnd);

        if (first) {
            mdata1 = new Date();
            time1 = mdata1.getTime();
            first = false;
        }

        mdata3 = new Date();
        time3 = mdata3.getTime();

        boolean bLocationReady = false;

        if (MyApp.getInstance().getNetworkStatus()) {
            if (GenLocation.isFirstLocation) {
                bLocationReady = true;
            }
        } else {
            bLocationReady = true;
        }

        Log.v("locationready", "i = " + bCopyEnd + " " + bDataInitialization + " " + bLocationReady);
        if (bCopyEnd && (bDataInitialization && (bLocationReady ))) {
            // Cancelling stops further TIME messages, so this path calls startTour at most once.
            timer.cancel();
            SpotTypeClass.getInstance();
            AddPointTag.getInstance();
            TraceCollection.getInstance();
            Log.e("test", "MyApp.getInstance().getSceneObject()");
            MyApp.getInstance().getSceneObject();
            Log.v("locationready", "startTour started ");
            startTour();
            return;
        }
    }

    /**
     * Marks the splash as done, then waits 800 ms before opening AudioTourTestActivityNew and
     * finishing. Finishing makes all three handlers ignore later messages.
     */
    public void startTour() {
        bSplashDone = true;
        DebugTool.getElapseTime("startTour()() called");
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                final Intent intent = new Intent(SplashActivity.this, AudioTourTestActivityNew.class);//过了运行场景之后进入语音地图
                startActivity(intent);
                finish();
            }
        }, 800);


    }

    /**
     * Sets up views and author text, starts background resource unzipping, and schedules the
     * readiness timer: the first TIME goes out after 100 ms, then one every 1000 ms. The entry
     * button is made visible by onResume only while the install marker is missing; tapping it
     * starts the animation and runs init_setup 100 ms later.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_splash);
        // Registered here and unregistered in onDestroy.
        registerBoradcastReceiver();

        GlobalParam.getInstance().getAppMainSceneType();

        // Must run before init_setup, which reads pkgObj.updateStatus.
        InitPkgInfo();
        final ImageDownLoader mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
        final Bitmap bmp = DefinitionAdv.makeAuthorPic(this);
        mImageDownLoader.addBitmapToMemoryCache(DefinitionAdv.SUMMERPALACE_AUTHOR_ICO, bmp);

        splash_entry = (Button) findViewById(R.id.splash_entry);
        splash_entry.setVisibility(View.INVISIBLE);
        authorhead = (ImageView) findViewById(R.id.authorhead);
        authorhead.setImageBitmap(bmp);
        splash = (RelativeLayout) findViewById(R.id.splash);
        splpic = (ImageView) findViewById(R.id.splpic);
        imgView = (ImageView) findViewById(R.id.splashimg);
        sp_text = (TextView) findViewById(R.id.sp_text);
        aut_name = (TextView) findViewById(R.id.aut_name);
        txt_loadcontent = (TextView) findViewById(R.id.txt_loadcontent);
        strLoading = getResources().getString(R.string.txt_loading_scene);
        final String strFilePath = DefinitionAdv.SUMMERPALACE_AUTHOR_FOLDER
                + File.separator + getResources().getString(R.string.authorinfo);
        String sAuthorName = Configure.getValueFromAsset(this, strFilePath, "aut_name", "utf-8");
        String sScenicName = Configure.getValueFromAsset(this, strFilePath, "sce_title", "utf-8");
        String sAuthorWord = Configure.getValueFromAsset(this, strFilePath, "aut_context", "utf-8");

        // '#' in the asset text marks a line break; for example 'Old#Town' is shown on two lines.
        sScenicName = sScenicName.replaceAll("#", "\n");
        sAuthorName = sAuthorName.replaceAll("#", "\n");
        sAuthorWord = sAuthorWord.replaceAll("#", "\n");

        setText(sScenicName);
        aut_name.setText(sAuthorName);
        DefinitionAdv.sAuthorName = sAuthorName;
        DefinitionAdv.sScenicName = sScenicName;
        // Runs on its own thread, independently of the timer and InitTask; nothing in this
        // activity waits for it.
        new Thread(new ResourceUnzipRunnable()).start();

        final TimerTask task = new TimerTask() {//语音地图
            @Override
            public void run() {
                DebugTool.getElapseTime("sendMessage(TIME)");
                // Runs on the Timer thread, so the work is handed to handlerfortime to run on the
                // main thread.
                sendMessage(TIME);
            }
        };
        timer.schedule(task, 100, 1000);




        splash_entry.setOnClickListener(new View.OnClickListener() {//点击进入按钮之后播放动画并执行下面的方法

            @Override
            public void onClick(final View v) {
                splash_entry.setVisibility(View.GONE);

                imgView.setVisibility(View.VISIBLE);
                DebugTool.StartTime();
                mmswoon();
                DebugTool.getElapseTime("after mmswoon");
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        init_setup();
                    }

                }, 100);

            }
        });
        // Dismissed by init_setup, the START_UNZIP case and init_setup_cont.
        progressDialog = new ProgressDialog(SplashActivity.this);
        progressDialog.setMessage(getString(R.string.title_loading));
        getScreenSize();
        MyApp.getInstance().getTtsServcie().changePlayMode();
    }

    /**
     * Starts InitTask on every resume. If the installed marker file exists, the entry button stays
     * hidden, and after 1 s user content is uploaded and init_setup runs. Otherwise the entry
     * button is shown and setup waits for a tap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final InitTask task = new InitTask();
        task.execute(null, null, null);
        final String strInstallFile = DefinitionAdv.INSTALLED_FILE;
        final Boolean bInstall = FileUtil.fileExist(strInstallFile);
        if (bInstall) {
            Log.e("test", "bInstall " + bInstall);
            imgView.setVisibility(View.VISIBLE);
            mmswoon();
            splash_entry.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UploadUserContent();
                    Log.v("locationready", "init_setup started from direct");
                    init_setup();
                }
            }, 1000);
        } else {
            splash_entry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the frame animation into imgView and starts it; the drawable must be an
     * AnimationDrawable or the cast throws.
     */
    public void mmswoon() { //播放动画
        imgView.setImageResource(R.anim.animation);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        animationDrawable = (AnimationDrawable) imgView.getDrawable();
        animationDrawable.start();
    }

    /**
     * Records the screen size, then chooses the data path. A missing marker file means a first
     * install, so the pack is unpacked. A marker with a changed app version also unpacks, through
     * START_UNZIP. Otherwise scene reading starts through checkSceneData.
     */
    private void init_setup() {
        final Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        final int iScreenWidth = dm.widthPixels;
        final int iScreenHeight = dm.heightPixels;
        DefinitionAdv.setScreen(iScreenWidth, iScreenHeight);
        final String strInstallFile = DefinitionAdv.INSTALLED_FILE;

        final Boolean bInstall = FileUtil.fileExist(strInstallFile);
        Log.e("test", "bInstall " + bInstall);
        if (!bInstall) {
            progressDialog.dismiss();
            startUnzip();
        } else {
            Log.v("locationready", "before checkSceneData");

            // pkgObj is null here only if InitPkgInfo threw before assigning it; in that case the
            // data is not unpacked again.
            if (null != pkgObj && pkgObj.updateStatus) {
                sendMessage(START_UNZIP);
                return;
            }
            Log.v("locationready", "checkSceneData() called");
            checkSceneData();
        }
    }

    /**
     * Compares the saved package version with the running versionName. No saved object, or a
     * different version, sets updateStatus to true and stores the new version; an equal version
     * sets it to false. Example: saved 1.2 and running 1.3 gives true. The object is saved
     * afterwards, and any exception is only printed.
     */
    private void InitPkgInfo() {
        try {

            DefinitionAdv.filesDirPath = DefinitionAdv.SUMMERPALACE_PATH;

            pkgObj = PackageInfos.getShareAdObject();
            final String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            if (null == pkgObj) {
                pkgObj = new PackageInfos();
                pkgObj.updateStatus = true;
                pkgObj.pkgVersion = versionName;
                PackageInfos.SetShareADObject(pkgObj);
            } else if (!pkgObj.pkgVersion.equalsIgnoreCase(versionName)) {
                pkgObj.updateStatus = true;
                pkgObj.pkgVersion = versionName;
            } else {
                pkgObj.updateStatus = false;
            }
            PackageInfos.SaveShareADObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only posts Jiazaiend; the wait for copied assets happens in handlerfortime.
     */
    private void checkSceneData() {
        Log.e("test", "校验景区数据包 ");
        Log.v("locationready", "inside checkSceneData() called");
        sendMessage(Jiazaiend);
    }

    //根据屏幕宽度设置尺寸标志
    private void getScreenSize() {
        // Density is fixed at 1, and sizeflags stays 2 for widths not listed. Where a case depends
        // on orientation, width is compared with height: 480x800 gives 3, 480x320 gives 2, and
        // 720x1280 falls to the default 2.
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        final double density = 1;
        final double width = dm.widthPixels;
        final double height = dm.heightPixels;

        int sizeflags = 2;
        MyDefinition.SCREEN.density = density;
        MyDefinition.SCREEN.width = (int) width;
        MyDefinition.SCREEN.height = (int) height;

        switch ((int) width) {
            case 240:
                sizeflags = 1;
                break;

            case 320:
                if (width > height) {
                    sizeflags = 1;
                } else {
                    sizeflags = 2;
                }
                break;

            case 480:
                if (width > height) {
                    sizeflags = 2;
                } else {
                    sizeflags = 3;
                }
                break;

            case 854:
                sizeflags = 3;
                break;

            case 800:
                if (width > height) {
                    sizeflags = 3;
                } else {
                    sizeflags = 4;
                }
                break;

            case 1280:
                sizeflags = 4;
                break;
        }
        MyDefinition.SCREEN.sizeflags = sizeflags;
    }

    /**
     * Continuation after unzipping ends (progress 101): closes the loading dialog and starts scene
     * reading.
     */
    public void init_setup_cont() {
        progressDialog.dismiss();
        sendMessage(Jiazaiend);
    }

    /**
     * Loads the scene object and the trace collection off the main thread, then posts message 1 to
     * handler, which marks data as initialized.
     */
    class SceneReadTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(final Object[] arrParams) {
            Log.e("test", "MyApp.getInstance().getSceneObject()");
            MyApp.getInstance().getSceneObject();
            TraceCollection.getInstance();
            DebugTool.getElapseTime("TraceCollection.getInstance()");
            Log.v("locationready", "MyApp.getInstance().getSceneObject() called");
            handler.sendEmptyMessage(1);
            return null;
        }
    }

    /**
     * True when the folder for the given map layer exists; the layer number is appended as text to
     * SUMMERPALACE_MAP_PATH.
     */
    protected boolean checkMapExisted(final int layer) {
        final File file = new File(DefinitionAdv.SUMMERPALACE_MAP_PATH + layer + "/");
        return file.exists();
    }

    /**
     * Builds the dimmed, non-cancelable progress dialog only on the first call, since dlgs is
     * non-null afterwards. Later progress messages reuse its bar and text views.
     */
    private void showProgressDialogReleaseResource() {
        if (dlgs == null) {
            dlgs = new AlertDialog.Builder(SplashActivity.this).create();
            dlgs.setCanceledOnTouchOutside(false);
            dlgs.setCancelable(false);
            dlgs.show();
            localWindow = dlgs.getWindow();
            WindowManager.LayoutParams layoutParams = dlgs.getWindow().getAttributes();
            layoutParams.dimAmount = 0.8f;
            localWindow.setAttributes(layoutParams);
            localWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            localWindow.setContentView(R.layout.download_progress_dialog_layout);
            localWindow.findViewById(R.id.progress);

            forjiexi = (TextView) localWindow.findViewById(R.id.forjiexi);
            forjiexi.setVisibility(View.GONE);
            downloadDialogRes = (ProgressBar) localWindow.findViewById(R.id.pbar_download);
            txt_download_desc = (TextView) localWindow.findViewById(R.id.txt_download_desc);
            canceldown = (Button) localWindow.findViewById(R.id.canceldown);
            canceldown.setVisibility(View.GONE);
            txt_download_desc.setVisibility(View.VISIBLE);
            downloadDialogRes.setProgress(0);

        }
    }

    /**
     * msg.what carries the progress value, not a message type, and msg.obj carries the text.
     * ReleaseContentTask passes the range 0 to 100 to the unzip, then posts 101 itself. Value 101
     * dismisses the dialog and continues with init_setup_cont. The weak reference lets the
     * activity be collected while messages are queued.
     */
    private static class UpdateProgressHandler extends Handler {
        WeakReference<SplashActivity> mActivity;

        UpdateProgressHandler(final SplashActivity activity) {
            mActivity = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final SplashActivity theActivity = mActivity.get();
            if (theActivity != null && !theActivity.isFinishing()) {
                theActivity.showProgressDialogReleaseResource();
                final int progress = msg.what;
                final String text = (String) msg.obj;
                theActivity.downloadDialogRes.setProgress(progress);
                theActivity.txt_download_desc.setText(text);
                if (progress == 101) {
                    theActivity.dlgs.dismiss();
                    theActivity.init_setup_cont();
                }
            }
        }
    }

    /**
     * Deletes any earlier copy of the pack at the temp path and starts ReleaseContentTask. A
     * failure to create the temp folder is only printed, so unpacking is still attempted.
     */
    public void startUnzip() {
        DebugTool.getElapseTime("startUnzip()");
        try {
            FileUtil.createFolders(DefinitionAdv.SUMMERPALACE_TEMP_PATH);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final String strSrcFile = DefinitionAdv.DATA_EMBED_PACK;
        final String strDestFile = DefinitionAdv.SUMMERPALACE_TEMP_PATH + strSrcFile;
        FileUtil.delFile(strDestFile);

        final ReleaseContentTask task = new ReleaseContentTask();
        // Order matters: source pack name, target folder, temp copy path and directory filter,
        // read back by index in doInBackground.
        final Object[] arrObjects = {strSrcFile, DefinitionAdv.AUDIOTOUR_PATH, strDestFile, "data"};
        DebugTool.getElapseTime("task.execute(arrObjects)");
        task.execute(arrObjects);
    }

    /**
     * Unpacks DATA_EMBED_PACK into AUDIOTOUR_PATH, reporting progress through handlerRes, then
     * writes the installed marker file. Message 101 is sent even when unpacking throws, so the
     * splash continues. The marker is written only when no exception occurs, so a failed run
     * unpacks again on the next launch.
     */
    class ReleaseContentTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(final Object[] arrParams) {
            DebugTool.getElapseTime("doInBackground");
            String srcFile = (String) arrParams[0];
            final String saveFilepath = (String) arrParams[1];
            final String destFile = (String) arrParams[2];
            final String dirFilter = (String) arrParams[3];
            try {

                final String strPattern = getResources().getString(R.string.Initialing_MESSAGE_PATTERN);
                Log.e("test", "ReleaseContentTask doInBackground...");
                ZipUtil_data_custom.unZipFiles2(saveFilepath,
                        DefinitionAdv.DATA_EMBED_PACK, dirFilter, handlerRes, strPattern, 0, 100);
                FileUtil.createFile(DefinitionAdv.INSTALLED_FILE, "installation done");
                DebugTool.getElapseTime("doInBackground end");
            } catch (final Exception e) {
                e.printStackTrace();
            }
            final Message msgMessage = new Message();
            msgMessage.what = 101;
            handlerRes.sendMessage(msgMessage);
            return true;
        }
    }

    /**
     * Stops each live thread in mThreadsList with stopRun and then empties the list; every element
     * must be a MultiDownloadNew or the cast throws.
     */
    public void stopAllThreads() {
        for (int iIndex = 0; iIndex < mThreadsList.size(); iIndex++) {
            final MultiDownloadNew curThread = (MultiDownloadNew) mThreadsList.get(iIndex);
            if (curThread != null && curThread.isAlive()) {
                curThread.stopRun();
            }
        }
        mThreadsList.clear();
    }

    /**
     * Recursively copies an asset folder into dir. Names without '.' are treated as folders and
     * recursed into, and existing output files are skipped, so earlier copies are kept. Example:
     * assetDir 'mainresourse' with entry 'img' recurses with 'mainresourse/img' and target dir +
     * '/img/'. A listing failure returns without copying; a failed file is printed and skipped.
     */
    private void CopyAssets(final String assetDir, final String dir) {
        String[] files;
        try {
            files = this.getResources().getAssets().list(assetDir);
        } catch (final IOException e1) {
            return;
        }
        final File mWorkingPath = new File(dir);

        for (int i = 0; i < files.length; i++) {
            try {
                final String fileName = files[i];
                // we make sure file name not contains '.' to be a folder.
                if (!fileName.contains(".")) {
                    // At the asset root the prefix is empty, so the child asset path is the name
                    // alone.
                    if (0 == assetDir.length()) {
                        CopyAssets(fileName, dir + fileName + "/");
                    } else {
                        CopyAssets(assetDir + "/" + fileName, dir + "/" + fileName + "/");
                    }
                    continue;
                }
                final File outFile = new File(mWorkingPath, fileName);
                if (outFile.exists()) {
                    continue;
                }
                InputStream in = null;
                if (0 != assetDir.length()) {
                    in = getAssets().open(assetDir + "/" + fileName);
                } else {
                    in = getAssets().open(fileName);
                }
                // The target folder is created only when a file is actually written, so an asset
                // folder without files creates nothing.
                mWorkingPath.mkdirs();
                final OutputStream out = new FileOutputStream(outFile);

                // Transfer bytes from in to out
                final byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to handlerfortime, so callers on any thread have the work run on the main thread.
     */
    private void sendMessage(final int what) {
        final Message message = handlerfortime.obtainMessage();
        message.what = what;
        handlerfortime.sendMessage(message);
    }

    /**
     * The DataLoadAction broadcast carries the scene name that handler message 2 shows as status
     * text.
     */
    public void registerBoradcastReceiver() {
        final IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("DataLoadAction");
        myIntentFilter.addAction("location_ready_action"); // 定位准备就绪广播
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    //广播接收者  
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Runs on the main thread; loadSceneName is stored before message 2 is queued to read it.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            // DataLoadName may be absent. An absent or empty name is ignored so the status text
            // is never blanked.
            if (action.equals("DataLoadAction")) {
                final String name = intent.getStringExtra("DataLoadName");
                if (name != null && name.length() > 0) {
                    Log.e("test", "景区加载成功：" + name);
                    loadSceneName = name;
                    handler.sendEmptyMessage(2);
                }
            }
        }
    };

    /**
     * Unregisters the receiver registered in onCreate; an exception, such as for a receiver that
     * is not registered, is only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Resets guide and auto-play state, ensures the TourAutoPlayMarker.c path exists, seeds
     * range_play and copies assets. Only at the end does it set bCopyEnd, which gates scene
     * reading in handlerfortime and the tour start in timerTask.
     */
    class InitTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(final Object[] arrParams) {
            GlobalParam.getInstance().clearLastUseLocation();
            NewGuidMapActivity_SdkMapNew.runGuideGPSCheckStatus = false;
            MyApp.isStartAutoPlay = false;
            GlobalParam.deleteTourFilterMarker();

            if (!new File(DefinitionAdv.getFootfolder() + "TourAutoPlayMarker.c").exists()) {
                try {
                    FileUtil.createFolders(DefinitionAdv.getFootfolder() + "TourAutoPlayMarker.c");
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            final SharedPreferences preferences = getSharedPreferences("ifremind", Context.MODE_PRIVATE);
            final int autoPlayTimer = preferences.getInt("range_play", 0);
            // A stored or default 0 is replaced by half of iTickCount times iTickValue; for
            // example, 10 ticks of 30 gives 150.
            if (0 == autoPlayTimer) {
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("range_play", AudioTourSetActivity.iTickCount * AudioTourSetActivity.iTickValue / 2);
                editor.commit();
            }
            AssetsUtil.checkAssetFileCopy();//copy assets files
            CopyAssets(assentmaindir, DefinitionAdv.getMainResourcefolder());
            Log.e("test", "copyend = true");
            // Set only after both copy steps have returned.
            bCopyEnd = true;
            return null;
        }

    }

    /**
     * Runs only when checkNetworkStatus returns 1. Collects the files directly inside the image
     * upload folder. Only if there is at least one image are the onsite text notes added, and then
     * the whole list is passed to HttpMultipartPost.
     */
    private void UploadUserContent() {// 上传用户照片和文本
        Log.e("test", "UploadUserContent() called ");
        final int networkStatus = MyApp.checkNetworkStatus();
        if (networkStatus == 1) {
            final List<String> listUpload = new ArrayList<String>();
            String strImageUploadFolder = DefinitionAdv.SUMMERPALACE_IMAGE_UPLOAD_PATH;
            File fFolder = null;
            File file;
            boolean isUploadImg = true;
            Log.v("test", "strImageUploadFolder = " + strImageUploadFolder);
            file = new File(strImageUploadFolder);
            if (file.isDirectory()) {
                final File[] filelist = file.listFiles();
                for (int i = 0; i < filelist.length; i++) {
                    if (filelist[i].isFile() && isUploadImg) {
                        listUpload.add(filelist[i].getAbsolutePath());
                    }
                }
            }

            int i;
            if (listUpload.size() >= 1) {
                for (i = 0; i < listUpload.size(); i++) {
                    Log.v("test", "i=" + i + " image listUpload=" + listUpload.get(i));
                }

                // Scans AUDIOTOUR_PATH for subfolders whose names start with 'com.' and gathers
                // notes from each one's yhy_onsite folder.
                String strUploadFolder = DefinitionAdv.AUDIOTOUR_PATH;
                File[] filelist;

                file = new File(strUploadFolder);
                if (file.isDirectory()) {
                    filelist = file.listFiles();
                    for (i = 0; i < filelist.length; i++) {
                        fFolder = filelist[i];
                        if (fFolder.isDirectory()
                                && fFolder.getName().startsWith("com.")) {
                            String strOnsite = fFolder.getAbsolutePath()
                                    + File.separator + "yhy_onsite"
                                    + File.separator;
                            Log.v("test", "strOnsite1 = " + strOnsite);
                            List<String> tmp = processOnsite(strOnsite);
                            listUpload.addAll(tmp);
                        }
                    }
                }

                for (i = 0; i < listUpload.size(); i++) {
                    MyApp.appendLogContext("i=" + i + " listUpload=" + listUpload.get(i));
                }
                new HttpMultipartPost(this, listUpload).execute();
            }

        }
    }

    /**
     * Collects note files from each subfolder of the onsite folder; plain files directly in it are
     * ignored. A path that is not a directory yields an empty list.
     */
    private List<String> processOnsite(final String strOnsiteFolder) {
        Log.v("test", "strOnsiteFolder = " + strOnsiteFolder);
        final List<String> listTxtUpload = new ArrayList<String>();
        final File file = new File(strOnsiteFolder);
        if (file.isDirectory()) {
            final File[] filelist = file.listFiles();
            for (int i = 0; i < filelist.length; i++) {
                final File fTmp = filelist[i];
                Log.v("test", "fTmp = " + fTmp.getAbsolutePath());
                if (fTmp.isDirectory()) {
                    Log.v("test", "fTmp = " + fTmp.getAbsolutePath());
                    List<String> tmp = processSpot(fTmp.getAbsolutePath());
                    listTxtUpload.addAll(tmp);
                }
            }
        }

        return listTxtUpload;
    }

    /**
     * Returns the .txt files directly in the spot folder, except otherinfo.txt in any letter case;
     * for example, note1.txt is kept and OtherInfo.txt is dropped. Subfolders are not searched.
     */
    private List<String> processSpot(final String strSpotFolder) {
        final List<String> listTxtUpload = new ArrayList<String>();
        final File file = new File(strSpotFolder);
        if (file.isDirectory()) {
            final File[] filelist = file.listFiles();
            for (int i = 0; i < filelist.length; i++) {
                final File fTmp = filelist[i];
                if (fTmp.isFile()) {
                    Log.v("test", "fTmp = " + fTmp.getAbsolutePath());
                    final String strName = fTmp.getName();
                    if (strName.endsWith(".txt") && !strName.toUpperCase().equals("OTHERINFO.TXT")) {
                        listTxtUpload.add(fTmp.getAbsolutePath());
                    }
                }
            }
        }

        return listTxtUpload;
    }

}
