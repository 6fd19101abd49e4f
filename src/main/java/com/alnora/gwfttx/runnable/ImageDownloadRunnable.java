/*
 * Downloads one image by md5 from the image server into a temp file, keeps it at the save path
 * only if it decodes as a bitmap, and then broadcasts the tour id.
 */
package com.alnora.gwfttx.runnable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloadRunnable implements Runnable {

	public static final String ImageDownAction = "ImageDownAction";
	public static final String ImageDownActionId = "ImageDownActionId";

	public static final String baseUrl = DefinitionAdv.imageBaseUrl;

	private final int tourId;
	private final String downUrl;
	private final String savePath;
	/**
	 * Download type put in the query string; the three-argument constructor uses this default of
	 * 3.
	 */
	private int type = 3;
	
	public ImageDownloadRunnable(int id, String md5, String savePath) {
		this.tourId = id;
		this.downUrl = baseUrl + "type=" + type + "&md5=" + md5;
		this.savePath = savePath;
	}

	public ImageDownloadRunnable(int id, String md5, String savePath, int downType) {
		this.tourId = id;
		// The type is assigned before the URL is built, so the URL carries downType rather than
		// the default.
		this.type = downType;
		this.downUrl = baseUrl + "type=" + type + "&md5=" + md5;
		this.savePath = savePath;
	}
	@Override
	public void run() {
		boolean isDown = false;
		// The temp name is the MD5 of the full URL, so repeated downloads of the same image reuse
		// one temp file, which is deleted first.
		String tmpPath = DefinitionAdv.getImageTempPath() + MD5Util.getStringMd5(downUrl);
		File file = new File(tmpPath);
		try {
			if (file.exists())
				file.delete();
			URL url = new URL(downUrl);
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream();
			byte[] bs = new byte[1024];
			int len;
			OutputStream os = null;
			try {
				os = new FileOutputStream(file);
				while (-1 != (len = is.read(bs))) {
					os.write(bs, 0, len);
				}
			} finally {
				if (os != null)
					os.close();
				is.close();
			}
			// Reached only when the whole stream was copied; any exception leaves isDown false and
			// skips the decode, rename and broadcast.
			isDown = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isDown) {
			// only keep the download if it decodes as an image
			Bitmap thumbnailBmp = BitmapFactory.decodeFile(tmpPath);
			if (thumbnailBmp != null) {
				thumbnailBmp.recycle();
				file.renameTo(new File(savePath));

				/*notify receivers that the image is ready*/
				Intent mIntent = new Intent(ImageDownAction);
				mIntent.putExtra(ImageDownActionId, tourId);
				MyApp.getInstance().sendBroadcast(mIntent);
			}
		}
	}
}
