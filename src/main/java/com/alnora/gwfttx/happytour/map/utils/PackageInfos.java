package com.alnora.gwfttx.happytour.map.utils;

import android.util.Log;

import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.trace.SerializabelUtil;

import java.io.Serializable;

/**
 * The last app version seen, kept (Java-serialized) in the tour folder.
 */
public class PackageInfos implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String FILE_NAME = "PackageInfos";
	private static PackageInfos instance;

	public boolean updateStatus;
	public String pkgVersion;

	/**
	 * The stored record, or null when none has been saved yet.
	 */
	public static synchronized PackageInfos getShareAdObject() {
		if (instance == null) {
			try {
				instance = (PackageInfos) SerializabelUtil.ReadObject(DefinitionAdv.SUMMERPALACE_PATH, FILE_NAME);
			} catch (Exception e) {
				Log.v("PackageInfos", "no saved package info: " + e);
			}
		}
		return instance;
	}

	public static synchronized void SetShareADObject(PackageInfos obj) {
		instance = obj;
	}

	public static synchronized void SaveShareADObject() throws Exception {
		SerializabelUtil.SaveObject(DefinitionAdv.SUMMERPALACE_PATH, FILE_NAME, instance);
	}
}
