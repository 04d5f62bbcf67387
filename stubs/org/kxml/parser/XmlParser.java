// Stand-in for kXML 1 (org.kxml.parser.XmlParser): hands the reading on to the XmlPullParser that Android ships.
package org.kxml.parser;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {
	private final XmlPullParser pull;

	public XmlParser(Reader reader) throws IOException {
		try {
			pull = XmlPullParserFactory.newInstance().newPullParser();
			pull.setInput(reader);
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** The pull parser positioned on the input, read by Document.parse. */
	public XmlPullParser getPullParser() {
		return pull;
	}
}
