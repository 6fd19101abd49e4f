/*
 * Drives the expanded floating player panel: it inflates its layout, stores the panel size in
 * static fields and wires its controls to the shared RingPlayer and to MyApp's play list.
 * Play/pause acts on MyApp's current PointTag, next advances the list, and the switch saves the
 * auto-play preference. initAudioInfo starts a refresh that re-posts itself through mHandler every
 * 400 ms and updates the time text, play button image and title line; stopUpdate ends that loop.
 * The last time and status strings are kept in static fields, so a newly built panel shows them at
 * once.
 */
package com.alnora.gwfttx.floatwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.happytour.utils.GenUtil;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.rangeaudio.PointTag;

public class FloatWindowBigView extends LinearLayout {
	/** 记录大悬浮窗的宽度 */
	public static int viewWidth;

	/** 记录大悬浮窗的高度 */
	public static int viewHeight;

	// 最后同步的信息头部
	public static String lastTitle = "";

	/**
	 * Play/pause and next buttons; their background drawables are swapped to mirror the player
	 * state and list length.
	 */
	Button forrangeplay, forrangenext;

	/**
	 * Auto-play switch, initialised from MyApp.getAutoPlayMarker and saved as "remind_radio" in
	 * the "ifremind" preferences.
	 */
	Switch switch_a;

	RelativeLayout empty_layout;

	private String TAG = "FloatWindowBigView";

	// 当前播放点名称
	TextView playradio_name;

	// 当前播放进度及时长
	TextView playradio_time;

	// 当前播放点波导信息
	TextView playstatus_name;

	/**
	 * Static like lastTitle, so initView can restore the status line into a freshly created panel.
	 */
	public static String lastPlayStatusTitle = "";

	/**
	 * Set by stopUpdate so that an mUpdateSeekBar run already queued exits without re-posting;
	 * initAudioInfo clears it again.
	 */
	boolean isStop = false;

	protected final Handler mHandler = new Handler();

