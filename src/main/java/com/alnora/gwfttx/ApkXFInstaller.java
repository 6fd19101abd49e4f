/*
 * Runs a setup flow in which the user picks a voice mode (XF, TM or XFON), and the chosen package
 * is downloaded and then installed as an APK or unpacked from a zip. initDialog shows the choice
 * dialog, and its next button calls isInternet. isInternet branches on network status into
 * dialogSetOk, dialogWarn or chooseDownMsg, and those lead to dialogDownLoad. downLoadFile runs on
 * a single-thread executor and reports to the handlers Handler through sendMsg with codes 0 to 4:
 * start, progress, finished, failure and unzip done. Static flags such as CHOOSE, PAUSE,
 * INSTALLE_SET_APK and BoolAlreadyDown are shared between instances and between the worker and UI
 * threads, so the order in which they are set matters.
 */
package com.alnora.gwfttx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alnora.gwfttx.dialog.CustomAlertDialog;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.service.GlobalParam;
import com.iflytek.cloud.SpeechUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

@SuppressLint({ "UseValueOf", "ResourceAsColor" })
public class ApkXFInstaller 
{
	// Choice dialog built by initDialog; isInternet and chooseDownMsg dismiss it before opening
	// the next dialog.
	private AlertDialog DownDialog;

	// Download progress dialog; handler codes 2 (XF branch), 3 and 4 dismiss it, as does the
	// cancel button.
	public AlertDialog LoadDialog = null;

	private AlertDialog SetOkDialog = null;

	private AlertDialog WarnDialog;
	private CustomAlertDialog mInfoDialog;

	// Byte multipliers used only by getAppSize to pick the M or K unit.
	public static final int MB_2_BYTE = 1024 * 1024;
	public static final int KB_2_BYTE = 1024;

	// Current choice, static and shared; it selects the save path in downLoadFile, the title in
	// dialogDownLoad, the branch in handler case 2 and the value dialogSetOk stores.
	public static int CHOOSE;
	public static final int XF = 1;
	public static final int TM = 2;

	// Set true by handler case 2 just before installApk is launched.
	public static boolean INSTALLE_APK = false;
	// While true, the cancel paths do not reopen initDialog; isInternet clears it and the warning
	// dialog's confirm button sets it before downloading.
	public static boolean INSTALLE_SET_APK = false;

	// Preference key under which the chosen XF, TM or XFON constant is stored.
	public static String PreferencesKey = "ChooseRadioButton";

	public static String ApkVersion = "ApkVersion";

	public static final int XFON = 3;

	// Both counters are written on the download thread and read by the handler on its looper
	// thread to draw progress.
	private int intFileTotalSize = 0;
	private int DownedFileLength = 0;

	ProgressBar progressDown;
	TextView tv_progress;
	TextView tv_size;
	TextView tv_title;

	// Set by the download cancel button; handler case 2 reads it to delete the partial file
	// instead of installing, then resets it.
	public boolean IS_CANCLE = false;

	// Static single-thread executor; the cancel button shuts it down and nulls it, so the next
	// dialogDownLoad builds a fresh one with zeroed counters.
	static ExecutorService cachedThreadPool = null;

	//初始化界面
	RadioGroup radioGroup;
	RadioButton radioButtonXF;
	RadioButton radioButtonTM;
	public static boolean IS_SET_TITLE = false;
	public static boolean CALL_DOWN_SUCESS = false;
	// Refreshed by changeTextColor; when true, an XF choice skips the download and goes straight
	// to dialogSetOk.
	public static boolean BoolAlreadyDown = true;//判断是否下载过了
	// Checked by the read loop after each written chunk; the loop clears it and stops, so one
	// cancel ends one download.
	public static boolean PAUSE = false;
	TextView tv_cancle;

	RadioButton rb_tm;
	Button bt_tm;

	Activity mActivity;

