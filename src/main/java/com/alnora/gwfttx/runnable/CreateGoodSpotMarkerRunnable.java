/*
 * Builds two marker images for one tour from a source image on disk, one from the spot_good asset
 * and a selected variant saved with an "_s" suffix, then broadcasts the tour id so listeners can
 * reload them.
 */
package com.alnora.gwfttx.runnable;

import android.content.Intent;
import android.graphics.Bitmap;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.happytour.utils.ImageUtil;

import java.io.File;

public class CreateGoodSpotMarkerRunnable implements Runnable {

	public static final String CreateGoodSpotMarkerAction = "CreateGoodSpotMarkerAction";
	public static final String CreateGoodSpotMarkerActionId = "CreateGoodSpotMarkerActionId";
	private final String imagePath;
	private final String savePath;
	private final int tourId;

	public CreateGoodSpotMarkerRunnable(int id, String imgPath, String savePath) {
		this.tourId = id;
		this.imagePath = imgPath;
		this.savePath = savePath;
	}

	@Override
	public void run() {
		File file = new File(imagePath);
		// A missing source file ends the run before any asset is loaded, so no broadcast goes out.
		if (!file.exists()) {
			return;
		}
		Bitmap bitmap = MyApp.getAssetImage("img/spot_good.png");
		// A null asset skips only that variant; the broadcast below is still sent.
		if(null != bitmap){
			ImageUtil.createGoodSpotImage(bitmap, imagePath, savePath);
			if(!bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
		
		bitmap = MyApp.getAssetImage("img/spot_good_select.png");
		if(null != bitmap){
			ImageUtil.createGoodSpotImage(bitmap, imagePath, savePath + "_s");
			if(!bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
		
		/*notify receivers that the markers are ready*/
		Intent mIntent = new Intent(CreateGoodSpotMarkerAction);
		mIntent.putExtra(CreateGoodSpotMarkerActionId, tourId);
		MyApp.getInstance().sendBroadcast(mIntent);
	}
}
