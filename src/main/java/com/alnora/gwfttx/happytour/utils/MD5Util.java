/*
 * The string form hashes the text's UTF-8 bytes. The file form streams the content through the
 * digest in 8192-byte chunks, so large files are never held in memory. Both hand the 16 digest
 * bytes to toHex.
 */
package com.alnora.gwfttx.happytour.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 32-character lower-case hex MD5 of a string or a file.
 */
public class MD5Util {

	public static String getStringMd5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(text.getBytes("utf-8")));
		} catch (Exception e) {
			// Java platforms must support both MD5 and UTF-8, so this unchecked wrap spares
			// callers any checked handling.
			throw new RuntimeException(e);
		}
	}

	/**
	 * MD5 of the file's content, "" when it cannot be read.
	 */
	public static String getFileMD5(File file) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff stops negative bytes from sign-extending: byte -1 gives "ff", not
			// "ffffffff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
