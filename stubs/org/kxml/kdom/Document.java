// Stand-in for kXML 1's org.kxml.kdom.Document (the library is served by no registry): the parsed tree of one XML document.
package org.kxml.kdom;

import org.kxml.parser.XmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class Document {

	private Element rootElement;

	public Document() {
	}

	/**
	 * Builds the element tree. Text outside the root element, comments, processing instructions
	 * and the doctype are dropped.
	 */
	public void parse(XmlParser xmlParser) throws IOException {
		XmlPullParser parser = xmlParser.getPullParser();
		Element current = null;
		try {
			int eventType = parser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					Element element = new Element(parser.getName(), current);
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					if (current != null) {
						current.addChild(Element.ELEMENT, element);
					} else if (rootElement == null) {
						rootElement = element;
					}
					current = element;
				} else if (eventType == XmlPullParser.END_TAG) {
					current = current.getParentElement();
				} else if (eventType == XmlPullParser.TEXT && current != null) {
					current.addChild(parser.isWhitespace() ? Element.WHITESPACE : Element.TEXT, parser.getText());
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
	}

	/** The document element, or null if none was parsed. */
	public Element getRootElement() {
		return rootElement;
	}
}
