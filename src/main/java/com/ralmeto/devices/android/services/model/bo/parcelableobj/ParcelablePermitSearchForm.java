package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.PermitSearchDTO;

/*
 *Class Acts as parcelable version of PermitSearchDTO
 */
public class ParcelablePermitSearchForm implements Parcelable {

	/** The permit id. **/
	private String permitId = "";
	
	/**
	 * Sent through the parcel and the DTO like the other criteria, always as the last value
	 * written.
	 */
	private String issuer;

	/** The status id. **/
	private long statusId = 0;

	/** The type id. **/
	private long typeId = 0;

	/** The entity id. **/
	private long entityId;

	/** The entity type id. **/
	private int entityTypeId;

	/** The entity ref id. **/
	private long entityRefId;

	/** The time type. **/
	private int timeType = 0;

	/** The from date str. **/
	private String fromDateStr;

	/** The to date str. **/
	private String toDateStr;

	/** The row count. **/
	private int rowCount;

	/**
	 * Gets the row count.
	 * 
	 * @return the row count
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Sets the row count.
	 * 
	 * @param rowCount
	 *            the new row count
	 */
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	/**
	 * Instantiates a new parcelable permit search form.
	 */
	public ParcelablePermitSearchForm() {

	}

	/**
	 * Instantiates a new parcelable permit search form from a parcel.
	 * 
	 * @param in
	 *            the in
	 */
	private ParcelablePermitSearchForm(Parcel in) {
		// Read order must match writeToParcel exactly, and it differs from the field declaration
		// order. When changing either, follow writeToParcel rather than the fields.
		permitId = in.readString();
		entityId = in.readLong();
		entityTypeId = in.readInt();
		entityRefId = in.readLong();
		rowCount = in.readInt();
		statusId = in.readLong();
		fromDateStr = in.readString();
		toDateStr = in.readString();
		typeId = in.readLong();
		timeType = in.readInt();
		// issuer is the last value in the parcel; a field appended after it must be appended at
		// the same place in writeToParcel.
		issuer = in.readString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format read by the Parcel constructor: permitId, entityId,
		// entityTypeId, entityRefId, rowCount, statusId, the two date strings, typeId, timeType,
		// issuer.
		dest.writeString(permitId);
		dest.writeLong(entityId);
		dest.writeInt(entityTypeId);
		dest.writeLong(entityRefId);
		dest.writeInt(rowCount);
		dest.writeLong(statusId);
		dest.writeString(fromDateStr);
		dest.writeString(toDateStr);
		dest.writeLong(typeId);
		dest.writeInt(timeType);
		dest.writeString(issuer);
	}

	/**
	 * The Parcelable creator of ParcelablePermitSearchForm objects.
	 */
	public static final Creator<ParcelablePermitSearchForm> CREATOR = new Creator<ParcelablePermitSearchForm>() {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel )
		 */
		@Override
		public ParcelablePermitSearchForm createFromParcel(Parcel source) {
			return new ParcelablePermitSearchForm(source);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Parcelable.Creator#newArray(int)
		 */
		@Override
		public ParcelablePermitSearchForm[] newArray(int size) {
			return new ParcelablePermitSearchForm[size];
		}
	};

	/**
	 * Instantiates a new parcelable permit search form.
	 * 
	 * @param permitSearch
	 *            the permit search
	 */
	public ParcelablePermitSearchForm(PermitSearchDTO permitSearch) {
		// Every field, permitId included, takes the DTO's value, so the field initializers only
		// take effect through the no-argument constructor.
		this.permitId = permitSearch.getPermitId();		
		this.entityId = permitSearch.getEntityId();
		this.entityTypeId = permitSearch.getEntityTypeId();
		this.entityRefId = permitSearch.getEntityRefId();
		this.rowCount = permitSearch.getRowCount();
		this.fromDateStr = permitSearch.getFromDateStr();
		this.toDateStr = permitSearch.getToDateStr();
		this.statusId = permitSearch.getStatusId();
		this.typeId = permitSearch.getTypeId();
		this.timeType = permitSearch.getTimeType();
		this.issuer = permitSearch.getIssuer();
	}

