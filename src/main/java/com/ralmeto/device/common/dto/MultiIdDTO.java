/*
 * Keeps an ordered list of ids in a Vector and turns it into a single comma-joined string.
 */
package com.ralmeto.device.common.dto;

import java.util.Vector;

public class MultiIdDTO extends BaseDTO {
	private Vector multiIdSet = new Vector();

	public Vector getMultiIdSet() {
		return multiIdSet;
	}

	public void setMultiIdSet(Vector multiIdSet) {
		this.multiIdSet = multiIdSet;
	}

	public void addId(String id) {
		this.multiIdSet.addElement(id);
	}

	/**
	 * Each element gets a trailing comma, so ids 7 and 9 give "7,9,"; an empty or null set gives
	 * an empty string.
	 */
	public String getCommaSeparatedIdList() {
		StringBuffer buff = new StringBuffer();
		if (multiIdSet != null) {
			for (int i = 0; i < multiIdSet.size(); i++) {
				buff.append(multiIdSet.elementAt(i)).append(",");
			}
		}

		return buff.toString();
	}
}
