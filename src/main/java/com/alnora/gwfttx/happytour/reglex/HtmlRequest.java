package com.alnora.gwfttx.happytour.reglex;

import android.util.Log;

import com.alnora.gwfttx.forshare.ShareClient;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a page as text.
 */
public class HtmlRequest {

	private static final String TAG = "HtmlRequest";

	/**
	 * The body of url, or null when it cannot be fetched.
	 */
	public static String getPage(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return ShareClient.readBody(conn);
		} catch (Exception e) {
			Log.e(TAG, "getPage " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
