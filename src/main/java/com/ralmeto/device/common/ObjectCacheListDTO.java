package com.ralmeto.device.common;

import java.util.Vector;

import com.ralmeto.device.common.util.StringUtil;

/**
 * The objects of an "objCache" or "deleteCache" element. The element text lists them as
 * "type:id" pairs separated by commas, for example "3:1021,3:1022".
 */
public class ObjectCacheListDTO {

	private Vector objectCacheUpdateList = new Vector();

	public Vector getObjectCacheUpdateList() {
		return objectCacheUpdateList;
	}

	/**
	 * Adds one ObjectCacheDTO per "type:id" pair. A pair without ':' is skipped; a value that is
	 * not a number reads as 0.
	 */
	public void fromString(String objectCacheString) {
		if (objectCacheString == null)
			return;
		Vector pairs = StringUtil.getCommaSeparatedValues(objectCacheString);
		for (int i = 0; i < pairs.size(); i++) {
			String pair = ((String) pairs.elementAt(i)).trim();
			int index = pair.indexOf(':');
			if (index < 0)
				continue;
			int objectType = StringUtil.getIntValue(pair.substring(0, index).trim(), 0);
			long objectId = StringUtil.getLongValue(pair.substring(index + 1).trim(), 0);
			objectCacheUpdateList.addElement(new ObjectCacheDTO(objectType, objectId));
		}
	}
}
