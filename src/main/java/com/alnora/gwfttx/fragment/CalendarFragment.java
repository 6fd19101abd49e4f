/*
 * A page fragment that shows one spot, taken from DetailSpotTestActivity.listSpot at the index in
 * its "page" argument, with a zoomable header image, the spot's text and a play bar. The play bar
 * drives either the shared RingPlayer audio or the TTS service, depending on the service's
 * IsTTSMode flag. onCreate registers the fragment as a listener with both players and onDestroy
 * removes it. onCreateView builds the views and sets the starting play state. setUserVisibleHint
 * posts message 1001, and the handler answers it with initViewData, which fills in the title and
 * time and wires the play button. Progress then comes from updateSeekBar polling RingPlayer, or
 * from TTS onSpeakProgress callbacks.
 */
package com.alnora.gwfttx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnora.gwfttx.AlbumView;
import com.alnora.gwfttx.ApkXFInstaller;
import com.alnora.gwfttx.DetailAlbumView;
import com.alnora.gwfttx.DetailSpotTestActivity;
import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.PreferencesUtils;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.SingleSpotWebActivity;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.dialog.CustomAlterDialogforcheck;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.utils.AudioUtil;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.RingPlayer;
import com.alnora.gwfttx.image.ImageDownLoader;
import com.alnora.gwfttx.rangeaudio.PointTag;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.service.TourWebAppInterface;
import com.alnora.gwfttx.tts.TtsServcie;
import com.alnora.gwfttx.ui.PullToZoomListView;
import com.alnora.gwfttx.ui.SpotInfoAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Its ViewPager page callbacks are empty. The RingPlayer and TTS callbacks keep this page's play
 * bar in step with whatever the shared players are doing.
 */
