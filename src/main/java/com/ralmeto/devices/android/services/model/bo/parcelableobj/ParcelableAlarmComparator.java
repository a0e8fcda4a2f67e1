/*
 * Orders alarms newest first by createdDate; equal dates, or a null on either side, compare as 0.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import java.util.Comparator;

public class ParcelableAlarmComparator implements Comparator<ParcelableAlarm> {

    @Override
    public int compare(ParcelableAlarm object1, ParcelableAlarm object2) {
        int retVal = 0;
        if (object1 != null && object2 != null) {
            // An older first alarm returns 1, placing it after the newer one.
            if (object1.getCreatedDate() < object2.getCreatedDate()) {
                retVal = 1;
            } else if (object1.getCreatedDate() > object2.getCreatedDate()) {
                retVal = -1;
            }
        }

        return retVal;
    }


}