	/**
	 * 
	 * 构造时加载布局文件并调用initView()。
	 * 
	 * @param context
	 */
	public FloatWindowBigView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
		View view = findViewById(R.id.big_window_layout);
		// Static and overwritten on each construction, so other code can read the panel size
		// without holding an instance.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		initView();
	}

	/**
	 * 用于给控件初始化。
	 */
	public void initView() {

		empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);

		// 返回按钮
		Button cancel = (Button) findViewById(R.id.tosmall);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyWindowManager.changeSmallWindow();

			}
		});

		switch_a = (Switch) findViewById(R.id.switch_a);

		/******** 自动播放开关 **********/
		boolean auto_playmarker = MyApp.getInstance().getAutoPlayMarker();
		if (auto_playmarker)
			switch_a.setChecked(true);
		else
			switch_a.setChecked(false);
		// Only switching off has side effects beyond the saved flag: it stops auto play and
		// collapses to the small window; switching on just stores true.
		switch_a.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

				SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("ifremind",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				if (isChecked) {
					editor.putBoolean("remind_radio", true);
				} else {
					editor.putBoolean("remind_radio", false);

				}
				// commit writes synchronously, so the new value is stored before stopAutoPlay runs
				// below.
				editor.commit();

				if (!isChecked) {
					// 关闭后 停止自动 播报
					MyApp.getInstance().stopAutoPlay();
					MyWindowManager.changeSmallWindow();
				}
			}
		});

		forrangeplay = (Button) findViewById(R.id.forrangeplay);
		forrangeplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RingPlayer mRingPlayer = RingPlayer.getShareRingPlayer();
				int status = mRingPlayer.state();
				PointTag pointTag = MyApp.getInstance().getPlayPointTag();
				// Without a current point the button does nothing, and its image is left
				// unchanged.
				if (pointTag != null) {
					// When state() returns 1, playback is paused and the current progress is
					// stored in the PointTag, so the else branch can later resume from that
					// percentage.
					if (status == 1) {
						GenUtil.print(TAG,
								pointTag.getPlayName() + "  暂停:"
										+ mRingPlayer.playProgress());
						RingPlayer.getShareRingPlayer().pausePlayback();
						pointTag.setPercentage(mRingPlayer.playProgress());
						pointTag.setPlayOff(true);
						MyApp.getInstance().syncPlayList(pointTag); // 同步当前列表
						forrangeplay.setBackgroundResource(R.drawable.xml_btn_guidradio_play);
					} else {
						GenUtil.print(TAG, "开始。。" + pointTag.getPercentage());
						// Resumes the same point from its stored percentage, which is set when
						// pausing above.
						RingPlayer.getShareRingPlayer().setPlayMode(1);
						RingPlayer.getShareRingPlayer().setPlayFile(
								pointTag.getAudioPath());
						RingPlayer.getShareRingPlayer().startPlayback(
								pointTag.getAudioPath(), pointTag.getPlayName(),
								pointTag.getPercentage());
						pointTag.setPlayOff(true);
						forrangeplay.setBackgroundResource(R.drawable.xml_btn_guidradio_pause);
					}
				}

			}
		});

		// 下一个点按钮
		forrangenext = (Button) findViewById(R.id.forrangenext);
		forrangenext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApp.getInstance().playNext();
				// Refreshes the name, index and timer after playNext, so the panel shows the newly
				// chosen point.
				initAudioInfo();
			}
		});

		// Sets the initial button image from the player state, before the first refresh tick runs.
		int status = RingPlayer.getShareRingPlayer().state();
		if (status == 1) {
			forrangeplay.setBackgroundResource(R.drawable.xml_btn_guidradio_pause);
		} else {
			forrangeplay.setBackgroundResource(R.drawable.xml_btn_guidradio_play);
		}

		playradio_name = (TextView) findViewById(R.id.playradio_name);
		playradio_time = (TextView) findViewById(R.id.playradio_time);
		playstatus_name = (TextView) findViewById(R.id.playstatus_name);

		// Restores the texts saved by setPlayTimer and setPlayStatus on an earlier panel.
		playradio_time.setText(lastTitle);
		playstatus_name.setText(lastPlayStatusTitle);

	}

	/**
	 * 点名称
	 * 
	 * @param text
	 */
	public void setPlayName(String text) {
		playradio_name.setText(text);
	}

	/**
	 * 用于指示时长的TextView动态变换
	 */
	public void setPlayTimer(String text) {
		// Also saved statically, so a rebuilt panel starts with the latest time text.
		lastTitle = text;
		playradio_time.setText(text);
	}

	/**
	 * 修改最前面波导信息 播放列表信息
	 * 
	 * @param text
	 */
	public void setPlayStatus(String text) {
		lastPlayStatusTitle = text;
		playstatus_name.setText(text);
	}

	/**
	 * 列表更新后，刷新相关信息
	 */
	public void updateTitleInfo() {
		MyApp myApp = MyApp.getInstance();
		String lastPoint = "";
		// Reads MyApp's current point and list each time it runs; the refresh tick calls it too.
		PointTag pointTag = myApp.getPlayPointTag();

		if (pointTag != null) {
			setPlayName(pointTag.getPlayName());
			lastPoint = MyApp.getInstance().getString(R.string.current_paly_info);

			// 获取列表信息情况
			if (myApp.pointTagList.size() > 1) {
				// Example: playIndex 2 in a list of 5 appends "(3/5)". A one-item list gets no
				// counter and a disabled, greyed next button.
				lastPoint += "(" + (myApp.getPlayIndex() + 1) + "/" + myApp.pointTagList.size() + ")";
				forrangenext.setEnabled(true);
				forrangenext.setBackgroundResource(R.drawable.xml_btn_guidradio_next);
			} else {
				forrangenext.setEnabled(false);
				forrangenext.setBackgroundResource(R.drawable.next_no);
			}
			setPlayStatus(lastPoint);
			empty_layout.setVisibility(View.GONE);
		} else {
			// No current point: clears the status text and shows the empty placeholder layout.
			setPlayStatus("");
			empty_layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 初始化列表信息
	 */
	public synchronized void initAudioInfo() {
		PointTag pointTag = MyApp.getInstance().getPlayPointTag();
		if (pointTag != null) {
			isStop = false;
			// Removing any pending callback before starting again stops two refresh chains from
			// running at once on repeated calls.
			mHandler.removeCallbacks(mUpdateSeekBar);
			updateSeekBar();
		}
		// Runs even when there is no point, so the empty layout appears.
		updateTitleInfo();
	}

	/**
	 * 停止播放状态的定时刷新
	 */
	public void stopUpdate() {
		mHandler.removeCallbacks(mUpdateSeekBar);
		isStop = true;
	}

	/**
	 * 播放状态信息刷新
	 */
	protected void updateSeekBar() {
		int status = RingPlayer.getShareRingPlayer().state();
		if (status == 1) {
			String info = RingPlayer.getShareRingPlayer().getPlayProgress();
			// Time text and title are refreshed only while state() returns 1; otherwise only the
			// play image is set.
			setPlayTimer(info);
			forrangeplay.setBackgroundResource(R.drawable.xml_btn_guidradio_pause);
			updateTitleInfo();
		} else {
			forrangeplay.setBackgroundResource(R.drawable.xml_btn_guidradio_play);
		}
		// Re-posts on every pass whatever the player state; only stopUpdate or removeCallbacks
		// ends the loop.
		mHandler.postDelayed(mUpdateSeekBar, 400);
	}

	protected final Runnable mUpdateSeekBar = new Runnable() {
		@Override
		public void run() {
			if (!isStop)
				updateSeekBar();
		}
	};

	/**
	 * 监测操作 当按返回键时候返回小窗口
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;

		// Back acts on key release only; the panel switches to the small window and returns false
		// instead of passing the event on.
		if (event.getAction() == KeyEvent.ACTION_UP
		        && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			MyWindowManager.changeSmallWindow();
			flag = false;
		} else {
			flag = super.dispatchKeyEvent(event);
		}

		return flag;
	}
}
