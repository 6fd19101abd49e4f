/*
 * Copies four marker frame images from the assets folder img/ to their destination paths. A name
 * whose destination file already exists is skipped, so only missing files are written.
 */
package com.alnora.gwfttx.happytour.utils;

import android.util.Log;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.happytour.download.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the default marker frames (assets img/) to the Resource folder when they are missing.
 */
public class AssetsUtil {

	private static final String TAG = "AssetsUtil";

	public static void checkAssetFileCopy() {
		String[] names = { DefinitionAdv.Scene_Good, DefinitionAdv.Scene_Good_Selected,
				DefinitionAdv.Spot_Good, DefinitionAdv.Spot_Good_Selected };
		for (String name : names) {
			File dest = new File(DefinitionAdv.getSpotCoodDefPath(name));
			// An existing file is kept as it is, whatever its content.
			if (dest.exists()) {
				continue;
			}
			try {
				InputStream in = MyApp.getInstance().getAssets().open("img/" + name);
				OutputStream out = new FileOutputStream(dest);
				FileUtil.copyStream(in, out);
				out.close();
				in.close();
			} catch (Exception e) {
				Log.e(TAG, "copy img/" + name + ": " + e);
			}
		}
	}
}
