package com.alnora.gwfttx;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.image.WallpaperUtil;
import com.alnora.gwfttx.trace.TraceAction;

/**
 * Captions the photo "picpath" and turns it into a photo footprint action (type 0) whose time is
 * "picId": the photo is copied into today's footprint folder as <picId>.jpg, and the action
 * returns under "action" with result 1052.
 */
public class CarmaAddTraceAction extends NoteAddTraceAction {

	private String picpath;
	private long picId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		picpath = bundle.getString("picpath");
		// picId is both the action's time stamp and the copied file's name.
		picId = bundle.getLong("picId");
		ImageView iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setImageBitmap(WallpaperUtil.getBitmapFromLargeWidth(picpath, getResources()
				.getDisplayMetrics().widthPixels));
		iv_photo.setVisibility(View.VISIBLE);
	}

	@Override
	protected void save() {
		try {
			// A failed copy is only logged, and the action is still returned.
			FileUtil.copyFile(picpath, DefinitionAdv.getTraceLineFilder() + picId + ".jpg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// TraceLine.saveActionData keeps a photo action only with its size.
		TraceAction action = makeAction(0, picId);
		// Only the bounds are decoded, so no pixel memory is allocated.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picpath, options);
		// The size of the original photo, not of the copy.
		action.setImageWidth(options.outWidth);
		action.setImageHeight(options.outHeight);
		Intent intent = new Intent();
		intent.putExtra("action", action);
		// No dialog is shown over the map by this screen.
		intent.putExtra("dialogshowed", false);
		setResult(NewGuidMapActivity_SdkMapNew.CAMERA_REQUESTONE_RETURN, intent);
		finish();
	}
}
