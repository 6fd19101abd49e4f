/*
 * Collects camera photos for one spot, shows them as a single horizontal row of thumbnails, and
 * submits them with the guest's nickname and contact. Each photo arrives through onActivityResult
 * and is moved into the temp folder under an MD5-based name. It is then added to list, whose
 * entries drive MyAdapter, and the message handler refreshes the row and scrolls it. On submit,
 * the guest info is saved, each photo is copied into the spot folder and the upload folder, and a
 * JSON description is written beside them. The chosen files are then passed to HttpMultipartPost.
 * The screen closes when the upload's close broadcast arrives, or at once when nothing is queued
 * for upload.
 */
package com.alnora.gwfttx.spotrectification;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alnora.gwfttx.AlbumViewSmart;
import com.alnora.gwfttx.BaseFragmentActivity;
import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.R;
import com.alnora.gwfttx.camera.CamActivity;
import com.alnora.gwfttx.camera.CameraLib;
import com.alnora.gwfttx.data.ITourData;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.dialog.CustomAlertDialog;
import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.FileHandler;
import com.alnora.gwfttx.happytour.utils.MD5Util;
import com.alnora.gwfttx.happytour.utils.OtherUtil;
import com.alnora.gwfttx.image.ImageDownLoader;
import com.alnora.gwfttx.image.WallpaperUtil;
import com.alnora.gwfttx.service.GeoCoordinate;
import com.alnora.gwfttx.service.GlobalParam;
import com.alnora.gwfttx.ui.StatusBarTint;
import com.alnora.gwfttx.upload.HttpMultipartPost;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpotImageErrorActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "SpotImageErrorActivity";
	/**
	 * Message codes for handler: HIDE_PROGRESS finishes the activity, while SHOW_PROGRESS is
	 * accepted and does nothing.
	 */
	public static final int SHOW_PROGRESS = 5886;
	public static final int HIDE_PROGRESS = 5887;

	public final static int ADDSPOTREMOVE = 0x00000407;
	public final static int ADDSPOTREMOVE_RETURN = 0x00000411;
	private ProgressDialog waitDialog = null;
	private CameraLib myCameraLib = null;
	private HttpMultipartPost post;

	private Handler handler;
	/**
	 * Pixel size of the additem drawable, read in onCreate and used as the decode bounds for every
	 * photo thumbnail, so photos and the add cell share one size.
	 */
	private int iWidthSet = 0;
	private int iHeightSet = 0;

	private Button btn_submit;
	/**
	 * One map per photo whose "txt" key holds the photo's absolute path; the order here is both
	 * the display order and the upload order.
	 */
	private ArrayList<HashMap<String, Object>> list;
	private static ArrayList<String> piclist_first;
	GridView listView;
	private MyAdapter myAdapter;
	ViewGroup.LayoutParams params;
	int itemWidth;
	int spacingWidth;
	private String strCurCameraFileDest;
	Dialog infoDialog;

	SimpleAdapter ItemAdapter;

	private CheckBox ckb_upload;
	private EditText et_nickname;
	private EditText et_email;
	private HorizontalScrollView hsImage;
	private InputMethodManager imm;

	/**
	 * Index 0 is the nickname and index 1 the contact; initview fills it from MyApp, and
	 * saveGuestInfo overwrites it from the text fields before the JSON is built.
	 */
	private String[] strUserInfo = new String[2];

	private int spotId = -1;
	/**
	 * Per-tour folder path ending in a separator, so file names can be appended to it directly.
	 */
	private String mSpotRawFolder = "";

	private CustomAlertDialog mInfoDialog;
	TextView tvTitle;

	public SpotPlace sp;

	/**
	 * Sends the btn_camera view id to btnCamera; any other id is ignored.
	 */
	private View.OnClickListener onclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_camera:
				btnCamera();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initActionBar();
		setContentView(R.layout.layout_image_error);

		// Everything after the layout, including handler, list and the receiver, is set up only
		// when the intent carries extras.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent.
			spotId = bundle.getInt("spotId");
			GeoCoordinate coord = MyApp
					.getSpotForTourId(spotId);
			if (coord != null) {
				if (coord.getTag() instanceof ITourData) {
					sp = (SpotPlace) coord.getTag();
				}
			}
			// The folder is the onsite path plus the tour id plus a separator; for tour id 12 it
			// ends in "12/".
			mSpotRawFolder = DefinitionAdv.SUMMERPALACE_ONSITE_PATH
					+ sp.getTourId() + File.separator;

			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			// widthPixels / densityDpi is integer division and truncates before the multiply; at
			// 1080 px and 480 dpi, 1080/480 = 2, so spacing is 12, iWidth = (1080 - 12) / 3 - 40 =
			// 316 and iHeight = (316 / 3) * 4 = 420.
			int horizontalSpacing = (int) ((metrics.widthPixels / metrics.densityDpi) * 6.0);
			int iWidth = (metrics.widthPixels - horizontalSpacing) / 3 - 40;
			int iHeight = (iWidth / 3) * 4;
			// Stored in the DefinitionAdv statics; initview reads imgWidthpx back as the grid
			// column width.
			DefinitionAdv.imgWidthpx = iWidth;
			DefinitionAdv.imgHeightpx = iHeight;

			// The drawable is decoded here only to read its pixel size.
			Bitmap bp = getBitmapFromResources(this, R.drawable.additem);
			iWidthSet = bp.getWidth();
			iHeightSet = bp.getHeight();

			waitDialog = new ProgressDialog(this);
			waitDialog.setTitle(this.getResources().getText(
					R.string.txt_gps_recording));
			waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitDialog.setCancelable(true);
			// The cancel button's listener does nothing; a tap only closes the dialog.
			waitDialog.setButton(
					this.getResources().getText(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			// The handler must exist before initview runs, because initview posts message 0 to it.
			// Message 0 refreshes the grid and scrolls the row to params.width, its full width, so
			// the add cell at the end comes into view.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case SHOW_PROGRESS:
						break;
					case HIDE_PROGRESS:
						finish();
						break;
					case 0:
						myAdapter.notifyDataSetChanged();
						hsImage.scrollTo(params.width, 0);
					default:
						break;
					}
				}
			};
			initview();

			// Registered here and unregistered in onDestroy.
			initButtonReceiver();
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			try {
				// Photos taken on this screen are stored in the temp folder, so it is emptied on
				// each start to drop files left from earlier visits.
				FileUtil.delAllFile(DefinitionAdv.SUMMERPALACE_TEMP_PATH);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initview() {

		// checkbox to show up.
		ckb_upload = (CheckBox) findViewById(R.id.ckb_upload);

		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_email = (EditText) findViewById(R.id.et_email);

		strUserInfo = MyApp.ReadGuestInfo();
		// Both entries are trimmed, so ReadGuestInfo must return two non-null strings.
		if (!strUserInfo[0].trim().equals("")) {
			et_nickname.setText(strUserInfo[0]);
		}
		if (!strUserInfo[1].trim().equals("")) {
			et_email.setText(strUserInfo[1]);
		}

		hsImage = (HorizontalScrollView) findViewById(R.id.hs_image);
		list = new ArrayList<HashMap<String, Object>>();
		listView = (GridView) findViewById(R.id.list);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		params = listView.getLayoutParams();
		itemWidth = DefinitionAdv.imgWidthpx;
		// Multiplying by 0.00 makes the spacing 0, so cells sit edge to edge.
		spacingWidth = (int) (0.00 * outMetrics.densityDpi);
		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
		// One column per photo plus one for the add cell; list is still empty here, so the grid is
		// a single column, 316 px wide in the example above.
		params.width = (itemWidth + spacingWidth) * (list.size() + 1);

		// NO_STRETCH with the column count equal to the item count keeps the grid as one row,
		// which can be wider than the screen and is scrolled by hsImage.
		listView.setStretchMode(GridView.NO_STRETCH);
		listView.setNumColumns(list.size() + 1);
		listView.setHorizontalSpacing(spacingWidth);
		listView.setColumnWidth(itemWidth);
		listView.setLayoutParams(params);

		handler.sendEmptyMessage(0);

	}

	/**
	 * Replaces the action bar with a custom view: a title, a back button that calls onBackPressed,
	 * and a submit button handled by this activity's onClick.
	 */
	private void initActionBar() {
		StatusBarTint.tintActivity(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_submit);
		TextView txt_title = (TextView) actionBar.getCustomView()
				.findViewById(R.id.txt_title);
		txt_title.setText(getString(R.string.txt_title_add_image));

		ImageButton menu_back = (ImageButton) actionBar.getCustomView()
				.findViewById(R.id.menu_back);
		menu_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_submit = (Button) actionBar.getCustomView().findViewById(
				R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// At least one photo is required before submitting.
		if (v.getId() == btn_submit.getId()) {
			if (list.size() == 0) {
				Toast.makeText(this,
						getResources().getString(R.string.txt_one_image_warning),
						Toast.LENGTH_LONG).show();
				return;
			}
			GlobalParam.tourDataUpdate(10);
			handler.sendEmptyMessage(SHOW_PROGRESS);
			imm.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_email.getWindowToken(), 0);
			// Guest info is saved before the upload because getImgUploadJson reads strUserInfo.
			saveGuestInfo();
			saveMediaFile(mSpotRawFolder);

			// Photos must be in the upload folder before uploadToServer runs, since it builds each
			// upload path from that folder and the file name.
			saveMediaFile(DefinitionAdv.SUMMERPALACE_IMAGE_UPLOAD_PATH);
			uploadToServer();
			Log.i(TAG, "325行：有没有执行到此去取消界面");
		}

	}

	/**
	 * A new CameraLib is made on each call; onActivityResult accepts a photo only while
	 * myCameraLib is set. When startCameraIntent returns null, nothing is launched.
	 */
	public void btnCamera() {
		myCameraLib = new CameraLib();
		Intent intent = myCameraLib.startCameraIntent(this);
		if (intent != null) {
			startActivityForResult(intent, CamActivity.CAMERA_REQUEST);
		}
	}

	/**
	 * Creates the folder if it is missing, then copies each photo into it under its own file name.
	 * A failed copy is logged and the loop moves on to the next photo.
	 */
	private void saveMediaFile(String strSpotRawFolder) {
		try {
			if (FileUtil.fileExist(strSpotRawFolder) == false) {
				FileUtil.createFolders(strSpotRawFolder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int index = 0; index < list.size(); index++) {
			String strTxt = (String) list.get(index).get("txt");
			File fCurSrc = new File(strTxt);
			Log.v(TAG, "index = " + index + " Orignal = "
					+ fCurSrc.getAbsolutePath());
			Log.v(TAG, "index = " + index + " dest = " + strSpotRawFolder
					+ fCurSrc.getName());

			try {
				FileUtil.copyFile(fCurSrc.getAbsolutePath(), strSpotRawFolder
						+ fCurSrc.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				FileUtil.copyFile(fCurSrc.getAbsolutePath(), strSpotRawFolder
						+ fCurSrc.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Network status 1 uploads the photos and the JSON. Status 2 always uploads the JSON, and
	 * uploads the photos only when ckb_upload is unchecked. Any other status uploads nothing, but
	 * the JSON file is still written. For example, with status 2, a checked box and three photos,
	 * listUpload holds only the JSON path.
	 */
	private void uploadToServer() {
		boolean isUpload = false;
		boolean isUploadImg = false;
		int networkStatus = MyApp.checkNetworkStatus();
		if (networkStatus == 1)
		{
			isUpload = true;
			isUploadImg = true;
		} else if (networkStatus == 2)
		{
			isUpload = true;
			if (ckb_upload.isChecked())
			{
				isUploadImg = false;
			} else {
				isUploadImg = true;
			}
		}

		// image
		String strImageUploadFolder = DefinitionAdv.SUMMERPALACE_IMAGE_UPLOAD_PATH;
		// Builds the "Img" array fragment by string concatenation; getImgUploadJson then wraps it
		// in the enclosing object.
		String strImgJson = "\"Img\":[";
		List<String> listUpload = new ArrayList<String>();
		for (int index = 0; index < list.size(); index++) {
			String strTxt = (String) list.get(index).get("txt");
			File fTmp = new File(strTxt);
			String strFPath = strImageUploadFolder + fTmp.getName();
			Log.v("test", "index = " + index + " strFPath = " + strFPath);
			// Only paths ending in JPG, in any letter case, are listed and named in the JSON.
			if (strFPath.toUpperCase().endsWith("JPG")) {
				if (isUploadImg == true) {
					listUpload.add(strFPath);
				}
				if (index > 0) {
					strImgJson += ",";
				}
				strImgJson += "{\"name\": \"" + fTmp.getName() + "\"" + "}";
			}
		}
		strImgJson += "]";
		String jsonOutput = getImgUploadJson(sp, strImgJson);
		// The JSON is saved in the spot folder, and its path is appended after the photos, so it
		// is always the last item uploaded.
		String strSavePath = saveFileInfo(
				DefinitionAdv.SUMMERPALACE_RAW_IMAGE_FILE, jsonOutput);
		if (isUpload == true) {
			listUpload.add(strSavePath);
		}
		for (int i = 0; i < listUpload.size(); i++) {
			Log.v("test", "i=" + i + " listImg=" + listUpload.get(i));
		}
		Log.e("test", "照片更新上传.. " + isUpload + " " + listUpload.size());
		Log.e("test", "jsonOutput = " + jsonOutput);
		Log.e("test", "strSavePath = " + strSavePath);
		// When the list is empty, HIDE_PROGRESS closes the screen at once. Otherwise the close is
		// driven by the upload's broadcast, handled in ButtonBroadcastReceiver.
		if (listUpload.size() > 0) {
			post = new HttpMultipartPost(this, listUpload);
			post.execute(new String[0]);
		} else {
			handler.sendEmptyMessage(HIDE_PROGRESS);
		}
	}

	/**
	 * Produces an object of the form
	 * {"packagename":..,"name":..,"id":..,"authorname":..,"authorcontact":..,"mobileid":..,"Img":[{"name":
	 * "x.jpg"}]}.
	 */
	private String getImgUploadJson(SpotPlace sp, String strImgJson) {
		String strPackageName = MyApp.getInstance().getPackageName();
		// The text values are quoted and escaped as JSON; the id is a number.
		Gson gson = new Gson();
		// sp.getFoldername() is inserted without quotes, so it has to be numeric text for the
		// result to parse as JSON.
		String jsonOutput = "{\"packagename\":" + gson.toJson(strPackageName) + ","
				+ "\"name\":" + gson.toJson(sp.getName()) + "," + "\"id\":"
				+ sp.getFoldername() + "," + "\"authorname\":" + gson.toJson(strUserInfo[0])
				+ "," + "\"authorcontact\":" + gson.toJson(strUserInfo[1]) + ","
				+ "\"mobileid\":" + gson.toJson(MyApp.getInstance().getDeviceId_2()) + ","
				+ strImgJson + "}";
		return jsonOutput;
	}

	// 回调方法，从第二个页面回来的时候会执行这个方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case CamActivity.CAMERA_REQUEST:
			if (resultCode == RESULT_OK) {
				if (myCameraLib != null) {
					// tmpsavepath stays empty when the result has no extras.
					String strSaveImgPath = "";
					if (data != null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							strSaveImgPath = bundle.getString("tmpsavepath");
						}
					}
					File file = new File(strSaveImgPath);
					String strImageMd5 = MD5Util.getFileMD5(file);
					// The photo is renamed to its MD5 hash plus ".jpg" in the temp folder, so the
					// same image taken twice gets the same name there.
					strCurCameraFileDest = DefinitionAdv.SUMMERPALACE_TEMP_PATH
							+ strImageMd5 + ".jpg";
					if (file.exists()) {
						try {
							FileUtil.moveFile(strSaveImgPath,
									strCurCameraFileDest);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.v("test", "strSaveImgPath = " + strSaveImgPath);
						Log.v("test", "strCurCameraFileDest = "
								+ strCurCameraFileDest);

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("txt", strCurCameraFileDest);
						list.add(map);

						// Adds a column for the new photo; with two photos and itemWidth 316 the
						// grid becomes (316 + 0) * 3 = 948 px wide.
						params.width = (itemWidth + spacingWidth)
								* (list.size() + 1);
						listView.setNumColumns(list.size() + 1);
						listView.setLayoutParams(params);

						handler.sendEmptyMessage(0);
					}
				}

			} else if (resultCode == RESULT_CANCELED) {
				// 操作取消
				Log.i(TAG, "camera result cancelled");
			}

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key calls onBackPressed and is then also passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBackPressed();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void dismissInfoDialog() {
		if (mInfoDialog != null) {
			mInfoDialog.dismiss();
		}
	}

	/**
	 * Any open dialog is closed first, so only one confirmation is ever on screen. On confirm, the
	 * file is deleted from disk and its entry removed, using the position captured when the dialog
	 * was built.
	 */
	private void deleteFiles(final int position) {
		dismissInfoDialog();
		mInfoDialog = new CustomAlertDialog(this);
		String message = this.getResources().getString(R.string.del_item);
		Log.v("test", "message " + message);
		mInfoDialog.setIcon(R.drawable.icon);
		mInfoDialog.setMessage(message);
		mInfoDialog.setPositiveName(R.string.btn_ok);
		mInfoDialog.setNegativeName(R.string.text_dialog_cancle);
		mInfoDialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = list.get(position);
				if (map != null) {
					String strTxt = (String) map.get("txt");
					File fCurFile = new File(strTxt);
					if (fCurFile.exists()) {
						fCurFile.delete();
					}
					list.remove(position);
					handler.sendEmptyMessage(0);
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
		// Showing a dialog on a finishing activity fails with a window token error, so it is
		// skipped then.
		if (!SpotImageErrorActivity.this.isFinishing()) {
			mInfoDialog.show();
		}
	}

	/**
	 * Opens AlbumViewSmart on the tapped photo, passing every photo path in list order and
	 * allowing deletion there.
	 */
	private void browserFile(int position) {
		try {
			String s = (String) list.get(position).get("txt");
			Bundle bundle = new Bundle();
			ArrayList<String> curlist = new ArrayList<String>();
			for (int index = 0; index < list.size(); index++) {
				String strTxt = (String) list.get(index).get("txt");
				curlist.add(strTxt);
			}
			bundle.putInt("cur_index", position);
			bundle.putStringArrayList("cur_list", curlist);
			bundle.putBoolean("deletable", true);

			Intent intent = new Intent(SpotImageErrorActivity.this,
					AlbumViewSmart.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows one cell per photo and one extra last cell that opens the camera.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context c) {
			context = c;
		}

		public int getCount() {
			// Photo count plus one, so an empty list still shows the add cell.
			return list != null ? list.size() + 1 : 0;
		}

		public Object getItem(int position) {
			// Returns null for the add cell, since that position has no photo.
			return list != null && position >= 0 && position < list.size() ? list
					.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Cells are recycled through ViewHolder, so every listener and image is set again on
			// each bind rather than left from the previous use.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.add_spot_items_new, null);
				holder.iv_ico = (ImageView) convertView
						.findViewById(R.id.grid_img);
				holder.rctitle = (TextView) convertView
						.findViewById(R.id.rctitle);
				holder.retime = (TextView) convertView
						.findViewById(R.id.retime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// the last cell is the "add image" button
			if (position == getCount() - 1) {
				holder.rctitle.setVisibility(View.GONE);
				holder.iv_ico.setImageResource(R.drawable.additem);
				holder.iv_ico.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnCamera();
					}
				});
			} else {
				try {
					HashMap<String, Object> map = list.get(position);
					if (map != null) {
						String strfile = (String) map.get("txt");
						holder.retime.setVisibility(View.GONE);
						holder.rctitle.setVisibility(View.GONE);
						// Thumbnails are decoded through the shared ImageDownLoader, bounded by
						// the additem drawable's size.
						ImageDownLoader mImageDownLoader = ImageDownLoader
								.getShareImageDownLoader();
						Bitmap bitmap = mImageDownLoader
								.showCacheForFullBitmap(strfile, iWidthSet,
										iHeightSet);
						holder.iv_ico.setImageBitmap(bitmap);
					}

					holder.iv_ico.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							browserFile(position);
						}
					});

					holder.iv_ico
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									deleteFiles(position);
									// Returns false, so the long press is not marked as consumed.
									return false;
								}
							});
				} catch (Exception e) {
				}
			}
			return convertView;
		}
	}

	/**
	 * Cached child views of one grid cell, stored in the cell's tag.
	 */
	private class ViewHolder {
		ImageView iv_ico;
		TextView rctitle;
		TextView retime;

	}

	public final class ViewHolders {
		public TextView title;
		public TextView info;
		public ImageView img;
		public Button viewBtn;
		public TextView grid_txt;
	}

	/**
	 * Scales the source image by width with WallpaperUtil and writes it as a JPEG at quality 100,
	 * creating parent folders first. It returns without writing when decoding yields null,
	 * swallows write errors, and always closes the stream in the finally block.
	 */
	public static void doThumbnail(String strSrc, String strDest,
			int iSampleSize, int width, int height) {
		FileOutputStream fos = null;
		try {
			Bitmap mbitmap = WallpaperUtil.getBitmapFromLargeWidth(strSrc, width);
			if (mbitmap == null) {
				return;
			}
			File fDest = new File(strDest);
			if (!fDest.getParentFile().exists()) {
				fDest.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(fDest);
			mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (Exception e1) {
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes the resource at its full size with default options.
	 */
	public static Bitmap getBitmapFromResources(Activity act, int resId) {
		Resources res = act.getResources();
		return BitmapFactory.decodeResource(res, resId);
	}

	/**
	 * Makes sure the spot folder exists, writes the content there as UTF-8 under the given name,
	 * and returns the full path.
	 */
	private String saveFileInfo(String strUploadFName, String strContent) {
		try {
			FileUtil.createFolders(mSpotRawFolder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// put folder, sportid
		String strSavePath = mSpotRawFolder + strUploadFName;
		FileUtil.createFile(strSavePath, strContent, "UTF-8");
		return strSavePath;
	}

	private void saveGuestInfo() {
		// Concatenating with "" turns each Editable into a String; the saved pair pre-fills the
		// fields on the next visit through ReadGuestInfo.
		strUserInfo[0] = "" + et_nickname.getText();
		strUserInfo[1] = "" + et_email.getText();
		MyApp.SaveGuestInfo(strUserInfo);
	}

	public ButtonBroadcastReceiver bReceiver;

	/**
	 * Listens for the upload broadcast that reports the progress of HttpMultipartPost.
	 */
	public void initButtonReceiver() {
		bReceiver = new ButtonBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MyApp.Upload_Broadcast);
		registerReceiver(bReceiver, intentFilter);
		Log.v("mingtest", "initButtonReceiver called");
	}

	protected void onDestroy() {
		if (bReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered, so the call is guarded.
				unregisterReceiver(bReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	public class ButtonBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.v("mingtest", "onReceive called");
			if (action.equals(MyApp.Upload_Broadcast)) {
				// A missing event type reads as 0.
				int id = intent.getIntExtra(MyApp.Upload_Event_Type, 0);
				switch (id) {
				// The show and update events are only logged. The close event signals that the
				// upload finished: it shows the success message and closes the screen.
				case MyApp.Upload_Nofity_Show:
					Log.v("mingtest", "Upload_Nofity_Show");
					break;
				case MyApp.Upload_Nofity_Update:
					Log.v("mingtest", "Upload_Nofity_Update");
					break;
				case MyApp.Upload_Nofity_Close:
					Log.v("mingtest", "Upload_Nofity_Close sdd");
					String strTmp = SpotImageErrorActivity.this.getResources()
							.getString(R.string.txt_submit_success);
					Toast.makeText(SpotImageErrorActivity.this, strTmp,
							Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(HIDE_PROGRESS);
					break;
				default:
					break;
				}
			}
		}
	}
}
