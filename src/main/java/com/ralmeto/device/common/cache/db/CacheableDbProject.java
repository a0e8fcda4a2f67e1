package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.ProjectDTO;

public class CacheableDbProject {

	private long dbId;
	private long projectId;
	private long createdDate;
	private ProjectDTO project;

	public String getDataInJson() {
		if (project == null) {
			return null;
		}
		return project.toJson();
	}

	/**
	 * Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			project = new ProjectDTO();
			project.fromJson(data);
		}
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public ProjectDTO getProject() {
		return project;
	}

	/**
	 * Keeps projectId in step with the DTO; null keeps the last one.
	 */
	public void setProject(ProjectDTO project) {
		this.project = project;
		if (project != null) {
			this.projectId = project.getProjectId();
		}
	}
}
