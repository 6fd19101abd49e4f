package com.alnora.gwfttx.service;

import android.util.Log;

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
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(destFolder, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				int len;
				while ((len = zin.read(buf)) != -1) {
					os.write(buf, 0, len);
				}
				os.close();
			}
		} catch (Exception e) {
			Log.e("ZipUtil", "unzip to " + destFolder + ": " + e);
		}
	}
}
