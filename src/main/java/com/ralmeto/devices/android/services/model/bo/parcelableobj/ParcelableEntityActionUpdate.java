/*
 * Carries the result of updating an entity action between Android components as a Parcelable, and
 * converts it back to an EntityActionUpdateDTO. The payload holds ids, a timestamp, a due date, a
 * customer name, email recipients, a list of entity ids and a list of installed products. The
 * Parcel layout follows its own fixed order, which differs from the field declaration order, with
 * the two lists appended last as count-prefixed runs. Both lists start empty and non-null. The DTO
 * constructor fills entityIdList by copying, while asset entries arrive through the list accessors
 * or from a Parcel.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EntityActionUpdateDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableEntityActionUpdate implements Parcelable {

	private long entityActionUpdateId;
	private long entityActionId;
	private int entityTypeId;
	private long entityId;
	private long filledFormId;
	private long customStatusId;
	private long installationCustomerId;
	private long timestamp;
	/**
	 * Stays non-null unless setEntityIdList passes null. writeToParcel and convertToDTO iterate
	 * this list and unbox each element, so neither the list nor any element may be null when they
	 * run.
	 */
	private List<Long> entityIdList = new ArrayList<Long>();
	/**
	 * Each element is written as a nested Parcelable, so ParcelableInstalledProduct must itself be
	 * Parcelable with its own CREATOR.
	 */
	private List<ParcelableInstalledProduct> assetList = new ArrayList<ParcelableInstalledProduct>();
	private String customerName;
	private long dueDate;
	private int entityActionTypeId;
	private String emailTo;
	private String emailCc;

	public ParcelableEntityActionUpdate() {
	}

	/**
	 * Reads the scalar fields in writeToParcel order, where filledFormId, customStatusId and
	 * timestamp come before entityTypeId, and emailCc comes before emailTo. It then reads the two
	 * lists, appending to the lists already created by their initializers.
	 */
	private ParcelableEntityActionUpdate(Parcel in) {

		entityActionUpdateId = in.readLong();
		entityActionId = in.readLong();
		filledFormId = in.readLong();
		customStatusId = in.readLong();
		timestamp = in.readLong();
		entityTypeId = in.readInt();
		entityId = in.readLong();
		installationCustomerId = in.readLong();
		dueDate = in.readLong();
		customerName = in.readString();
		entityActionTypeId = in.readInt();
		emailCc = in.readString();
		emailTo = in.readString();
		// This is the count written just before the ids; a count of 0 leaves entityIdList empty.
		int n = in.readInt(); // Count

		for (int i =0; i< n; i++) {
			long entityId = in.readLong();	
			entityIdList.add(entityId);
		}
		
		 n = in.readInt(); // Count

		for (int i =0; i< n; i++) {
			// Uses this class's loader to find the product's CREATOR; the entry is null if null
			// was written in that slot.
			ParcelableInstalledProduct product = in.readParcelable(ParcelableInstalledProduct.class.getClassLoader());
			assetList.add(product);
		}


	}
	public ParcelableEntityActionUpdate(EntityActionUpdateDTO actionResult) {
		// A null DTO yields an object with all numbers at 0, strings null and both lists empty,
		// the same as the no-argument constructor.
		if (actionResult != null) {
			entityActionUpdateId = actionResult.getEntityActionUpdateId();
			entityActionId = actionResult.getEntityActionId();
			entityTypeId = actionResult.getEntityTypeId();
			entityId = actionResult.getEntityId();
			filledFormId = actionResult.getFilledFormId();
			customStatusId = actionResult.getCustomStatusId();
			installationCustomerId = actionResult.getInstallationCustomerId();
			timestamp = actionResult.getTimestamp();
			// Copies element by element into this object's own list, so later changes to the DTO's
			// list do not show here; a null list in the DTO leaves entityIdList empty.
			if(actionResult.getEntityIdList()!=null)
			{
				for(Long l: actionResult.getEntityIdList())
				{
					entityIdList.add(l);
				}
			}
			
			dueDate = actionResult.getDueDate();
			customerName = actionResult.getCustomerName();
			entityActionTypeId = actionResult.getEntityActionTypeId();
			emailCc = actionResult.getEmailCc();
			emailTo =  actionResult.getEmailTo();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(entityActionUpdateId);
		dest.writeLong(entityActionId);
		dest.writeLong(filledFormId);
		dest.writeLong(customStatusId);
		dest.writeLong(timestamp);
		dest.writeInt(entityTypeId);
		dest.writeLong(entityId);
		dest.writeLong(installationCustomerId);
		dest.writeLong(dueDate);
		dest.writeString(customerName);
		dest.writeInt(entityActionTypeId);
		dest.writeString(emailCc);
		dest.writeString(emailTo);
		
		// Each list goes out as its size followed by its entries. For example, entityIdList [7, 9]
		// writes 2, then 7, then 9, which is exactly what the reader's counting loop expects.
		int n = entityIdList.size();
		dest.writeInt(n);

		for (Long entityId : entityIdList) {
			dest.writeLong(entityId);
		}
		
		n = assetList.size();
		dest.writeInt(n);
		
		for (ParcelableInstalledProduct installedProduct : assetList) {
			// Passes the same flags through so nested products see the caller's write context.
			dest.writeParcelable(installedProduct,flags);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Builds a new DTO from the current fields and gives it a fresh copy of entityIdList, so
	 * editing the DTO's list leaves this object untouched.
	 */
	public EntityActionUpdateDTO convertToDTO() {

		EntityActionUpdateDTO dto = new EntityActionUpdateDTO();

		dto.setEntityActionId(entityActionId);
		dto.setEntityActionUpdateId(entityActionUpdateId);
		dto.setCustomStatusId(customStatusId);
		dto.setFilledFormId(filledFormId);
		dto.setTimestamp(timestamp);
		dto.setEntityTypeId(entityTypeId);
		dto.setEntityId(entityId);
		dto.setInstallationCustomerId(installationCustomerId);
		dto.setDueDate(dueDate);
		dto.setCustomerName(customerName);
		dto.setEntityActionTypeId(entityActionTypeId);
		dto.setEmailCc(emailCc);
		dto.setEmailTo(emailTo);
		
		List<Long> list = new ArrayList<Long>();
		
		for(Long l : entityIdList)
		{
			list.add(l);
		}
		
		dto.setEntityIdList(list);
		
		return dto;
	}

	/**
	 * @return the entityActionUpdateId
	 */
	public long getEntityActionUpdateId() {
		return entityActionUpdateId;
	}

	/**
	 * @param entityActionUpdateId
	 *            the entityActionUpdateId to set
	 */
	public void setEntityActionUpdateId(final long entityActionUpdateId) {
		this.entityActionUpdateId = entityActionUpdateId;
	}

	/**
	 * @return the entityActionId
	 */
	public long getEntityActionId() {
		return entityActionId;
	}

	/**
	 * @param entityActionId
	 *            the entityActionId to set
	 */
	public void setEntityActionId(final long entityActionId) {
		this.entityActionId = entityActionId;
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
	public void setEntityTypeId(final int entityTypeId) {
		this.entityTypeId = entityTypeId;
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
	public void setEntityId(final long entityId) {
		this.entityId = entityId;
	}

	/**
	 * @return the filledFormId
	 */
	public long getFilledFormId() {
		return filledFormId;
	}

	/**
	 * @param filledFormId
	 *            the filledFormId to set
	 */
	public void setFilledFormId(final long filledFormId) {
		this.filledFormId = filledFormId;
	}

	/**
	 * @return the customStatusId
	 */
	public long getCustomStatusId() {
		return customStatusId;
	}

	/**
	 * @param customStatusId
	 *            the customStatusId to set
	 */
	public void setCustomStatusId(final long customStatusId) {
		this.customStatusId = customStatusId;
	}

	/**
	 * @return the installationCustomerId
	 */
	public long getInstallationCustomerId() {
		return installationCustomerId;
	}

	/**
	 * @param installationCustomerId
	 *            the installationCustomerId to set
	 */
	public void setInstallationCustomerId(final long installationCustomerId) {
		this.installationCustomerId = installationCustomerId;
	}

	/**
	 * @return the timeStamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timeStamp
	 *            the timeStamp to set
	 */
	public void setTimestamp(final long timeStamp) {
		this.timestamp = timeStamp;
	}

	/**
	 * @return the entityIdList
	 */
	public List<Long> getEntityIdList() {
		return entityIdList;
	}

	/**
	 * @param entityIdList
	 *            the entityIdList to set
	 */
	public void setEntityIdList(List<Long> entityIdList) {
		// Stores the caller's list itself, not a copy, so later changes to it appear here and in
		// the next parcel write.
		this.entityIdList = entityIdList;
	}

	/**
	 * @return the assetList
	 */
	public List<ParcelableInstalledProduct> getAssetList() {
		return assetList;
	}

	/**
	 * @param assetList
	 *            the assetList to set
	 */
	public void setAssetList(List<ParcelableInstalledProduct> assetList) {
		this.assetList = assetList;
	}

	/**
	 * @return the customerName
	 */
	public String getCustomerName() {
		return customerName;
	}

	/**
	 * @param customerName
	 *            the customerName to set
	 */
	public void setCustomerName(final String customerName) {
		this.customerName = customerName;
	}

	/**
	 * @return the dueDate
	 */
	public long getDueDate() {
		return dueDate;
	}

	/**
	 * @param dueDate
	 *            the dueDate to set
	 */
	public void setDueDate(final long dueDate) {
		this.dueDate = dueDate;
	}

	/**
	 * @return the entityActionTypeId
	 */
	public int getEntityActionTypeId() {
		return entityActionTypeId;
	}

	/**
	 * @param entityActionTypeId
	 *            the entityActionTypeId to set
	 */
	public void setEntityActionTypeId(final int entityActionTypeId) {
		this.entityActionTypeId = entityActionTypeId;
	}
	
	
	/**
	 * @return the emailTo
	 */
	public String getEmailTo() {
		return emailTo;
	}

	/**
	 * @param emailTo the emailTo to set
	 */
	public void setEmailTo(String emailTo) {
		this.emailTo = emailTo;
	}

	/**
	 * @return the emailCc
	 */
	public String getEmailCc() {
		return emailCc;
	}

	/**
	 * @param emailCc the emailCc to set
	 */
	public void setEmailCc(String emailCc) {
		this.emailCc = emailCc;
	}

	/**
	 * Android rebuilds instances through this creator, which routes each Parcel to the private
	 * constructor.
	 */
	public static final Parcelable.Creator<ParcelableEntityActionUpdate> CREATOR = new Creator<ParcelableEntityActionUpdate>() {

		@Override
		public ParcelableEntityActionUpdate createFromParcel(Parcel source) {
			return new ParcelableEntityActionUpdate(source);
		}

		@Override
		public ParcelableEntityActionUpdate[] newArray(int size) {
			return new ParcelableEntityActionUpdate[size];
		}
	};

}
