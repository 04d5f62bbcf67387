// Stand-in for kXML 1 (org.kxml.Attribute): one name/value attribute of an element.
package org.kxml;

public class Attribute {
	private final String name;
	private final String value;

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
