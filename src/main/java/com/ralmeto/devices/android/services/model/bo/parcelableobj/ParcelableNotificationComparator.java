package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import java.util.Comparator;

/**
 * An object compare should be used to arrange notification
 * in descending order
 *
 */
public class ParcelableNotificationComparator implements Comparator<ParcelableNotification>{
	
	@Override
	public int compare(ParcelableNotification object1, ParcelableNotification object2) {
		int result = 0;
		// If either side is null the result stays 0, so a null ties with every element.
		if((object1 != null) && (object2 != null)){
			// Newer dates sort first: dates 9 and 5 give -1 for (9, 5), so 9 comes ahead.
			if (object1.getMessageDate() < object2.getMessageDate())
				result = 1;
			else if(object1.getMessageDate() > object2.getMessageDate())
				result = -1;
		}
		return result;
	}

}
