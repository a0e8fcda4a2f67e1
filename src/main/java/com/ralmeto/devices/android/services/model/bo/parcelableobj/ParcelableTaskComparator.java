/*
 * Orders ParcelableTask instances by ascending priority value.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import java.util.Comparator;

public class ParcelableTaskComparator implements Comparator<ParcelableTask>{

    @Override
    public int compare(ParcelableTask object1, ParcelableTask object2) {
        // If either task is null, the pair is treated as equal rather than throwing an exception.
        if(object1 == null || object2 == null)
            return 0;
        else if(object1.getPriority() > object2.getPriority())
            return 1;
        else if(object1.getPriority() < object2.getPriority())
            return -1;
        return 0;
    }

}
