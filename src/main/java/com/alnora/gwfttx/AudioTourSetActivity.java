/*
 * Settings screen for an audio tour app: onCreate binds the views, loads stored values from the
 * "ifremind" and "first_pref" preference files into the switches and the range bar, and registers
 * listeners that write each change straight back. The speech engine is chosen in a MyRadioGroup
 * with three options: an XF offline engine, a TM offline engine and an XF online engine.
 * initChoose runs on every onResume and matches the radio and button states to what is installed
 * on the device. Worker threads for the data size, the version check and the corrections upload
 * report back through sendMessage codes, which handler applies on the main thread. Download and
 * unzip progress go through handlerDown and handlerRes, and startUnPack runs UpPackZipTask, which
 * unpacks the downloaded guide data.
 */
package com.alnora.gwfttx;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnora.gwfttx.dialog.CustomAlertDialog;
import com.alnora.gwfttx.floatwindow.FloatWindowService;
import com.alnora.gwfttx.forshare.ShareClient;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.reglex.HtmlRequest;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.GenUtil;
import com.alnora.gwfttx.happytour.utils.OtherUtil;
import com.alnora.gwfttx.happytour.utils.SwitchButton;
import com.alnora.gwfttx.happytour.utils.ZipUtil_data_custom;
import com.alnora.gwfttx.rangebar.RangeBar;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.ZipControl;
import com.alnora.gwfttx.ui.StatusBarTint;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class is a MyRadioGroup listener, a pick in the engine group reaches
 * onCheckedChanged. That method stores the engine constant and asks the TTS service to switch its
 * play mode.
 */
