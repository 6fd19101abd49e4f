package com.alnora.gwfttx.happytour.utils;

import android.util.Log;

import com.alnora.gwfttx.data.Route;
import com.alnora.gwfttx.data.RouterSaxHandler;
import com.alnora.gwfttx.data.SpotPlace;
import com.alnora.gwfttx.data.SpotSaxHandler;
import com.alnora.gwfttx.happytour.download.FileUtil;

import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

/**
 * Readers of the scene data files: spot.xml, route.txt, image lists and single tags.
 */
public class FileHandler {

	private static final String TAG = "FileHandler";

	/**
	 * Name of the first .jpg file in the folder, "" when there is none.
	 */
	public static String getImageNameFromSD(String folder) {
		// listFiles gives null for a missing folder or a non-folder; its order is not fixed, so
		// with several .jpg files any of them may be returned.
		File[] files = new File(folder).listFiles();
		if (files != null) {
			for (File file : files) {
				// The match ignores case: "A.JPG" counts.
				if (file.isFile() && file.getName().toLowerCase().endsWith(".jpg")) {
					return file.getName();
				}
			}
		}
		return "";
	}

	/**
	 * The <image> names of an image list file, each with prefix in front; empty when the file is
	 * missing.
	 */
	public static ArrayList<String> parseImages(String xmlPath, String prefix) {
		// prefix is joined as it is, so it needs its own trailing separator, for example "img/" +
		// "a.jpg".
		ArrayList<String> list = parseByTag(xmlPath, "image");
		for (int i = 0; i < list.size(); i++) {
			list.set(i, prefix + list.get(i));
		}
		return list;
	}

	/**
	 * The whole text of the file, "" when it is missing.
	 */
	public static String getFileContent(String path) {
		return FileUtil.readFileContext(new File(path));
	}

	/**
	 * The spots of a spot.xml file; the list is empty when the file cannot be read, and holds the
	 * spots before a bad value when the parse stops there.
	 */
	public static List<SpotPlace> parseAllSpotsInfoByFilter(String path) {
		SpotSaxHandler handler = new SpotSaxHandler();
		parseSax(path, handler);
		List<SpotPlace> list = handler.getSpotPlaces();
		// Never returns null, so callers can iterate without a check.
		return list != null ? list : new ArrayList<SpotPlace>();
	}

	/**
	 * The routes of a route.txt file, null when it cannot be read.
	 */
	public static List<Route> parseRoutesInfoNew(String path) {
		RouterSaxHandler handler = new RouterSaxHandler();
		parseSax(path, handler);
		return handler.getRouterNew();
	}

	/**
	 * Errors are only logged: the handler keeps whatever it collected before the failure, and
	 * callers read the result from it.
	 */
	private static void parseSax(String path, DefaultHandler handler) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With namespace awareness the parser fills localName in the handler callbacks.
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, handler);
		} catch (Exception e) {
			Log.e(TAG, "parse " + path + ": " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Text of the first element named tag.
	 */
	public static String parseByTagSingle(InputStream in, String tag) throws Exception {
		// Unlike the path version, parse errors are thrown to the caller, and the stream is
		// neither closed here nor owned here.
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
				.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
	}

	/**
	 * Text of the first element named tag in the file, "" when it cannot be read.
	 */
	public static String parseByTagSingle(String path, String tag) {
		// Parses the whole file even though only the first match is used.
		ArrayList<String> list = parseByTag(path, tag);
		return list.size() > 0 ? list.get(0) : "";
	}

	/**
	 * Texts of all elements named tag in the file; empty when it cannot be read.
	 */
	public static ArrayList<String> parseByTag(String path, String tag) {
		// Stays empty on any read or parse error, so callers never get null.
		ArrayList<String> list = new ArrayList<String>();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName(tag);
			for (int i = 0; i < nodes.getLength(); i++) {
				// Each text is trimmed, so whitespace around the value in the file is dropped.
				list.add(nodes.item(i).getTextContent().trim());
			}
		} catch (Exception e) {
			Log.v(TAG, "parse " + path + ": " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}
