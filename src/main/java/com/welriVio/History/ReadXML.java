package com.welriVio.History;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the history file: one record element a connection, first record first.
 */
public class ReadXML {
	public static List<HistoryRec> ReadoutXML(InputStream in) throws IOException {
		List<HistoryRec> list = new ArrayList<HistoryRec>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "record".equals(parser.getName())) {
					list.add(new HistoryRec(parser.getAttributeValue(null, "ad"),
							parser.getAttributeValue(null, "pt"),
							parser.getAttributeValue(null, "un"),
							parser.getAttributeValue(null, "pw"),
							parser.getAttributeValue(null, "sn")));
				}
			}
		} catch (XmlPullParserException e) {
			/* the empty file of the first start holds no record */
			e.printStackTrace();
		}
		return list;
	}
}
