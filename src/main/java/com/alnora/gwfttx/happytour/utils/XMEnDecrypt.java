package com.alnora.gwfttx.happytour.utils;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Opens a scene data file. The file is read as it is: no decoding is done here.
 */
public class XMEnDecrypt {

	/**
	 * A stream of the file, null when it cannot be opened.
	 */
	public static InputStream XMDecrypt(String path) {
		try {
			// The caller owns the returned stream and must close it.
			return new FileInputStream(path);
		} catch (FileNotFoundException e) {
			Log.e("XMEnDecrypt", "open " + path + ": " + e);
			return null;
		}
	}
}
