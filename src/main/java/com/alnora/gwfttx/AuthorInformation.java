/*
 * Fills the author screen from one key/value file in assets and then scales the banner image to
 * the screen width. Every text field comes from the same file, which the authorinfo string
 * resource names, looked up by key.
 */
package com.alnora.gwfttx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.gwfttx.happytour.utils.Configure;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.image.WallpaperUtil;

import java.io.File;

/**
 * Author page: the top image "img" of the home page, the author's portrait, name and words from
 * the author file in assets.
 */
public class AuthorInformation extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorinformation);

		// The asset path is the author folder plus the file name from string resources, so each
		// lookup below reads whichever file that resource names.
		String strFilePath = DefinitionAdv.SUMMERPALACE_AUTHOR_FOLDER + File.separator
				+ getResources().getString(R.string.authorinfo);
		// In stored values "#" marks a break: the one-line title turns it into a space, while the
		// name and text below turn it into a line break.
		setTitle(Configure.getValueFromAsset(this, strFilePath, "sce_title", "utf-8").replaceAll("#", " "));
		((TextView) findViewById(R.id.tv_author_name)).setText(Configure.getValueFromAsset(this,
				strFilePath, "aut_name", "utf-8").replaceAll("#", "\n"));
		((TextView) findViewById(R.id.tv_author_text)).setText(Configure.getValueFromAsset(this,
				strFilePath, "aut_context", "utf-8").replaceAll("#", "\n"));
		((ImageView) findViewById(R.id.iv_author)).setImageBitmap(DefinitionAdv.makeAuthorPic(this));

		// The image name comes from the intent's "img" extra, relative to the main resource
		// folder, and the screen width in pixels is passed as the target width.
		Bitmap top = WallpaperUtil.getBitmapFromLargeWidth(DefinitionAdv.getMainResourcefolder()
				+ File.separator + getIntent().getStringExtra("img"), getResources().getDisplayMetrics().widthPixels);
		// When the file can't be decoded, the layout's own image stays.
		if (top != null) {
			((ImageView) findViewById(R.id.iv_top)).setImageBitmap(top);
		}
	}
}
