/*
 * Builds a list of SpotPlace objects from spot XML through SAX callbacks. startDocument creates
 * the list, startElement opens a new spot at each Spot element and records the current tag,
 * characters writes the text into the matching field, and endElement appends the finished spot and
 * clears the tag. Clearing the tag makes whitespace between elements be ignored.
 */
package com.alnora.gwfttx.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SpotSaxHandler extends DefaultHandler {

	private static final String TAG = "SpotSaxHandler";
	private List<SpotPlace> places;
	private String preTag;
	private SpotPlace place;
	private String lastTag = "";
	private String lastData = "";

	public List<SpotPlace> getSpotPlaces() {
		return this.places;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (this.preTag != null) {
			String data = new String(ch, start, length);
			// text of one element may arrive in several chunks
			if (this.lastTag.equals(preTag)) {
				data = lastData + data;
			}
			lastData = data;
			lastTag = preTag;

			if ("name".equals(preTag)) {
				place.setName(data);
			} else if ("debug".equals(preTag)) {
				place.setDebugName(data);
			} else if ("folder".equals(preTag)) {
				// A non-numeric folder, minZoom or zoomLevel is only logged, but bad type, score
				// or coordinate text throws a NumberFormatException out of the parse.
				try {
					place.setFoldername(Integer.valueOf(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("longitude".equals(preTag)) {
				if (data.length() > 0) {
					place.setLon(new Double(data));
				} else {
					place.setLon(0.0);
				}
			} else if ("latitude".equals(preTag)) {
				if (data.length() > 0) {
					place.setLat(new Double(data));
				} else {
					place.setLat(0.0);
				}
			} else if ("radius".equals(preTag)) {
				if (data.length() > 0) {
					place.setRadius(new Double(data));
				} else {
					place.setRadius(0.0);
				}
			} else if ("grade".equals(preTag)) {
				place.setGrade(data);
			} else if ("type".equals(preTag)) {
				place.setType(Integer.parseInt(data));
			} else if ("text".equals(preTag)) {
				place.setWithtext(data);
			} else if ("audio".equals(preTag)) {
				place.setWithaudio(data);
			} else if ("userspot".equals(preTag)) {
				if (data.equals("1")) {
					place.setUserspot(true);
				} else {
					place.setUserspot(false);
				}
			} else if ("scroe".equals(preTag)) {
				place.setScore(new Double(data));
			}else if ("thumb".equals(preTag)) {
				place.setSpotThumbName(data);
			}else if ("minZoom".equals(preTag)) {
				try {
					place.setMinZoom(Integer.valueOf(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if ("zoomLevel".equals(preTag)) {
				try {
					place.setZoomLevel(Integer.valueOf(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("Spot".equals(localName)) {
			place = new SpotPlace();
		}
		preTag = localName;
	}

	@Override
	public void startDocument() throws SAXException {
		places = new ArrayList<SpotPlace>();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("Spot".equals(localName)) {
			place.getLon();
			place.getLat();
			places.add(place);
		}
		preTag = null;
	}

}
