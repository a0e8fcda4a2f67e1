package com.ralmeto.device.common.dto;

public class ProspectDTO extends EntityDTO {

	private static final long serialVersionUID = 2168032794078870L;

	private long assignedTo;

	private String assignedToName;

	private long clientId;

	private long countryId;

	private long createdAt;

	private String email;

	private long entityType;

	private long expectedCloseDate;

	private String firstName;

	private String lastName;

	private long operationType;

	private long percentage;

	private String phone;

	private long priority;

	private long prospectId;

	private long uploadStatus;

	public ProspectDTO() {
		super();
		entityTypeId = EntityType.PROSPECT.getId();
	}

	public long getAssignedTo() {
		return assignedTo;
	}

	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}

	public String getAssignedToName() {
		return assignedToName;
	}

	public void setAssignedToName(String assignedToName) {
		this.assignedToName = assignedToName;
	}

	public long getClientId() {
		return clientId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public long getCountryId() {
		return countryId;
	}

	public void setCountryId(long countryId) {
		this.countryId = countryId;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getEntityType() {
		return entityType;
	}

	public void setEntityType(long entityType) {
		this.entityType = entityType;
	}

	public long getExpectedCloseDate() {
		return expectedCloseDate;
	}

	public void setExpectedCloseDate(long expectedCloseDate) {
		this.expectedCloseDate = expectedCloseDate;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public long getOperationType() {
		return operationType;
	}

	public void setOperationType(long operationType) {
		this.operationType = operationType;
	}

	public long getPercentage() {
		return percentage;
	}

	public void setPercentage(long percentage) {
		this.percentage = percentage;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getPriority() {
		return priority;
	}

	public void setPriority(long priority) {
		this.priority = priority;
	}

	public long getProspectId() {
		return prospectId;
	}

	public void setProspectId(long prospectId) {
		this.prospectId = prospectId;
	}

	public long getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(long uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

}
