package com.belrotor.wordcuplite.parsers;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an XML property list whose root is an array. Arrays become ArrayLists, dicts become
 * Map<String, Object>, and every other value is kept as its text.
 */
public class MyPlist {

	@SuppressWarnings("unchecked")
	public static List<Object> fromXml(String xml) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));

		// Skip the <plist> wrapper and stop on the root value
		while (parser.next() != XmlPullParser.START_TAG || parser.getName().equals("plist")) {
		}

		return (List<Object>) readValue(parser);
	}

	private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
		String tag = parser.getName();

		if (tag.equals("array")) {
			ArrayList<Object> list = new ArrayList<Object>();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				list.add(readValue(parser));
			}
			return list;
		}

		if (tag.equals("dict")) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Each <key> is followed by its value
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String key = parser.nextText();
				parser.nextTag();
				map.put(key, readValue(parser));
			}
			return map;
		}

		return parser.nextText();
	}
}
