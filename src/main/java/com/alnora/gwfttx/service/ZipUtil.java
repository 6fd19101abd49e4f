/*
 * Writes each zip entry under destFolder, using the entry's stored name and creating folders as it
 * goes.
 */
package com.alnora.gwfttx.service;

import android.util.Log;

import com.alnora.gwfttx.happytour.download.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip stream into a folder.
 */
public class ZipUtil {

	public static void unzip(InputStream in, String destFolder) {
		try {
			ZipInputStream zin = new ZipInputStream(in);
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(destFolder, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are made first because a file entry may arrive without a
				// directory entry before it.
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				FileUtil.copyStream(zin, os);
				os.close();
			}
		} catch (Exception e) {
			// On any failure the error is logged and the remaining entries are not extracted.
			Log.e("ZipUtil", "unzip to " + destFolder + ": " + e);
		}
	}
}
