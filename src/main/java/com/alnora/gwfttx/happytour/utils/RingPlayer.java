package com.alnora.gwfttx.happytour.utils;

import android.media.MediaPlayer;

import com.alnora.gwfttx.service.GlobalParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared player of spot audio, voice notes and prompt clips (files or URLs). Its state uses
 * the values of GlobalParam.playLock, which it keeps in step: 4 loading, 1 playing, 2 paused, 3
 * stopped (0 before anything played).
 */
public class RingPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	/**
	 * The single shared player; created lazily under the class lock.
	 */
	private static RingPlayer mRingPlayer = null;
	/** The file or URL played last (or chosen with setPlayFile); never null. */
	public String currentPlayPath = "";
	private MediaPlayer mPlayer = null;
	private int mState = 0;
	private int playMode = 0;
	private float startPercentage = 0;
	/**
	 * Guarded by this object's lock; callbacks always iterate over a copy, so a listener may add
	 * or remove listeners while it is being notified.
	 */
	private List<OnStateChangedListener> listenList = new ArrayList<OnStateChangedListener>();

	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onPauseEvent(String url, float percentage);

		void onStartOnlinePlay(String url);

		void onOnlinePlayStop();

		void onError(int code);
	}

	public static synchronized RingPlayer getShareRingPlayer() {
		if (mRingPlayer == null)
			mRingPlayer = new RingPlayer();
		return mRingPlayer;
	}

	public synchronized void addListener(OnStateChangedListener listen) {
		// Adding the same listener twice has no effect, so it is called only once per event.
		if (!listenList.contains(listen)) {
			listenList.add(listen);
		}
	}

	public synchronized void removeListener(OnStateChangedListener listen) {
		listenList.remove(listen);
	}

	private synchronized List<OnStateChangedListener> getListeners() {
		return new ArrayList<OnStateChangedListener>(listenList);
	}

	public int state() {
		return mState;
	}

	/**
	 * The local state and GlobalParam.playLock are always changed together here, so they never
	 * disagree.
	 */
	private void setState(int state) {
		mState = state;
		GlobalParam.playLock.setState(state);
		List<OnStateChangedListener> list = getListeners();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).onStateChanged(state);
		}
	}

	/** 1 = auto-play / guide item, 0 = prompt or manual clip. */
	public int getPlayMode() {
		return playMode;
	}

	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	public void setPlayFile(String path) {
		currentPlayPath = path == null ? "" : path;
	}

	public void onlinePaly(String path, String title, int playMode) {
		setPlayMode(playMode);
		startPlayback(path, title, 0);
	}

	/**
	 * Plays the file or URL from the fraction (0..1) of its length.
	 */
	public void startPlayback(String path, String title, float percentage) {
		// Frees any earlier MediaPlayer first, so at most one exists and a late callback from the
		// old one cannot arrive.
		releasePlayer();
		setPlayFile(path);
		startPercentage = percentage;
		// State 4 is set before prepareAsync, so listeners see loading until onPrepared sets 1.
		setState(4);
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// A bad path or URL reaches the listeners as onError(-1) followed by the stop.
			playEnd(-1);
		}
	}

	/** Plays the current file again from the fraction. */
	public void startPlayback(float percentage) {
		startPlayback(currentPlayPath, "", percentage);
	}

	public void pausePlayback() {
		// Does nothing unless playing, so pausing while loading or stopped is ignored.
		if (mState == 1) {
			mPlayer.pause();
			setState(2);
			// Read after pause; state 2 still allows playProgress to query the player.
			float percentage = playProgress();
			List<OnStateChangedListener> list = getListeners();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).onPauseEvent(currentPlayPath, percentage);
			}
		}
	}

	public void stopPlayback() {
		// Without a player nothing happens and no stop event is sent.
		if (mPlayer != null) {
			playEnd(0);
		}
	}

	/** Stops playback and forgets the current file. */
	public void clear() {
		stopPlayback();
		currentPlayPath = "";
	}

	/** Played fraction 0..1. */
	public float playProgress() {
		// Only a prepared player is queried; in other states the answer is 0.
		if (mPlayer != null && (mState == 1 || mState == 2)) {
			int duration = mPlayer.getDuration();
			if (duration > 0)
				return (float) mPlayer.getCurrentPosition() / duration;
		}
		return 0;
	}

	/** Played part 0..100. */
	public int progress() {
		// Truncates: 0.456 gives 45.
		return (int) (playProgress() * 100);
	}

	/** "played/total" time text. */
	public String getPlayProgress() {
		int position = 0;
		int duration = 0;
		if (mPlayer != null && (mState == 1 || mState == 2)) {
			position = mPlayer.getCurrentPosition() / 1000;
			duration = mPlayer.getDuration() / 1000;
		}
		// For example "01:05/03:20"; both parts are "00:00" when nothing is loaded.
		return AudioUtil.getDurationFormat(position) + "/" + AudioUtil.getDurationFormat(duration);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (startPercentage > 0) {
			// The seek is in milliseconds: a duration of 200000 and a fraction of 0.25 start at
			// 50000.
			mp.seekTo((int) (mp.getDuration() * startPercentage));
		}
		mp.start();
		setState(1);
		List<OnStateChangedListener> list = getListeners();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).onStartOnlinePlay(currentPlayPath);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playEnd(0);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		playEnd(what);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion and playEnd runs only once.
		return true;
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * The end of a playback, finished, stopped or failed (error code other than 0): the
	 * listeners hear of the error and then of the stop.
	 */
	private void playEnd(int error) {
		// The player is released before state 3 is announced, so listeners that query progress
		// then get 0.
		releasePlayer();
		setState(3);
		List<OnStateChangedListener> list = getListeners();
		for (int i = 0; i < list.size(); i++) {
			if (error != 0)
				list.get(i).onError(error);
			list.get(i).onOnlinePlayStop();
		}
	}
}
