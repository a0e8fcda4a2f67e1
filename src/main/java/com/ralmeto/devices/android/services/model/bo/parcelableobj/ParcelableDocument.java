package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.DocumentDTO;

/**
 * Parcelable copy of a DocumentDTO so a document can be passed through a Parcel. convertToDto
 * turns it back into a DTO.
 */
public class ParcelableDocument implements Parcelable {

	private long documentId;
	private String name;
	private String documentContent;
	private int documentType;
	private long createdBy;
	private String createdByName;
	private long createdDate;
	private String note;
	private String extension;
	private String path;
	private boolean visibleByCustomer = false;
	private long modifiedBy;
	private long modifiedDate;
	private long formFieldId;
	private String uniqueId;
	private boolean serviceConnection = false;
	private long entityId;
	private int entityTypeId;
	private long folderId;
	private String folderName;



	public ParcelableDocument() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
	 * names, so any reorder, insertion or type change must be made in both places, or every later
	 * field is read from the wrong position.
	 */
	private ParcelableDocument(Parcel in) {

		documentId = in.readLong();
		name = in.readString();
		extension = in.readString();
		path = in.readString();
		createdByName = in.readString();
		documentType = in.readInt();
		createdBy = in.readLong();
		createdDate = in.readLong();
		modifiedBy = in.readLong();
		modifiedDate = in.readLong();
		note = in.readString();
		// Booleans travel as ints. Only 1 reads back as true; any other value gives false.
		visibleByCustomer = in.readInt()==1;
		documentContent = in.readString();
		formFieldId = in.readLong();
		uniqueId = in.readString();
		serviceConnection = in.readInt() == 1 ? true : false;
		entityTypeId = in.readInt();
		entityId = in.readLong();
		folderId = in.readLong();
		folderName = in.readString();

	}

	/**
	 * Copies the DTO field by field, so the DTO must not be null. String fields refer to the same
	 * String objects as the DTO.
	 */
	public ParcelableDocument(DocumentDTO document) {

		documentId = document.getDocumentId();
		name = document.getName();
		documentContent = document.getDocumentContent();
		documentType = document.getDocumentType();
		createdBy = document.getCreatedBy();
		createdByName = document.getCreatedByName();
		createdDate = document.getCreatedDate();
		extension = document.getExtension();
		path = document.getPath();
		visibleByCustomer = document.isVisibleByCustomer();
		modifiedBy = document.getModifiedBy();
		modifiedDate = document.getModifiedDate();
		note = document.getNote();
		formFieldId = document.getFormFieldId();
		uniqueId = document.getUniqueId();
		serviceConnection = document.isServiceConnection();
		entityId = document.getEntityId();
		entityTypeId = document.getEntityTypeId();
		folderId = document.getFolderId();
		folderName = document.getFolderName();
	}

	@Override
	public int describeContents() {
		// Nothing here holds a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// This write order is the wire format and must match the private Parcel constructor.
		// writeString accepts null, and readString returns null for it.
		dest.writeLong(documentId);
		dest.writeString(name);
		dest.writeString(extension);
		dest.writeString(path);
		dest.writeString(createdByName);
		dest.writeInt(documentType);
		dest.writeLong(createdBy);
		dest.writeLong(createdDate);
		dest.writeLong(modifiedBy);
		dest.writeLong(modifiedDate);
		dest.writeString(note);
		// Stored as 1 or 0 to match the reader's "== 1" test.
		dest.writeInt(visibleByCustomer ? 1 : 0);
		dest.writeString(documentContent);
		dest.writeLong(formFieldId);
		dest.writeString(uniqueId);
		dest.writeInt(serviceConnection ? 1 : 0);
		dest.writeInt(entityTypeId);
		dest.writeLong(entityId);
		dest.writeLong(folderId);
		dest.writeString(folderName);
	}

