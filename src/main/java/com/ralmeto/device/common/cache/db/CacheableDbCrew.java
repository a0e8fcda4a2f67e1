/*
 * Holds one ProjectCrewDTO for local storage together with its row id, crew id and creation time,
 * and turns the crew into JSON and back. The crew id follows the DTO only through setCrew.
 * readDataFromJson replaces the DTO but leaves crewId as it was, so a loader must set the id
 * itself.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProjectCrewDTO;

public class CacheableDbCrew {
    private long dbId;
    private long crewId;
    private ProjectCrewDTO crew;
    private long createdDate = 0;

    public String getDataInJson() {
        if (crew == null) {
            return null;
        }
        return crew.toJson();
    }

    public void readDataFromJson(String objStr) {
        // Null or empty input keeps the current crew.
        if (objStr != null && objStr.length() > 0) {
            crew = new ProjectCrewDTO();
            crew.fromJson(objStr);
        }
    }

    public BaseDTO getDataObject() {
        return crew;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public ProjectCrewDTO getCrew() {
        return crew;
    }

    public void setCrew(ProjectCrewDTO crew) {
        this.crew = crew;
        // A null crew clears the DTO but keeps the previous crewId.
        if (this.crew != null) {
            this.crewId = crew.getProjectCrewId();
        }
    }

    public long getCrewId() {
        return crewId;
    }

    public void setCrewId(long crewId) {
        this.crewId = crewId;
    }
}
