/*
 * Request event of type 2067 with status 1, built directly on MobiEvent rather than UIEvent,
 * holding a Vector of entity field selection entries supplied through the setter.
 */
package com.ralmeto.device.common.event.ui;

import com.ralmeto.device.common.dto.EntityFieldSelectionDTO;
import com.ralmeto.device.common.event.MobiEvent;

import java.util.Vector;

public class EntityFieldSelectionRequestEvent extends MobiEvent {

    private Vector entityFieldSelectionList;
    
    public Vector getEntityFieldSelectionList() {
        return entityFieldSelectionList;
    }

    public void setEntityFieldSelectionList(Vector entityFieldSelectionList) {
        this.entityFieldSelectionList = entityFieldSelectionList;
    }

    /**
     * The list stays null until setEntityFieldSelectionList is called.
     */
    public EntityFieldSelectionRequestEvent() {
        super(2067, 1);
    }

    public MobiEvent copy() {
        EntityFieldSelectionRequestEvent event = new EntityFieldSelectionRequestEvent();
        
        //TODO - Check this
        Vector copyEntityFieldSelectionList = new Vector();
        for(int i=0; i<copyEntityFieldSelectionList.size(); i++) {
            EntityFieldSelectionDTO entityFieldSelectionDTO = (EntityFieldSelectionDTO)copyEntityFieldSelectionList.get(i);
            if(entityFieldSelectionDTO != null) {
                copyEntityFieldSelectionList.add(entityFieldSelectionDTO.copy());
            }
        }
        
        // The new event gets this event's own Vector reference, so the copy and the original share
        // one list and see each other's changes.
        event.setEntityFieldSelectionList(this.entityFieldSelectionList);
        
        return event;
    }

}