	/**
	 * @return the documentId
	 */
	public long getDocumentId() {
		return documentId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the documentContent
	 */
	public String getDocumentContent() {
		return documentContent;
	}

	/**
	 * @return the documentType
	 */
	public int getDocumentType() {
		return documentType;
	}

	/**
	 * @return the createdBy
	 */
	public long getCreatedBy() {
		return createdBy;
	}

	/**
	 * @return the createdByName
	 */
	public String getCreatedByName() {
		return createdByName;
	}

	/**
	 * @return the createdDate
	 */
	public long getCreatedDate() {
		return createdDate;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @return the extension
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @return the visibleByCustomer
	 */
	public boolean isVisibleByCustomer() {
		return visibleByCustomer;
	}

	/**
	 * @return the modifiedBy
	 */
	public long getModifiedBy() {
		return modifiedBy;
	}

	/**
	 * @return the modifiedDate
	 */
	public long getModifiedDate() {
		return modifiedDate;
	}

	/**
	 * @param documentId
	 *            the documentId to set
	 */
	public void setDocumentId(final long documentId) {
		this.documentId = documentId;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @param documentContent
	 *            the documentContent to set
	 */
	public void setDocumentContent(final String documentContent) {
		this.documentContent = documentContent;
	}

	/**
	 * @param documentType
	 *            the documentType to set
	 */
	public void setDocumentType(final int documentType) {
		this.documentType = documentType;
	}

	/**
	 * @param createdBy
	 *            the createdBy to set
	 */
	public void setCreatedBy(final long createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * @param createdByName
	 *            the createdByName to set
	 */
	public void setCreatedByName(final String createdByName) {
		this.createdByName = createdByName;
	}

	/**
	 * @param createdDate
	 *            the createdDate to set
	 */
	public void setCreatedDate(final long createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * @param note
	 *            the note to set
	 */
	public void setNote(final String note) {
		this.note = note;
	}

	/**
	 * @param extension
	 *            the extension to set
	 */
	public void setExtension(final String extension) {
		this.extension = extension;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(final String path) {
		this.path = path;
	}

	/**
	 * @param visibleByCustomer
	 *            the visibleByCustomer to set
	 */
	public void setVisibleByCustomer(final boolean visibleByCustomer) {
		this.visibleByCustomer = visibleByCustomer;
	}

	/**
	 * @param modifiedBy
	 *            the modifiedBy to set
	 */
	public void setModifiedBy(final long modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	/**
	 * @param modifiedDate
	 *            the modifiedDate to set
	 */
	public void setModifiedDate(final long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * @return the formFieldId
	 */
	public long getFormFieldId() {
		return formFieldId;
	}

	/**
	 * @param formFieldId
	 *            the formFieldId to set
	 */
	public void setFormFieldId(final long formFieldId) {
		this.formFieldId = formFieldId;
	}

	/**
	 * @return the uniqueId
	 */
	public String getUniqueId() {
		return uniqueId;
	}

	/**
	 * @param uniqueId
	 *            the uniqueId to set
	 */
	public void setUniqueId(final String uniqueId) {
		this.uniqueId = uniqueId;
	}

	/**
	 * @return the serviceConnection
	 */
	public boolean isServiceConnection() {
		return serviceConnection;
	}

	/**
	 * @param serviceConnection
	 *            the serviceConnection to set
	 */
	public void setServiceConnection(final boolean serviceConnection) {
		this.serviceConnection = serviceConnection;
	}

	
	
	/**
	 * @return the entityId
	 */
	public long getEntityId() {
		return entityId;
	}

	/**
	 * @param entityId the entityId to set
	 */
	public void setEntityId(final long entityId) {
		this.entityId = entityId;
	}

	/**
	 * @return the entityTypeId
	 */
	public int getEntityTypeId() {
		return entityTypeId;
	}

	/**
	 * @param entityTypeId the entityTypeId to set
	 */
	public void setEntityTypeId(final int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}



	/**
	 * @return the folderId
	 */
	public long getFolderId() {
		return folderId;
	}

	/**
	 * @param folderId the folderId to set
	 */
	public void setFolderId(final long folderId) {
		this.folderId = folderId;
	}

	
	/**
	 * @return the folderName
	 */
	public String getFolderName() {
		return folderName;
	}

	/**
	 * @param folderName the folderName to set
	 */
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * Builds a new DTO on every call. Changing it later does not affect this object.
	 */
	public DocumentDTO convertToDto() {

		DocumentDTO dto = new DocumentDTO();

		dto.setDocumentContent(getDocumentContent());
		dto.setDocumentId(documentId);
		dto.setDocumentType(documentType);
		dto.setFolderName(folderName);
		dto.setFolderId(folderId);
		dto.setExtension(extension);
		dto.setCreatedBy(createdBy);
		dto.setCreatedByName(createdByName);
		dto.setCreatedDate(createdDate);
		dto.setPath(path);
		dto.setEntityId(entityId);
		dto.setEntityTypeId(entityTypeId);
		dto.setName(name);
		dto.setNote(getNote());
		dto.setVisibleByCustomer(isVisibleByCustomer());
		dto.setServiceConnection(isServiceConnection());
		dto.setFormFieldId(formFieldId);
		dto.setUniqueId(uniqueId);
		dto.setModifiedBy(modifiedBy);
		dto.setModifiedDate(modifiedDate);
		Log.e("MobiDebug", "folder Id " +dto.getFolderId() );
		return dto;
	}

	/**
	 * Android finds this field by its name when rebuilding instances from a Parcel. It must stay
	 * public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<ParcelableDocument> CREATOR = new Creator<ParcelableDocument>() {

		@Override
		public ParcelableDocument createFromParcel(Parcel source) {
			return new ParcelableDocument(source);
		}

		@Override
		public ParcelableDocument[] newArray(int size) {
			// Returns an array of nulls of the requested size, used when a Parcel reads a typed
			// array.
			return new ParcelableDocument[size];
		}
	};

}