public class CalendarFragment extends Fragment implements ViewPager.OnPageChangeListener,
		RingPlayer.OnStateChangedListener, TtsServcie.OnTtsStateChangedListener {

	/**
	 * This argument key holds the index into DetailSpotTestActivity.listSpot that picks the spot
	 * onCreateView displays.
	 */
	public static final String ARG_PAGE = "page";
	public static final String ARG_SPINDEX = "spinnerindex";

	private CustomAlterDialogforcheck mInfoDialog;
	private int mPageNumber;
	/**
	 * This scales RingPlayer.playProgress(), a fraction, to seek bar units. For example, 0.37
	 * becomes 37, and dividing by 100f later turns 37 back into 0.37 for a resume.
	 */
	protected static final int SEEK_BAR_MAX = 100;
	ViewGroup rootView;
	PullToZoomListView listView;
	Activity mactivity;
	/**
	 * This is read from the "forguid" argument. When true, the coordinate button returns result
	 * 2002 carrying the spot type and id instead of opening the single-spot web page.
	 */
	Boolean forguid = false;
	private String strCurRootPath;
	SeekBar progress_horizontal;
	TextView txt_time;
	ImageButton btn_play;
	ImageButton btn_spot_coord;
	RelativeLayout rl_topplay;
	/**
	 * This holds the last seek bar value, used as the resume point. For example, 45 is passed as
	 * 45 / 100f = 0.45 to resumeSpeak or startPlayback.
	 */
	protected int currentPlayProgress = 0;
	ImageButton menu_back;
	ImageView img_top;
	RelativeLayout spot_info_head_layout, spot_info_top_layout;
	TextView txt_title;
	/**
	 * This is set in onCreateView from listSpot. The click handlers and player callbacks read it
	 * without further lookup.
	 */
	public SpotPlace curSpotPlace;
	AnimationDrawable animationDrawable;
	/**
	 * This is the status bar height in pixels, or 0 when the reflective lookup fails. A 0 value
	 * skips the top bar's margin adjustment.
	 */
	private int statusBarHeight = 0;
	/**
	 * This starts at 1, so initViewData leaves the time label blank until a real duration of 2 or
	 * more is found.
	 */
	int totalTime = 1;
	
	/*
	 * Activity attach to Fragment
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mactivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here. A missing "forguid" key reads as false.
		forguid = getArguments().getBoolean("forguid");
		mPageNumber = getArguments().getInt(ARG_PAGE);
		// Registration happens in onCreate and removal in onDestroy, so callbacks last for the
		// fragment's whole life, not just its view's.
		RingPlayer.getShareRingPlayer().addListener(this);
		MyApp.getInstance().getTtsServcie().addListener(this);
		statusBarHeight = getStatusBarHeight();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The message is posted either way: after 50 ms when the page becomes visible and after
		// 200 ms when it is hidden, so initViewData refreshes both cases.
		long delayTimer = isVisibleToUser ? 50 : 200;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendMessage(1001);
			}
		}, delayTimer);
	}

	/**
	 * The play button posts this, and updateSeekBar reposts it every 50 ms while RingPlayer is
	 * playing this spot's audio.
	 */
	protected final Runnable mUpdateSeekBar = new Runnable() {
		@Override
		public void run() {
			updateSeekBar();
		}
	};

	/*
	 * Activity on Resume
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/*
	 * Activity on Stop
	 * 
	 * @see android.support.v4.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/*
	 * Activity on onPause
	 * 
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	private void dismissInfoDialog() {
		// Any earlier dialog is dismissed first, so wifidialog never stacks two dialogs.
		if (mInfoDialog != null) {
			mInfoDialog.dismiss();
		}
	}

	// 当网络条件不是wifi时弹出提示框，确认后才打开图片
	private void wifidialog() {
		dismissInfoDialog();
		mInfoDialog = new CustomAlterDialogforcheck(getActivity());

		String message = getResources().getString(R.string.wifi_disconnect_online_warning);
		String title = getResources().getString(R.string.title_wifi_disconnect);
		mInfoDialog.setTitle(title);
		mInfoDialog.setIcon(R.drawable.icon);
		mInfoDialog.setMessage(message);
		mInfoDialog.setPositiveName(R.string.btn_ok);
		mInfoDialog.setNegativeName(R.string.text_dialog_cancle);

		// The check box stores "wifiremind" in the "first_pref" preferences. When it is true, the
		// header image listener skips this dialog from then on, and the cancel button's
		// clickability is switched to match.
		mInfoDialog.setCheckClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mInfoDialog.ischeck()) {
					SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("first_pref", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("wifiremind", true);
					editor.commit();
					mInfoDialog.cancelclickable(false);
				} else {
					SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("first_pref", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("wifiremind", false);
					editor.commit();
					mInfoDialog.cancelclickable(true);
				}
			}
		});

		mInfoDialog.setPositiveClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The album opens only when the spot has a non-blank icon path. The dialog closes
				// in either case.
				if (curSpotPlace.getSpotIconPath() == null || curSpotPlace.getSpotIconPath().trim().isEmpty()) {

				} else {
					forintent();
				}
				mInfoDialog.dismiss();
			}
		});

		mInfoDialog.setNegativeClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mInfoDialog.dismiss();
			}
		});
		mInfoDialog.show();
	}

	/**
	 * Opens AlbumView for the current spot. The bundle carries start index 0, the local image
	 * directory, the image root URL, the tour id as "cur_name", the image list, the title and the
	 * brief file path.
	 */
	@SuppressWarnings("all")
	public void forintent() {
		Log.e("test", "forintent...");
			Bundle bundle = new Bundle();
			bundle.putInt("cur_index", 0);
			Intent localIntent = new Intent(getActivity(), DetailAlbumView.class);
			ArrayList<String> list = curSpotPlace.getSpotImageList();
			bundle.putString("cur_imgdir", DefinitionAdv.getImagePath());
			bundle.putString("cur_imgroot", DefinitionAdv.getImageDownloadUrl("", 1));
			bundle.putInt("cur_name", curSpotPlace.getTourId());
			bundle.putStringArrayList("cur_list", list);
			Intent intent = new Intent(getActivity(), AlbumView.class);
			bundle.putString("titlename", curSpotPlace.getName());
			bundle.putString("spot_brif_file", curSpotPlace.getSpotBriefPath());
			intent.putExtras(bundle);
			startActivity(intent);
			// This must follow startActivity so the slide-in animation applies to the activity
			// just launched.
			mactivity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/**TTS资源初始化**/
		MyApp.getInstance().getTtsServcie().init();
		// The spot and progress are reset on every view creation, because the fragment can outlive
		// its view.
		curSpotPlace = null;
		currentPlayProgress = 0;
		rootView = (ViewGroup) inflater.inflate(R.layout.spot_info, container, false);
		listView = (PullToZoomListView) rootView.findViewById(R.id.listview);
		// loadSpotInfoHeadLayout must run before its head and top layout fields are read. If they
		// are null, the controls they hold stay null.
		listView.loadSpotInfoHeadLayout();
		spot_info_head_layout = listView.spot_info_head_layout;
		if (spot_info_head_layout != null) {
			btn_play = (ImageButton) spot_info_head_layout.findViewById(R.id.btn_play);
			progress_horizontal = (SeekBar) spot_info_head_layout.findViewById(R.id.progress_horizontal);
			txt_time = (TextView) spot_info_head_layout.findViewById(R.id.txt_time);
		}
		spot_info_top_layout = listView.spot_info_top_layout;
		if (spot_info_top_layout != null) {
			// The top bar is pushed down by the status bar height only when that height is known.
			// The cast assumes the bar sits in a FrameLayout.
			if (statusBarHeight > 0) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) spot_info_top_layout
						.getLayoutParams();
				layoutParams.setMargins(0, statusBarHeight, 0, 0);
				spot_info_top_layout.setLayoutParams(layoutParams);
			}
			txt_title = (TextView) spot_info_top_layout.findViewById(R.id.txt_title);
			menu_back = (ImageButton) spot_info_top_layout.findViewById(R.id.menu_back);
			menu_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			btn_spot_coord = (ImageButton) spot_info_top_layout.findViewById(R.id.btn_spot_coord);
			btn_spot_coord.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In guide mode, type and id are written onto the activity's own launch intent
					// and returned with result code 2002. Otherwise SingleSpotWebActivity is
					// started with request code 100.
					if (forguid) {
						Intent intent = getActivity().getIntent();
						if (intent != null) {
							Bundle bundle = new Bundle();
							bundle.putInt("type", curSpotPlace.getType());
							bundle.putInt("id", curSpotPlace.getTourId());
							intent.putExtras(bundle);
							getActivity().setResult(2002, intent);
						}
						getActivity().finish();
					} else {
						Intent intent = new Intent(getActivity(), SingleSpotWebActivity.class);
						intent.putExtra("type", curSpotPlace.getType());
						intent.putExtra("name", curSpotPlace.getName());
						intent.putExtra("id", curSpotPlace.getTourId());
						startActivityForResult(intent, 100);
					}
				}
			});
		}
		// mPageNumber must be a valid index into listSpot, or get throws.
		curSpotPlace = DetailSpotTestActivity.listSpot.get(mPageNumber);
		listView.setAdapter(new SpotInfoAdapter(getActivity(), new String[] { curSpotPlace.getSpotContext() }));
		img_top = listView.getHeaderView();
		img_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences preferencedata = getActivity().getSharedPreferences("first_pref",
						Activity.MODE_PRIVATE);
				// Network status 0 shows a disconnected toast. Status 1, or a stored wifiremind of
				// true, opens the album directly. Any other status asks through wifidialog first.
				if (MyApp.checkNetworkStatus() == 0) {
					Toast.makeText(getActivity(), R.string.data_disconnect, Toast.LENGTH_LONG).show();
				} else if (MyApp.checkNetworkStatus() == 1 || preferencedata.getBoolean("wifiremind", false)) {
					if (curSpotPlace.getSpotIconPath() == null || curSpotPlace.getSpotIconPath().trim().isEmpty()) {

					} else {
						forintent();
					}
				} else {
					wifidialog();
				}
			}
		});
		Bitmap bmp = null;
		// The cached bitmap keyed by the icon path is tried first.
		if (curSpotPlace != null) {
			bmp = ImageDownLoader.getShareImageDownLoader().showCacheBitmap(curSpotPlace.getSpotIconPath());
			Log.v("mingming", "curSpotPlace.getSpotIconPath() = " + curSpotPlace.getSpotIconPath());
		}
		String strURl = "";
		if (bmp == null) {
			String md5 = curSpotPlace.getSpotThumbName();
			// A download URL is built only when the thumb name has exactly 32 characters.
			// Otherwise strURl stays empty and setHeadViewUrl falls back to the default picture.
			if (md5.length() == 32) {
				strURl = DefinitionAdv.getImageDownloadUrl(md5, 2);
				Log.v("mingming", "strURl = " + strURl);
			}
		}
		if (bmp != null) {
			listView.getHeaderView().setImageBitmap(bmp);
		} else {
			listView.setHeadViewUrl(strURl, curSpotPlace.getSpotIconPath(), R.drawable.defaultpicture);
		}
		listView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		String strTmp = curSpotPlace.getName();
		strTmp = padding(strTmp, 10, " ");
		rl_topplay = (RelativeLayout) rootView.findViewById(R.id.rl_topplay);
		// The play bar starts visible. It is hidden below only outside TTS mode, when the spot has
		// no audio.
		rl_topplay.setVisibility(View.VISIBLE);
		/**TTS**/
		if (MyApp.getInstance().getTtsServcie().IsTTSMode) {
			// In TTS mode, progress is shown only if the TTS service's current tour id equals this
			// spot's. State 1 shows the pause icon, and any other state shows the play icon.
			if (curSpotPlace != null && MyApp.getInstance().getTtsServcie().getTourData() != null
					&& MyApp.getInstance().getTtsServcie().getTourData().getTourId() == curSpotPlace.getTourId()) {
				progress_horizontal.setProgress(MyApp.getInstance().getTtsServcie().getPercent());
				progress_horizontal.setVisibility(View.VISIBLE);
				if(MyApp.getInstance().getTtsServcie().getState() == 1)
                    btn_play.setBackgroundResource(R.drawable.btn_pause);
				else
					btn_play.setBackgroundResource(R.drawable.btn_play);
			} else {
				progress_horizontal.setVisibility(View.GONE);
				progress_horizontal.setProgress(0);
				btn_play.setBackgroundResource(R.drawable.btn_play);
			}
		} else {
			if (curSpotPlace == null) {
				rl_topplay.setVisibility(View.GONE);
			} else if (!curSpotPlace.getWithaudio().equalsIgnoreCase("1")) {
				// 没有音频就隐藏播放控件
				rl_topplay.setVisibility(View.GONE);
			} else {
				progress_horizontal.setVisibility(View.VISIBLE);
				// Outside TTS mode, this page restores its progress only when RingPlayer's current
				// path matches this spot's audio path, compared ignoring case.
				if (curSpotPlace != null
						&& RingPlayer.getShareRingPlayer().currentPlayPath.equalsIgnoreCase(curSpotPlace.getSpotAudioPath())) {
					progress_horizontal.setProgress(RingPlayer.getShareRingPlayer().progress());
					if (RingPlayer.getShareRingPlayer().state() == 1)
						btn_play.setBackgroundResource(R.drawable.btn_pause);
					else
						btn_play.setBackgroundResource(R.drawable.btn_play);
				} else {
					progress_horizontal.setProgress(0);
					btn_play.setBackgroundResource(R.drawable.btn_play);
				}
			}
		}
		return rootView;
	}

	// 时间的显示改变
	private void initViewData() {
		// Disabling the bar stops the user dragging it, so its value changes only through code.
		progress_horizontal.setEnabled(false);
		// In TTS mode the total time comes from the saved point tag, and totalTime keeps its
		// previous value when no tag exists. Otherwise it is the audio file's duration.
		if (MyApp.getInstance().getTtsServcie().IsTTSMode && curSpotPlace != null) {
			/**TTS**/
			PointTag pt = GlobalParam.getInstance().getPointTag(curSpotPlace.getTourId());
			if (pt != null) {
				totalTime = pt.getPlaySumTimer();
			}
		} else {
			totalTime = AudioUtil.getAudioDuration(curSpotPlace.getSpotAudioPath());
		}
		txt_title.setText(curSpotPlace.getName());
		// Totals below 2, such as the initial 1, leave the label empty instead of showing a zero
		// duration.
		if (totalTime < 2) {
			txt_time.setText("");
		} else {
			txt_time.setText("00:00/" + AudioUtil.getDurationFormat(totalTime));
		}
		if (MyApp.getInstance().getTtsServcie().IsTTSMode) {
			/**TTS**/
			if (curSpotPlace != null && MyApp.getInstance().getTtsServcie().getTourData() != null
					&& MyApp.getInstance().getTtsServcie().getTourData().getTourId() == curSpotPlace.getTourId()) {
				progress_horizontal.setProgress(MyApp.getInstance().getTtsServcie().getPercent());
				progress_horizontal.setVisibility(View.VISIBLE);
				// For the spot being spoken, the TTS service's own elapsed and total strings
				// replace the default label.
				txt_time.setText(MyApp.getInstance().getTtsServcie().getDisplayPlayTimer() + "/"
						+ MyApp.getInstance().getTtsServcie().getDisplaySumPlayTimer());
				if(MyApp.getInstance().getTtsServcie().getState() == 1)
				    btn_play.setBackgroundResource(R.drawable.btn_pause);
				else
					btn_play.setBackgroundResource(R.drawable.btn_play);
			} else {
				progress_horizontal.setVisibility(View.GONE);
				progress_horizontal.setProgress(0);
				btn_play.setBackgroundResource(R.drawable.btn_play);
			}
		} else {
			progress_horizontal.setVisibility(View.VISIBLE);
			if (curSpotPlace != null
					&& RingPlayer.getShareRingPlayer().currentPlayPath.equalsIgnoreCase(curSpotPlace.getSpotAudioPath())) {
				progress_horizontal.setProgress(RingPlayer.getShareRingPlayer().progress());
				if (RingPlayer.getShareRingPlayer().state() == 1)
					btn_play.setBackgroundResource(R.drawable.btn_pause);
				else
					btn_play.setBackgroundResource(R.drawable.btn_play);
			} else {
				progress_horizontal.setProgress(0);
				btn_play.setBackgroundResource(R.drawable.btn_play);
			}
		}

		// The listener is attached here rather than in onCreateView, so it exists only after
		// message 1001 has run initViewData.
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApp.getInstance().getTtsServcie().IsTTSMode) {
					// In TTS mode, playback is refused with a toast when network status is 0 and
					// either the app version code is 1 or the ApkXFInstaller preference value is
					// 3.
					if((GlobalParam.getAppVersionCode()==1 || 
							PreferencesUtils.getInt(MyApp.getInstance().getApplicationContext(), ApkXFInstaller.PreferencesKey) == 3)
							&& (MyApp.checkNetworkStatus() == 0)){
						Toast.makeText(getActivity(),getResources().getText(R.string.no_network_play), Toast.LENGTH_SHORT).show();
					}else{
						// The same tour toggles between pause and resume from currentPlayProgress.
						// A different tour first pauses any speech in progress, then starts this
						// spot at TourWebAppInterface.getPercentage().
						if (MyApp.getInstance().getTtsServcie().getTourData() != null
								&& MyApp.getInstance().getTtsServcie().getTourData().getTourId() == curSpotPlace.getTourId()) {
							if(MyApp.getInstance().getTtsServcie().getState() == 1){
								btn_play.setBackgroundResource(R.drawable.btn_play);
								MyApp.getInstance().getTtsServcie().pauseSpeak();
							}else{
								btn_play.setBackgroundResource(R.drawable.btn_pause);
								MyApp.getInstance().getTtsServcie().resumeSpeak(currentPlayProgress / 100f);
							}
						} else {
							if (MyApp.getInstance().getTtsServcie().getState() == 1) {
								MyApp.getInstance().getTtsServcie().pauseSpeak();
							}
							btn_play.setBackgroundResource(R.drawable.btn_pause);
							MyApp.getInstance().getTtsServcie().chooseStartPaly(curSpotPlace, TourWebAppInterface.getPercentage(), 0);
						}
					}
				} else {
					// When RingPlayer already holds this spot's path, the button toggles. Pausing
					// saves the bar value, so resuming with 60 restarts at 0.6.
					if (curSpotPlace != null&& RingPlayer.getShareRingPlayer().currentPlayPath
									.equalsIgnoreCase(curSpotPlace.getSpotAudioPath())) {
						if (RingPlayer.getShareRingPlayer().state() == 1) {
							btn_play.setBackgroundResource(R.drawable.btn_play);
							currentPlayProgress = progress_horizontal.getProgress();
							RingPlayer.getShareRingPlayer().pausePlayback();
						} else {
							btn_play.setBackgroundResource(R.drawable.btn_pause);
							RingPlayer.getShareRingPlayer().startPlayback(curSpotPlace.getSpotAudioPath(),
									curSpotPlace.getName(), currentPlayProgress / 100f);
						}
					} else {
						btn_play.setBackgroundResource(R.drawable.btn_pause);
						// When the path differs, the spot goes to the TTS service's
						// chooseStartPaly, with currentPlayProgress as the position argument.
						MyApp.getInstance().getTtsServcie().chooseStartPaly(curSpotPlace, currentPlayProgress, 0);
					}
					// Polling starts 200 ms later. updateSeekBar stops rescheduling itself once
					// playback of this path is no longer in state 1.
					handler.postDelayed(mUpdateSeekBar, 200);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				initViewData();
				break;
			}
		}
	};

	// 更新进度条
	protected void updateSeekBar() {
		// All three conditions must hold for the bar to advance and the poll to continue. A paused
		// player, or one playing another spot, ends the loop.
		if (progress_horizontal != null
				&& RingPlayer.getShareRingPlayer().currentPlayPath.equalsIgnoreCase(curSpotPlace.getSpotAudioPath())
				&& RingPlayer.getShareRingPlayer().state() == 1) {
			// For example, a playProgress of 0.256 gives (int) 25.6 = 25, which is also saved as
			// the resume point.
			progress_horizontal.setProgress((int) (SEEK_BAR_MAX * RingPlayer.getShareRingPlayer().playProgress()));
			currentPlayProgress = progress_horizontal.getProgress();
			handler.postDelayed(mUpdateSeekBar, 50);
			txt_time.setText(RingPlayer.getShareRingPlayer().getPlayProgress());
		}
	}

	private void sendMessage(int id) {
		// obtainMessage draws from the shared Message pool, and the handler is already set as the
		// target.
		final Message msg = handler.obtainMessage();
		msg.what = id;
		handler.sendMessage(msg);
	}

	// 声音动画停止方法
	private void stopanimation() {
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}

	// 判断文件夹里是否缺少相关文件
	public static boolean isFilesExist(String strFoldPath, ArrayList<String> list) {
		boolean flag = false;
		String strFilePath;
		// Each path is strFoldPath plus the name with no separator added, so the folder needs its
		// trailing separator. The loop returns false at the first missing file, and an empty list
		// yields true.
		for (int i = 0; i < list.size(); i++) {
			strFilePath = strFoldPath + list.get(i);
			if (FileUtil.fileExist(strFilePath) == false) {
				flag = false;
				return flag;
			}
		}
		flag = true;
		return flag;
	}

	@Override
	public void onDestroy() {
		// This undoes the two registrations made in onCreate, before the superclass tears down.
		RingPlayer.getShareRingPlayer().removeListener(this);
		MyApp.getInstance().getTtsServcie().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// 字符串长度补全
	public String padding(String strIn, int iLenMax, String strRepeat) {
		String strTmp = strIn;
		int iLen = strIn.length();
		// strRepeat is appended (iLenMax - iLen) times. "Park" with 10 and " " gains 6 spaces and
		// becomes 10 characters. Longer inputs come back unchanged, and a multi-character
		// strRepeat overshoots the length.
		if (iLen < iLenMax) {
			for (int i = 0; i < iLenMax - iLen; i++) {
				strTmp += strRepeat;
			}
		}
		return strTmp;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStateChanged(int state) {
	}

	@Override
	public void onStartOnlinePlay(String url) {
	}

	@Override
	public void onOnlinePlayStop() {
		// TTS mode ignores this event. Otherwise only the page whose audio path matches the
		// player's current path resets its button, bar and time label.
		if (MyApp.getInstance().getTtsServcie().IsTTSMode) {
		} else {
			if (RingPlayer.getShareRingPlayer().currentPlayPath.equalsIgnoreCase(curSpotPlace.getSpotAudioPath())) {
				btn_play.setBackgroundResource(R.drawable.btn_play);
				progress_horizontal.setProgress(0);
				txt_time.setText("00:00/" + AudioUtil.getDurationFormat(totalTime));
				stopanimation();
			}
		}
	}

	@Override
	public void onError(int code) {
		// Any player error code gives the same toast.
		Toast.makeText(getActivity(), R.string.playrong, Toast.LENGTH_SHORT).show();
		stopanimation();
	}

	/** 获取状态栏高度 **/
	private int getStatusBarHeight() {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			// The status bar height resource id is read reflectively from the platform's internal
			// dimen class and then converted to pixels. Any exception on the way leaves the result
			// at 0.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	/**TTS**/
	@Override
	public void onSpeakStop() {
		// The reset runs on every registered page, whichever spot was spoken. The null checks
		// cover pages whose views were never created.
		if (progress_horizontal != null) {
			progress_horizontal.setProgress(0);
			currentPlayProgress = 0;
			// The label keeps the spoken total while the elapsed part returns to 00:00.
			txt_time.setText("00:00/" + MyApp.getInstance().getTtsServcie().getDisplaySumPlayTimer());
		}
		if (btn_play != null) {
			btn_play.setBackgroundResource(R.drawable.btn_play);
		}
		// The TTS play timer at stop is stored into this spot's point tag and saved, on the page
		// of the spot that was spoken only. initViewData reads it back later as the total time.
		if(curSpotPlace != null && MyApp.getInstance().getTtsServcie().getTourData() != null
				&& MyApp.getInstance().getTtsServcie().getTourData().getTourId() == curSpotPlace.getTourId()){
			PointTag pt = GlobalParam.getInstance().getPointTag(curSpotPlace.getTourId());
			if(pt != null){
				pt.setPlaySumTimer(MyApp.getInstance().getTtsServcie().getCurrentPlayTimer());
				GlobalParam.getInstance().SaveObjectData();	
			}
		}
	}

	@Override
	public void onSpeakStart() {
		
	}

	@Override
	public void onSpeakPause() {
		
	}
	
	@Override
	public void onSpeakResumed() {
		
	}

	@Override
	public void onSpeakProgress(int percent) {
		// Only the page whose tour id matches the TTS service's tour updates itself. The percent
		// is also kept as currentPlayProgress, so a later resume with 30 starts at 0.3.
		if (curSpotPlace != null && MyApp.getInstance().getTtsServcie().getTourData() != null
				&& MyApp.getInstance().getTtsServcie().getTourData().getTourId() == curSpotPlace.getTourId()) {
			if (progress_horizontal != null) {
				progress_horizontal.setVisibility(View.VISIBLE);
				progress_horizontal.setProgress(percent);
				currentPlayProgress = percent;
			}
			if (txt_time != null) {
			    txt_time.setText(MyApp.getInstance().getTtsServcie().getDisplayPlayTimer() + "/"
						+ MyApp.getInstance().getTtsServcie().getDisplaySumPlayTimer());
			}
		}
	}

	@Override
	public void onPauseEvent(String pauseID,float mapPercent) {
	}

}
