/*
 * Serializes the history list as UTF-8 XML: a history root holding one record element per entry,
 * in list order, with the ad, pt, un, pw and sn attributes that ReadXML looks for.
 */
package com.welriVio.History;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Writes the history file that ReadXML reads.
 */
public class WriteXML {
	public static void WriteinXML(OutputStream out, List<HistoryRec> list) throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "UTF-8");
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "history");
		for (HistoryRec rec : list) {
			serializer.startTag(null, "record");
			serializer.attribute(null, "ad", rec.getAd());
			serializer.attribute(null, "pt", rec.getPt());
			serializer.attribute(null, "un", rec.getUn());
			serializer.attribute(null, "pw", rec.getPw());
			serializer.attribute(null, "sn", rec.getSn());
			serializer.endTag(null, "record");
		}
		serializer.endTag(null, "history");
		serializer.endDocument();
		// Flushes but leaves the stream open; the caller closes it, as the settings screen does.
		out.flush();
	}
}
