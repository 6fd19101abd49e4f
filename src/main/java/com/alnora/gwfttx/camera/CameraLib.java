package com.alnora.gwfttx.camera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;

import java.io.File;
import java.util.ArrayList;

/**
 * Camera and gallery helper: the Intent for CamActivity, the gallery's photo list and a scaled,
 * rotated decode of one photo.
 */
public class CameraLib {

	private static final String TAG = "CameraLib";

	public static ArrayList<CameraInfo> resultCameraInfo = new ArrayList<CameraInfo>();

	/**
	 * CamActivity writes the photo to the "tmpsavepath" extra; null when the temp folder cannot be
	 * made.
	 */
	public Intent startCameraIntent(Activity activity) {
		File folder = new File(DefinitionAdv.SUMMERPALACE_TEMP_PATH);
		if (!folder.exists() && !folder.mkdirs()) {
			return null;
		}
		Intent intent = new Intent(activity, CamActivity.class);
		intent.putExtra("tmpsavepath", DefinitionAdv.SUMMERPALACE_TEMP_PATH
				+ DefinitionAdv.SUMMERPALACE_CAMERA_TMP);
		return intent;
	}

	/**
	 * Reads the photos of the gallery into resultCameraInfo.
	 */
	public static void getCameraImages() {
		ArrayList<CameraInfo> list = new ArrayList<CameraInfo>();
		Cursor cursor = null;
		try {
			cursor = MyApp.getInstance().getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION },
					null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					list.add(new CameraInfo(new File(path).lastModified(), path, cursor.getInt(1)));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "gallery query failed: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		resultCameraInfo = list;
	}

	/**
	 * Decodes the photo so that it fits maxWidth x maxHeight, sampling down only while the short
	 * side stays at least minSize, then rotates it by angle degrees. Null when it cannot be read.
	 */
	public static Bitmap zoomBitmapForUri(Uri uri, int angle, int maxWidth, int maxHeight, int minSize) {
		String path = uri.getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= minSize
				&& (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight()));
		if (scale == 1f && angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postRotate(angle);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}
}
