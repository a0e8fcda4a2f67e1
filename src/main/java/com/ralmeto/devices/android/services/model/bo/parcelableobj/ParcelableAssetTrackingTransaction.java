/*
 * Carries one asset tracking transaction, including a list of asset id-name pairs, between Android
 * components and converts it to and from AssetTrackingTransactionDTO. The scalar fields go into
 * the Parcel first in a fixed order. The list follows as a count and then one nested
 * ParcelableIdName per element, and the private Parcel constructor reads everything back in the
 * same sequence. The DTO constructor turns IdNameDTO entries into ParcelableIdName objects, and
 * convertToDTO turns them back into a Vector of IdNameDTO.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.AssetTrackingTransactionDTO;
import com.ralmeto.device.common.dto.IdNameDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableAssetTrackingTransaction implements Parcelable {

	private long entityId;
	private int entityTypeId;
	/**
	 * Starts as an empty ArrayList so the Parcel and DTO constructors can append to it directly;
	 * only setAssetIdList can make it null.
	 */
	private List<ParcelableIdName> assetIdList = new ArrayList<ParcelableIdName>();
	private int assetTrackingTransactionType;
	private long trackingTypeId;
	private long assetTrackingId;
	private String trackingTypeName;
	private long filledFormId;
	private long timeStamp;
	private String notes;
	private long startTime;
	private long stopTime;

	public static final Parcelable.Creator<ParcelableAssetTrackingTransaction> CREATOR = new Parcelable.Creator<ParcelableAssetTrackingTransaction>() {
		public ParcelableAssetTrackingTransaction createFromParcel(Parcel in) {
			return new ParcelableAssetTrackingTransaction(in);
		}

		public ParcelableAssetTrackingTransaction[] newArray(int size) {
			return new ParcelableAssetTrackingTransaction[size];
		}
	};

	/**
	 * Leaves the list empty and the other fields at zero or null.
	 */
	public ParcelableAssetTrackingTransaction() {

	}

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes eleven scalar fields, then the list size and each element as a nested Parcelable. A
	 * null list is written as size 0, so the reading side gets an empty list rather than null. The
	 * order here must match the Parcel constructor exactly.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Write values into the parcel
		out.writeLong(entityId);
		out.writeInt(entityTypeId);
		out.writeString(notes);
		out.writeLong(timeStamp);
		out.writeLong(trackingTypeId);
		out.writeString(trackingTypeName);
		out.writeInt(assetTrackingTransactionType);
		out.writeLong(startTime);
		out.writeLong(stopTime);
		out.writeLong(this.assetTrackingId);
		out.writeLong(filledFormId);
		if (assetIdList != null) {
			out.writeInt(assetIdList.size());
			for (ParcelableIdName pidname : assetIdList) {
				// writeParcelable also records the element's class so that readParcelable can
				// recreate it.
				out.writeParcelable(pidname, flags);
			}
		} else {
			out.writeInt(0);

		}

	}

	/**
	 * Reads in exactly the order writeToParcel wrote. It then reads the count and that many nested
	 * elements, appending them to the empty list created by the field initializer.
	 */
	private ParcelableAssetTrackingTransaction(Parcel in) {
		// It is basically same order

		entityId = in.readLong();
		entityTypeId = in.readInt();
		notes = in.readString();
		timeStamp = in.readLong();
		trackingTypeId = in.readLong();
		trackingTypeName = in.readString();
		assetTrackingTransactionType = in.readInt();
		startTime = in.readLong();
		stopTime = in.readLong();
		assetTrackingId = in.readLong();
		filledFormId = in.readLong();

		// Read the list
		int listSize = in.readInt();

		for (int i = 0; i < listSize; i++) {
			ParcelableIdName objs = (ParcelableIdName) in
					.readParcelable(ParcelableIdName.class.getClassLoader());
			assetIdList.add(objs);
		}
	}

	/**
	 * A null DTO leaves the object as the no-argument constructor would. A null asset list in the
	 * DTO leaves this list empty. Null entries inside it are skipped, so the resulting list can be
	 * shorter than the DTO's.
	 */
	public ParcelableAssetTrackingTransaction(
			AssetTrackingTransactionDTO assetTracking) {

		if (assetTracking != null) {
			this.entityId = assetTracking.getEntityId();
			this.entityTypeId = assetTracking.getEntityTypeId();
			this.trackingTypeName = assetTracking.getTrackingTypeName();
			this.trackingTypeId = assetTracking.getTrackingTypeId();
			this.notes = assetTracking.getNotes();
			this.timeStamp = assetTracking.getTimeStamp();
			this.startTime = assetTracking.getStartTime();
			this.stopTime = assetTracking.getStopTime();
			this.assetTrackingTransactionType = assetTracking
					.getAssetTransactionType();
			this.assetTrackingId = assetTracking.getAssetTrackingId();
			this.filledFormId = assetTracking.getFilledFormId();
			if (assetTracking.getAssetIdList() != null) {
				for (int i = 0; i < assetTracking.getAssetIdList().size(); i++) {
					IdNameDTO assetIdName = (IdNameDTO) assetTracking
							.getAssetIdList().get(i);

					if (assetIdName != null) {
						ParcelableIdName pidname = new ParcelableIdName(
								assetIdName.getId(), assetIdName.getName());
						this.assetIdList.add(pidname);
					}
				}

			}

		}
	}

	/**
	 * @return the entityId
	 */
	public long getEntityId() {
		return entityId;
	}

	/**
	 * @param entityId
	 *            the entityId to set
	 */
	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	/**
	 * @return the entityTypeId
	 */
	public int getEntityTypeId() {
		return entityTypeId;
	}

	/**
	 * @param entityTypeId
	 *            the entityTypeId to set
	 */
	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	/**
	 * @return the assetIdList
	 */
	public List<ParcelableIdName> getAssetIdList() {
		// Returns the live list, so callers that add or remove entries change this object.
		return assetIdList;
	}

	/**
	 * @param assetIdList
	 *            the assetIdList to set
	 */
	public void setAssetIdList(List<ParcelableIdName> assetIdList) {
		// Stores the given list itself, not a copy. Passing null makes writeToParcel send an empty
		// list and makes convertToDTO leave the DTO's list unset.
		this.assetIdList = assetIdList;
	}

	/**
	 * @return the assetTrackingTransactionType
	 */
	public int getAssetTrackingTransactionType() {
		return assetTrackingTransactionType;
	}

	/**
	 * @param assetTrackingTransactionType
	 *            the assetTrackingTransactionType to set
	 */
	public void setAssetTrackingTransactionType(
			int assetTrackingTransactionType) {
		this.assetTrackingTransactionType = assetTrackingTransactionType;
	}

	/**
	 * @return the trackingTypeId
	 */
	public long getTrackingTypeId() {
		return trackingTypeId;
	}

	/**
	 * @param trackingTypeId
	 *            the trackingTypeId to set
	 */
	public void setTrackingTypeId(long trackingTypeId) {
		this.trackingTypeId = trackingTypeId;
	}

	/**
	 * @return the trackingTypeName
	 */
	public String getTrackingTypeName() {
		return trackingTypeName;
	}

	/**
	 * @param trackingTypeName
	 *            the trackingTypeName to set
	 */
	public void setTrackingTypeName(String trackingTypeName) {
		this.trackingTypeName = trackingTypeName;
	}

	/**
	 * @return the assetTrackingId
	 */
	public long getAssetTrackingId() {
		return assetTrackingId;
	}

	/**
	 * @param assetTrackingId
	 *            the assetTrackingId to set
	 */
	public void setAssetTrackingId(long assetTrackingId) {
		this.assetTrackingId = assetTrackingId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * @return the timeStamp
	 */
	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @param timeStamp
	 *            the timeStamp to set
	 */
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * @return the startTime
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the stopTime
	 */
	public long getStopTime() {
		return stopTime;
	}

	/**
	 * @param stopTime
	 *            the stopTime to set
	 */
	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public long getFilledFormId() {
		return filledFormId;
	}

	public void setFilledFormId(long filledFormId) {
		this.filledFormId = filledFormId;
	}

	/**
	 * Copies every scalar field into a new DTO. When the list is not null, it builds a Vector with
	 * a fresh IdNameDTO per element holding that element's id and name.
	 */
	public AssetTrackingTransactionDTO convertToDTO() {
		AssetTrackingTransactionDTO dto = new AssetTrackingTransactionDTO();

		dto.setEntityId(entityId);
		dto.setEntityTypeId(this.entityTypeId);
		dto.setTrackingTypeId(this.trackingTypeId);
		dto.setTrackingTypeName(this.trackingTypeName);
		dto.setTimeStamp(this.timeStamp);
		dto.setNotes(this.notes);
		dto.setAssetTransactionType(this.assetTrackingTransactionType);
		dto.setStartTime(this.startTime);
		dto.setStopTime(this.stopTime);
		dto.setAssetTrackingId(this.assetTrackingId);
		dto.setFilledFormId(this.filledFormId);
		if (this.assetIdList != null) {
			Vector<IdNameDTO> idNameList = new Vector<IdNameDTO>();
			for (ParcelableIdName pidname : this.assetIdList) {
				IdNameDTO idName = new IdNameDTO();
				idName.setId(pidname.getId());
				idName.setName(pidname.getName());
				idNameList.add(idName);

			}
			dto.setAssetIdList(idNameList);
		}

		return dto;

	}

}
