/*
 * Speaks a tour item either through the speech synthesizer or by playing its audio file through
 * RingPlayer, chosen by the int stored under ApkXFInstaller.PreferencesKey. chooseStartPaly picks
 * the path; on the synthesizer path startSpeak builds the text and starts a TtsSound prompt tone,
 * and only when that tone ends does onTtsSoundPlayStop hand the text to the synthesizer. The
 * synthesizer listener feeds progress into setPercent, which estimates total and elapsed seconds,
 * while the onSpeak*Event methods keep mState, GlobalParam.playLock and the registered listeners
 * in step. The playback methods re-read the preference on each call, so changing it mid-play sends
 * later pause, resume or stop calls down the other path.
 */
package com.alnora.gwfttx.tts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alnora.gwfttx.ApkXFInstaller;
import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.NewGuidMapActivity_SdkMapNew;
import com.alnora.gwfttx.PreferencesUtils;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.happytour.utils.AudioUtil;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.rangeaudio.PointTag;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.trace.TracePointFilter;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// tts 播放服务
public class TtsServcie implements TtsSound.OnTtsSoundChangedListener
{
	public static final int IDLE_STATE = 0;
	public static final int PLAYING_STATE = 1;
	public static final int PLAYING_PAUSED_STATE = 2;
	public static final int PLAYING_STOP_STATE = 3;
	/**
	 * Engine type read by setParam; chooseStartPaly sets it for each mode, and setParam may switch
	 * "local" to "cloud".
	 */
	private static String mEngineType = "local";
	/**
	 * speakPlayError sets this to false; no method of this class sets it back to true.
	 */
	public static boolean ttsStatus = true;
	/**
	 * Static, so shared by all instances: the first start failure broadcasts TTSErrorAction and
	 * sets it to 1, the next broadcasts TTSErrorQuitAction and sets it back to 0.
	 */
	static int errorNum = 0;

	public static String voicer = "xiaoyan";// 在线合成发音人
	public static String enVoicer = "henry";
	/**
	 * Written only by the synchronized onSpeakPauseEvent, onSpeakStopEvent and onSpeakStartEvent.
	 */
	private int mState = IDLE_STATE;// 播放状态
	private SpeechSynthesizer mSpeechSynthesizer = null;
	/**
	 * Within this class only changePlayMode refreshes it, so it can lag behind the stored
	 * preference.
	 */
	public boolean IsTTSMode = false;// 是否处于tss模式,否则处于在线播放模式
	private TtsSound mTtsSound = null;// TTS提示音

	/**
	 * Set by chooseStartPaly; clearManualPlay stops playback when it is 0 and lets it finish when
	 * it is 1.
	 */
	private int playMode = 0;// 播放模式

	public static final String TTSErrorAction = "TTSErrorAction";
	public static final String TTSErrorQuitAction = "TTSErrorQuitAction";

