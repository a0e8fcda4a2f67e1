package com.ralmeto.device.common.dto;

public class ProjectSearchDTO extends BaseDTO {

	private static final long serialVersionUID = 895530273582761L;

	private long category;

	private long customStatus;

	private String externalId;

	private String name;

	private String openSearchStr;

	private long projectId;

	private int rowCount;

	private boolean defaultSearch;

	public long getCategory() {
		return category;
	}

	public void setCategory(long category) {
		this.category = category;
	}

	public long getCustomStatus() {
		return customStatus;
	}

	public void setCustomStatus(long customStatus) {
		this.customStatus = customStatus;
	}

	public String getExternalId() {
		return externalId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOpenSearchStr() {
		return openSearchStr;
	}

	public void setOpenSearchStr(String openSearchStr) {
		this.openSearchStr = openSearchStr;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public boolean isDefaultSearch() {
		return defaultSearch;
	}

}