@SuppressLint({"ResourceAsColor"})
public class AudioTourSetActivity  extends Activity implements
        MyRadioGroup.OnCheckedChangeListener {
    // Tag passed to GenUtil.print for this screen's log lines.
    private String TAG = AudioTourSetActivity.class.getSimpleName();
    // The codes BEDIN to VISN are the what values posted through sendMessage, so that worker
    // threads change the UI only through handler on the main thread.
    public static final int BEDIN = 1001;
    public static final int NOWIFI = 1002;
    public static final int ABOUTUS = 1003;
    public static final int CHECK = 1004;
    public static final int DOWNEND = 1005;
    public static final int VISUP = 1006;
    public static final int VISN = 1007;
    private RelativeLayout layout_xfdown;
    SwitchButton slideSwitch_bg_audio;
    SwitchButton slideSwitch_auto_play;

    public static final String BG_AUDIO_STATUS_TAG = "BG_AUDIO_STATUS_TAG";
    public static final String SCENE_AUTO_PLAY_STATUS_TAG = "SCENE_AUTO_PLAY_STATUS_TAG";
    // iTickValue is the number of metres per range-bar tick. Stored distances are tick gaps
    // multiplied by this value, and on load they are divided by it to get back to an index. For
    // example, 50 / 10 gives index 5.
    public static int iTickValue = 10;
    // With iTickCount 10 the bar gets 11 ticks (indices 0 to 10), so the largest gap is 10 ticks,
    // or 100 m.
    public static int iTickCount = 10;

    // Set to true when the TM engine download button is pressed. It is static, so the value
    // outlives this activity instance.
    public static boolean hasDownTm = false;
    // Records which engine's download the user chose last: false for XF, true for TM.
    public static boolean CHOSSEDOWN = false;

    ImageView version_new,have_new;
    String versionbaseurl;
    TextView  versionupdate,aboutus, userback, disclaimer;
    TextView updatemyspot;
    SwitchButton switch1;
    SwitchButton switch2;
    private MyRadioGroup myRadioGroup;
    ProgressBar progress_horizontal_color;
    // handlerDown receives progress for the guide data download and handlerRes receives unzip
    // progress. In both, msg.what is a percentage from 0 to 100 and msg.obj is the status text.
    Handler handlerDown, handlerRes;
    // Both reminder flags are stored inverted against their switches: a stored true means the
    // switch is off.
    Boolean remindGprs;
    Boolean remindRadio;
    TextView txt_download_desc;

    TextView playrangesize;
    public int rangeplay;


    File tmpFile;
    LinearLayout setrange;

    // Byte count read from "first_pref" under "datas". A worker thread writes it and a UI runnable
    // reads it back for the size label.
    long datas;
    TextView datasize;

    private RadioGroup rg_foot_set;
    private Button bt_xf;
    private Button bt_tm;
    private RadioButton rb_xfdown;
    private RadioButton rb_tmdown;
    private RadioButton rb_xfonline;

    private RangeBar rangebar;

    private AlertDialog dlgs;
    Window localWindow;
    AlertDialog localAlertDialog;
    Button downbutton;
    Button canceldown;
    // Only one info dialog is tracked at a time. Each new one is built after dismissInfoDialog, so
    // the old one is closed before the field is overwritten.
    private CustomAlertDialog mInfoDialog;
    // Dismisses the current info dialog if there is one. The field is not cleared, so a later call
    // dismisses the same dialog again.
    private void dismissInfoDialog(){
        if( mInfoDialog != null ){
            mInfoDialog.dismiss();
        }
    }
    // 听飞讯动态库
    ApkXFInstaller apkInstaller;

    // The two footprint radios get their listeners before their initial setChecked call, while the
    // switches get theirs after. So restoring the footprint choice writes the same value back to
    // GlobalParam, but restoring a switch writes nothing.
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
        setContentView(R.layout.tour_setting);

        layout_xfdown = (RelativeLayout)findViewById(R.id.layout_xfdown);

        version_new = (ImageView) findViewById(R.id.version_new);
        have_new = (ImageView) findViewById(R.id.have_new);
        versionupdate = (TextView) findViewById(R.id.versionupdate);
        aboutus = (TextView) findViewById(R.id.aboutus);
        versionupdate.setOnClickListener(onclicklistener);
        aboutus.setOnClickListener(onclicklistener);

        userback = (TextView) findViewById(R.id.userback);
        userback.setOnClickListener(onclicklistener);
        disclaimer = (TextView) findViewById(R.id.disclaimer);
        disclaimer.setOnClickListener(onclicklistener);
        datasize = (TextView) findViewById(R.id.datasize);


        rg_foot_set = (RadioGroup) findViewById(R.id.rg_foot_set);
        // Read before any listener is attached, so the value loaded below is the stored one.
        boolean isScenicAreaRecordFoots=GlobalParam.getInstance().isScenicAreaRecordFoots();
        RadioButton rb_foot_set = (RadioButton) rg_foot_set.findViewById(R.id.rb_foot_set);
        rb_foot_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checking the first radio limits footprint recording to the current scenic area.
                // The second radio stores false instead.
                if(isChecked){
                    GlobalParam.getInstance().setScenicAreaRecordFoots(true);//值为true时 当前景区存入数据库
                }

            }
        });
        RadioButton rb_foot_set_all = (RadioButton) rg_foot_set.findViewById(R.id.rb_foot_set_all);
        rb_foot_set_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked){
                    GlobalParam.getInstance().setScenicAreaRecordFoots(false);
                }

            }
        });
        // The listeners are already attached, so this setChecked also runs the matching listener,
        // which stores the value that was just read.
        if(isScenicAreaRecordFoots) {
            rb_foot_set.setChecked(true);
        }else {
            rb_foot_set_all.setChecked(true);
        }

        // The live-voice row is hidden when live voice is off. The null check covers layouts that
        // do not contain that row.
        if (!GlobalParam.getInstance().isLiveVoice()){
            RelativeLayout laout_live=(RelativeLayout) findViewById(R.id.laout_live);
            if (laout_live!=null)laout_live.setVisibility(View.GONE);
        }

        bt_xf = (Button) findViewById(R.id.bt_xf);
        bt_tm = (Button) findViewById(R.id.bt_tm);
        rb_xfdown = (RadioButton) findViewById(R.id.rb_xfdown);
        rb_tmdown = (RadioButton) findViewById(R.id.rb_tmdown);
        rb_xfonline = (RadioButton) findViewById(R.id.rb_xfonline);
        // Both offline radios start disabled and greyed out. initChoose, run from onResume,
        // enables each one whose engine files or service are present.
        rb_xfdown.setClickable(false);
        rb_xfdown.setTextColor(getResources().getColor(R.color.setlinecolor));

        rb_tmdown.setClickable(false);
        rb_tmdown.setTextColor(getResources().getColor(R.color.setlinecolor));
        // With app version code 1 the XF offline row is hidden and online is selected. Otherwise,
        // if the SpeechUtility service is installed, a stored online choice is switched to XF
        // offline and the online option is hidden.
        if (GlobalParam.getAppVersionCode()==1){
            hideXFEngine();
        }else{
            int xfType = PreferencesUtils.getInt(this,
                    ApkXFInstaller.PreferencesKey);
            SpeechUtility mSpeechUtility = SpeechUtility.getUtility();
            if(mSpeechUtility !=null && mSpeechUtility.checkServiceInstalled()) {//听飞讯已经下载
                if (xfType==ApkXFInstaller.XFON){//选的在线引擎，但又安装了听飞讯
                    PreferencesUtils.putInt(getApplicationContext(), ApkXFInstaller.PreferencesKey, ApkXFInstaller.XF);
                }
                setXFSetting();
            }
        }

        myRadioGroup = (MyRadioGroup) findViewById(R.id.rdgroup);

        apkInstaller = new ApkXFInstaller(this);
        // The installer gets the TM radio and button so it can update them itself once a download
        // finishes.
        apkInstaller.setUpZipLayout(rb_tmdown,bt_tm);

        bt_xf.setOnClickListener(onclicklistener);
        bt_tm.setOnClickListener(onclicklistener);
        myRadioGroup.setOnCheckedChangeListener(this);

        // This reads the preference off the main thread and sets the TextView back on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                SharedPreferences preferencedata = getSharedPreferences(
                        "first_pref", MODE_PRIVATE);
                // A stored 0 means no size was saved, and the label is left as it is. Otherwise
                // the size is formatted by OtherUtil.FormatFileSize and shown in parentheses.
                datas = preferencedata.getLong("datas", 0);
                GenUtil.print(TAG,"datas:"+datas);
                if (datas != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            datasize.setText("("+ OtherUtil.FormatFileSize(datas)+")");
                        }
                    });
                }
            }
        }).start();

        updatemyspot = (TextView) findViewById(R.id.updatemyspot);
        updatemyspot.setOnClickListener(onclicklistener);

        setrange = (LinearLayout) findViewById(R.id.setrange);

        downbutton = (Button) findViewById(R.id.downbutton);
        downbutton.setOnClickListener(onclicklistener);
        // The INSTALLED_FILE_OFFLINE marker file shows the offline data is already installed, so
        // the button reads "done" and stops accepting clicks.
        if (FileUtil.fileExist(DefinitionAdv.INSTALLED_FILE_OFFLINE)) {
            downbutton.setText(getResources().getString(R.string.txt_download_is_done));
            downbutton.setBackgroundColor(getResources().getColor(R.color.wuse));
            downbutton.setTextColor(getResources().getColor(R.color.huise));
            downbutton.setClickable(false);
        }

        SharedPreferences preferencedata = getSharedPreferences("first_pref", 0);
        Boolean dataup = preferencedata.getBoolean("dataupdate", false);

        // The "dataupdate" flag overrides the done state: the text changes to "update" and clicks
        // work again, though the greyed colours set above remain.
        if (dataup) {  // 数据有更新时
            downbutton.setText(getResources().getString(R.string.update));
            downbutton.setClickable(true);
        }


        switch1 = (SwitchButton) findViewById(R.id.slideSwitch1);
        switch2 = (SwitchButton) findViewById(R.id.slideSwitch2);
        slideSwitch_bg_audio = (SwitchButton) findViewById(R.id.slideSwitch_bg_audio);
        slideSwitch_auto_play = (SwitchButton) findViewById(R.id.slideSwitch_auto_play);

        playrangesize = (TextView) findViewById(R.id.playrangesize);

        rangebar = (RangeBar) findViewById(R.id.rangebar1);
        // iTickCount + 1 ticks give iTickCount intervals of iTickValue metres each.
        rangebar.setTickCount(iTickCount+1);
        rangebar.setTickHeight(4);
        rangebar.setBarWeight(2);
        rangebar.setConnectingLineWeight(2);
        rangebar.setThumbRadius(-1);
        rangebar.setBarColor(getResources().getColor(R.color.tiehong));
        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
                                              int rightThumbIndex) {

                // A gap of less than one tick is refused with a toast, and the thumbs are reset to
                // indices (0, 1), the smallest allowed gap of 10 m.
                if (rightThumbIndex - leftThumbIndex < 1) {
                    Toast.makeText(AudioTourSetActivity.this, getResources().getString(R.string.minidistance), Toast.LENGTH_SHORT).show();
                    rangebar.setThumbIndices(0, 1);

                } else {
                    // The label multiplies by a literal 10, so it matches the stored value only
                    // while iTickValue is 10.
                    playrangesize.setText((rightThumbIndex - leftThumbIndex)*10 + "m");

                    SharedPreferences preferencesrange = getSharedPreferences("ifremind",
                            MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = preferencesrange.edit();

                    // For example, thumbs at 2 and 7 give 5 * 10 = 50. That value is saved as
                    // "range_play" and also pushed to FloatWindowService.setplayRadio so the
                    // floating window uses it at once.
                    int iValue = (rightThumbIndex - leftThumbIndex) * iTickValue;
                    editor1.putInt("range_play",iValue);
                    editor1.commit();

                    FloatWindowService.setplayRadio = iValue;
                }
            }
        });
        SharedPreferences preferences = getSharedPreferences("ifremind",
                MODE_PRIVATE);
        System.out.println("preferences.getInt(:"+preferences.getInt("range_play", 0));
        // The stored distance becomes the right thumb index, with the left thumb fixed at 0. A
        // missing value gives (0, 0), the gap the listener above treats as too small.
        rangebar.setThumbIndices(0, preferences.getInt("range_play", 0)/iTickValue); // 当前热点范围

        // A stored true, which is also the default, shows the switch off. The switch1 listener
        // below writes the inverse of the switch state.
        remindGprs = preferences.getBoolean("remind_gprs", true);
        GenUtil.print(TAG, "statiu:" + remindGprs);
        if (remindGprs == false) {
            switch1.setChecked(true);
        } else {
            switch1.setChecked(false);
        }


        // 景区场景图自动播放开关
        boolean isAutoPlay = preferences.getBoolean(SCENE_AUTO_PLAY_STATUS_TAG, false) ? false : true;
        slideSwitch_auto_play.setChecked(isAutoPlay);
        slideSwitch_auto_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch off stores directly only when GlobalParam.AppSceneDensityIsOk
                // returns true; otherwise dialogOpenSceneAutoPlay asks the user first. Both
                // branches pass the inverse of the switch state, the same inversion used when
                // loading it.
                if( !isChecked ){
                    if( GlobalParam.AppSceneDensityIsOk()){
                        GlobalParam.setSceneAutoPlay( !isChecked );
                    } else {
                        dialogOpenSceneAutoPlay();
                    }
                } else {
                    GlobalParam.setSceneAutoPlay( !isChecked );
                }

            }
        });
        // 后台播放开关
        slideSwitch_bg_audio.setChecked( !preferences.getBoolean(BG_AUDIO_STATUS_TAG, false) );
        slideSwitch_bg_audio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences preferences = getSharedPreferences("ifremind",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(BG_AUDIO_STATUS_TAG, !isChecked);
                editor.commit();
            }
        });
        // remind_radio is inverted the same way. The range section is hidden whichever way the
        // switch is set.
        remindRadio = preferences.getBoolean("remind_radio", true);
        if (remindRadio == false) {
            switch2.setChecked(true);
            setrange.setVisibility(View.GONE);
        } else {
            switch2.setChecked(false);
            setrange.setVisibility(View.GONE);

        }

        switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                SharedPreferences preferences = getSharedPreferences("ifremind",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Switch off stores true and switch on stores false, matching how the value is
                // read above.
                if (!isChecked) {
                    editor.putBoolean("remind_radio", true);
                    setrange.setVisibility(View.GONE);

                } else {
                    editor.putBoolean("remind_radio", false);
                    setrange.setVisibility(View.GONE);

                }
                editor.commit();

            }

        });

        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                SharedPreferences preferences = getSharedPreferences("ifremind",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Same inversion as remind_gprs on load: an unchecked switch stores true.
                if (!isChecked) {
                    editor.putBoolean("remind_gprs", true);
                } else {
                    editor.putBoolean("remind_gprs", false);
                }
                editor.commit();
            }

        });

        // This handler is built on the main thread, so download messages are applied on the UI
        // thread. What 100 marks completion: the button shows "done" if the marker file exists,
        // bDownload is cleared, DOWNEND is posted and unpacking starts. Messages are ignored once
        // the activity is finishing.
        handlerDown = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                GenUtil.print(TAG, "msg......" + msg);

                if (!AudioTourSetActivity.this.isFinishing()) {

                    if (msg.what == 100) {
                        if (FileUtil
                                .fileExist(DefinitionAdv.INSTALLED_FILE_OFFLINE)) {
                            downbutton
                                    .setText(getResources().getString(
                                            R.string.txt_download_is_done));
                            downbutton.setBackgroundColor(getResources()
                                    .getColor(R.color.wuse));
                            downbutton.setTextColor(getResources().getColor(
                                    R.color.huise));
                            downbutton.setClickable(false);
                        }
                        bDownload=false;
                        AudioTourSetActivity.this.sendMessage(DOWNEND);
                        startUnPack();
                    }
                    // The percentage in msg.what is also the progress value, so the completion
                    // message fills the bar. msg.obj has to be a String or null.
                    progress_horizontal_color.setProgress(msg.what);
                    txt_download_desc.setText((String) msg.obj);
                }
            }
        };

        // Gets unzip progress from ZipUtil_data_custom and the final what = 100 from
        // UpPackZipTask. Unlike handlerDown, it has no isFinishing check.
        handlerRes = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                GenUtil.print(TAG, "msg......" + msg);
                if (msg.what == 100) {
                    dlgs.cancel();
                    bDownload=false;
                }
                progress_horizontal_color.setProgress(msg.what);
                txt_download_desc.setText((String) msg.obj);
            }
        };

        // The corrections folder decides whether submitting is possible. If it holds any file, the
        // entry is enabled and the have_new badge shows. If it is empty or missing, the entry is
        // disabled, greyed and the badge is hidden.
        String path = DefinitionAdv.SUMMERPALACE_ONSITE_PATH;
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            GenUtil.print(TAG, "file.list():" + file.list().length);

            if (file.list().length > 0) {

                updatemyspot.setClickable(true);
                updatemyspot.setTextColor(getResources().getColor(
                        R.color.transparent));
                have_new.setVisibility(View.VISIBLE);

            } else {

                updatemyspot.setClickable(false);
                updatemyspot.setTextColor(getResources().getColor(
                        R.color.setlinecolor));
                have_new.setVisibility(View.GONE);

            }
        } else {
            updatemyspot.setClickable(false);
            updatemyspot.setTextColor(getResources().getColor(
                    R.color.setlinecolor));
            have_new.setVisibility(View.GONE);
        }

        // The version entry starts disabled. The check thread below enables it only by posting
        // VISUP.
        versionupdate.setClickable(false);
        versionupdate.setTextColor(getResources().getColor(R.color.setlinecolor));
        version_new.setVisibility(View.GONE);

        // Any non-zero status means a connection exists. chooseInternet treats 0 as none, 1 as
        // Wi-Fi and 2 as mobile data.
        if (MyApp.checkNetworkStatus(MyApp.getInstance()) != 0) { // 检测网络状态
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String versionName;
                    try {
                        versionName = AudioTourSetActivity.this.getPackageManager()
                                .getPackageInfo(
                                        AudioTourSetActivity.this.getPackageName(), 0).versionName;
                        String packageName = AudioTourSetActivity.this
                                .getPackageManager().getPackageInfo(
                                        AudioTourSetActivity.this.getPackageName(), 0).packageName;

                        // The base address depends on the package name and is also kept in
                        // versionbaseurl for the version entry's click case.
                        versionbaseurl = "http://www.tourguide.example/Share/version/"
                                + packageName + "/";

                        String strPage = HtmlRequest.getPage(versionbaseurl
                                + "version.xml");

                        if (strPage != null) {

                            // The app counts as current if its versionName occurs anywhere in the
                            // fetched text, because lastIndexOf is a plain substring search. For
                            // example, "1.2" matches a page that lists "1.2.3". A null page posts
                            // nothing, so the entry stays disabled.
                            if (strPage.lastIndexOf(versionName) != -1) {
                                sendMessage(VISN); // 没有新版本

                            } else {
                                sendMessage(VISUP); // 有新版本更新
                            }

                        }

                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                    }

                }
            }).start();
        }

    }

    // Tints the status bar, then swaps in a custom action bar view with a title and a back button
    // that closes the screen.
    private void initActionBar() {
        StatusBarTint.tintActivity(this);
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.actionbar_normal);

        TextView txt_title = (TextView)mActionBar.getCustomView()
                .findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.menu_setting));
        txt_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // clickNum keeps its count between taps and has no time limit. On the tenth tap
                // (count above 9) it resets to 0, a toast shows the internal version code, and
                // debug mode is switched on.
                clickNum++;
                if( clickNum > 9 ){
                    clickNum = 0;
                    Toast.makeText(AudioTourSetActivity.this, "当前内部版本号是  "+AudioTourTestActivityNew.App_Code_Version, Toast.LENGTH_LONG).show();

                    DefinitionAdv.setDebugStatus( true );
                    Toast.makeText(AudioTourSetActivity.this, "Set debug to true", Toast.LENGTH_LONG).show();
                }
            }
        });

        ImageButton menu_back = (ImageButton)mActionBar.getCustomView()
                .findViewById(R.id.menu_back);

        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioTourSetActivity.this.finish();
            }
        });
    }


    // Stores the picked engine's constant under ApkXFInstaller.PreferencesKey. changePlayMode is
    // called afterwards for every id, including ids that match no case.
    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_xfdown:   // 听飞讯离线语音引擎
                PreferencesUtils.putInt(ApkXFInstaller.PreferencesKey, ApkXFInstaller.XF);
                break;

            case R.id.rb_tmdown:   // 泰盟离线语音引擎
                PreferencesUtils.putInt(ApkXFInstaller.PreferencesKey, ApkXFInstaller.TM);
                break;
            case R.id.rb_xfonline: // 听飞讯在线语音引擎
                PreferencesUtils.putInt(ApkXFInstaller.PreferencesKey, ApkXFInstaller.XFON);
                break;
            default:
                break;
        }
        MyApp.getInstance().getTtsServcie().changePlayMode();
    }

    // Matches the stored engine choice against what is installed. XF online becomes XF offline
    // when the service is installed and checkSpotIsChina(false) returns true. XF offline in a spot
    // outside China hides the XF row. TM without its audio folder falls back to online and stores
    // that. The button labels are then set whatever the choice.
    private void initChoose() {
        // The TM engine counts as installed only if this audio path exists.
        tmpFile = new File(DefinitionAdv.getMenAudioSavePath());

        int xfType = PreferencesUtils.getInt(this, ApkXFInstaller.PreferencesKey);
        if (xfType == ApkXFInstaller.XFON) { 		// 听飞讯在线引擎
            rb_xfonline.setChecked(true);
            rb_xfonline.setClickable(true);
            //当选择听飞在线引擎时检测到存在听飞讯动态库,默认切换到本地引擎
            SpeechUtility mSpeechUtility = SpeechUtility.getUtility();
            if(mSpeechUtility!=null && mSpeechUtility.checkServiceInstalled()&&GlobalParam.getInstance().checkSpotIsChina(false)){
                PreferencesUtils.putInt(getApplicationContext(), ApkXFInstaller.PreferencesKey, ApkXFInstaller.XF);
                // Reloaded so the local value matches what was just stored.
                xfType = PreferencesUtils.getInt(this, ApkXFInstaller.PreferencesKey);
                setXFSetting();
            }
        }else if (xfType == ApkXFInstaller.XF) {
            if(!GlobalParam.getInstance().checkSpotIsChina(false)){//国外景区
                //当选择听飞离线引擎时，切换到国外景区，选择在线引擎，隐藏听飞离线引擎
                hideXFEngine();
            }else if (SpeechUtility.getUtility() != null && SpeechUtility.getUtility().checkServiceInstalled()) {     // 听飞讯语音引擎
                rb_xfdown.setChecked(true);
                rb_xfdown.setClickable(true);
                rb_xfdown.setTextColor(getResources().getColor(R.color.transparent));
                bt_xf.setText(getString(R.string.menu_setting));
            } else {
                rb_xfdown.setClickable(false);
                bt_xf.setText(getString(R.string.settext_down));
            }

        } else if( xfType == ApkXFInstaller.TM ) {  // 泰盟离线语音引擎
            if (tmpFile.exists()) {
                rb_tmdown.setTextColor(getResources().getColor(R.color.transparent));
                rb_tmdown.setClickable(true);
                rb_tmdown.setChecked(true);
                bt_tm.setVisibility(View.GONE);
            } else {
                rb_tmdown.setClickable(false);
                bt_tm.setVisibility(View.VISIBLE);
                rb_tmdown.setTextColor(getResources().getColor(R.color.setlinecolor));
                //当选择离线引擎中泰盟引擎，而泰盟引擎的zip文件不存在
                //将默认设置在线引擎，并将此设置存入SharedPreferences
                rb_xfonline.setChecked(true);
                PreferencesUtils.putInt(ApkXFInstaller.PreferencesKey, ApkXFInstaller.XFON);
            }
        }

        // 听飞讯
        if(SpeechUtility.getUtility() == null || !SpeechUtility.getUtility().checkServiceInstalled() ) {
            if(!ApkXFInstaller.fullApk(this)) {
                bt_xf.setText(getResources().getString(R.string.settext_down));
            }else {
                bt_xf.setText(getResources().getString(R.string.install));
            }
        }else {
            rb_xfdown.setTextColor(getResources().getColor(R.color.transparent));
            bt_xf.setText(getResources().getString(R.string.menu_setting));
        }
        // 泰盟
        if (tmpFile.exists()) {
            rb_tmdown.setTextColor(getResources().getColor(R.color.transparent));
            rb_tmdown.setClickable(true);
            bt_tm.setVisibility(View.GONE);
        } else {
            rb_tmdown.setTextColor(getResources().getColor(R.color.setlinecolor));
            rb_tmdown.setClickable(false);
            bt_tm.setVisibility(View.VISIBLE);
        }

    }
    //隐藏听飞离线引擎，选择默认为在线引擎
    private void hideXFEngine(){

        // Selects the online engine and hides the whole XF offline row. The null check covers
        // layouts without that row.
        rb_xfonline.setChecked(true);
        rb_xfonline.setClickable(true);
        if (layout_xfdown != null) {
            layout_xfdown.setVisibility(View.GONE);
        }
    }
    // Used once the XF service is installed: the offline radio is enabled, and the online radio
    // and its icon are hidden. Only rb_xfonline is null-checked; iv_xfonline is assumed to exist.
    private void setXFSetting(){
        rb_xfdown.setClickable(true);

        if (rb_xfonline != null) {
            rb_xfonline.setVisibility(View.GONE);

            ImageView iv_xfonline = (ImageView) findViewById(R.id.iv_xfonline);
            iv_xfonline.setVisibility(View.GONE);
        }
    }

    // Passes the URL to whichever activity handles ACTION_VIEW and returns true whenever
    // startActivity does not throw.
    private boolean processInstall(Context context, String url, String assetsApk) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
        return true;
    }

    // Counts taps on the action bar title for the debug switch in initActionBar.
    int clickNum = 0;
    // One listener serves every clickable entry and chooses its action by view id.
    View.OnClickListener onclicklistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.downbutton:
                    // "2. 更新数据"
                    sendMessage(BEDIN);

                    break;
                case R.id.bt_xf:
                    //判断听飞讯TTS是否安装
                    if( SpeechUtility.getUtility() !=null && SpeechUtility.getUtility().checkServiceInstalled() ) {

                        SpeechUtility.getUtility().openEngineSettings("tts");
                        setXFSetting();
                    }
                    //听飞讯TTS未安装
                    else {
                        CHOSSEDOWN = false;
                        // These static flags are set before either path runs, so chooseInternet
                        // sees XF in ApkXFInstaller.CHOOSE and uses the engine component URL.
                        ApkXFInstaller.CALL_DOWN_SUCESS = true;
                        ApkXFInstaller.INSTALLE_SET_APK=true;
                        ApkXFInstaller.CHOOSE = ApkXFInstaller.XF;
                        if(ApkXFInstaller.fullApk(AudioTourSetActivity.this)) {
                            apkInstaller.installApk();
                            ApkXFInstaller.INSTALLE_APK = true;
                        }
                        else {
                            chooseInternet();
                        }
                    }
                    break;
                case R.id.bt_tm:
                    // With CHOOSE set to TM, chooseInternet downloads from
                    // DefinitionAdv.getAudioDownUrl().
                    ApkXFInstaller.CHOOSE = ApkXFInstaller.TM;
                    ApkXFInstaller.CALL_DOWN_SUCESS = true;
                    ApkXFInstaller.INSTALLE_SET_APK=true;
                    CHOSSEDOWN = true;

                    hasDownTm = true;
                    chooseInternet();
                    break;
                case R.id.aboutus:
                    sendMessage(ABOUTUS);
                    break;
                case R.id.updatemyspot:
                    // "1.提交景点"
                    updatemyspot.setText(R.string.sending);
                    updatemyspot.setClickable(false);
                    updatemyspot.setTextColor(getResources().getColor(
                            R.color.setlinecolor));
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String imei = MyApp.getInstance().getDeviceId_2();
                            // Only status 1 (Wi-Fi) uploads. The corrections folder is zipped into
                            // a file named after the device id under SUMMERPALACE_PATH, uploaded,
                            // and the zip is then deleted. On any other status NOWIFI is posted
                            // and a toast appears.
                            if (MyApp.checkNetworkStatus(MyApp.getInstance()) == 1) { // wifi状态才能提交景点
                                String path = DefinitionAdv.SUMMERPALACE_ONSITE_PATH;
                                GenUtil.print(TAG, "path:" + path);
                                String uploadurl = "http://www.tourguide.example/Share/uploaduseradd";
                                File file = new File(path);
                                if (file.exists() && file.isDirectory()) {
                                    GenUtil.print(TAG, "file.list():" + file.list().length); // 文件的个数
                                    if (file.list().length > 0) {
                                        ZipControl zp = new ZipControl();
                                        zp.antzip(path, DefinitionAdv.SUMMERPALACE_PATH
                                                + imei + ".zip");

                                        String uploadpath = DefinitionAdv.SUMMERPALACE_PATH
                                                + imei + ".zip";
                                        File mfile = new File(uploadpath);

                                        GenUtil.print(TAG, "zhixingmeiyou");

                                        String resultend = ShareClient.uploadFile(
                                                mfile, uploadurl);

                                        // 提交后删除上传的zip压缩包
                                        FileUtil.delFile(uploadpath);

                                        // 判断是否上传成功
                                        if (resultend.indexOf("true") != -1) {
                                            try {
                                                // 上传成功后,删除 景点修正文件夹 里面的所有文件
                                                FileUtil.delAllFile(path);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        sendMessage(CHECK);
                                    }
                                } else {
                                    updatemyspot.setClickable(false);
                                    updatemyspot.setTextColor(getResources()
                                            .getColor(R.color.setlinecolor));
                                    have_new.setVisibility(View.GONE);
                                }
                            } else {
                                sendMessage(NOWIFI);
                            }

                        }
                    }).start();
                    break;
                case R.id.versionupdate:
                    String s = versionbaseurl + "软件名";
                    break;
                case R.id.userback:
                    Intent intent = new Intent(AudioTourSetActivity.this,
                            UserBackActivity.class);
                    startActivity(intent);
                    break;
                case R.id.disclaimer:
                    Intent intentdis = new Intent(AudioTourSetActivity.this,
                            DisclaimerActivity.class);
                    startActivity(intentdis);
                    break;


                default:
                    break;
            }

        }
    };

    /**
     * 网络检测
     */
    private void chooseInternet() {
        // No network shows a toast. Wi-Fi opens the download dialog for the engine in
        // ApkXFInstaller.CHOOSE. Mobile data first shows the installer's warning dialog.
        switch (MyApp.checkNetworkStatus()) {  // 检测网络状态
            case 0: // 没有网络
                Toast.makeText(
                                AudioTourSetActivity.this,
                                getResources().getString(
                                        R.string.failinternet), 3000)
                        .show();
                break;
            case 1: // Wifi状态
                ApkXFInstaller.IS_SET_TITLE = true;
                if (ApkXFInstaller.CHOOSE == ApkXFInstaller.XF)
                    apkInstaller.dialogDownLoad(SpeechUtility.getUtility().getComponentUrl());
                else if (ApkXFInstaller.CHOOSE == ApkXFInstaller.TM)
                    apkInstaller.dialogDownLoad(DefinitionAdv.getAudioDownUrl());

                break;
            case 2: // 2\3\4G
                    apkInstaller.dialogWarn();
                break;

            default:
                break;
        }
    }

    // Runs again whenever the user comes back, for example from engine settings or an installer,
    // so the engine options reflect the current state. INSTALLE_APK, set by the XF button before
    // installing, is cleared here.
    protected void onResume() {
        super.onResume();
        initChoose();
        ApkXFInstaller.INSTALLE_APK = false;
    }

    Dialog fordownremind = null;

    // Writes the installed marker first, then asks for confirmation. The positive button posts
    // BEDIN from a new thread; handler still runs it on the main looper.
    private void fordownload() {
        try {
            FileUtil.createFile(DefinitionAdv.INSTALLED_FILE_OFFLINE,
                    "installation done");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        dismissInfoDialog();
        mInfoDialog = new CustomAlertDialog(AudioTourSetActivity.this);
        String t1 = getResources().getString(R.string.txt_download_message);
        GenUtil.print(TAG, "t1 " + t1);
        mInfoDialog.setIcon(R.drawable.icon);
        mInfoDialog.setMessage(t1);
        mInfoDialog.setPositiveName( R.string.btn_ok);
        mInfoDialog.setNegativeName(R.string.text_dialog_cancle);
        mInfoDialog.setPositiveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AudioTourSetActivity.this.sendMessage(BEDIN);
                    }
                }).start();
                mInfoDialog.dismiss();
            }
        });
        mInfoDialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInfoDialog.dismiss();
            }
        });
        if(!isFinishing()) mInfoDialog.show();
    }

    // Cleared by handlerDown and handlerRes when their what = 100 message arrives.
    private Boolean bDownload=false;
    private ArrayList<Thread> mThreadsList = new ArrayList<Thread>();
    // Main-thread dispatcher for the sendMessage codes. It drops every message once the activity
    // is finishing, so views are not updated after close.
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AudioTourSetActivity.this.isFinishing())//如果界面已经关闭不再处理界面信息
                return;
            switch (msg.what) {

                case DOWNEND:
                    downbutton.setText(getResources().getString(
                            R.string.txt_download_is_done));
                    downbutton.setBackgroundColor(getResources().getColor(
                            R.color.wuse));
                    downbutton.setTextColor(getResources().getColor(
                            R.color.huise));
                    downbutton.setClickable(false);
                    break;
                case ABOUTUS:
                    try {
                        String version = AudioTourSetActivity.this
                                .getPackageManager().getPackageInfo(
                                        AudioTourSetActivity.this.getPackageName(),
                                        0).versionName;
                        Toast.makeText(AudioTourSetActivity.this,
                                getResources().getString(R.string.current_version) + version,//当前版本号
                                Toast.LENGTH_SHORT).show();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case VISUP:
                    versionupdate.setClickable(true);
                    versionupdate.setTextColor(getResources()
                            .getColor(R.color.transparent));
                    version_new.setVisibility(View.VISIBLE);
                    break;
                case NOWIFI:
                    Toast.makeText(AudioTourSetActivity.this, getResources().getString(R.string.nowifi_uodate),
                            Toast.LENGTH_SHORT).show();
                    break;
                // After an upload, the label is restored and the have_new badge is set again from
                // the folder. A missing folder also disables the entry.
                case CHECK:
                    updatemyspot.setText(R.string.my_correction);
                    String paths = DefinitionAdv.SUMMERPALACE_ONSITE_PATH;
                    File files = new File(paths);
                    if (files.exists() && files.isDirectory()) {
                        if (files.list().length > 0) {
                            have_new.setVisibility(View.VISIBLE);
                        } else {
                            have_new.setVisibility(View.GONE);
                        }
                    } else {
                        updatemyspot.setClickable(false);
                        updatemyspot.setTextColor(getResources()
                                .getColor(R.color.setlinecolor));
                        have_new.setVisibility(View.GONE);
                    }
                    break;
                case VISN:
                    versionupdate.setClickable(false);
                    versionupdate.setTextColor(getResources().getColor(
                            R.color.setlinecolor));
                    version_new.setVisibility(View.GONE);
                    break;
            }
        }
    };
    // Gets a pooled Message and posts it to handler, so worker threads can call it and the work
    // still runs on the main thread.
    private void sendMessage(int what){
        Message message = handler.obtainMessage();
        message.what = what;
        handler.sendMessage(message);
    }
    // Unpacks DOWNLOAD_PACK from the temp folder into AUDIOTOUR_PATH, using the filter "all".
    // UpPackZipTask expects its arguments in exactly this order.
    private void startUnPack(){
        String zipFilepath =DefinitionAdv.SUMMERPALACE_TEMP_PATH+DefinitionAdv.DOWNLOAD_PACK;
        UpPackZipTask task = new UpPackZipTask();
        Object[] arrObjects = {
                DefinitionAdv.AUDIOTOUR_PATH,
                DefinitionAdv.SUMMERPALACE_TEMP_PATH+DefinitionAdv.DOWNLOAD_PACK,
                "all"
        };
        task.execute(arrObjects);
    }
    // Creates or deletes the INSTALLED_FILE_OFFLINE marker that onCreate and handlerDown check to
    // show whether the data is installed.
    private void checked(Boolean bChecked){
        if(bChecked)
        {
            try {
                FileUtil.createFile(DefinitionAdv.INSTALLED_FILE_OFFLINE,
                        "installation done");
            } catch(Exception e){
                e.printStackTrace();
            }
        }else{
            FileUtil.delFile(DefinitionAdv.INSTALLED_FILE_OFFLINE);
        }
    }
    // Raw AsyncTask whose arguments are the target folder, the zip path and the filter. Progress
    // arrives on handlerRes from ZipUtil_data_custom. The marker is written only if unzipping does
    // not throw.
    class UpPackZipTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] arrParams) {
            String saveFilepath =(String)arrParams[0];
            String zipFilepath =(String)arrParams[1];
            String dirFilter =(String)arrParams[2];
            try {
                ZipUtil_data_custom.unZipFile(saveFilepath, zipFilepath,dirFilter, handlerRes,getResources().getString(R.string.UNPACK_MESSAGE_PATTERN));//解压导览数据
                checked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted after both success and failure, so the bar reaches 100 and bDownload is
            // cleared either way.
            Message msgMessage = new Message();
            msgMessage.what=100;
            handlerRes.sendMessage(msgMessage);
            return true;
        }
    }
    // 按包名启动应用
    private void doStartApplicationWithPackageName(String packagename) {
        // 通过包名获取此APP详细信息,包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        // A package that is not installed makes the method return without doing anything.
        // Otherwise its launcher activities are looked up and the first one is started.
        try {
            packageinfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }
        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历获取启动类名
        List<ResolveInfo> resolveinfoList = getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        // Takes the first launcher match the package manager returns for that package.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent2 = new Intent(Intent.ACTION_MAIN);
            intent2.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);
            intent2.setComponent(cn);
            startActivity(intent2);
        }
    }

    // 打开对话框
    public void popInfoDialog( int contextId, int titleResId ) {
        // Replaces any open dialog and sets its title, icon and message. The caller adds the
        // buttons and calls show.
        dismissInfoDialog();
        mInfoDialog = new CustomAlertDialog(AudioTourSetActivity.this);
        mInfoDialog.setTitle(getResources().getString(titleResId));
        String t1 = getResources().getString(contextId);
        mInfoDialog.setIcon(R.drawable.icon);
        mInfoDialog.setMessage(t1);
    }

    /**
     * 自动播放景区场景弹框
     */
    public void dialogOpenSceneAutoPlay() {
        // Shown when auto-play is being turned off and the density check fails. Positive stores
        // setSceneAutoPlay(true), the same value a plain switch-off stores. Negative and cancel
        // re-check the switch, and its listener then stores setSceneAutoPlay(false).
        popInfoDialog(R.string.txt_auto_play_msg, R.string.txt_quit_title);
        mInfoDialog.setPositiveName(R.string.txt_auto_play_on);
        mInfoDialog.setNegativeName(R.string.txt_auto_play_off);
        //点开启自动播放
        mInfoDialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalParam.setSceneAutoPlay(true);
                dismissInfoDialog();
            }
        });
        mInfoDialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checking runs the switch listener with isChecked true, which stores the
                // opposite setting.
                slideSwitch_auto_play.setChecked(true);
                dismissInfoDialog();
            }
        });
        mInfoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                slideSwitch_auto_play.setChecked(true);
                dismissInfoDialog();
            }
        });

        // Skipped while finishing, because a dialog cannot be attached to a window that is
        // closing.
        if(!isFinishing()) mInfoDialog.show();
    }

}
