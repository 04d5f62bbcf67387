// Stand-in for kXML 1 (org.kxml.kdom.Document): builds the element tree from an XmlParser.
package org.kxml.kdom;

import java.io.IOException;

import org.kxml.Attribute;
import org.kxml.parser.XmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Document {
	private Element root;

	/** Reads the whole input; text outside the root element, comments and processing instructions are dropped. */
	public void parse(XmlParser parser) throws IOException {
		XmlPullParser p = parser.getPullParser();
		root = null;
		Element cur = null;
		try {
			for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
				if (ev == XmlPullParser.START_TAG) {
					Element e = new Element(p.getName(), cur);
					for (int i = 0; i < p.getAttributeCount(); i++) {
						e.attributes.add(new Attribute(p.getAttributeName(i), p.getAttributeValue(i)));
					}
					if (cur == null) {
						root = e;
					} else {
						cur.children.add(e);
					}
					cur = e;
				} else if (ev == XmlPullParser.END_TAG) {
					cur = cur.getParentElement();
				} else if (ev == XmlPullParser.TEXT && cur != null) {
					cur.addText(p.getText());
				}
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public Element getRootElement() {
		return root;
	}
}
