package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EntityPermitDTO;
import com.ralmeto.device.common.dto.PermitDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/*
 * Class Acts as parcelable version of PermitDTO
 */
public class ParcelablePermit implements Parcelable {

	/** The permit id. **/
	private long permitId;
	/** The description. **/
	private String description;
	/**
	 * The category id.
	 **/
	private long categoryId;
	/**
	 * The status id.
	 **/
	private long statusId;
	/** The category name. **/
	private String categoryName;
	/** The status name **/
	private String statusName;
	/** The issuer. **/
	private String issuer;
	/** The issue date. **/
	private long issueDate;
	/** The expiry date. **/
	private long expiryDate;
	/** The created date of the Permit Item. **/
	private long createdDate = System.currentTimeMillis();
	/**
	 * The created by of the Permit.
	 **/
	private String createdBy;
	/**
	 * The external id of the permit.
	 **/
	private String externalId;
	/**
	 * The deviceLocalId of the permit
	 **/
	private long deviceLocalId = System.currentTimeMillis();
	/**
	 * The permit type.
	 **/
	private String permitType;
	/**
	 * The need to sync.
	 **/
	private boolean needToSync;
	/** The custom fields. **/
	private ParcelableFilledForm customFields;
	/**
	 * The association list. USed to store the EntityPermit
	 * 
	 * @see com.ralmeto.device.common.dto.EntityPermitDTO
	 **/
	private List<ParcelableEntityPermit> associationList = new ArrayList<ParcelableEntityPermit>();

	/**
	 * Instantiates a new parcelable permit.
	 **/
	public ParcelablePermit() {

	}

	/**
	 * Instantiates a new parcelable permit from a parcel.
	 * 
	 * @param in
	 *            the in
	 **/
	private ParcelablePermit(Parcel in) {
		// Fields are read in exactly the order writeToParcel writes them. The parcel holds no
		// field names, so reordering, adding or removing a field on one side but not the other
		// shifts every later value.
		permitId = in.readLong();
		description = in.readString();
		categoryId = in.readLong();
		categoryName = in.readString();
		statusId = in.readLong();
		statusName = in.readString();
		issuer = in.readString();
		issueDate = in.readLong();
		expiryDate = in.readLong();
		// The parcel value replaces the System.currentTimeMillis() defaults of createdDate and
		// deviceLocalId; only the no-argument constructor keeps those timestamps.
		createdDate = in.readLong();
		createdBy = in.readString();
		externalId = in.readString();
		deviceLocalId = in.readLong();
		permitType = in.readString();
		// The flag travels as an int: 1 reads back true, any other value reads back false.
		needToSync = in.readInt() == 1;
		// A null customFields survives the round trip, because writeParcelable records a null
		// marker and readParcelable returns null for it.
		customFields = in.readParcelable(ParcelableFilledForm.class.getClassLoader());
		// Count prefix for the association items. A null list on the writing side arrives as 0, so
		// the rebuilt object always has a non-null, possibly empty list.
		int assitemListCount = in.readInt();
		for (int i = 0; i < assitemListCount; i++) {
			// Each item must have been written with writeParcelable, which also stores the class
			// name that readParcelable resolves with this loader.
			associationList.add((ParcelableEntityPermit) in
					.readParcelable(ParcelableEntityPermit.class
							.getClassLoader()));
		}
	}

	/**
	 * Instantiates a new Parcelablepermit dto.
	 * 
	 * @param permitDTO
	 *            the PermitDTO
	 **/
	public ParcelablePermit(PermitDTO permitDTO) {
		super();
		this.permitId = permitDTO.getPermitId();
		this.description = permitDTO.getDescription();
		// Values from the DTO overwrite the timestamp defaults of createdDate and deviceLocalId.
		this.createdDate = permitDTO.getCreatedDate();
		this.createdBy = permitDTO.getCreatedBy();
		this.statusId = permitDTO.getStatusId();
		this.statusName = permitDTO.getStatusName();
		this.categoryId = permitDTO.getCategoryId();
		this.categoryName = permitDTO.getCategoryName();
		this.issuer = permitDTO.getIssuer();
		this.issueDate = permitDTO.getIssueDate();
		this.expiryDate = permitDTO.getExpiryDate();
		this.permitType = permitDTO.getPermitType();
		this.externalId = permitDTO.getExternalId();
		this.deviceLocalId = permitDTO.getDeviceLocalId();
		List<EntityPermitDTO> list = permitDTO.getAssociationList();
		// A null association list in the DTO leaves the initial empty list in place rather than
		// null.
		if (list != null) {
			for (EntityPermitDTO entityPermitDTO : list) {
				ParcelableEntityPermit parcelableEntityPermit = new ParcelableEntityPermit(entityPermitDTO);
				this.associationList.add(parcelableEntityPermit);
			}
		}
		this.needToSync = permitDTO.isNeedToSync();
		// customFields stays null when the DTO has none; writeToParcel and convertToDTO both
		// accept that.
		if ((permitDTO.getCustomFields()) != null) {
			this.customFields = new ParcelableFilledForm(permitDTO.getCustomFields());
		}
	}

