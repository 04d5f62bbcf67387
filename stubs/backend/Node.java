// Part of the stand-in for the app's backend server (see Backend): a small XML element tree that
// the stand-in keeps its records in, read with the JDK's DOM parser and written back as text.
package backend;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

class Node {
	String name;
	final Map<String, String> attrs = new LinkedHashMap<String, String>();
	final List<Node> kids = new ArrayList<Node>();
	String text = "";

	Node(String name) {
		this.name = name;
	}

	static Node parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setExpandEntityReferences(false);
		return of(f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement());
	}

	private static Node of(org.w3c.dom.Element e) {
		Node n = new Node(e.getTagName());
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			org.w3c.dom.Node a = e.getAttributes().item(i);
			n.attrs.put(a.getNodeName(), a.getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		for (org.w3c.dom.Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof org.w3c.dom.Element) {
				n.kids.add(of((org.w3c.dom.Element) c));
			} else if (c.getNodeType() == org.w3c.dom.Node.TEXT_NODE || c.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE) {
				text.append(c.getNodeValue());
			}
		}
		n.text = text.toString().trim();
		return n;
	}

	String get(String attr) {
		String v = attrs.get(attr);
		return v == null ? "" : v;
	}

	long num(String attr) {
		try {
			return Long.parseLong(get(attr).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	Node kid(String name) {
		for (Node k : kids) {
			if (k.name.equals(name)) {
				return k;
			}
		}
		return null;
	}

	/** Text-only, attribute-less element: a plain field. */
	boolean isField() {
		return attrs.isEmpty() && kids.isEmpty();
	}

	Node copy(String newName) {
		Node n = new Node(newName == null ? name : newName);
		n.attrs.putAll(attrs);
		for (Node k : kids) {
			n.kids.add(k.copy(null));
		}
		n.text = text;
		return n;
	}

	Node add(Node kid) {
		kids.add(kid);
		return this;
	}

	Node set(String attr, Object value) {
		attrs.put(attr, String.valueOf(value));
		return this;
	}

	static String esc(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	void write(StringBuilder b) {
		b.append('<').append(name);
		for (Map.Entry<String, String> a : attrs.entrySet()) {
			b.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
		}
		b.append('>').append(esc(text));
		for (Node k : kids) {
			k.write(b);
		}
		b.append("</").append(name).append('>');
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		write(b);
		return b.toString();
	}
}
