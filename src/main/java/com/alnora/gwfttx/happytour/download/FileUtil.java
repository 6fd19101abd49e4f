package com.alnora.gwfttx.happytour.download;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File and folder helpers.
 */
public class FileUtil {

	private static final String TAG = "FileUtil";

	public static void createFolders(String path) {
		new File(path).mkdirs();
	}

	public static boolean fileExist(String path) {
		return new File(path).exists();
	}

	public static void delFile(String path) {
		new File(path).delete();
	}

	/**
	 * Deletes everything inside the folder, sub-folders included; the folder itself stays.
	 */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				delAllFile(file.getAbsolutePath());
			}
			file.delete();
		}
	}

	public static void copyFile(String src, String dest) throws IOException {
		File destFile = new File(dest);
		if (destFile.getParentFile() != null) {
			destFile.getParentFile().mkdirs();
		}
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(destFile);
		try {
			copyStream(in, out);
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Copies the rest of in to out; neither is closed.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	public static void moveFile(String src, String dest) throws IOException {
		File destFile = new File(dest);
		if (destFile.getParentFile() != null) {
			destFile.getParentFile().mkdirs();
		}
		if (!new File(src).renameTo(destFile)) {
			copyFile(src, dest);
			new File(src).delete();
		}
	}

	public static void createFile(String path, String content) {
		createFile(path, content, "utf-8");
	}

	/**
	 * Writes the text to path (parent folders are made); a failure is logged.
	 */
	public static void createFile(String path, String content, String charset) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), charset);
			writer.write(content);
		} catch (IOException e) {
			Log.e(TAG, "createFile " + path + ": " + e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String readTxt(String path, String charset) throws IOException {
		return readTxt(path, charset, Integer.MAX_VALUE);
	}

	/**
	 * The first maxLines lines of the file, joined with "\n".
	 */
	public static String readTxt(String path, String charset, int maxLines) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charset));
		StringBuilder sb = new StringBuilder();
		try {
			String line;
			int count = 0;
			while (count < maxLines && (line = reader.readLine()) != null) {
				if (count > 0) {
					sb.append('\n');
				}
				sb.append(line);
				count++;
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	/**
	 * The whole text of the file (UTF-8), "" when it cannot be read.
	 */
	public static String readFileContext(File file) {
		try {
			return readTxt(file.getAbsolutePath(), "utf-8");
		} catch (IOException e) {
			Log.e(TAG, "readFileContext " + file + ": " + e);
			return "";
		}
	}
}
