/*
 * Carries one ProjectDTO from a backend response. The short constructors fix the type at 2049, and
 * the single-argument form passes fromCache as false. The five-argument constructor hands its own
 * type, status and error fields to the parent.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.ProjectDTO;

public class ProjectBackendResponseEvent extends BackendResponseEvent {

    /**
     * Null until setProject runs; the setter stores the caller's reference, not a copy.
     */
    protected ProjectDTO project;

    public ProjectDTO getProject() {
        return project;
    }

    public void setProject(ProjectDTO project) {
        this.project = project;
    }

    public ProjectBackendResponseEvent(int status) {
        super(2049, status, false);
    }

    public ProjectBackendResponseEvent(int status, boolean fromCache) {
        super(2049, status, fromCache);
    }

    public ProjectBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
