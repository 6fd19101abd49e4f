package com.alnora.gwfttx.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds Route objects from route XML, where each route holds spot elements with a type attribute
 * and an id as text.
 */
public class RouterSaxHandler extends DefaultHandler {
	private String preTag;// 作用是用来标识当前解析元素的上一个元素
	private Route rRoute;
	private List<Route> rList;
	private List<Integer> place;
	private StringBuilder spotText;

	private static final String TAG = "RouterSaxHandler";

	public List<Route> getRouterNew() {

		return rList;
	}

	/**
	 * characters can be called more than once per element, so a spot's text is collected here and
	 * read as one id at its end tag.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (preTag != null) { 

			String data = new String(ch, start, length);
			if ("spot".equals(preTag)) {
				// spot节点的内容为景点id，结束时加入当前路线
				spotText.append(data);

			} 

		}

	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if ("route".equals(localName)) {
			place = new ArrayList<Integer>();
			rRoute = new Route();

			for (int i = 0; i < attributes.getLength(); i++) {
				try {
					if (attributes.getLocalName(i).equalsIgnoreCase("title")) {
						rRoute.setName(attributes.getValue(i));
					} else if (attributes.getLocalName(i).equalsIgnoreCase("seq")) {
						rRoute.setSortId(Integer.valueOf(attributes.getValue(i)));	
					} else if (attributes.getLocalName(i).equalsIgnoreCase("time")) {
						rRoute.setTimer(Integer.valueOf(attributes.getValue(i)));
					}  

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
		// The type is recorded on the spot start tag and the id at its end tag, keeping both lists
		// in step for Route.getList.
		if ("spot".equalsIgnoreCase(localName)) {
			spotText = new StringBuilder();

			for (int i = 0; i < attributes.getLength(); i++) {
				try {
					if (attributes.getLocalName(i).equalsIgnoreCase("type")) {
						try {
							rRoute.addTypeList(Integer.valueOf(attributes.getValue(i)));
							
						} catch (Exception e) {
							e.printStackTrace();
							 

						}
						 
					}  
					
				} catch (Exception e) {
					e.printStackTrace();

				}
				 
			

			}
		}

		// Text arriving after a closing tag is ignored because preTag is cleared there.
		preTag = localName;// 当解析开始节点的时候，我们把当前的节点标识作为他的上一个节点标识，以便于在characters函数中对该节点的值进行处理

	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("route".equals(localName)) {
			place = null;

			rList.add(rRoute);

			rRoute = null;

		}
		if ("spot".equals(localName)) {
			// the id may come with spaces or line breaks around it
			try {
				rRoute.addList(Integer.valueOf(spotText.toString().trim()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		preTag = null;// 当解析某个节点结束的时候，我们将preTag设置为null
	}

	/**
	 * A fresh list per document; getRouterNew is null before parsing starts.
	 */
	public void startDocument() throws SAXException {
		rList = new ArrayList<Route>();

	}
}
