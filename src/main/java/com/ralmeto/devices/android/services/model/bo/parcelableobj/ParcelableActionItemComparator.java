/*
 * Orders ParcelableActionItem objects by getOrderIndex in descending order, so a higher index
 * sorts first.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import java.util.Comparator;

public class ParcelableActionItemComparator implements Comparator<ParcelableActionItem> {
	 
	    @Override
	    public int compare(ParcelableActionItem object1, ParcelableActionItem object2) {
			// A null argument compares as equal to anything, e.g. compare(null, x) returns 0.
			if (object1 != null && object2 != null) {
				if (object1.getOrderIndex() < object2.getOrderIndex()) {
					return 1;
				} else if (object1.getOrderIndex() > object2.getOrderIndex()) {
					return -1;
				} else {
					return 0;
				}
			} else {
				return 0;
			}

	    }
	 
	}
