/*
 * Request event of type 2018 with status 1, extending MobiEvent directly, that holds a Vector of
 * EntityPreferenceDTO entries.
 */
package com.ralmeto.device.common.event.ui;

import com.ralmeto.device.common.dto.EntityPreferenceDTO;
import com.ralmeto.device.common.event.MobiEvent;

import java.util.Vector;

public class EntityPreferenceRequestEvent extends MobiEvent {
    private Vector entityPreferenceList;
    
    public Vector getEntityPreferenceList() {
        return entityPreferenceList;
    }

    public void setEntityPreferenceList(Vector entityPreferenceList) {
        this.entityPreferenceList = entityPreferenceList;
    }

    public EntityPreferenceRequestEvent() {
        super(2018, 1);
    }

    /**
     * Builds a deep copy: each non-null entry is copied with its own copy method, nulls are
     * dropped, and a null list becomes an empty one. For [a, null, b] the copy holds [a.copy(),
     * b.copy()], size 2 instead of 3.
     */
    public MobiEvent copy() {
        EntityPreferenceRequestEvent entityPreferenceRequestEvent = new EntityPreferenceRequestEvent();
        
        Vector copiedEntityPreferenceList = new Vector();
        
        if(entityPreferenceList != null) {
            for(int i=0; i<entityPreferenceList.size(); i++) {
                EntityPreferenceDTO entityPreferenceDTO = (EntityPreferenceDTO)entityPreferenceList.get(i);
                if(entityPreferenceDTO != null) {
                    copiedEntityPreferenceList.add(entityPreferenceDTO.copy());
                }
            }
        }
        
        entityPreferenceRequestEvent.setEntityPreferenceList(copiedEntityPreferenceList);
        
        return entityPreferenceRequestEvent;
    }

}
