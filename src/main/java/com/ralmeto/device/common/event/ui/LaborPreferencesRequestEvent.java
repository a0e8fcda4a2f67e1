/*
 * Request event of type 2063 with status 1, extending MobiEvent directly, that holds a Vector of
 * LaborPreferenceDTO entries.
 */
package com.ralmeto.device.common.event.ui;

import com.ralmeto.device.common.dto.LaborPreferenceDTO;
import com.ralmeto.device.common.event.MobiEvent;

import java.util.Vector;

public class LaborPreferencesRequestEvent extends MobiEvent {

    private Vector laborPreferencesList;
    
    public Vector getLaborPreferencesList() {
        return laborPreferencesList;
    }

    public void setLaborPreferencesList(Vector laborPreferencesList) {
        this.laborPreferencesList = laborPreferencesList;
    }

    public LaborPreferencesRequestEvent() {
        super(2063, 1);
    }

    public MobiEvent copy() {
        LaborPreferencesRequestEvent event = new LaborPreferencesRequestEvent();
        
        //TODO - Check this
        Vector copyLaborPreferencesList = new Vector();
        
        // A null list gives an empty Vector in the copy rather than null, so the copy's getter
        // never returns null right after copy.
        if(laborPreferencesList != null) {
            for(int i=0; i<laborPreferencesList.size(); i++) {
                // Each entry is cast to LaborPreferenceDTO, so any other type in the list throws
                // ClassCastException; null entries are skipped, which turns [a, null] into
                // [a.copy()].
                LaborPreferenceDTO laborPreferenceDTO = (LaborPreferenceDTO)laborPreferencesList.get(i);
                if(laborPreferenceDTO != null) {
                    copyLaborPreferencesList.add(laborPreferenceDTO.copy());
                }
            }
        }
        
        event.setLaborPreferencesList(copyLaborPreferencesList);
        
        return event;
    }

}