	// Stores the views that handler case 4 updates when AudioTourSetActivity.hasDownTm is true; it
	// must be called before such an unzip finishes.
	public void setUpZipLayout(RadioButton verison2_rb_tm,Button verison2_bt_tm){
		rb_tm = verison2_rb_tm;
		bt_tm = verison2_bt_tm;
	}

	// Keeps outside callers on the Activity constructor, so mActivity is set for every dialog,
	// resource lookup and startActivity.
	private ApkXFInstaller(){}

	public ApkXFInstaller(Activity context) {
		mActivity = context;
	}

	// Shows the non-cancelable choice dialog and preselects an option. With app version code 0 and
	// the speech service installed, it stores XF and checks rb_xfdown; otherwise it checks
	// rb_xflocal. A non-zero version code hides the XF option, and the TM option is hidden when
	// live voice is off.
	public void initDialog(){
		DownDialog = new AlertDialog.Builder(mActivity).create();
		DownDialog.setCancelable(false);
		DownDialog.show();
		Window window = DownDialog.getWindow();
		window.setContentView(R.layout.dialog_main_radiobutton);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);

		radioGroup = (RadioGroup) window.findViewById(R.id.rdgroup);
		radioButtonXF = (RadioButton) window.findViewById(R.id.rb_xfdown);	//讯飞选项
		radioButtonTM = (RadioButton) window.findViewById(R.id.rb_tmdown);	//达人选项

		if(!GlobalParam.getInstance().isLiveVoice()){
			radioButtonTM.setVisibility(View.GONE);
			TextView tv_tmdown = (TextView) window.findViewById(R.id.tv_tmdown);
			tv_tmdown.setVisibility(View.GONE);
		}

		if(GlobalParam.getAppVersionCode()==0){
			if(SpeechUtility.getUtility()!=null&&SpeechUtility.getUtility().checkServiceInstalled()){//若已安装讯飞语音插件
				// XF is stored here already, before the user presses next.
				PreferencesUtils.putInt(MyApp.getInstance().getApplicationContext(), ApkXFInstaller.PreferencesKey, XF);
				RadioButton rb_xfdown = (RadioButton) radioGroup.findViewById(R.id.rb_xfdown);	//讯飞选项
				if(rb_xfdown!=null){
					rb_xfdown.setChecked(true);
				}
			}else{
				RadioButton rb_xflocal = (RadioButton) radioGroup.findViewById(R.id.rb_xflocal);
				if(rb_xflocal!=null){
					rb_xflocal.setChecked(true);
				}
			}

		}else{
			radioButtonXF.setVisibility(View.GONE);
			TextView tv_xfdown = (TextView) window.findViewById(R.id.tv_xfdown);
			tv_xfdown.setVisibility(View.GONE);

			RadioButton rb_xflocal = (RadioButton) radioGroup.findViewById(R.id.rb_xflocal);	//本地合成
			if(rb_xflocal!=null){
				rb_xflocal.setChecked(true);
			}
		}

		// Must run after radioButtonXF and radioButtonTM are looked up, since it sets their text;
		// it also refreshes BoolAlreadyDown, which isInternet reads.
		changeTextColor();//文字颜色改变

