/*
 * Carries one ProjectCrewDTO from a backend response. The one- and two-argument constructors fix
 * the type at 2049, with the status-only form passing fromCache as false. The five-argument
 * constructor forwards a caller-chosen type plus error code and details.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.ProjectCrewDTO;

public class ProjectCrewBackendResponseEvent extends BackendResponseEvent {

    /**
     * Null until setCrew is called; no constructor sets it.
     */
    protected ProjectCrewDTO crew;

    public ProjectCrewDTO getCrew() {
        return crew;
    }

    public void setCrew(ProjectCrewDTO crew) {
        this.crew = crew;
    }

    public ProjectCrewBackendResponseEvent(int status) {
        super(2049, status, false);
    }

    public ProjectCrewBackendResponseEvent(int status, boolean fromCache) {
        super(2049, status, fromCache);
    }

    public ProjectCrewBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