	// 初始化监听。
	public InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};

	private ITourData mTourData = null;
	private String playText = "";

	/**
	 * changePlayMode runs before mTtsSound exists; this works only because mState starts at
	 * IDLE_STATE, so stopSpeak is not reached.
	 */
	public TtsServcie() {
		changePlayMode();
		mTtsSound = new TtsSound(this);
	}

	public synchronized boolean speechIsInit() {
		return (mSpeechSynthesizer != null);
	}

	/**
	 * Creates the synthesizer lazily, so every caller below may trigger creation with the
	 * application context.
	 */
	public synchronized SpeechSynthesizer getSpeechSynthesizer() {
		if (mSpeechSynthesizer == null)
			init();
		return mSpeechSynthesizer;

	}

	// 切换播放模式
	public void changePlayMode() {
		if (getState() == PLAYING_STATE)
			stopSpeak();
		IsTTSMode = IsXFPlay();
	}

	/**
	 * Unlike init(Context), creation errors here are not caught.
	 */
	public void init() {
		if (mSpeechSynthesizer == null) {
			// 初始化合成对象
			mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(MyApp.getInstance().getApplicationContext(),
					mTtsInitListener);
		}
	}

	/**
	 * A null context leaves the synthesizer null; a creation failure is logged and also leaves it
	 * null, so a later getSpeechSynthesizer retries through init().
	 */
	public void init(Context cxt) {
		if (mSpeechSynthesizer == null)
		{
			if (cxt != null) {
				// 初始化合成对象
				try {
					mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(cxt, mTtsInitListener);
				} catch (Exception e) {
					e.printStackTrace();
					MyApp.appendLogContext("TTS初始化错误：" + e.getMessage());

				}
			}
		}
	}

	/**
	 * Clearing the field lets the next getSpeechSynthesizer create a fresh synthesizer.
	 */
	public void SpeechDestroy() {
		if (mSpeechSynthesizer != null) {
			mSpeechSynthesizer.stopSpeaking();
			// 退出时释放连接
			mSpeechSynthesizer.destroy();
			mSpeechSynthesizer = null;
		}
	}

	/**
	 * Only ApkXFInstaller.TM gives false; any other stored value gives true.
	 */
	private boolean IsXFPlay() {
		boolean status = true;
		int tts_mode = PreferencesUtils.getInt(MyApp.getInstance().getApplicationContext(),
				ApkXFInstaller.PreferencesKey);
		switch (tts_mode) {
		case ApkXFInstaller.TM:
			status = false;
			break;
		case ApkXFInstaller.XF:
		default:
			break;
		}
		return status;
	}

	public ITourData getTourData() {
		return mTourData;
	}

	/**
	 * Does nothing if the spot is not found or its tag is not an ITourData.
	 */
	public void chooseStartPaly(int spotId, float playPercent, int playMode) {
		Log.v("testnew", "chooseStartPaly1 spotId = " + spotId);
		GeoCoordinate spot = MyApp.getSpotForTourId(spotId);
		if (spot != null) {
			if (spot.getTag() instanceof ITourData) {
				chooseStartPaly((ITourData) spot.getTag(), playPercent, playMode);
			}
		}
	}

	/**
	 * For the synthesizer paths, startSpeak calls initPlayTimer and zeroes the playSumTimer taken
	 * from the PointTag, so that value only lasts on the TM path.
	 */
	public void chooseStartPaly(ITourData td, float playPercent, int playMode) {
		mTourData = td;
		if (mTourData != null)
		{
			setPlayMode(playMode);
			PointTag pt = GlobalParam.getInstance().getPointTag(mTourData.getTourId());
			if (pt != null)
				this.playSumTimer = pt.getPlaySumTimer();
			int tts_mode = PreferencesUtils.getInt(MyApp.getInstance().getApplicationContext(),
					ApkXFInstaller.PreferencesKey);
			switch (tts_mode) {
			case ApkXFInstaller.TM:// 在线播放,改为离线播放
			{
				// Plays only if the audio file exists; otherwise nothing starts and mTourData
				// stays set.
				String path = td.getAuidoPath();
				if (path != null) {
					File fSound = new File(path);
					if (fSound.exists()) {
						GlobalParam.playLock.setState(4);
						RingPlayer.getShareRingPlayer().onlinePaly(path, td.getTourName(), playMode);
					}
				}
			}
				break;
			case ApkXFInstaller.XF:// 离线播放
			{
				GlobalParam.playLock.setState(4);
				// Version code 1 selects the cloud engine, for which setParam then picks enVoicer.
				if (GlobalParam.getAppVersionCode() == 1) {
					mEngineType = "cloud";
				} else {
					mEngineType = "local";
				}
				setParam();
				startSpeak(td.getTtsBrief());
			}
				break;
			case 0:// 语音播放
			default: {
				// Without a network nothing is spoken and the tour data is dropped.
				if (MyApp.getInstance().getNetworkStatus()) {
					GlobalParam.playLock.setState(4);
					mEngineType = "cloud";
					setParam();
					startSpeak(td.getTtsBrief());
				} else {
					mTourData = null;
				}
			}
				break;
			}

		}
	}

	/**
	 * The TM path reports RingPlayer progress; the others return the last percent accepted by
	 * setPercent.
	 */
	public float playProgress() {
		int ttsMode = PreferencesUtils.getInt(MyApp.getInstance().getApplicationContext(),
				ApkXFInstaller.PreferencesKey);
		switch (ttsMode) {
		case ApkXFInstaller.TM:
			return RingPlayer.getShareRingPlayer().playProgress();
		case 0:
		case ApkXFInstaller.XF:
		default:
			return percent;

		}
	}

	public void stopSpeak() {
		// Runs first, so listeners hear the stop and mTourData is cleared before the engine is
		// halted.
		onSpeakStopEvent();
		int ttsMode = PreferencesUtils.getInt(MyApp.getInstance().getApplicationContext(),
				ApkXFInstaller.PreferencesKey);
		switch (ttsMode) {
		case ApkXFInstaller.TM:
			RingPlayer.getShareRingPlayer().stopPlayback();
			break;
		default:
			// May create the synthesizer just to stop it.
			if (getSpeechSynthesizer() != null) {
				getSpeechSynthesizer().stopSpeaking();
				mTtsSound.stopTtsSound();
			}
			break;
		}
		GlobalParam.playLock.setState(3);
	}

	public void pauseSpeak() {
		{
			onSpeakPauseEvent();
			mTtsSound.pauseTtsSound();
			Log.e("test", "TTS pauseSpeak");
			int ttsMode = PreferencesUtils.getInt(MyApp.getInstance().getApplicationContext(),
					ApkXFInstaller.PreferencesKey);
			switch (ttsMode) {
			case ApkXFInstaller.TM:
				RingPlayer.getShareRingPlayer().pausePlayback();
				break;
			default: {
				if (getSpeechSynthesizer() != null)
					getSpeechSynthesizer().pauseSpeaking();
			}
				break;
			}

		}
	}

	/**
	 * On the synthesizer path the start time is shifted back by the seconds already played, so the
	 * elapsed time carries on: with currentPlayTimer 12, startPlayTimer becomes now minus 12000
	 * ms.
	 */
	public void resumeSpeak(float playPercent) {
		{
			onSpeakStartEvent();
			int ttsMode = PreferencesUtils.getInt(MyApp.getInstance().getApplicationContext(),
					ApkXFInstaller.PreferencesKey);
			switch (ttsMode) {
			case ApkXFInstaller.TM:
				RingPlayer.getShareRingPlayer().startPlayback(playPercent);
				break;
			default: {
				resetStartTime();
				if (getSpeechSynthesizer() != null) {
					Boolean bgAudioStatus = MyApp.getInstance().getSharedPreferences("ifremind", Context.MODE_PRIVATE)
							.getBoolean(
									"BG_AUDIO_STATUS_TAG",
									false);
					if (bgAudioStatus) {
						mTtsSound.restartTtsSound();
					}
					getSpeechSynthesizer().resumeSpeaking();
					
				}
			}
				break;
			}
		}
	}

	/**
	 * The direction from TracePointFilter is prefixed only when a tour item is set. Empty text
	 * starts nothing and leaves the state unchanged; otherwise only the prompt tone starts here,
	 * and synthesis follows from onTtsSoundPlayStop.
	 */
	public void startSpeak(String text) {
		if (mTourData != null) {

			MyApp.appendLogContext("startSpeak called  mTourData != null");
			String direction = TracePointFilter.getDirection(mTourData, NewGuidMapActivity_SdkMapNew.bIsAutoPlay);
			playText = direction + text;

		} else {
			playText = text;
		}
		MyApp.appendLogContext("startSpeak " + playText);
		if (playText.length() < 1) {
			MyApp.appendLogContext("startSpeak tts 文本为空返回  ");
		} else {
			initPlayTimer();
			mTtsSound.startTtsSound();
		}
	}

	/**
	 * Handles a failed start the same way as a stop, then broadcasts one of the two error actions
	 * according to errorNum.
	 */
	private void speakPlayError() {
		MyApp.getInstance().clearAllNotify();
		MyApp.getInstance().mStopUiUpdate = true;

		onSpeakStopEvent();
		mTtsSound.stopTtsSound();

		MyApp.appendLogContext("重新初始化  mSpeechSynthesizer errorNum = " + errorNum);
		if (null == MyApp.getInstance().getApplicationContext()) {
			MyApp.appendLogContext("MyApp.getInstance().getApplicationContext() is null ");
		}

		Intent mIntent;

		MyApp.appendLogContext("sendBroadcast called " + errorNum);
		if (errorNum >= 1) {
			mIntent = new Intent(TTSErrorQuitAction);
			MyApp.getInstance().sendBroadcast(mIntent);
			errorNum = 0;
		} else {
			mIntent = new Intent(TTSErrorAction);
			MyApp.getInstance().sendBroadcast(mIntent);
			errorNum += 1;
		}
		ttsStatus = false;

	}

	public void startSpeakEvent() {

		// A non-zero return code means speaking did not start.
		int code = getSpeechSynthesizer().startSpeaking(playText, mTtsListener);
		MyApp.appendLogContext("TTS startSpeak:" + playText + " code " + code);
		if (code != 0) {
			speakPlayError();
			MyApp.appendLogContext("TTS speakPlayError  code " + code);
		}
	}

	public SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			// The clock is restarted here, when audio actually begins, so the prompt tone's
			// duration is not counted.
			setStartTime(System.currentTimeMillis());
			initPlayTimer();
			onSpeakStartEvent();
		}

		public void onSpeakPaused() {
		}

		public void onSpeakResumed() {
		}

		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			// Every progress report passes through setPercent, which also updates the time
			// estimates.
			setPercent(percent);
		}

		public void onCompleted(SpeechError error) {
			MyApp.getInstance().clearAllNotify();
			MyApp.getInstance().mStopUiUpdate = true;

			// A clean finish and an error alike end the playback: the listeners and the play lock
			// are told, and the prompt tone stops.
			onSpeakStopEvent();
			mTtsSound.stopTtsSound();

		}

		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// 收到该事件时重新创建合成对象
			if (eventType == 21001) {
				mSpeechSynthesizer = null;
				init();
			}
		}
	};

	/**
	 * Last accepted progress, 1 to 100; values below 1 are ignored by setPercent.
	 */
	int percent = 0;// 播放进度
	long startPlayTimer = 0;// 播放开始时间
	public int playSumTimer = 0;// 总播放预计时长 单位秒
	public int currentPlayTimer = 0;// 当前消息已播放时长
	public int analysisNum = 0;// 进行评估次数 小于20次

	public int getPercent() {
		return percent;
	}

	public void resetStartTime() {

		// Used on resume so elapsed time continues from currentPlayTimer instead of from zero.
		if (currentPlayTimer > 0) {
			startPlayTimer = System.currentTimeMillis() - currentPlayTimer * 1000;
		} else {
			startPlayTimer = System.currentTimeMillis();
		}
	}

	public void setStartTime(long startTimer) {

		startPlayTimer = startTimer;
	}

	/**
	 * Resets all progress and timing state; called before the tone starts and again when speech
	 * begins.
	 */
	private void initPlayTimer() {
		playSumTimer = 0;// 总播放预计时长 单位秒
		currentPlayTimer = 0;// 当前消息已播放时长
		analysisNum = 0;// 进行评估次数 小于20次
		percent = 0;
	}

	public int getPlaySumTimer() {
		return playSumTimer;
	}

	public int getCurrentPlayTimer() {
		return currentPlayTimer;
	}

	/**
	 * Both display getters show "00:00" until a positive time is known.
	 */
	public String getDisplayPlayTimer() {

		if (currentPlayTimer > 0)
			return AudioUtil.getDurationFormat(currentPlayTimer);
		else
			return "00:00";
	}

	public String getDisplaySumPlayTimer() {

		if (playSumTimer > 0)
			return AudioUtil.getDurationFormat(playSumTimer);
		else
			return "00:00";
	}

	/**
	 * Extrapolates total seconds from elapsed milliseconds per percent: 30000 ms at 25% gives
	 * 30000 / 25 = 1200, times 0.1 = 120 s. The first estimate is taken when none exists; after
	 * that it is replaced only when percent % 20 exceeds analysisNum, which then grows by one, so
	 * there are at most 19 replacements per playback. The guard against 0 also prevents a division
	 * by zero.
	 */
	public void setPercent(int percent) {
		if (percent >= 1) {
			this.percent = percent;
			onSpeakProgressEvent(percent);
			long endPlayTimer = System.currentTimeMillis();
			long num = endPlayTimer - startPlayTimer;
			if (percent > 0) {
				int sumPlayTimer = (int) ((num / percent) * 0.1f);
				if (playSumTimer < 1) {
					playSumTimer = sumPlayTimer;
				}
				int mN = percent % 20;
				if (mN > analysisNum) {
					playSumTimer = sumPlayTimer;
					analysisNum += 1;
				}
				currentPlayTimer = (int) (num / 1000);// 当前已经播放时长
			}
		}
	}

	/**
	 * Null entries are skipped.
	 */
	public void onSpeakProgressEvent(int percent) {
		for (int i = 0; i < listenList.size(); i++) {
			if (listenList.get(i) != null)
				listenList.get(i).onSpeakProgress(percent);
		}
	}

	public synchronized void onSpeakPauseEvent() {
		mTtsSound.pauseTtsSound();
		mState = PLAYING_PAUSED_STATE;
		GlobalParam.playLock.setState(2);
		for (int i = 0; i < listenList.size(); i++) {
			if (listenList.get(i) != null)
				listenList.get(i).onSpeakPause();
		}
	}

	/**
	 * Clears mTourData, so getTourData returns null after any stop or error.
	 */
	public synchronized void onSpeakStopEvent() {
		mTtsSound.stopTtsSound();
		mState = PLAYING_STOP_STATE;
		GlobalParam.playLock.setState(3);
		for (int i = 0; i < listenList.size(); i++) {
			if (listenList.get(i) != null)
				listenList.get(i).onSpeakStop();
		}
		mTourData = null;
	}

	/**
	 * Unlike pause and stop, this does not touch the prompt tone.
	 */
	public synchronized void onSpeakStartEvent() {
		mState = PLAYING_STATE;
		GlobalParam.playLock.setState(1);
		for (int i = 0; i < listenList.size(); i++) {
			if (listenList.get(i) != null)
				listenList.get(i).onSpeakStart();
		}
	}

	/**
	 * addListener keeps duplicates out of this list.
	 */
	private List<OnTtsStateChangedListener> listenList = new ArrayList<OnTtsStateChangedListener>();

	// 对tts状态监听接口
	public interface OnTtsStateChangedListener {
		public void onSpeakStart();

		public void onSpeakPause();

		public void onSpeakResumed();

		public void onSpeakStop();

		public void onSpeakProgress(int percent);// 播放进度0-100

	}

	public synchronized void addListener(OnTtsStateChangedListener listen) {
		if (!listenList.contains(listen)) {
			listenList.add(listen);
		}
	}

	public synchronized void removeListener(OnTtsStateChangedListener listen) {
		if (listenList.contains(listen)) {
			listenList.remove(listen);
		}
	}

	/**
	 * Parameters are cleared first so voice and speed from an earlier call do not carry over. If
	 * the local engine is asked for but SpeechUtility reports its service as not installed, XFON
	 * is stored in the preference and the cloud engine is used instead; if
	 * SpeechUtility.getUtility() is null, the local setting stays.
	 */
	public void setParam() {
		// 清空参数
		getSpeechSynthesizer().setParameter(SpeechConstant.PARAMS, null);
		if (mEngineType == "local" && SpeechUtility.getUtility() != null
				&& (!SpeechUtility.getUtility().checkServiceInstalled())) {
			PreferencesUtils.putInt(ApkXFInstaller.PreferencesKey, ApkXFInstaller.XFON);
			mEngineType = "cloud";
		}
		// 根据合成引擎设置相应参数
		if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
			getSpeechSynthesizer().setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
			// 设置在线合成发音人
			if (GlobalParam.getAppVersionCode() == 1) {
				getSpeechSynthesizer().setParameter(SpeechConstant.VOICE_NAME, enVoicer);
			}

			else
				getSpeechSynthesizer().setParameter(SpeechConstant.VOICE_NAME, voicer);
			// 设置合成语速
			getSpeechSynthesizer().setParameter(SpeechConstant.SPEED, "35");
			// 设置合成音调
			getSpeechSynthesizer().setParameter(SpeechConstant.PITCH, "40");
			// 设置合成音量
			getSpeechSynthesizer().setParameter(SpeechConstant.VOLUME, "50");
			// 设置播放器音频流类型
			getSpeechSynthesizer().setParameter(SpeechConstant.STREAM_TYPE, "3");

		} else {
			// The local engine gets an empty voice name instead of a named voice.
			getSpeechSynthesizer().setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
			// 本地合成发音人置空
			getSpeechSynthesizer().setParameter(SpeechConstant.VOICE_NAME, "");
		}
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * Called by TtsSound when the prompt tone ends or fails, which is the point where synthesis
	 * actually starts.
	 */
	@Override
	public void onTtsSoundPlayStop() {
		startSpeakEvent();

	}

	public void clearManualPlay() {
		switch (getPlayMode()) {
		case 0:// 立即停止播放
			stopSpeak();
			break;
		case 1:// 播放完
			break;
		}
	}

	public int getPlayMode() {
		return playMode;
	}

	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

}
