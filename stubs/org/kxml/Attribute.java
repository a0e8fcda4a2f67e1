// Stand-in for kXML 1's org.kxml.Attribute (the library is served by no registry): the value of one attribute.
package org.kxml;

public class Attribute {

	private String value;

	public Attribute(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
