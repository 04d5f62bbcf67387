// Stand-in for kXML 1 (org.kxml.kdom.Element): an element with its attributes and its element and text children in document order.
package org.kxml.kdom;

import java.util.ArrayList;
import java.util.List;

import org.kxml.Attribute;
import org.kxml.Xml;

public class Element {
	private final String name;
	private final Element parent;
	/** Element or String (text, whitespace-only text kept) children. */
	final List<Object> children = new ArrayList<Object>();
	final List<Attribute> attributes = new ArrayList<Attribute>();

	Element(String name, Element parent) {
		this.name = name;
		this.parent = parent;
	}

	/** Adjacent text is kept as one text child. */
	void addText(String text) {
		int last = children.size() - 1;
		if (last >= 0 && children.get(last) instanceof String) {
			children.set(last, children.get(last) + text);
		} else {
			children.add(text);
		}
	}

	public String getName() {
		return name;
	}

	/** null for the root element. */
	public Element getParentElement() {
		return parent;
	}

	public int getChildCount() {
		return children.size();
	}

	/** An Element, or a String for a text child. */
	public Object getChild(int index) {
		return children.get(index);
	}

	public int getType(int index) {
		return children.get(index) instanceof Element ? Xml.ELEMENT : Xml.TEXT;
	}

	/** The first child element of that name, or null. */
	public Element getElement(String name) {
		for (Object c : children) {
			if (c instanceof Element && ((Element) c).name.equals(name)) {
				return (Element) c;
			}
		}
		return null;
	}

	/** The element's own text children joined, untrimmed; null when it has none. */
	public String getText() {
		StringBuilder sb = null;
		for (Object c : children) {
			if (c instanceof String) {
				if (sb == null) {
					sb = new StringBuilder();
				}
				sb.append((String) c);
			}
		}
		return sb == null ? null : sb.toString();
	}

	/** The attribute of that name, or null. */
	public Attribute getAttribute(String name) {
		for (Attribute a : attributes) {
			if (a.getName().equals(name)) {
				return a;
			}
		}
		return null;
	}
}
