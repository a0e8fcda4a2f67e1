// Stand-in for kXML 1's org.kxml.parser.XmlParser (the library is served by no registry): reads XML from a Reader with the platform pull parser.
package org.kxml.parser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.Reader;

public class XmlParser {

	private XmlPullParser pullParser;

	public XmlParser(Reader reader) throws IOException {
		try {
			pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(reader);
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
	}

	/** The pull parser that Document.parse reads the tree from. */
	public XmlPullParser getPullParser() {
		return pullParser;
	}
}
