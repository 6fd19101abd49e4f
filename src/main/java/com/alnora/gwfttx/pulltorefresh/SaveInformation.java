/*
 * Loads the saved entries from the JSON index file on the first getInstance and keeps them in
 * memory. addSaveDetailed appends a blank entry for the caller to fill. Nothing reaches disk until
 * saveObject rewrites the whole file from the list.
 */
package com.alnora.gwfttx.pulltorefresh;

import android.util.Log;

import com.alnora.gwfttx.happytour.download.FileUtil;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved digest entries, kept as a JSON array in the digest save folder's index file.
 */
public class SaveInformation {

	private static SaveInformation instance;

	/**
	 * Package-visible: Havasaveded removes entries from it directly, and such a removal is written
	 * to disk only when saveObject runs.
	 */
	ArrayList<SaveDetailed> mSaveDetailed = new ArrayList<SaveDetailed>();

	static String getIndexPath() {
		return DefinitionAdv.WEIXINABATRACTSAVE_PATH + DefinitionAdv.WEIXINABATRACTSAVE_Name;
	}

	public static synchronized SaveInformation getInstance() {
		if (instance == null) {
			instance = new SaveInformation();
			File file = new File(getIndexPath());
			if (file.exists()) {
				try {
					ArrayList<SaveDetailed> list = new Gson().fromJson(FileUtil.readFileContext(file),
							new TypeToken<ArrayList<SaveDetailed>>() {
							}.getType());
					if (list != null) {
						instance.mSaveDetailed.addAll(list);
					}
				} catch (Exception e) {
					// An unreadable or malformed index is logged and the list starts empty,
					// because entries are added only after a complete parse.
					Log.e("SaveInformation", "bad index " + file + ": " + e);
				}
			}
		}
		return instance;
	}

	public int getmSaveDetailedSize() {
		return mSaveDetailed.size();
	}

	public SaveDetailed getSaveDetailed(int index) {
		return mSaveDetailed.get(index);
	}

	public SaveDetailed addSaveDetailed() {
		SaveDetailed detailed = new SaveDetailed();
		mSaveDetailed.add(detailed);
		return detailed;
	}

	public void saveObject() {
		FileUtil.createFile(getIndexPath(), new Gson().toJson(mSaveDetailed), "UTF-8");
	}
}