	/**
	 * The Creator instance to consume the ParcelablePermit object.
	 **/
	public static final Creator<ParcelablePermit> CREATOR = new Creator<ParcelablePermit>() {

		@Override
		public ParcelablePermit createFromParcel(Parcel source) {
			return new ParcelablePermit(source);
		}

		@Override
		public ParcelablePermit[] newArray(int size) {
			return new ParcelablePermit[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors or other special objects are flattened into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the wire format read back by the Parcel constructor; keep both in
		// step.
		dest.writeLong(permitId);
		dest.writeString(description);
		dest.writeLong(categoryId);
		dest.writeString(categoryName);
		dest.writeLong(statusId);
		dest.writeString(statusName);
		dest.writeString(issuer);
		dest.writeLong(issueDate);
		dest.writeLong(expiryDate);
		dest.writeLong(createdDate);
		dest.writeString(createdBy);
		dest.writeString(externalId);
		dest.writeLong(deviceLocalId);
		dest.writeString(permitType);
		// Written as 1 or 0 to match the comparison with 1 in the Parcel constructor.
		dest.writeInt(needToSync ? 1 : 0);
		dest.writeParcelable(customFields, flags);
		// setAssociationList can store null, so a missing list is written as a zero count, which
		// reads back as an empty list.
		if (associationList != null) {
			dest.writeInt(associationList.size());
			for (ParcelableEntityPermit item : associationList) {
				dest.writeParcelable(item, flags);
			}
		} else {
			dest.writeInt(0);
		}

	}

	/**
	 * Gets the permit id.
	 * 
	 * @return the permit id
	 **/
	public long getPermitId() {
		return permitId;
	}

	/**
	 * Sets the permit id.
	 * 
	 * @param permitId
	 *            the new permit id
	 **/
	public void setPermitId(long permitId) {
		this.permitId = permitId;
	}

	/**
	 * Gets the description.
	 * 
	 * @return the description
	 **/
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 * 
	 * @param description
	 *            the new description
	 **/
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the category id.
	 * 
	 * @return the category id
	 **/
	public long getCategoryId() {
		return categoryId;
	}

	/**
	 * Sets the category id.
	 * 
	 * @param categoryId
	 *            the new category id
	 **/
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * Gets the status id.
	 * 
	 * @return the status id
	 **/
	public long getStatusId() {
		return statusId;
	}

	/**
	 * Sets the status id.
	 * 
	 * @param statusId
	 *            the new status id
	 **/
	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	/**
	 * Gets the category name.
	 * 
	 * @return the category name
	 **/
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * Sets the category name.
	 * 
	 * @param categoryName
	 *            the new category name
	 **/
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Gets the status name.
	 * 
	 * @return the status name
	 **/
	public String getStatusName() {
		return statusName;
	}

	/**
	 * Sets the status name.
	 * 
	 * @param statusName
	 *            the new status name
	 **/
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	/**
	 * Gets the issuer.
	 * 
	 * @return the issuer
	 **/
	public String getIssuer() {
		return issuer;
	}

	/**
	 * Sets the issuer.
	 * 
	 * @param issuer
	 *            the new issuer
	 **/
	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	/**
	 * Gets the permit type.
	 * 
	 * @return the permit type
	 **/
	public String getPermitType() {
		return permitType;
	}

	/**
	 * Sets the permit type.
	 * 
	 * @param permitType
	 *            the new permit type
	 **/
	public void setPermitType(String permitType) {
		this.permitType = permitType;
	}

	/**
	 * Gets the issue date.
	 * 
	 * @return the issue date
	 **/
	public long getIssueDate() {
		return issueDate;
	}

	/**
	 * Sets the issue date.
	 * 
	 * @param issueDate
	 *            the new issue date
	 **/
	public void setIssueDate(long issueDate) {
		this.issueDate = issueDate;
	}

	/**
	 * Gets the expiry date.
	 * 
	 * @return the expiry date
	 **/
	public long getExpiryDate() {
		return expiryDate;
	}

	/**
	 * Sets the expiry date.
	 * 
	 * @param expiryDate
	 *            the new expiry date
	 **/
	public void setExpiryDate(long expiryDate) {
		this.expiryDate = expiryDate;
	}

	/**
	 * Gets the created date.
	 * 
	 * @return the created date
	 **/
	public long getCreatedDate() {
		return createdDate;
	}

	/**
	 * Sets the created date.
	 * 
	 * @param createdDate
	 *            the new created date
	 **/
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Gets the created by.
	 * 
	 * @return the created by
	 **/
	public String getCreatedBy() {
		return createdBy;
	}

	/**
	 * Sets the created by.
	 * 
	 * @param createdBy
	 *            the new created by
	 **/
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * Gets the external id.
	 * 
	 * @return the external id
	 **/
	public String getExternalId() {
		return externalId;
	}

	/**
	 * Sets the external id.
	 * 
	 * @param externalId
	 *            the new external id
	 **/
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	/**
	 * Gets the custom fields.
	 * 
	 * @return the custom fields
	 **/
	public ParcelableFilledForm getCustomFields() {
		return customFields;
	}

	/**
	 * Sets the custom fields.
	 * 
	 * @param customFields
	 *            the new custom fields
	 **/
	public void setCustomFields(ParcelableFilledForm customFields) {
		this.customFields = customFields;
	}

	/**
	 * Gets the association list.
	 * 
	 * @return the association list
	 **/
	public List<ParcelableEntityPermit> getAssociationList() {
		// Returns the held list itself, so callers adding or removing items change this permit.
		return associationList;
	}

	/**
	 * Sets the association list.
	 * 
	 * @param associationList
	 *            the new association list
	 **/
	public void setAssociationList(List<ParcelableEntityPermit> associationList) {
		// Keeps the given reference, null included; writeToParcel and convertToDTO treat null as
		// empty.
		this.associationList = associationList;
	}

	/**
	 * Checks if is need to sync.
	 * 
	 * @return true, if is need to sync
	 **/
	public boolean isNeedToSync() {
		return needToSync;
	}

	/**
	 * Sets the need to sync.
	 * 
	 * @param needToSync
	 *            the new need to sync
	 **/
	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}

	/**
	 * Gets the device local id.
	 * 
	 * @return the device local id
	 **/
	public long getDeviceLocalId() {
		return deviceLocalId;
	}

	/**
	 * Sets the device local id.
	 * 
	 * @param deviceLocalId
	 *            the new device local id
	 **/
	public void setDeviceLocalId(long deviceLocalId) {
		this.deviceLocalId = deviceLocalId;
	}

	/**
	 * It converts the ParcelablePermit object to "PermitDTO" object
	 * 
	 * @return PermitDTO
	 **/
	public PermitDTO convertToDTO() {
		// Field-for-field copy back to the DTO. customFields is set only when present, and the
		// association list is always set to a new list, empty when there are no items.
		PermitDTO permitDTO = new PermitDTO();
		permitDTO.setPermitId(this.permitId);
		permitDTO.setIssuer(this.issuer);
		permitDTO.setCreatedBy(this.createdBy);
		permitDTO.setCreatedDate(this.createdDate);
		permitDTO.setDeviceLocalId(this.deviceLocalId);
		permitDTO.setExternalId(this.externalId);
		permitDTO.setDescription(this.description);
		permitDTO.setStatusId(this.statusId);
		permitDTO.setStatusName(this.statusName);
		permitDTO.setCategoryId(this.categoryId);
		permitDTO.setCategoryName(this.categoryName);
		permitDTO.setNeedToSync(this.needToSync);
		permitDTO.setPermitType(this.permitType);
		permitDTO.setIssueDate(this.issueDate);
		permitDTO.setExpiryDate(this.expiryDate);
		if (this.customFields != null) {
			permitDTO.setCustomFields(this.customFields.convertToFilledFormDTO());
		}
		// A fresh list is built even when associationList is null, so the DTO never receives null
		// here.
		List<EntityPermitDTO> list = new Vector<EntityPermitDTO>();
		if (this.associationList != null) {
			for (ParcelableEntityPermit eachItem : this.associationList) {
				list.add(eachItem.convertToDTO());
			}
		}
		permitDTO.setAssociationList(list);
		return permitDTO;
	}

}
