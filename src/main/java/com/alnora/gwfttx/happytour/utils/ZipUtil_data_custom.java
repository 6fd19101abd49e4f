package com.alnora.gwfttx.happytour.utils;

import android.os.Handler;
import android.os.Message;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.happytour.download.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips a data pack, posting progress to a Handler: msg.what = percent, msg.obj = the pattern
 * formatted with that percent. Only entries under the top folder named by the filter are taken,
 * and that folder is dropped: "data/s/1001/index.xml" lands in dest + "s/1001/index.xml".
 */
public class ZipUtil_data_custom {

	/**
	 * Unzips the asset zipName; progress runs from iStart to iEnd. The asset is copied to the temp
	 * folder first and removed afterwards.
	 */
	public static void unZipFiles2(String dest, String zipName, String filter, Handler handler,
			String pattern, int iStart, int iEnd) throws IOException {
		// ZipFile needs a file path, so the asset is copied to the temp folder first.
		File tmp = new File(DefinitionAdv.SUMMERPALACE_TEMP_PATH + zipName);
		tmp.getParentFile().mkdirs();
		InputStream in = MyApp.getInstance().getAssets().open(zipName);
		try {
			copy(in, tmp);
		} finally {
			in.close();
		}
		try {
			unZip(dest, tmp.getAbsolutePath(), filter, handler, pattern, iStart, iEnd);
		} finally {
			// The temp copy is removed even when unzipping throws.
			tmp.delete();
		}
	}

	/**
	 * Unzips the zip file at zipPath; progress runs from 0 to 100.
	 */
	public static void unZipFile(String dest, String zipPath, String filter, Handler handler,
			String pattern) throws IOException {
		unZip(dest, zipPath, filter, handler, pattern, 0, 100);
	}

	private static void unZip(String dest, String zipPath, String filter, Handler handler,
			String pattern, int iStart, int iEnd) throws IOException {
		// The trailing slash keeps a folder like "data2/" from matching the filter "data".
		String prefix = filter + "/";
		ZipFile zip = new ZipFile(zipPath);
		try {
			// With no entries the loop never runs, so there is no division by zero and no message.
			int total = zip.size();
			int done = 0;
			int lastPercent = -1;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				done++;
				String name = entry.getName();
				// The filter folder's own entry ("data/") is skipped because nothing is left after
				// the prefix.
				if (name.startsWith(prefix) && name.length() > prefix.length()) {
					File out = new File(dest, name.substring(prefix.length()));
					if (entry.isDirectory()) {
						// FileUtil.createFolders receives the absolute path of the folder entry.
						FileUtil.createFolders(out.getAbsolutePath());
					} else {
						// Parents are created for files whose folder entries come later or not at
						// all.
						out.getParentFile().mkdirs();
						InputStream in = zip.getInputStream(entry);
						try {
							copy(in, out);
						} finally {
							in.close();
						}
					}
				}
				// done also counts skipped entries, so the last entry always gives iEnd;
				// multiplying before dividing keeps precision. With 200 entries, iStart 20 and
				// iEnd 80, entry 50 gives 35.
				int percent = iStart + (iEnd - iStart) * done / total;
				// One message per change of percent, so at most iEnd - iStart + 1 messages.
				if (percent != lastPercent) {
					lastPercent = percent;
					// pattern must hold one integer specifier, for example "%d%%".
					Message msg = handler.obtainMessage(percent, String.format(pattern, percent));
					handler.sendMessage(msg);
				}
			}
		} finally {
			zip.close();
		}
	}

	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			FileUtil.copyStream(in, out);
		} finally {
			out.close();
		}
	}
}
