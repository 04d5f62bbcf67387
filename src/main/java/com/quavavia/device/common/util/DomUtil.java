package com.quavavia.device.common.util;

import org.kxml.Attribute;
import org.kxml.kdom.Element;

/**
 * Null-safe lookups on kXML elements.
 */
public class DomUtil {

	/** The first child element of that name, or null (also for a null parent). */
	public static Element getElement(Element parent, String name) {
		return parent == null ? null : parent.getElement(name);
	}

	/** The attribute's value, or null when the element or the attribute is missing. */
	public static String getAttributeValue(Element element, String name) {
		Attribute attribute = element == null ? null : element.getAttribute(name);
		return attribute == null ? null : attribute.getValue();
	}
}