		Button btn = (Button) window.findViewById(R.id.bt_next);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CALL_DOWN_SUCESS = false;
				PreferencesUtils.putBoolean(MyApp.getInstance().getApplicationContext(),"FirstDownMenu",true);
				isInternet();
				

			}
		});

	}

	// Status 0 (offline) and 2 (mobile) finish at once for the local option or an already
	// downloaded XF. Offline, anything else only shows a toast and the dialog stays open; on
	// mobile it goes through dialogWarn before any download. Status 1 delegates to chooseDownMsg.
	// changePlayMode runs after every branch, including before the user confirms a download.
	public void isInternet() {
		INSTALLE_SET_APK = false;
		switch (MyApp.checkNetworkStatus()) {//分析网络情况
			case 0:	// 无网状态
				if (radioGroup.getCheckedRadioButtonId() == R.id.rb_xflocal) {
					DownDialog.dismiss();
					CHOOSE = XFON;
					PreferencesUtils.putInt(MyApp.getInstance().getApplicationContext(), ApkXFInstaller.PreferencesKey, XFON);
					dialogSetOk();
				} else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_xfdown && BoolAlreadyDown) {
					DownDialog.dismiss();
					CHOOSE = XF;
					PreferencesUtils.putInt(PreferencesKey, XF);
					dialogSetOk();
				} else {
					Toast.makeText(mActivity, mActivity.getResources().getString(R.string.failinternet), 3000).show();
				}
				break;
			case 1:	// wifi状态
				chooseDownMsg();
				break;
			case 2:	// gprs状态
				if (radioGroup.getCheckedRadioButtonId() == R.id.rb_xflocal) {
					DownDialog.dismiss();
					CHOOSE = XFON;
					PreferencesUtils.putInt(PreferencesKey, XFON);
					dialogSetOk();
				} else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_xfdown && BoolAlreadyDown) {
					DownDialog.dismiss();
					CHOOSE = XF;
					PreferencesUtils.putInt(PreferencesKey, XF);
					dialogSetOk();
				} else {
					DownDialog.dismiss();
					// Example: rb_tmdown checked on a mobile network gives CHOOSE = TM, and the
					// warning dialog later downloads the TM package.
					CHOOSE = radioGroup.getCheckedRadioButtonId() == R.id.rb_xfdown ? XF : TM;
					dialogWarn();//提示消耗流量
				}
				break;
		}
		MyApp.getInstance().getTtsServcie().changePlayMode();
	}

	//wifi状态下下载东西
		public void chooseDownMsg(){
			switch (radioGroup.getCheckedRadioButtonId()) {

			case R.id.rb_xflocal:	//本地合成
				DownDialog.dismiss();
				CHOOSE = XFON;
				dialogSetOk();
				break;

			case R.id.rb_xfdown:	//讯飞语音引擎下载
				CHOOSE = XF;
				// Downloads only when the utility exists and reports the service missing; if
				// neither branch matches, DownDialog stays open.
				if(SpeechUtility.getUtility()!=null&&!SpeechUtility.getUtility().checkServiceInstalled()){//若系统没有安装科大讯飞的语音配置
					DownDialog.dismiss();
					dialogDownLoad(SpeechUtility.getUtility().getComponentUrl());
				}else if(BoolAlreadyDown){													//如果已经下载过了，直接进入下一步
					DownDialog.dismiss();
					CHOOSE = XF;
					PreferencesUtils.putInt(PreferencesKey, XF);
					dialogSetOk();
				}
				break;

				case R.id.rb_tmdown:	//达人语音下载
					CHOOSE = TM;
					// The progress dialog is opened before the choice dialog is dismissed.
					dialogDownLoad(DefinitionAdv.getAudioDownUrl());
					DownDialog.dismiss();
					break;

			// No option checked: a toast is shown and the dialog stays up.
			default:
				showMsg(mActivity, R.string.dialogtext_toast);
				break;
			}
			MyApp.getInstance().getTtsServcie().changePlayMode();
		}


	private void dismissInfoDialog() {
		if (mInfoDialog != null) {
			mInfoDialog.dismiss();
		}
	}

	// Replaces any open info dialog with a new one holding title, icon and message, but does not
	// show it; the caller adds buttons and calls show.
	public void popInfoDialog(int contextId, int titleResId) {
		dismissInfoDialog();
		mInfoDialog = new CustomAlertDialog(mActivity);
		mInfoDialog.setTitle(mActivity.getResources().getString(titleResId));
		String t1 = mActivity.getResources().getString(contextId);
		mInfoDialog.setIcon(R.drawable.icon);
		mInfoDialog.setMessage(t1);
	}

	// Confirm marks INSTALLE_SET_APK and IS_SET_TITLE, then downloads the URL matching CHOOSE;
	// cancel reopens the choice dialog only while INSTALLE_SET_APK is still false.
	public void dialogWarn() {
		popInfoDialog(R.string.dialogwarn_message, R.string.dialogwarn_title);
		mInfoDialog.setPositiveName(R.string.settext_down);
		mInfoDialog.setNegativeName(R.string.btn_cancel);
		mInfoDialog.setPositiveClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IS_SET_TITLE = true;
				AudioTourSetActivity.CHOSSEDOWN = false;
				INSTALLE_SET_APK = true;
				if (CHOOSE == XF) {
					dialogDownLoad(SpeechUtility.getUtility().getComponentUrl());
				} else {
					dialogDownLoad(DefinitionAdv.getAudioDownUrl());
				}
				mInfoDialog.dismiss();
			}
		});
		mInfoDialog.setNegativeClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mInfoDialog.dismiss();
				if (!INSTALLE_SET_APK)
					initDialog();
			}
		});
		// Showing on a finishing activity is avoided by this check.
		if (mActivity != null && !mActivity.isFinishing())
			mInfoDialog.show();
	}


	// Same confirm and cancel behaviour as dialogWarn, built on the shared dialog_mainwarn layout
	// with the two-button row made visible and the other sections hidden.
	public void dialogWarn2()
	{
		WarnDialog = new AlertDialog.Builder(mActivity).create();
		WarnDialog.setCancelable(false);
		WarnDialog.show();
		Window window = WarnDialog.getWindow();
		window.setContentView(R.layout.dialog_mainwarn);
		window.findViewById(R.id.linea_chooselayout).setVisibility(View.VISIBLE);
		window.findViewById(R.id.linear_double).setVisibility(View.VISIBLE);
		window.findViewById(R.id.linear_canclelayout).setVisibility(View.GONE);
		window.findViewById(R.id.tv_cancle).setVisibility(View.GONE);
		window.findViewById(R.id.tv_cutact_dialog_title_choose).setVisibility(View.GONE);

		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cutact_share);
		TextView tv_ok = (TextView) window.findViewById(R.id.tv_cutact_delete);
		TextView tv_message = (TextView) window.findViewById(R.id.tv_cutact_dialog_title);

		// Parallel arrays: textview[b] gets the string id[b], so both must keep the same length
		// and order.
		TextView[] textview = { tv_title, tv_cancle, tv_ok, tv_message };
		int[] id = { R.string.dialogwarn_title, R.string.dialogwarn_cancle, R.string.dialogwarn_ok, R.string.dialogwarn_message };
		for (int b = 0; b < id.length; b++) 
		{
			setText(textview[b], id[b]);
		}

		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				WarnDialog.cancel();
				if(!INSTALLE_SET_APK)
					initDialog();
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				WarnDialog.cancel();
				IS_SET_TITLE = true;
				AudioTourSetActivity.CHOSSEDOWN = false;
				INSTALLE_SET_APK = true;
				if(CHOOSE == XF){
					dialogDownLoad(SpeechUtility.getUtility().getComponentUrl());
				}else {
					dialogDownLoad(DefinitionAdv.getAudioDownUrl());
				}
			}
		});
	}

	/**
	 * 判断语音需要下载的时候，进行文本提示的设置
	 */
	public void changeTextColor(){
		// The format arguments wrap the placeholder text in font tags that Html.fromHtml renders:
		// red when the speech service is missing, green when it is installed or the utility is
		// null. The TM text is always red.
		String strXF;
		if(SpeechUtility.getUtility()!=null&&!SpeechUtility.getUtility().checkServiceInstalled()){
			strXF = String.format(mActivity.getResources().getString(R.string.dialogtext_xfaway), "<font color='red'>","</font>");
			BoolAlreadyDown = false;
		}else{
			strXF = String.format(mActivity.getResources().getString(R.string.dialogtext_xfover), "<font color='green'>","</font>");
			BoolAlreadyDown = true;
		}
		String strTM = String.format(mActivity.getResources().getString(R.string.dialogtext_man), "<font color='red'>","</font>");
		radioButtonXF.setText(Html.fromHtml(strXF));
		radioButtonTM.setText(Html.fromHtml(strTM));
	}

	/**
	 * 判断语音需要下载的时候，选择下载哪一个语音包！！！！
	 * 进而调用下载过程
	 * @param url 下载地址
	 */
	public void dialogDownLoad(final String url)
	{
		// Reuses the dialog_mainwarn layout with only the progress section visible, binds the
		// fields the handler updates, then queues downLoadFile on the executor.
		LoadDialog = new AlertDialog.Builder(mActivity).create();
		LoadDialog.setCancelable(false);
		LoadDialog.show();
		Window window = LoadDialog.getWindow();
		window.setContentView(R.layout.dialog_mainwarn);
		window.findViewById(R.id.linea_chooselayout).setVisibility(View.GONE);
		window.findViewById(R.id.linear_double).setVisibility(View.GONE);
		window.findViewById(R.id.linear_canclelayout).setVisibility(View.VISIBLE);
		window.findViewById(R.id.tv_cancle).setVisibility(View.VISIBLE);


		progressDown = (ProgressBar) window.findViewById(R.id.pro_down);
		tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_progress = (TextView) window.findViewById(R.id.tv_progress);
		tv_size = (TextView) window.findViewById(R.id.tv_size);
		tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);

		setText(tv_cancle, R.string.dialogwarn_cancle);

		// Both branches choose downtitlexf for XF and downtitletm otherwise; IS_SET_TITLE is reset
		// only on the XF path.
		if(!IS_SET_TITLE){
			if(CHOOSE ==XF){
				setText(tv_title, R.string.downtitlexf);
			}else{
				setText(tv_title, R.string.downtitletm);
			}
		}else{
			if(CHOOSE ==XF){
				IS_SET_TITLE = false;
				setText(tv_title, R.string.downtitlexf);
			}else{
				setText(tv_title, R.string.downtitletm);
			}
		}

		// shutdownNow interrupts the worker, but the read loop itself checks PAUSE, not the
		// interrupt flag, so PAUSE stops it after the next chunk and IS_CANCLE makes case 2 delete
		// the partial file.
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cachedThreadPool.shutdownNow();
				cachedThreadPool = null;
				progressDown.setProgress(0);
				DownedFileLength = 0;
				LoadDialog.dismiss();
				IS_CANCLE = true;
				PAUSE = true;
				if(!INSTALLE_SET_APK)
					initDialog();
			}
		});

		// Counters are zeroed only when a new executor is built.
		if(cachedThreadPool==null){
			cachedThreadPool = Executors.newSingleThreadExecutor();
			intFileTotalSize=0;
			DownedFileLength=0;
		}
		cachedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				downLoadFile(url);
			}
		});
	}


	// Shows the result dialog and stores CHOOSE under PreferencesKey along with its message; an
	// unknown CHOOSE stores nothing and leaves the message as laid out. changePlayMode is called
	// after the value is stored.
	public void dialogSetOk(){

		SetOkDialog = new AlertDialog.Builder(mActivity).create();
		SetOkDialog.setCancelable(false);
		SetOkDialog.show();
		Window window = SetOkDialog.getWindow();
		window.setContentView(R.layout.dialog_mainwarn);
		window.findViewById(R.id.linea_chooselayout).setVisibility(View.VISIBLE);
		window.findViewById(R.id.tv_cancle).setVisibility(View.VISIBLE);
		window.findViewById(R.id.linear_canclelayout).setVisibility(View.GONE);
		window.findViewById(R.id.linear_double).setVisibility(View.GONE);
		window.findViewById(R.id.tv_cutact_dialog_title_choose).setVisibility(View.VISIBLE);


		TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
		TextView tv_cutact_dialog_title = (TextView) window.findViewById(R.id.tv_title);
		final TextView tv_message = (TextView) window.findViewById(R.id.tv_cutact_dialog_title_choose);

		final TextView tv_more_settings = (TextView) window.findViewById(R.id.tv_cutact_dialog_more_setting);
		tv_more_settings.setVisibility(View.VISIBLE);


		setText(tv_cancle, R.string.dialogset_ok);
		setText(tv_cutact_dialog_title, R.string.dialogset_successtitle);

		//根据所选方式显示配置结果并保存
		switch (CHOOSE) {
			case XF:
				setText(tv_message, R.string.settext_xfaway);
				PreferencesUtils.putInt(PreferencesKey, XF);
				break;

			case TM:
				PreferencesUtils.putInt(PreferencesKey, TM);
				setText(tv_message, R.string.settext_tureman);
				break;

			case XFON:
				PreferencesUtils.putInt(PreferencesKey, XFON);
				setText(tv_message, R.string.settext_xf);
				break;
			default:

				break;
		}

		MyApp.getInstance().getTtsServcie().changePlayMode();


		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				if(!CALL_DOWN_SUCESS)
				{
				}
				SetOkDialog.dismiss();

			}
		});

	}

	// Resolves the string resource through the activity, so mActivity must be set.
	public void setText(TextView tv, int textid) 
	{
		tv.setText(mActivity.getResources().getString(textid));
	}

	// Temporary target chosen by downLoadFile from CHOOSE: the XF temp path or the TM temp path.
	File fileDwonLoad;

	// Runs on the executor thread. It creates the single-level download directory if missing, then
	// streams the response in 1024-byte chunks. It posts 0 before reading, 1 after each chunk, 2
	// when the loop ends and 3 on an error status or any exception.
	public void downLoadFile(String httpUrl){
		if(CHOOSE==XF){
			File tmpFile = new File(DefinitionAdv.DownFileName);
			if (!tmpFile.exists()) {
				tmpFile.mkdir();
			}
			fileDwonLoad = new File(DefinitionAdv.getTempXFSavePath());
		}else if(CHOOSE == TM){
			File tmpFile = new File(DefinitionAdv.DownFileName);
			if (!tmpFile.exists()) {
				tmpFile.mkdir();
			}
			fileDwonLoad = new File(DefinitionAdv.getTempMenAudioSavePath());
		}
		try {
			DownedFileLength=0;
			URL url = new URL(httpUrl);
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(fileDwonLoad);
				byte[] buf = new byte[1024];
				conn.connect();
				double count = 0;
				// Any status below 400, such as 200 or 304, is treated as success.
				if (conn.getResponseCode() < 400) {
					// Content-Length becomes the progress bar maximum in handler case 0.
					intFileTotalSize = conn.getContentLength();
					sendMsg(0);
					while (count <= 100)
					{
						if (is != null) {
							int numRead = is.read(buf);
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
								// The progress message is posted before the counter advances; the
								// handler reads the field when it runs, so it may show either
								// value.
								sendMsg(1);
								DownedFileLength += numRead;
								if(PAUSE){
									PAUSE = false;
									break;
								}
							}
						} else {
							break;
						}
					}
					// Also sent when the loop was stopped by PAUSE; case 2 tells the two apart
					// through IS_CANCLE.
					sendMsg(2);
				} else {
					sendMsg(3);
				}
				conn.disconnect();
				fos.close();
				is.close();
			} catch (Exception e) { 
				sendMsg(3); 
				e.printStackTrace(); 
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		} 
	}

	public void sendMsg(int flag) 
	{
		// Only the code travels in the message; the handler reads sizes and choice from shared
		// fields.
		Message message = new Message();
		message.what = flag;
		
		handlers.sendMessage(message);
	}

	// The no-argument Handler binds to the looper of the thread that builds this instance, so
	// construction on the main thread is what keeps the view updates there.
	public Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0:
					progressDown.setMax(intFileTotalSize);
					tv_progress.setText("0%");
					break;

				case 1:
					progressDown.setProgress(DownedFileLength);
					// Float division; for example, 512000 of 2048000 bytes gives 0.25 * 100 = 25
					// and shows "25%".
					int percent = (int) ((((float) (DownedFileLength)) / intFileTotalSize) * 100);
					tv_progress.setText(percent + "%");
					break;

				// When not cancelled, XF replaces the old APK with the temp file and starts the
				// installer. TM hides the progress bar and cancel button and unpacks on a new
				// thread. When cancelled, the temp file for CHOOSE is deleted and the flag is
				// reset.
				case 2:
					if (!IS_CANCLE) {
						if (CHOOSE == XF) {
							LoadDialog.dismiss();
							INSTALLE_APK = true;

							File tmpFile = new File(DefinitionAdv.getTempXFSavePath());
							if (tmpFile.exists()) {
								File dstFile = new File(DefinitionAdv.DownApkFileName);
								if (dstFile.exists()) {
									dstFile.delete();
								}
								tmpFile.renameTo(dstFile);
							}

							installApk();
						} else {
							setText(tv_progress, R.string.unzip);
							progressDown.setVisibility(View.GONE);
							tv_cancle.setVisibility(View.GONE);


							// The pack is unpacked on a worker thread; message 4 or, on failure, 3 ends the dialog.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										String PATH = DefinitionAdv.AUDIOTOUR_PATH;
										File tmpFile = new File(DefinitionAdv.getTempMenAudioSavePath());
										if (tmpFile.exists()) {
											File dstFile = new File(DefinitionAdv.getMenAudioSavePath());
											if (dstFile.exists()) {
												dstFile.delete();
											}
											tmpFile.renameTo(dstFile);
										}
										// On success upZipFile posts message 4 itself; the catch
										// blocks post 3.
										upZipFile(DefinitionAdv.getMenAudioSavePath(), PATH);
									} catch (ZipException e) 
									{
										e.printStackTrace();
										sendMsg(3);
									} catch (IOException e) {
										e.printStackTrace();
										sendMsg(3);
									}
								}
							}).start();
						}
					} else {
						IS_CANCLE = false;

						File tmpFile = (CHOOSE==XF) ? new File(DefinitionAdv.getTempXFSavePath()) : new File(DefinitionAdv.getTempMenAudioSavePath());
						if (tmpFile.exists()) {
							tmpFile.delete();
						}
					}

					break;

				// Failure path for an HTTP error, an exception or a failed unzip: closes the
				// progress dialog and shows the network-failure toast.
				case 3:
					LoadDialog.dismiss();
					showMsg(mActivity, R.string.failinternet);
					break;
					// Unzip finished: updates the TM row views when hasDownTm is set, then records
					// TM and shows the result dialog, which stores it.
					case 4:
					//语音包解压完成
						if(AudioTourSetActivity.hasDownTm){
							rb_tm.setChecked(true);
							rb_tm.setClickable(true);
							rb_tm.setTextColor(mActivity.getResources().getColor(R.color.transparent));
							bt_tm.setVisibility(View.GONE);
						}
						LoadDialog.dismiss();
						CHOOSE=TM;
						dialogSetOk();
						break;

				default:
					break;
			}
		}
	};


	// True only when the APK file exists and the package manager parses it as an archive with a
	// non-null versionName.
	public static boolean fullApk(Context context) {
		return (fileIsExists() && getUninstallAPKInfo(context,DefinitionAdv.DownApkFileName) != null);
	}


	/** 获取未安装的APK的信息 */
	public static String getUninstallAPKInfo(Context con, String archiveFilePath) {
		// Stays null when getPackageArchiveInfo cannot parse the file or the archive has no
		// versionName.
		String versionName = null;

		PackageInfo pakinfo = con.getPackageManager().getPackageArchiveInfo(
				archiveFilePath,
				PackageManager.GET_ACTIVITIES);
		if (pakinfo != null) {
			versionName = pakinfo.versionName;
		}

		return versionName;

	}


	public static boolean fileIsExists() {
		// Any exception while checking, such as a SecurityException, counts as not existing.
		boolean exists = false;
		try {
			File f = new File(DefinitionAdv.DownApkFileName);
			if (f.exists()) {
				exists = true;
			} else {
				exists = false;
			}
		} catch (Exception e) {
			exists = false;
		}
		return exists;
	}



	public void installApk(){
		// Opens the system installer by viewing a file Uri with the package-archive MIME type.
		File file = new File(DefinitionAdv.DownApkFileName);
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mActivity.startActivity(it);
	}


	public static void showMsg(Context mContext,int msg) {
		new Toast(mContext);
		// 3000 is passed as the duration argument; the toast is anchored at bottom center.
		Toast toast = Toast.makeText(mContext, mContext.getResources().getString(msg), 3000);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}


	// At most two decimals, with trailing zeros dropped.
	static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");
	/**
	 * 换算文件大小的单位
	 * 
	 * @return 结果
	 */
	public static CharSequence getAppSize(long size) 
	{
		// Examples: 1572864 gives "1.5M", 2048 gives "2K", 500 gives "500B", and zero or a
		// negative size gives "0M".
		if (size <= 0) {
			return "0M";
		}
		if (size >= MB_2_BYTE) {
			return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE)).append("M");
		} else if (size >= KB_2_BYTE) {
			return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE)).append("K");
		} else {
			return size + "B";
		}
	}


	/**
	 * 解压文件
	 * @param zipFile 压缩包路径
	 * @param folderPath 解压目录
	 * @throws ZipException
	 * @throws IOException
	 */
	public void upZipFile(String zipFile, String folderPath)
			throws ZipException, IOException 
	{
		// Runs on the caller's thread. Directory entries are created when inside folderPath; file
		// entries are resolved by getRealFileName and skipped if their canonical path falls
		// outside it. Message 4 is posted after the last entry, before the zip is closed.
		ZipFile zfile=new ZipFile(zipFile);
		Enumeration<? extends ZipEntry> zList=zfile.entries();
		ZipEntry ze=null;
		byte[] buf=new byte[1024];
		File baseFolder = new File(folderPath);
		while(zList.hasMoreElements())
		{
			ze=zList.nextElement();
			if(ze.isDirectory())
			{
				// Plain concatenation, so folderPath is expected to end with a separator, unlike
				// getRealFileName, which joins with File.
				String dirstr = folderPath + ze.getName();
				File f=new File(dirstr);
				if (isInsideFolder(baseFolder, f)) {
					f.mkdirs();
				}
				continue;
			}
			File outFile = getRealFileName(folderPath, ze.getName());
			if (!isInsideFolder(baseFolder, outFile)) {
				continue;
			}
			OutputStream os=new BufferedOutputStream(new FileOutputStream(outFile));
			InputStream is=new BufferedInputStream(zfile.getInputStream(ze));
			int readLen=0;
			while ((readLen=is.read(buf, 0, 1024))!=-1) 
			{
				os.write(buf, 0, readLen);
			}
			is.close();
			os.close();
		}
		sendMsg(4);
		zfile.close();
	}

	// Splits the entry name on '/', nests every segment but the last under baseDir, creates those
	// directories when missing and inside baseDir, and appends the last segment. For example, base
	// /x and "v/a/b.mp3" create /x/v/a and return /x/v/a/b.mp3; a name without '/' returns
	// baseDir/name.
	public static File getRealFileName(String baseDir,String absFileName)
	{
		String[] dirs=absFileName.split("/");								
		File ret=new File(baseDir);
		String substr = null;
		if (dirs.length>1) {
			for (int i = 0;i < dirs.length-1;i++) {
				substr = dirs[i];
				ret=new File(ret, substr);
			}
			if (!ret.exists() && isInsideFolder(new File(baseDir), ret)) {
				ret.mkdirs();
			}
		}
		substr = dirs[dirs.length-1];
		ret=new File(ret, substr);
		return ret;
	}

	// Canonical paths resolve ".." and symbolic links. The target must equal base or start with
	// base plus a separator, so /x/ab is not inside /x/a. An IOException returns false, and the
	// caller then skips the entry.
	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.equals(basePath) || targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}


}
