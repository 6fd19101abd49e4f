/*
 * Produces a normal and a selected scene marker for one tour by combining a source image with the
 * two scene assets and a spot count, then broadcasts the tour id.
 */
package com.alnora.gwfttx.runnable;

import android.content.Intent;
import android.graphics.Bitmap;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.happytour.utils.ImageUtil;

import java.io.File;

public class CreateSceneMarkerRunnable implements Runnable {

	public static final String CreateSceneMarkerRunnableAction = "CreateSceneMarkerRunnableAction";
	public static final String CreateSceneMarkerRunnableActionId = "CreateSceneMarkerRunnableActionId";
	
	public static final String Scene_Marker_Image = "img/scene.png";
	public static final String Scene_Marker_Image_Select = "img/scene_select.png";
		
	private final int tourId;
	private final String imagePath;
	private final String savePath;
	private final int spotNum;

	public CreateSceneMarkerRunnable(int id, String imgPath, String savePath, int num) {
		this.tourId = id;
		this.imagePath = imgPath;
		this.savePath = savePath;
		this.spotNum = num;
	}

	@Override
	public void run() {
		File file = new File(imagePath);
		// Without the source image nothing is generated and no broadcast is sent.
		if (!file.exists()) {
			return;
		}

		createSceneMarkerImage(Scene_Marker_Image, imagePath, savePath, spotNum);
		// The selected variant goes to the same save path with "_s" appended, the same naming the
		// good-spot markers use.
		createSceneMarkerImage(Scene_Marker_Image_Select, imagePath, savePath + "_s", spotNum);
		
		/*notify receivers that the markers are ready*/
		Intent mIntent = new Intent(CreateSceneMarkerRunnableAction);
		mIntent.putExtra(CreateSceneMarkerRunnableActionId, tourId);
		MyApp.getInstance().sendBroadcast(mIntent);
	}
	
	/**
	 * Loads the asset, hands it with the source and target paths and spotNum to
	 * ImageUtil.createModeImage, then recycles the asset; a null asset skips this variant
	 * silently.
	 */
	private void createSceneMarkerImage(String assetPath, String sourcePath, String savePath, int spotNum){
		Bitmap assetBitmap = MyApp.getAssetImage(assetPath);
		if(null != assetBitmap){
			ImageUtil.createModeImage(assetBitmap, sourcePath, savePath, spotNum);
			
			if(!assetBitmap.isRecycled()){
				assetBitmap.recycle();
			}		
		}
	}
}
