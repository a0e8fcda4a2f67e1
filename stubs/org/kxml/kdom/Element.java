// Stand-in for kXML 1's org.kxml.kdom.Element (the library is served by no registry): an element node with its attributes and children.
package org.kxml.kdom;

import org.kxml.Attribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Element {

	/** kXML 1 node types: the callers compare getType(i) with 4 for a child element. */
	static final int ELEMENT = 4;
	static final int TEXT = 128;
	static final int WHITESPACE = 256;

	private String name;
	private Element parent;
	private Map<String, Attribute> attributes = new HashMap<String, Attribute>();
	private List<Object> children = new ArrayList<Object>();
	private List<Integer> types = new ArrayList<Integer>();

	Element(String name, Element parent) {
		this.name = name;
		this.parent = parent;
	}

	void setAttribute(String attributeName, String value) {
		attributes.put(attributeName, new Attribute(value));
	}

	void addChild(int type, Object child) {
		types.add(type);
		children.add(child);
	}

	public String getName() {
		return name;
	}

	public int getChildCount() {
		return children.size();
	}

	/** An Element when getType(index) is 4, else the text as a String. */
	public Object getChild(int index) {
		return children.get(index);
	}

	public int getType(int index) {
		return types.get(index);
	}

	/** The first child element with this name, or null. */
	public Element getElement(String childName) {
		for (int i = 0; i < children.size(); i++) {
			if (types.get(i) == ELEMENT && ((Element) children.get(i)).getName().equals(childName)) {
				return (Element) children.get(i);
			}
		}
		return null;
	}

	/** The text of the direct text children joined, or null when the element has none. */
	public String getText() {
		StringBuilder text = null;
		for (int i = 0; i < children.size(); i++) {
			if (types.get(i) != ELEMENT) {
				if (text == null) {
					text = new StringBuilder();
				}
				text.append((String) children.get(i));
			}
		}
		return (text != null) ? text.toString() : null;
	}

	/** The attribute with this name, or null when absent. */
	public Attribute getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	/** The enclosing element, or null for the root. */
	public Element getParentElement() {
		return parent;
	}
}