	/**
	 * Returns the entity id.
	 * 
	 * @return the entity id
	 */
	public long getEntityId() {
		return entityId;
	}

	/**
	 * Returns the permit id.
	 * 
	 * @return the permit id
	 */
	public String getPermitId() {
		return permitId;
	}

	/**
	 * Sets the permit id.
	 * 
	 * @param permitId
	 *            the new permit id
	 */
	public void setPermitId(String permitId) {
		this.permitId = permitId;
	}

	public String getIssuer() {
		return issuer;
	}

	/**
	 * Sets the issuer.
	 * 
	 * @param issuer
	 *            the new issuer
	 */
	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}	

	/**
	 * Sets the entity id.
	 * 
	 * @param entityId
	 *            the new entity id
	 */
	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	/**
	 * Returns the entity type id.
	 * 
	 * @return the entity type id
	 */
	public int getEntityTypeId() {
		return entityTypeId;
	}

	/**
	 * Sets the entity type id.
	 * 
	 * @param entityTypeId
	 *            the new entity type id
	 */
	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	/**
	 * Returns the entity ref id.
	 * 
	 * @return the entity ref id
	 */
	public long getEntityRefId() {
		return entityRefId;
	}

	/**
	 * Sets the entity ref id.
	 * 
	 * @param entityRefId
	 *            the new entity ref id
	 */
	public void setEntityRefId(long entityRefId) {
		this.entityRefId = entityRefId;
	}

	/**
	 * Returns the from date str.
	 * 
	 * @return the from date str
	 */
	public String getFromDateStr() {
		return fromDateStr;
	}

	/**
	 * Sets the from date str.
	 * 
	 * @param fromDateStr
	 *            the new from date str
	 */
	public void setFromDateStr(String fromDateStr) {
		this.fromDateStr = fromDateStr;
	}

	/**
	 * Returns the to date str.
	 * 
	 * @return the to date str
	 */
	public String getToDateStr() {
		return toDateStr;
	}

	/**
	 * Sets the to date str.
	 * 
	 * @param toDateStr
	 *            the new to date str
	 */
	public void setToDateStr(String toDateStr) {
		this.toDateStr = toDateStr;
	}

	/**
	 * Returns the status id.
	 * 
	 * @return the status id
	 */
	public long getStatusId() {
		return statusId;
	}

	/**
	 * Sets the status id.
	 * 
	 * @param statusId
	 *            the new status id
	 */
	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	/**
	 * Returns the type id.
	 * 
	 * @return the type id
	 */
	public long getTypeId() {
		return typeId;
	}

	/**
	 * Sets the type id.
	 * 
	 * @param typeId
	 *            the new type id
	 */
	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	/**
	 * Returns the time type.
	 * 
	 * @return the time type
	 */
	public int getTimeType() {
		return timeType;
	}

	/**
	 * Sets the time type.
	 * 
	 * @param timeType
	 *            the new time type
	 */
	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	/**
	 * Copies the same eleven fields that the parcel carries. A field added to the form needs
	 * adding here, in both parcel methods and in the DTO constructor.
	 */
	public PermitSearchDTO convertToDTO() {
		PermitSearchDTO permitSearchDTO = new PermitSearchDTO();
		permitSearchDTO.setPermitId(this.permitId);
		permitSearchDTO.setEntityId(this.entityId);
		permitSearchDTO.setEntityTypeId(this.entityTypeId);
		permitSearchDTO.setEntityRefId(this.entityRefId);
		permitSearchDTO.setFromDateStr(this.fromDateStr);
		permitSearchDTO.setToDateStr(this.toDateStr);
		permitSearchDTO.setRowCount(this.rowCount);
		permitSearchDTO.setStatusId(this.statusId);
		permitSearchDTO.setTypeId(this.typeId);
		permitSearchDTO.setTimeType(this.timeType);
		permitSearchDTO.setIssuer(this.issuer);
		return permitSearchDTO;
	}
}
