/*
 * Carries a document folder's id, name and entity type id across Android Parcel boundaries. An
 * instance is either created empty and filled through setters, or copied from a DocumentFolderDTO.
 * writeToParcel and the private Parcel constructor must stay in lockstep: both use the order id,
 * name, entity type id, and CREATOR hands each incoming Parcel to that constructor.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.DocumentFolderDTO;

public class ParcelableDocumentFolder implements Parcelable {

	private long documentFolderId;
	private String folderName;
	private int entityTypeId;

	
	public ParcelableDocumentFolder() {
	}

	/**
	 * @param documentFolder the folder to copy
	 */
	public ParcelableDocumentFolder(final DocumentFolderDTO documentFolder) {

		documentFolderId =  documentFolder.getDocumentFolderId();
		entityTypeId = documentFolder.getEntityTypeId();
		// The DTO's name becomes folderName here, so the two classes use different getter names
		// for the same value.
		folderName = documentFolder.getName();
	}
 

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(documentFolderId);
		dest.writeString(folderName);
		dest.writeInt(entityTypeId);
		
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
	 * field in only one of the two places misreads every value after it.
	 */
	private ParcelableDocumentFolder(Parcel in) {

		documentFolderId = in.readLong();
		folderName = in.readString();
		entityTypeId = in.readInt();
	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the documentFolderId
	 */
	public long getDocumentFolderId() {
		return documentFolderId;
	}

	

	/**
	 * @param documentFolderId the documentFolderId to set
	 */
	public void setDocumentFolderId(final long documentFolderId) {
		this.documentFolderId = documentFolderId;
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
	 * @return the folderName
	 */
	public String getFolderName() {
		return folderName;
	}

	/**
	 * @param folderName the folderName to set
	 */
	public void setFolderName(final String folderName) {
		this.folderName = folderName;
	}

	public static final Parcelable.Creator<ParcelableDocumentFolder> CREATOR = new Creator<ParcelableDocumentFolder>() {

		@Override
		public ParcelableDocumentFolder createFromParcel(Parcel source) {
			return new ParcelableDocumentFolder(source);
		}

		@Override
		public ParcelableDocumentFolder[] newArray(int size) {
			return new ParcelableDocumentFolder[size];
		}
	};

}
