package com.ralmeto.device.common.util;

import org.kxml.Attribute;
import org.kxml.kdom.Element;

/**
 * Lookups on a parsed kXML element.
 */
public class DomUtil {

	/**
	 * The first direct child element with this name, or null.
	 */
	public static Element getElement(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			// node type 4 is an element node
			if (parent.getType(i) == 4) {
				Element child = (Element) parent.getChild(i);
				if (name.equals(child.getName())) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * The attribute's value, or "" when the element has no such attribute.
	 */
	public static String getAttributeValue(Element element, String name) {
		Attribute attr = element.getAttribute(name);
		if (attr != null) {
			return attr.getValue();
		}
		return "";
	}
}
