// Stand-in for kXML 1 (org.kxml.Xml): the node types that Element.getType(i) answers.
package org.kxml;

public class Xml {
	/** A child that is an Element. */
	public static final int ELEMENT = 4;
	/** A child that is character data (a String), whitespace included. */
	public static final int TEXT = 1;
}
