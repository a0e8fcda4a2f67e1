/*
 * Wraps one ProjectCrewDTO in a reply of type 2049. The crew is attached through setCrew after the
 * constructors have set status or error data.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.ProjectCrewDTO;

public class CrewBackendResponseEvent extends BackendResponseEvent{

    /**
     * Protected for subclasses; it is null until setCrew is called.
     */
    protected ProjectCrewDTO crew;

    public ProjectCrewDTO getCrew() {
        return crew;
    }
    public void setCrew (ProjectCrewDTO crew) {
        this.crew = crew;
    }


    public CrewBackendResponseEvent(int status) {
        super(2049, status, false);
    }

    public CrewBackendResponseEvent(int status, boolean fromCache) {
        super(2049, status, fromCache);
    }

    /**
     * Lets the caller set the type along with the error code and details.
     */
    public CrewBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
