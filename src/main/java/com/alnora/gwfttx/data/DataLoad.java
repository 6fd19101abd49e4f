/*
 * Builds a SceneObject for a scene id from its decrypted index.xml and optional route.txt,
 * registers it with MyApp, links its sub-scenes by id and announces it with a broadcast. A missing
 * index.xml returns null with no broadcast. A parse error is printed, and the partly filled object
 * is still returned and broadcast. The static helpers read the first or every text value of a tag
 * name found anywhere in the document, and the spot-type counts.
 */
package com.alnora.gwfttx.data;

import android.content.Intent;

import com.alnora.gwfttx.MyApp;
import com.alnora.gwfttx.happytour.utils.DebugTool;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.happytour.utils.FileHandler;
import com.alnora.gwfttx.happytour.utils.XMEnDecrypt;
import com.alnora.gwfttx.service.GlobalParam;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * @ClassName: DataLoad
 * @Description: TODO(数据加载类)
 *
 */

public class DataLoad {

	public static SceneObject loadSceneObject(int scene_id) {
		SceneObject mSceneObject = new SceneObject();
		mSceneObject.setScene_id(scene_id);
		String path = DefinitionAdv.getScenePath(scene_id) + "index.xml";
		File textFile = new File(path);
		if (!textFile.exists()) {
			mSceneObject = null;
		} else {
			// The decrypted stream is what the parser reads; the finally block closes it whether
			// parsing succeeds or not.
			InputStream isr = XMEnDecrypt.XMDecrypt(path);

			DocumentBuilderFactory factory = null;
			DocumentBuilder builder = null;
			Document doc = null;

			try {
				factory = DocumentBuilderFactory.newInstance();
				builder = factory.newDocumentBuilder();
				doc = builder.parse(isr);

				// getXmlTag returns "" for an absent tag, so a missing numeric tag below makes
				// Integer.valueOf or Double.valueOf throw; the catch then ends parsing there,
				// later fields stay unset and the scene is not registered with MyApp.
				mSceneObject.setScene_name(getXmlTag(doc, "name"));
				mSceneObject.setVersion(getXmlTag(doc, "version"));
				mSceneObject.setSearch_key(getXmlTag(doc, "key"));
				mSceneObject.setScene_thumb(getXmlTag(doc, "thumb"));

				// Example: "a#*#b " becomes "a\r\nb", then gains a trailing "\r\n".
				mSceneObject.setScene_tts(stringFilter(getXmlTag(doc, "tts")));
				mSceneObject.setScene_note(stringFilter(getXmlTag(doc, "note")));
				mSceneObject.setScene_traffic(stringFilter(getXmlTag(doc, "traffic")));
				mSceneObject.setScene_tips(stringFilter(getXmlTag(doc, "tips")));
				mSceneObject.setScene_ticket(stringFilter(getXmlTag(doc, "new_ticket")));

				String longitude = getXmlTag(doc, "longitude");
				String latitude = getXmlTag(doc, "latitude");
				String radius = getXmlTag(doc, "radius");
				String level = getXmlTag(doc, "level");
				String type = getXmlTag(doc, "type");
				String scroe = getXmlTag(doc, "scroe");
				String audio = getXmlTag(doc, "audio");

				String minLat = getXmlTag(doc, "minLat");
				String maxLat = getXmlTag(doc, "maxLat");
				String minLng = getXmlTag(doc, "minLng");
				String maxLng = getXmlTag(doc, "maxLng");
				String density = getXmlTag(doc, "density");
				String is_hot = getXmlTag(doc, "is_hot");

				mSceneObject.setSpotNum(Integer.valueOf(getXmlTag(doc, "spotNum")));

				// 密度等级
				mSceneObject.setScene_densitys(Integer.valueOf(density));
				mSceneObject.setIs_hot(Integer.valueOf(is_hot));

				mSceneObject.setMinLat(Double.valueOf(minLat));
				mSceneObject.setMaxLat(Double.valueOf(maxLat));
				mSceneObject.setMinLng(Double.valueOf(minLng));
				mSceneObject.setMaxLng(Double.valueOf(maxLng));

				mSceneObject.setLatitude(Double.valueOf(latitude));
				mSceneObject.setLongitude(Double.valueOf(longitude));
				mSceneObject.setRadius(Integer.valueOf(radius));
				mSceneObject.setScene_level(Integer.valueOf(level));
				mSceneObject.setScene_type(Integer.valueOf(type));
				mSceneObject.setScene_scroe(Integer.valueOf(scroe));
				mSceneObject.setScene_audio(Integer.valueOf(audio));

				List<String> imgsName = getXmlTagList(doc, "image");
				mSceneObject.setImages(imgsName);

				// 解析获得子景点
				List<String> idList;
				idList = getXmlTagList(doc, "id");

				// 获得主场景类型数量
				if (mSceneObject.getScene_id() == GlobalParam.getInstance().getAppMainSceneId()) {

					// Spot-type counts are read only for the app's main scene.
					List<SpotTypeClass> mSpotTypeClassList = readSpotTypeClass(doc, "t");
					mSceneObject.setSpotTypeList(mSpotTypeClassList);

				}
				MyApp.getInstance().addSubSceneObject(mSceneObject);
				// Each <id> value is parsed in document order and whatever MyApp returns for it is
				// added as a sub-scene.
				for (int s = 0; s < idList.size(); s++) {
					DebugTool.getElapseTime(s + " " + idList.get(s));
					int id = Integer.valueOf(idList.get(s));
					SceneObject so = MyApp.getInstance().getSceneObject(id);
					mSceneObject.AddSubScene(so);
				}
				DebugTool.getElapseTime("scene num:" + mSceneObject.getSubSceneList().size());
				mSceneObject.initSpotData();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// 景区小路线解析
			path = DefinitionAdv.getScenePath(scene_id) + "route.txt";
			// Routes load even after a parse error; each gets this scene's id, which Route.getName
			// uses to prefix the scene name, and the scene's max zoom as its min zoom.
			if (new File(path).exists()) {
				List<Route> list = FileHandler.parseRoutesInfoNew(path);
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setId(scene_id);
						// 路线的最小缩放取场景的最大缩放
						list.get(i).setMinZoom(mSceneObject.getMaxZoom());
					}

					mSceneObject.getRouteList().addAll(list);
				}

			}
			// Receivers match on DataLoadAction and read the scene name from the DataLoadName
			// extra.
			Intent mIntent = new Intent(DataLoadAction);
			mIntent.putExtra(DataLoadName, mSceneObject.getScene_name());
			MyApp.getInstance().sendBroadcast(mIntent);
		}
		return mSceneObject;
	}

	public final static String DataLoadAction = "DataLoadAction";
	public final static String DataLoadName = "DataLoadName";

	public static String stringFilter(String str) {

		String strTmp = str.replace("#*#", "\r\n").replace("*=*", "\r\n");
		return strTmp.trim() + "\r\n";
	}

	public static List<String> getXmlTagList(Document doc, String tag) {
		List<String> list = new ArrayList<String>();
		String strValue;
		if (doc != null) {
			NodeList nodeList = doc.getElementsByTagName(tag);
			for (int index = 0; index < nodeList.getLength(); index++) {
				// A tag with no child node makes getFirstChild return null and this line throw;
				// nothing here catches it, so it reaches the caller.
				strValue = nodeList.item(index).getFirstChild().getNodeValue();
				list.add(strValue);
			}
		}
		return list;
	}

	/* 获得景点种类集合 */
	public static List<SpotTypeClass> readSpotTypeClass(Document doc, String tag) {
		List<SpotTypeClass> list = new ArrayList<SpotTypeClass>();
		if (doc != null) {
			NodeList nodeList = doc.getElementsByTagName(tag);
			for (int index = 0; index < nodeList.getLength(); index++) {
				SpotTypeClass mSpotTypeClass = new SpotTypeClass();
				try {

					// Each element's text is the count and its id attribute the type; an element
					// failing either parse is skipped, not added.
					mSpotTypeClass.setSpotNumber(Integer.valueOf(nodeList.item(index).getFirstChild().getNodeValue()));
					mSpotTypeClass.setSpotType(Integer.valueOf(nodeList.item(index).getAttributes().getNamedItem("id").getNodeValue()));
					list.add(mSpotTypeClass);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 对景点种类排序，并将类型107排到最后
		Collections.sort(list);
		// Only the first type-107 entry moves; break is needed because remove(i) shifts the
		// indexes the loop would go on using.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSpotType() == 107) {
				SpotTypeClass mSpotTypeClass = list.get(i);
				list.remove(i);
				list.add(mSpotTypeClass);
				break;
			}
		}
		return list;
	}

	public static String getXmlTag(Document doc, String tag) {
		String info = "";
		if (doc != null) {
			NodeList nodeList = doc.getElementsByTagName(tag);

			if (nodeList.getLength() > 0) {

				// Only the first matching element counts, wherever it sits in the document; with
				// none, "" is returned.
				info = nodeList.item(0).getFirstChild().getNodeValue();
			}

		}

		return info;
	}
}
