/*
 * Full-screen camera screen that takes one photo and returns it to the activity that started it.
 * The caller supplies a target path in the "tmpsavepath" extra; onCreate derives a temp.jpg beside
 * it, sets up the preview and an orientation listener, and onResume opens camera 0. A tap disables
 * the button, freezes the device angle and autofocuses, and a successful focus takes a JPEG.
 * SaveImageTask writes the bytes to the temp file off the main thread and posts message 1. The
 * handler then rotates the image into the final path, deletes the temp file, returns RESULT_OK
 * with the path and finishes.
 */
package com.alnora.gwfttx.camera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alnora.gwfttx.R;
import com.alnora.gwfttx.happytour.download.FileUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class CamActivity extends Activity {
	private static final String TAG = "CamActivity";
	private static final int FOCUS_NOT_STARTED = 0;
	private static final int FOCUSING = 1;
	private static final int FOCUSING_SNAP_ON_FINISH = 2;
	private static final int FOCUS_SUCCESS = 3;
	private static final int FOCUS_FAIL = 4;
	/**
	 * Read only by updateFocusIndicator; the five constants above are its possible values.
	 */
	private int mFocusState = FOCUS_NOT_STARTED;
	private int mPicturesRemaining;

	private long mJpegPictureCallbackTime;
	public long mJpegCallbackFinishTime;
	public long mPictureDisplayedToJpegCallbackTime;

	public long mAutoFocusTime;
	public long mShutterLag;
	public long mShutterToPictureDisplayedTime;

	private long mFocusStartTime;
	private long mShutterCallbackTime;
	private long mPostViewPictureCallbackTime;
	private long mRawPictureCallbackTime;
	private CaptureButton btn;
	Preview preview;
	Camera myCamera;
	private FocusRectangle mFocusRectangle;
	private OrientationEventListener mOrientationListener;

	// 方向变化以后，想进行按钮的旋转
	private int lastRotateAngle = 0;

	// 图片存储路径准备相关
	private Bundle bundle;
	boolean bCameraLock = false;
	int iLockCounter = 0;
	int iLockTimeInterval = 0;

	String strSaveImgPathFolder = "";
	String strSaveImgPathFinal = "";
	String strSaveImgPathTemp = "";
	String finalSaveImgPath = "";

	// 方向角度记录
	private int iRecentOrientation = -1;
	/**
	 * Holds the angle bucket (0, 90, 180 or 270) that getOritation copies from nowAngle when the
	 * shutter is tapped; RotateImg uses it. It stays -1 if no orientation event came before the
	 * tap.
	 */
	private int iNowAngleFinal = -1;
	private int nowAngle = -1;

	static int camera_id = 0;
	public static CamActivity instance = null;
	Context ctx;
	Activity act;
	public static final int CAMERA_REQUEST = 1001;

	MyOrientationDetector cameraOrientation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 拿实例以及上下文
		instance = this;
		ctx = this;
		act = this;

		// 标题隐藏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 加载ui
		setContentView(R.layout.camera);
		// 聚焦框以及相关参数
		mFocusRectangle = (FocusRectangle) findViewById(R.id.focus_rectangle);
		updateFocusIndicator();

		// 图片存储相关
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// 上一个传递过来的图片存储路径
			strSaveImgPathFinal = bundle.getString("tmpsavepath");
			if (!strSaveImgPathFinal.equals("")) {
				// 文件夹路径
				strSaveImgPathFolder = strSaveImgPathFinal.substring(0, strSaveImgPathFinal.lastIndexOf(File.separator));
				try {
					FileUtil.createFolders(strSaveImgPathFolder);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 缓存图片文件图片
				strSaveImgPathTemp = strSaveImgPathFolder + File.separator + "temp.jpg";
				// 先删除原有临时文件
				FileUtil.delFile(strSaveImgPathTemp);
			}
		}
		Log.v(TAG, "strSaveImgPathFinal = " + strSaveImgPathFinal);
		Log.v(TAG, "strSaveImgPathTemp = " + strSaveImgPathTemp);
		Log.v(TAG, "strSaveImgPathFolder = " + strSaveImgPathFolder);

		// 相机画面显示
		preview = new Preview(this, (SurfaceView) findViewById(R.id.surfaceView));
		preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		((FrameLayout) findViewById(R.id.layout)).addView(preview);
		preview.setKeepScreenOn(true);
		// 自定义聚焦快门按钮
		btn = (CaptureButton) findViewById(R.id.btn);

		// 方向更改
		mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				iRecentOrientation = orientation;
				// Buckets are centered on the four right angles: 30 or 340 degrees map to 0, 100
				// to 90 and 200 to 180. Anything else maps to 270, including the -1 reported when
				// the device lies flat.
				if (((orientation >= 0) && (orientation < 45)) || (orientation >= 315)) {
					nowAngle = 0;
					// rotateButton runs before lastRotateAngle is updated, so it still sees the
					// previous bucket and can turn the button from the old angle to the new one.
					rotateButton(nowAngle);// 按钮旋转
					lastRotateAngle = nowAngle;
				} else if ((orientation >= 45) && (orientation < 135)) {
					nowAngle = 90;
					rotateButton(nowAngle);
					lastRotateAngle = nowAngle;
				} else if ((orientation >= 135) && (orientation < 225)) {
					nowAngle = 180;
					rotateButton(nowAngle);
					lastRotateAngle = nowAngle;
				} else {
					nowAngle = 270;
					rotateButton(nowAngle);
					lastRotateAngle = nowAngle;
				}
			}
		};
		// 按钮点击事件
		btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button first blocks a second capture while autofocus and saving
				// are in flight; it is re-enabled by message 3 from onCreate or from a capture
				// that found no camera.
				if (btn.isEnabled()) {
					btn.setEnabled(false);
					// Freezes the current angle for RotateImg; the raw value it returns is not
					// used here.
					getOritation();
					Log.d(TAG, "setOnClickListener called and camera started ");
					onClickEvent();
				}
			}
		});
		// Posted rather than called, so the button is enabled only when the main looper reaches
		// this message, after onCreate has returned.
		handler.sendEmptyMessage(3);
	}

	/**
	 * Starts one focus-then-shoot attempt; the focus rectangle shows focusing until onAutoFocus
	 * reports the result later.
	 */
	private void onClickEvent() {
		Log.d("msg", "setOnClickListener called and camera started bCameraLock =  " + bCameraLock);
		Log.i("msg", "before");
		mFocusRectangle.showStart();
		try {
			// The shot is only taken after a successful focus; a failed focus posts message 5,
			// which focuses again. Without a camera (none opened, or released on pause) the
			// button is enabled again instead, so a later tap tries once more.
			myCamera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean focused, Camera camera) {
					if (focused) {
						mFocusRectangle.showSuccess();
						// No shutter or raw callback is registered; the save flow continues in
						// jpegCallback.
						myCamera.takePicture(null, null, jpegCallback);
					} else {
						// 聚焦失败时重新尝试
						handler.sendEmptyMessage(5);
					}
				}

			});
		} catch (Exception e1) {
			handler.sendEmptyMessage(3);
			e1.printStackTrace();
		}
	}

	/**
	 * Turns the button only when the angle bucket changes, not on every sensor event.
	 */
	protected void rotateButton(int angle) {
		if (angle != lastRotateAngle) {
			btn.rotate(angle, lastRotateAngle);
		}
	}

	/**
	 * Created with the default constructor during activity construction, so it runs on the main
	 * thread even for messages posted by SaveImageTask's background thread. Codes: 1 saved, 3
	 * enable the button, 4 start orientation tracking, 5 focus again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
				RotateImg();
				// Returns the final path under the same tmpsavepath key the caller passed in,
				// reusing the launching intent as the result.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("tmpsavepath", strSaveImgPathFinal);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
				Log.i("Time Finish", "Finish=" + System.currentTimeMillis());
				Log.i("msg1", "do");
				break;
			case 3:
				btn.setEnabled(true);
				break;
			case 4:
				mOrientationListener.enable();
				break;
			case 5:
				Log.i("msg5", "do");
				onClickEvent();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		int numCams = Camera.getNumberOfCameras();
		// BindTask only sleeps 500 ms off the main thread and then posts message 4, so orientation
		// tracking starts about half a second after each resume; onPause disables it again.
		new BindTask().execute();

		if (numCams > 0) {
			try {
				// Always opens camera 0; a failure is only shown as a toast and myCamera stays
				// null, so a later click hits the catch in onClickEvent, which enables the button
				// again.
				myCamera = Camera.open(0);
				myCamera.startPreview();
				preview.setCamera(myCamera);
			} catch (RuntimeException ex) {
				Toast.makeText(ctx, getString(R.string.camera_not_found), Toast.LENGTH_LONG).show();
			}
		}
	}

	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			// The bytes are written on a background thread, and the preview, which stops after a
			// capture, is restarted right away.
			new SaveImageTask().execute(data);
			resetCam();
			Log.d(TAG, "onPictureTaken - jpeg");
		}
	};

	@Override
	protected void onPause() {
		// Releasing here pairs with Camera.open in onResume; myCamera is set to null so later code
		// sees that there is no camera.
		mOrientationListener.disable();
		if (myCamera != null) {
			myCamera.stopPreview();
			preview.setCamera(null);
			myCamera.release();
			myCamera = null;
		}
		super.onPause();
	}

	private void resetCam() {
		myCamera.startPreview();
		preview.setCamera(myCamera);
	}

	/**
	 * Returns the raw sensor degrees, or -1 if no event has arrived.
	 */
	public int getOritation() {
		iNowAngleFinal = nowAngle;
		Log.i(TAG, "iNowAngleFinal=" + iNowAngleFinal);
		return iRecentOrientation;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270. Any other value, a missing tag (read as
	 * normal) or an IOException gives 0, which RotateImg takes to mean no EXIF rotation.
	 */
	private int getBitmapDegree(String strBmpPath) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			Log.i("orientation", "orientation1");
			ExifInterface exifInterface = new ExifInterface(strBmpPath);
			Log.i("orientation", "orientation2");
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Log.i("orientation", "orientation" + orientation);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			Log.i("orientation", "orientation3 e = " + e.toString());
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * When a new bitmap is made, the input is recycled, so callers must not draw bmpInput
	 * afterwards. If createBitmap throws or hands back the same object, the input is returned
	 * unrecycled. A null input comes back as null, because the exception from getWidth is caught.
	 */
	public Bitmap rotateBitmapByDegree(Bitmap bmpInput, int iDegree) {
		Bitmap returnBm = null;
		Log.i(TAG, "iDegree = " + iDegree);
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(iDegree);
		// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
		try {
			returnBm = Bitmap.createBitmap(bmpInput, 0, 0, bmpInput.getWidth(), bmpInput.getHeight(), matrix, true);
		} catch (Exception e) {
			Log.i(TAG, "returnBm error = " + e.toString());
		}
		if (returnBm == null) {
			Log.i(TAG, "returnBm == null ");
			returnBm = bmpInput;
		}
		if (bmpInput != returnBm) {
			bmpInput.recycle();
		}
		return returnBm;
	}

	/**
	 * Toggles on each call: the first call sets the counter to 1, and the second clears
	 * bCameraLock and resets the counter to 0, so the lock clears on every second saved photo.
	 */
	private void resetCounter() {
		if (iLockCounter == 0) {
			iLockCounter++;
		} else {
			bCameraLock = false;
			iLockCounter = 0;
		}
	}

	/**
	 * Registers the file with the MediaStore by path and MIME type and asks the media scanner to
	 * index it; returns the new content URI, which is null if the insert fails.
	 */
	private Uri exportToGallery(String filename) {
		// Create a content values so we can modify meta-data
		ContentValues values = new ContentValues(2);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATA, filename);

		// Insert the entry into the store
		Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		// Broadcast a message indicating that we've created a new picture.
		sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + filename)));

		return uri;
	}

	/**
	 * Called once from onCreate, while mFocusState still holds FOCUS_NOT_STARTED, so at that point
	 * it clears the rectangle.
	 */
	private void updateFocusIndicator() {
		if (mFocusRectangle != null) {
			if (mFocusState == FOCUSING || mFocusState == FOCUSING_SNAP_ON_FINISH) {
				mFocusRectangle.showStart();
			} else if (mFocusState == FOCUS_SUCCESS) {
				mFocusRectangle.showSuccess();
			} else if (mFocusState == FOCUS_FAIL) {
				mFocusRectangle.showFail();
			} else {
				mFocusRectangle.clear();
			}
		}
	}

	private void RotateImg() {
		// An EXIF orientation written by the camera turns the image upright by itself (the decoded
		// bitmap ignores it); without one the image is turned by the device angle of the shot.
		int iDegree = getBitmapDegree(strSaveImgPathTemp);
		Bitmap bmpAfter;
		Bitmap bmpBefore = BitmapFactory.decodeFile(strSaveImgPathTemp);
		// Example: device angle 0 gives -270 (the same as 90), 90 gives -180 and 270 gives 0,
		// which leaves the bitmap as it is; a frozen angle of -1 gives -271.
		bmpAfter = rotateBitmapByDegree(bmpBefore, iDegree != 0 ? iDegree : iNowAngleFinal - 270);
		File file = new File(strSaveImgPathFinal);
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			bmpAfter.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// No partial file is left, so the caller sees the photo as failed.
			file.delete();
		}
		// Recycled only after compress, because when no rotation was applied bmpBefore may be the
		// same object as bmpAfter.
		bmpBefore.recycle();
		// The temp file is removed whether or not the final write succeeded.
		new File(strSaveImgPathTemp).delete();
		Log.i("Time RotateImg", "RotateImg=" + System.currentTimeMillis());
	}

	/**
	 * Writes the JPEG bytes exactly as received to the temp file, then posts message 1 so that
	 * RotateImg runs on the main thread. If opening or writing the file fails, it returns early
	 * and posts nothing, which leaves the activity open with the capture button disabled.
	 */
	private class SaveImageTask extends AsyncTask<byte[], Void, Void> {
		private BufferedOutputStream bos;
		private ByteArrayOutputStream baos;

		@Override
		protected Void doInBackground(byte[]... data) {
			File outFile = null;
			FileOutputStream outStream = null;
			try {
				outFile = new File(strSaveImgPathTemp);
				outStream = new FileOutputStream(outFile);
			} catch (Exception e2) {
				e2.printStackTrace();
				return null;
			}
			try {
				outStream.write(data[0]);
				outStream.flush();
				outStream.close();

			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
			Log.i("Time Save", "Save=" + System.currentTimeMillis());
			resetCounter();
			handler.sendEmptyMessage(1);
			return null;
		}
	}

	class BindTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			handler.sendEmptyMessage(4);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
