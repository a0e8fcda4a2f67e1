/*
 * Carries one document record: its identity, content, type code, links to an owning entity, work
 * order, task and folder, audit fields and visibility flags. Callers fill it through the setters
 * and read it back through the getters, and toJson turns the whole object into a JSON string with
 * Gson. No method checks or cross-links values, so keeping fields such as documentType and
 * extension consistent rests with the caller.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

public class DocumentDTO extends BaseDTO {

	private long documentId;
	private long formFieldId;
	private String name;
	private String uniqueId;
	private String documentContent;
	/**
	 * Holds one of the DOCUMENT_TYPE_* codes below; it stays 0, which matches none of them, until
	 * setDocumentType is called.
	 */
	private int documentType;
	/**
	 * Paired with entityId to name the record the document is attached to; the type is an int
	 * while the id is a long.
	 */
	private int entityTypeId;
	private long entityId;
	
	private long createdBy;
	private String createdByName;
	private long createdDate;
	private String note;
	private String extension;
	private String path;
	private long workOrderId;
	private long taskId;
	/**
	 * Set to false explicitly, the same as the boolean default, so a new object reports false
	 * until setVisibleByCustomer(true) is called.
	 */
	private boolean visibleByCustomer = false;
	private long modifiedBy;
	private long modifiedDate;
	/**
	 * Defaults to false like visibleByCustomer and changes only through its setter.
	 */
	private boolean serviceConnection = false;
	private long folderId;
	private String folderName;

	/**
	 * Numeric codes 1 to 6 for documentType; being static, Gson leaves them out of the toJson
	 * output.
	 */
	public static final int DOCUMENT_TYPE_IMAGE = 1;
	public static final int DOCUMENT_TYPE_PDF = 2;
	public static final int DOCUMENT_TYPE_EXCEL = 3;
	public static final int DOCUMENT_TYPE_OTHER = 4;
	public static final int DOCUMENT_TYPE_AUDIO = 5;
	public static final int DOCUMENT_TYPE_VIDEO = 6;

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public long getFormFieldId() {
		return formFieldId;
	}

	public void setFormFieldId(long formFieldId) {
		this.formFieldId = formFieldId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDocumentId() {
		return documentId;
	}

	public String getDocumentContent() {
		return documentContent;
	}

	public int getDocumentType() {
		return documentType;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public String getNote() {
		return note;
	}

	public String getExtension() {
		return extension;
	}

	public String getPath() {
		return path;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isVisibleByCustomer() {
		return visibleByCustomer;
	}

	public long getModifiedBy() {
		return modifiedBy;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setDocumentId(long documentId) {
		this.documentId = documentId;
	}

	public void setDocumentContent(String documentContent) {
		this.documentContent = documentContent;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public void setVisibleByCustomer(boolean visibleByCustomer) {
		this.visibleByCustomer = visibleByCustomer;
	}

	public void setModifiedBy(long modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public boolean isServiceConnection() {
		return serviceConnection;
	}

	public void setServiceConnection(boolean serviceConnection) {
		this.serviceConnection = serviceConnection;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public long getFolderId() {
		return folderId;
	}

	public void setFolderId(long folderId) {
		this.folderId = folderId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * Builds a new Gson per call and serializes every non-static, non-transient field by
	 * reflection, including those inherited from BaseDTO, under their field names; null String
	 * fields are omitted under Gson's default settings.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
