package com.alnora.gwfttx;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.SceneObject;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.utils.AudioUtil;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.GenUtil;
import com.alnora.gwfttx.happytour.utils.OtherUtil;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.image.ImageDownLoader;
import com.alnora.gwfttx.image.RoundedImageView;
import com.alnora.gwfttx.map.IMapAction;
import com.alnora.gwfttx.runnable.ImageDownloadRunnable;
import com.alnora.gwfttx.service.TourWebAppInterface;
import com.alnora.gwfttx.spotview.SubSceneActivity;
import com.alnora.gwfttx.trace.DateUtil;
import com.alnora.gwfttx.trace.TraceAction;
import com.alnora.gwfttx.tts.TtsServcie;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NewGuidMapActivity_SdkMapNew extends BaseFragmentActivity implements
        View.OnClickListener, RingPlayer.OnStateChangedListener,
        TtsServcie.OnTtsStateChangedListener, IMapAction {

    private int currentPlayId = -1;// 點到的景點或場景的id
    long lastUserTouchTimer = 0; // 上次点击时间
    long popOpenGpsTimer = 0;
    // 播放
    Button btn_make_comment;
    Button btn_play;
    TextView play_audiotime;
    int audiodirection;
    String playtotaltime;
    Button btn_calib_spot; //校正
    // play
    Button btn_rg_play;

    boolean playtoppause = false;//為了暫停時播放按鈕點下去的時候。
    RoundedImageView imgView;
    TextView play_spotname;
    RatingBar ratingBar;
    // ITourData或SpotPlace點下選呈現在showtop_spotdisplay
    ITourData selectObject = null;
    // 是否在播放
    private boolean topaudioplay = false;
    // 播放的點id
    int topplayedid = -1; // 無播放的id

    private Thread thread;

    protected final Handler mHandler = new Handler();

    protected final Runnable mUpdateSeekBar = new Runnable() {
        public void run() {

            // 如果有在播放
            if (topaudioplay) {
                updateSeekBar();
            }
        }
    };

    ImageDownLoader mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
    // 播放時候遮罩層
    RelativeLayout showtop_spotdisplay;

    Timer re_timer;
    int record_mintag; //录音的时间
    ImageView Interpretation;
    AnimationDrawable animationDrawable_voic;
    // 控件
    RelativeLayout main_frame3;
    AlertDialog choiceDialog;
    Button btn_restart;
    Boolean btn_restartclickable = true;
    Button ok_save;
    TextView re_time;
    int s;
    boolean playing = false;
    private File path = null;
    private String strFilePath = "";
    private String tempFName = "recaudio_";
    private MediaRecorder mMediaRecorder = null;
    boolean record_appear = false;
    private boolean isruning = false;// 判斷是否在錄音
    Handler handler_timeprogress = new Handler();
    Button cancel_save;
    // 是否在錄音中
    boolean dialogrecord = false;
    int iTimerUnit = 100;
    private BroadcastReceiver mBroadcastReceiver;

    // 景點播放按鈕
    private void startSceneOrSpotPlaceShow(ITourData selectObject) {
        if (selectObject != null) {
            if (selectObject instanceof SpotPlace) {
                startSpotPlaceShow((SpotPlace) selectObject);

            } else if (selectObject instanceof SceneObject) {
                // 點選場景
                SceneObject sceneObject = (SceneObject) selectObject;
                int sub_scene_id = sceneObject.getScene_id();
                Bundle bundle = new Bundle();

                // SubSceneActivity gets the scene id under the key "sub_scene_id".
                bundle.putInt("sub_scene_id", sub_scene_id);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(NewGuidMapActivity_SdkMapNew.this,
                        SubSceneActivity.class);
                startActivity(intent);
            }
        }
    }

    private void updatePopGpsTimer() {
        popOpenGpsTimer = DateUtil.getMillis();
    }

    private void startSpotPlaceShow(SpotPlace spInput) {
        Bundle bundle = new Bundle();
        bundle.putInt("spinnerindex", 0);
        bundle.putInt("listposi", 0);
        bundle.putBoolean("forguid", true);
        bundle.putBoolean("forsearch", false);

        // The detail screen is given a one-item list with index 0, so it shows just this spot.
        ArrayList<SpotPlace> listSpot = new ArrayList<SpotPlace>();
        listSpot.add(spInput);

        bundle.putSerializable("list", listSpot);


        Intent localIntent = new Intent(this, DetailSpotTestActivity.class);
        localIntent.putExtras(bundle);

        startActivity(localIntent);
        this.startActivityAnimation();

    }

    private void updatetimer() {
        lastUserTouchTimer = DateUtil.getMillis();
    }

    public void toplayreset(ITourData td) {
        // 播放氣泡復位
        btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_play);

        if (td != null) {
            play_spotname.setText(td.getTourName());
            // In TTS mode there is no audio file to measure, so the time shows 00:00.
            if (MyApp.getInstance().getTtsServcie().IsTTSMode) {
                setAudioTime("00:00", "");
            } else {
                audiodirection = AudioUtil.getAudioDuration(td.getAuidoPath());
                playtotaltime = AudioUtil.getDurationFormat(audiodirection);
                setAudioTime(playtotaltime, "");
            }

            play_audiotime.setTextColor(getResources().getColor(
                    R.color.transparent));

        }

    }

    protected void updateSeekBar() {
        // Player state 1 is taken as playing. Only then is the elapsed time refreshed and the
        // touch timer pushed forward; any other state shows the pause button.
        if (RingPlayer.getShareRingPlayer().state() == 1) {
            // 更新当前播放时间
            updatetimer();
            setAudioTime(RingPlayer.getShareRingPlayer().getPlayProgress(), "");
        } else {
            // 播放已经停止
            btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_pause);
        }

        // This reposts itself every 400 ms whatever the player state is. The chain ends only when
        // mUpdateSeekBar finds topaudioplay false, or when removeCallbacks(mUpdateSeekBar) is
        // called.
        mHandler.postDelayed(mUpdateSeekBar, 400);
    }

    /**
     * 重置 播放時窗口中的縮圖
     */
    private void resetPlayWindowIcon() {
        if (selectObject != null) {
            String iconPath = selectObject.getThumbPath();
            Log.e("test", "重置景点缩略图 1" + iconPath);
            Bitmap bmp = null;
            // The cache is read only when the thumb file exists on disk. Otherwise bmp stays null
            // and the download path is taken.
            if ((new File(iconPath)).exists()) {
                bmp = mImageDownLoader.showCacheBitmap(iconPath);
            }
            // 清除显示缩略图
            imgView.setImageBitmap(null);
            // 读取失败
            if (bmp == null) {
                // 開始下載圖檔存本地
                if (selectObject.getThumbName().length() == 32) {
                    Log.e("test", "resetPlayWindowIcon  调用下载设置图片");

                    ImageDownloadRunnable runnable = new ImageDownloadRunnable(
                            selectObject.getTourId(),
                            selectObject.getThumbName(), iconPath);
                    (new Thread(runnable)).start();
                } else {
                    Log.e("test", "resetPlayWindowIcon  隐藏图片框");
                }
                imgView.setImageResource(R.drawable.defaultpicture);

            } else {
                Log.e("test", "resetPlayWindowIcon  设置图片");

                imgView.setVisibility(View.VISIBLE);
                imgView.setImageBitmap(bmp);
            }

        }

    }

    /**
     * 顯示播放介面窗口 窗口有進度 及重新播放和暫停之類的
     *
     * @param spotId         此景點的id
     * @param isAutoPlay     如果為True表示自動播放，False 表示直接呈現，但需要user 點按鈕播放
     * @param shownextreadyplay
     */
    private void showPlayWindow(int spotId, boolean isAutoPlay,
                                boolean shownextreadyplay) {
        if (selectObject != null) {
            ITourData td = selectObject;
            // 分數換算為星級
            float fScore = td.getTourScore() / 20.0f;

            // 預設為-1 表示非SpotPlace
            int type = -1;
            if (selectObject instanceof SpotPlace) {
                SpotPlace sp = (SpotPlace) selectObject;
                type = sp.getType();
            }

            resetPlayWindowIcon();

            // The info frame and rating show only for SpotPlace types 1 to 99, or for objects that
            // are not a SpotPlace (-1). Type 0 or 100 and above hides them.
            if ((type > 0 && type < 100) || type == -1) {
                // 顯示播放窗口
                main_frame3.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(fScore);
            } else {
                main_frame3.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
            }

            TtsServcie tts = MyApp.getInstance().getTtsServcie();

            // When the window opens without autoplay, any TTS speech is paused so nothing keeps
            // talking behind it.
            if (!isAutoPlay) {
                tts.pauseSpeak();
            }

            updatetimer();
            setAudioPlayStatus(false);
            topplayedid = spotId;

            // 自動播放或TTS正在播放時
            if (isAutoPlay || MyApp.getInstance().getTtsServcie().getState() == 1) {
                // 更新計時器及自動更新進度條
                updateSeekBar();
                autoPlayChange(currentPlayId);

                setAudioPlayStatus(true);
                btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_pause);
            } else {
                btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_play);
                setAudioPlayStatus(false);
            }

            // 啟動顯示播放窗口
            if (showtop_spotdisplay.getVisibility() != View.VISIBLE) {
                TopSPotDisplayStatusChange(true);
            }
            play_spotname.setText(td.getTourName());
            // Outside TTS mode, an entry without audio gets a disabled play button and a no-audio
            // text instead of a duration.
            if (!MyApp.getInstance().getTtsServcie().IsTTSMode && !td.isAudio()) {
                btn_rg_play.setEnabled(false);
                btn_rg_play.setClickable(false);
                setAudioTime(getResources().getString(R.string.noaudio), "");
                play_audiotime.setTextColor(getResources().getColor(
                        R.color.huise));
                play_audiotime.setTextColor(getResources().getColor(// 设置文字不播放提示隐藏
                        R.color.transparent));

            } else {
                btn_rg_play.setEnabled(true);
                btn_rg_play.setClickable(true);

                audiodirection = AudioUtil.getAudioDuration(td.getAuidoPath());
                playtotaltime = AudioUtil.getDurationFormat(audiodirection);
                setAudioTime(playtotaltime, "");
                play_audiotime.setTextColor(getResources().getColor(// 设置文字不播放提示隐藏
                        R.color.transparent));

            }
            updatetimer();
            // 類型2時隱藏校正按鈕
            if (td.getTourType() == 2) {
                btn_calib_spot.setVisibility(View.GONE);
                String strDesc = getResources().getString(
                        R.string.txt_make_comment_scenic);
                btn_make_comment.setText(strDesc);
            } else {
                btn_calib_spot.setVisibility(View.VISIBLE);
            }
        }

    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // 網頁服務單元
        myIntentFilter.addAction("WEB_INTERFACE_EVNET");
        // The app's package name is also registered as an action, so broadcasts sent under that
        // name reach this receiver.
        myIntentFilter.addAction(MyApp.getInstance().getPackageName());
        // 圖片下載
        myIntentFilter.addAction("ImageDownAction");
        // TTS 錯誤
        myIntentFilter.addAction("TTSErrorAction");
        myIntentFilter.addAction("TTSErrorQuitAction");
        myIntentFilter.addAction("CreateGoodSpotMarkerAction");
        myIntentFilter.addAction("CreateSceneMarkerRunnableAction");
        myIntentFilter.addAction("CreateMarkerLableAction");

        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void showLinearMenus() {
    }

    private void DialogForRecord() {
        btn_restartclickable = true;
        dialogrecord = true;
        // 如果在播放先暫停
        if (topaudioplay) { // 正在播放
            // playtoppause marks that the tour audio was paused for recording. The current
            // percentage is stored before the pause, and the seek-bar loop is stopped.
            playtoppause = true;
            TourWebAppInterface
                    .setPercentage(RingPlayer.getShareRingPlayer().playProgress());
            TourWebAppInterface.spotAudioPlayNew(selectObject, false, 0);
            btn_rg_play.setBackgroundResource(R.drawable.xml_btn_re_play);
            setAudioPlayStatus(false);
            mHandler.removeCallbacks(mUpdateSeekBar);
        }
        MyApp.getInstance().startRecordingMode();

        // The temp recording always has the same name under the temp path. It is deleted here and
        // again before each take, so a leftover from an earlier dialog is never played or saved.
        strFilePath = DefinitionAdv.SUMMERPALACE_TEMP_PATH + tempFName;
        path = new File(strFilePath);
        path.getParentFile().mkdirs();
        if (path.exists()) {
            path.delete();
        }

        choiceDialog = new AlertDialog.Builder(this).create();
        choiceDialog.setCanceledOnTouchOutside(false);
        choiceDialog.show();
        Window window = choiceDialog.getWindow();
        window.setContentView(R.layout.dialogforrecord);
        choiceDialog.getWindow().clearFlags(

                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 錄音時間顯示
        re_time = (TextView) window.findViewById(R.id.re_time);
        // 開始錄音
        btn_restart = (Button) window.findViewById(R.id.restart);
        // 按下開始錄音，放開停止
        btn_restart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // btn_restartclickable makes a second ACTION_DOWN without an ACTION_UP
                        // start no new thread or timer. ACTION_UP acts only when a press really
                        // started a recording, and sets the flag back afterwards.
                        if (btn_restartclickable) {
                            btn_restartclickable = false;
                            isruning = false;
                            record_mintag = 0;
                            if (path.exists()) {
                                path.delete();
                            }
                            re_time.setTextColor(getResources().getColor(
                                    R.color.red));
                            re_time.setTextSize(getResources()
                                    .getDimension(R.dimen.sildersizelarge));
                            GenUtil.print("NewGuidMapActivity", "--->Recording started!");

                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // The one-second sleep runs on its own thread so the touch
                                        // handler returns at once. If the finger lifts within that
                                        // second, isruning is still false, so ACTION_UP skips
                                        // stop() and waits in join() until record() has started.
                                        Thread.sleep(1000); // 延遲一秒後開始錄音
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    record();

                                }
                            });
                            thread.start();

                            startTimer();
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        if (!btn_restartclickable) {
                            // 計時器暫停,mMediaRecorder 停止
                            re_timer.cancel();
                            if (isruning && mMediaRecorder != null) {
                                try {
                                    mMediaRecorder.stop();// 停止錄音
                                    mMediaRecorder.release();
                                    mMediaRecorder = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // 等待thread結束，再做下一步
                            try {
                                // join() makes ACTION_UP wait until record() has returned. Only
                                // after that is record_mintag checked and the buttons swapped, so
                                // the dialog never moves on while the recorder is still being set
                                // up.
                                thread.join();
                            } catch (InterruptedException e) {
                            }

                            // 如果錄製短於1秒
                            if (record_mintag < 1000) {
                                sendMessage(1099);
                                resetall();
                            } else {
                                playbtn_nodisplay();
                            }
                            btn_restartclickable = true;
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's normal press
                // handling still runs after this listener.
                return false;
            }
        });
        btn_play = (Button) window.findViewById(R.id.btn_play);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record_appear = true;
                // 播放
                String time = OtherUtil.FormatDuration_re(record_mintag / 1000);

                if (playing) {
                    resetTime(time);

                    GenUtil.print("test", "停止播放");
                    playing = false;
                    btn_play.setBackgroundResource(R.drawable.xml_btn_re_play);
                    RingPlayer.getShareRingPlayer().pausePlayback();

                } else {
                    // s is reset for each new playback so the time text counts up from zero.
                    s = 0;
                    playing = true;
                    btn_play.setBackgroundResource(R.drawable.xml_btn_re_pause);
                    RingPlayer.getShareRingPlayer().onlinePaly(strFilePath,
                            getResources().getString(R.string.btn_record), 0);
                    // 文字播放時間的刷新
                    handler_timeprogress.post(runnableUi);
                }

            }
        });

        ok_save = (Button) window.findViewById(R.id.ok_save);
        // 确定保存
        ok_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetall();

                recordsave();

                record_appear = false;
                choiceDialog.cancel();

                // The app leaves recording mode 2000 ms after the dialog closes, not at once. The
                // cancel button uses the same delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 在此执行延时执行的代码
                        MyApp.getInstance().stopRecordingMode();
                    }
                }, 2000);

                dialogrecord = false;
                updatetimer();

            }
        });
        cancel_save = (Button) window.findViewById(R.id.cancel_save);
        // 取消保存
        cancel_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetall();
                playbtn_display();

            }
        });
        Button cancle = (Button) window.findViewById(R.id.cancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record_appear = false;
                choiceDialog.cancel();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 在此执行延时执行的代码
                        MyApp.getInstance().stopRecordingMode();
                    }
                }, 2000);

                dialogrecord = false;
                updatetimer();
            }
        });

        resetall();

    }

    /**
     * 清Dialog中的窗口
     */
    public void resetall() {
        playing = false;
        RingPlayer.getShareRingPlayer().pausePlayback();
        handler_timeprogress.removeCallbacks(runnableUi);
        re_time.setText("00:00");
        btn_play.setBackgroundResource(R.drawable.xml_btn_re_play);
        re_time.setTextColor(getResources().getColor(R.color.transparent));
        re_time.setTextSize(getResources().getDimension(
                R.dimen.sildersize));

    }

    /**
     * 点击播放时的窗口
     *
     * @param srecord
     */
    public void resetTime(String srecord) {
        re_time.setText("00:00/"
                + srecord);
        handler_timeprogress.removeCallbacks(runnableUi);

    }

    /**
     * 录音保存
     */
    public void recordsave() {

        String strRecordPath = DefinitionAdv.SUMMERPALACE_TEMP_PATH
                + DefinitionAdv.SUMMERPALACE_SPOT_BRIEF_AUDIO;  //存储的位置

        File file = new File(strRecordPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // Whether the renamed file exists decides everything below. If it is missing, no copy is
        // made and no trace action is added.
        fileRename(strFilePath, strRecordPath);

        File fRec = new File(strRecordPath);

        if (fRec.exists()) {
            long tmpTimer = fRec.lastModified();
            // The copy is named after the file's last-modified time in milliseconds plus ".amr",
            // and the trace action gets the same timestamp, so each one can be matched to its
            // file.
            String strCurRecorderFileDest = DefinitionAdv.getTraceLineFilder()
                    + tmpTimer + ".amr";

            try {
                FileUtil.copyFile(strRecordPath, strCurRecorderFileDest);
            } catch (Exception e) {

            }

            TraceAction actions = new TraceAction();
            actions.setType(1);
            actions.setTimeStamp(tmpTimer);
            // Type 1 is the trace action type used for a saved recording.
            addFootAction(actions);

        }

    }

    /**
     * 重行命名录音
     *
     * @param strIn
     * @param strOut
     */
    public void fileRename(String strIn, String strOut) {
        File fileIn = new File(strIn);
        File fileOut = new File(strOut);
        fileIn.renameTo(fileOut);

    }

    /**
     * 录音完成后显示播放及保存按钮
     */

    public void playbtn_nodisplay() {
        btn_restart.setVisibility(View.GONE);
        btn_play.setVisibility(View.VISIBLE);
        ok_save.setVisibility(View.VISIBLE);
        cancel_save.setVisibility(View.VISIBLE);
    }

    /**
     * 按钮复位
     */
    public void playbtn_display() {
        btn_restart.setVisibility(View.VISIBLE);
        btn_play.setVisibility(View.GONE);
        ok_save.setVisibility(View.GONE);
        cancel_save.setVisibility(View.GONE);

    }

    public void startTimer() {
        re_timer = new Timer();
        // The task starts at once and fires every iTimerUnit ms, 100 by default. msg.what counts
        // ticks 0, 1, 2 and so on, so tick 10 falls one second in. re_timer.cancel() on ACTION_UP
        // is what ends it.
        re_timer.schedule(new TimerTask() {
            int i = 0;

            @Override
            public void run() {

                Message msg = new Message();
                msg.what = i++;
                record_handler.sendMessage(msg);
            }
        }, 0, iTimerUnit);
    }

    public void record() {
        try {
            // Any recorder left from an earlier take is stopped and released first, so only one
            // MediaRecorder ever holds the microphone and the output file.
            if (mMediaRecorder != null) {
                mMediaRecorder.stop();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            // Output goes to the temp file set up in DialogForRecord. That file is deleted on each
            // ACTION_DOWN, so every take starts from an empty file.
            mMediaRecorder.setOutputFile(path.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();// 开始录音
            // isruning turns true only after start() has succeeded. If any setup step throws, it
            // stays false and ACTION_UP will not call stop().
            isruning = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 展示聲音小人图标
    private void Interpretationopen() {
        Interpretation.setImageResource(R.anim.interpretationanimal);
        Interpretation.setScaleType(ImageView.ScaleType.FIT_XY);
        animationDrawable_voic = (AnimationDrawable) Interpretation
                .getDrawable();
        animationDrawable_voic.start();

    }

    private void Interpretationclose() {
        Interpretation.setImageResource(R.drawable.voice_1);
        Interpretation.setScaleType(ImageView.ScaleType.FIT_XY);
        if (animationDrawable_voic != null) {

            animationDrawable_voic.stop();
        }
    }
}
