package com.alnora.gwfttx.happytour.utils;

import android.content.Context;
import android.util.Log;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Values of the author XML in assets: one element per key.
 */
public class Configure {

	/**
	 * Text of the first element named key in the asset, "" when absent.
	 */
	public static String getValueFromAsset(Context context, String assetPath, String key, String charset) {
		// Kept outside the try so the finally block can close a stream that opened before parsing
		// failed.
		InputStream in = null;
		try {
			in = context.getAssets().open(assetPath);
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new InputStreamReader(in, charset))).getElementsByTagName(key);
			if (nodes.getLength() > 0) {
				// getTextContent joins the text of nested elements too.
				return nodes.item(0).getTextContent().trim();
			}
		} catch (Exception e) {
			Log.e("Configure", assetPath + " " + key + ": " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}
}
