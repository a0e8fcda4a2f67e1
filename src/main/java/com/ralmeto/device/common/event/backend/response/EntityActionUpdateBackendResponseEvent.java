/*
 * Carries an EntityActionUpdateDTO as the payload of a reply of type 1622. The constructors set
 * status and cache flag or error data, and the update object is attached afterwards through its
 * setter.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.EntityActionUpdateDTO;

public class EntityActionUpdateBackendResponseEvent  extends  BackendResponseEvent{
    /**
     * Protected so that subclasses can read it; it is null until setEntityActionUpdateDTO is
     * called.
     */
    protected EntityActionUpdateDTO entityActionUpdateDTO;

    public EntityActionUpdateBackendResponseEvent(int status) {
        super(1622, status, false);
    }

    public EntityActionUpdateBackendResponseEvent(int status, boolean fromCache) {
        super(1622, status, fromCache);
    }

    /**
     * Used for failed updates: the caller supplies the type, code and details, and the DTO usually
     * stays null.
     */
    public EntityActionUpdateBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

    public EntityActionUpdateDTO getEntityActionUpdateDTO() {
        return entityActionUpdateDTO;
    }

    public void setEntityActionUpdateDTO(EntityActionUpdateDTO entityActionUpdateDTO) {
        this.entityActionUpdateDTO = entityActionUpdateDTO;
    }

}
