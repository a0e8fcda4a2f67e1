/*
 * Sorts messages newest first by messageDate; a null on either side, or equal dates, counts as
 * equal.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import java.util.Comparator;

public class ParcelableMessageComparator implements Comparator<ParcelableMessage>{

	@Override
	public int compare(final ParcelableMessage object1, final ParcelableMessage object2) {
		if ((object1 != null) &&(object2 != null)) {
			// For example, dates 100 and 200 give 1, which puts the later message first.
			if (object1.getMessageDate() < object2.getMessageDate()) {
				return 1;
			} else if (object1.getMessageDate() > object2.getMessageDate()) {
				return -1;
			} 
		}
		return 0;
	}

}
