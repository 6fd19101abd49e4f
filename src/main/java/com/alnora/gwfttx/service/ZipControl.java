/*
 * Walks a folder tree depth-first and writes each regular file into a single zip, naming each
 * entry by its path relative to the starting folder.
 */
package com.alnora.gwfttx.service;

import android.util.Log;

import com.alnora.gwfttx.happytour.download.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder.
 */
public class ZipControl {

	/**
	 * Writes every file below srcDir to the zip destZip, named by its path inside srcDir.
	 */
	public void antzip(String srcDir, String destZip) {
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destZip));
			try {
				addFolder(out, new File(srcDir), "");
			} finally {
				// Closing in the finally runs even when a file fails; that IOException is then
				// only logged, and the caller gets no signal.
				out.close();
			}
		} catch (IOException e) {
			Log.e("ZipControl", "zip " + srcDir + ": " + e);
		}
	}

	/**
	 * Only files become entries, with the folder names joined in front, so srcDir/a/b.txt is
	 * stored as a/b.txt; empty folders add nothing, and a listFiles result of null is skipped.
	 */
	private void addFolder(ZipOutputStream out, File folder, String base) throws IOException {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				addFolder(out, file, base + file.getName() + "/");
				continue;
			}
			out.putNextEntry(new ZipEntry(base + file.getName()));
			InputStream in = new FileInputStream(file);
			FileUtil.copyStream(in, out);
			in.close();
			out.closeEntry();
		}
	}
}
