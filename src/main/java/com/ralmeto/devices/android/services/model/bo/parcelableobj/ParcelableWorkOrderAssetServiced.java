/*
 * Represents one asset serviced on a work order, with its serial numbers, geo tag, an optional
 * installed-product object and a list of action item results. It converts to and from
 * WorkOrderAssetServicedDTO and moves between components as a Parcel, in which the result list is
 * written as a count followed by each element. The DTO conversions also drive copying: copy builds
 * a new object from this object's DTO, and copyFrom resets the result list and reloads the fields
 * from another object's DTO. ParcelableWorkOrderAssetActionItemResult does the per-result
 * conversion and parceling.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.WorkOrderAssetActionItemResultDTO;
import com.ralmeto.device.common.dto.WorkOrderAssetServicedDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The object will contain serial numbers of assets, associated
 * action item results, geo tag etc.
 */
public class ParcelableWorkOrderAssetServiced implements Parcelable {

	private long workOrderAssetSevicedId;
	private long workOrderId;
	private long createdDate;
	private long createdBy;
	private String serialNumbers;
	private String geoTagLatLng;
	private long assetId;
	
 	private ParcelableInstalledProduct asset;

	/**
	 * Created with the object, so the Parcel constructor and convertFromDto can append to it
	 * directly. A setter may still replace it with null, and writeToParcel and convertToDTO both
	 * allow for that.
	 */
	private List<ParcelableWorkOrderAssetActionItemResult> actionItemResultList = new ArrayList<ParcelableWorkOrderAssetActionItemResult>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(this.workOrderAssetSevicedId);
		out.writeLong(this.workOrderId);
		out.writeLong(this.createdDate);
		out.writeLong(this.createdBy);
		out.writeString(this.serialNumbers);
		out.writeLong(this.assetId);
		out.writeString(this.geoTagLatLng);
		// A null asset is written as a null marker and read back as null.
		out.writeParcelable(this.asset, flags);
		// The count comes before the elements so the reader knows how many to read. A null list is
		// written as 0, so after a round trip it becomes the empty list made by the field
		// initializer.
		out.writeInt(this.actionItemResultList != null ? this.actionItemResultList
				.size() : 0);
		if (this.actionItemResultList != null) {
			for (ParcelableWorkOrderAssetActionItemResult actionItemResult : this.actionItemResultList) {
				out.writeParcelable(actionItemResult, flags);
			}
		}
	}

	public static final Parcelable.Creator<ParcelableWorkOrderAssetServiced> CREATOR = new Parcelable.Creator<ParcelableWorkOrderAssetServiced>() {
		public ParcelableWorkOrderAssetServiced createFromParcel(Parcel in) {
			return new ParcelableWorkOrderAssetServiced(in);
		}

		public ParcelableWorkOrderAssetServiced[] newArray(int size) {
			return new ParcelableWorkOrderAssetServiced[size];
		}
	};

	private ParcelableWorkOrderAssetServiced(Parcel in) {
		this.workOrderAssetSevicedId = in.readLong();
		this.workOrderId = in.readLong();
		this.createdDate = in.readLong();
		this.createdBy = in.readLong();
		this.serialNumbers = in.readString();
		this.assetId = in.readLong();
		this.geoTagLatLng  = in.readString();
		this.asset = in.readParcelable(ParcelableInstalledProduct.class.getClassLoader());
		// This count comes right after the asset in the Parcel; at 0 or below the loop is skipped
		// and the list stays empty.
		int actionResultLen = in.readInt();
		if(actionResultLen>0){
			for(int i=0;i<actionResultLen;i++){
				ParcelableWorkOrderAssetActionItemResult lItem = in.readParcelable(ParcelableInstalledProduct.class.getClassLoader());
				this.actionItemResultList.add(lItem);
			}
		}
	}

	/**
	 * The DTO must not be null, because convertFromDto reads from it without a check and would
	 * throw NullPointerException.
	 */
	public ParcelableWorkOrderAssetServiced(
			WorkOrderAssetServicedDTO workOrderAssetServicedDTO) {
		this.convertFromDto(workOrderAssetServicedDTO);
	}

	/**
	 * Overwrites the seven scalar fields but sets asset only when the DTO has one, so an existing
	 * asset is kept if the DTO's asset is null. Results are appended to the current list rather
	 * than replacing it, so a second call on the same object appends the results again; this is
	 * why copyFrom starts a new list first.
	 */
	public void convertFromDto(
			WorkOrderAssetServicedDTO workOrderAssetServicedDTO) {
		this.workOrderAssetSevicedId = workOrderAssetServicedDTO
				.getWorkOrderAssetServiceId();
		this.workOrderId = workOrderAssetServicedDTO.getWorkOrderId();
		this.createdDate = workOrderAssetServicedDTO.getCreatedDate();
		this.createdBy = workOrderAssetServicedDTO.getCreatedBy();
		this.serialNumbers = workOrderAssetServicedDTO.getSerialNumbers();
		this.assetId = workOrderAssetServicedDTO.getAssetId();
		this.geoTagLatLng = workOrderAssetServicedDTO.getGeoTagLatLng();

		if (workOrderAssetServicedDTO.getAsset()!=null) {
			this.asset = new ParcelableInstalledProduct(
					workOrderAssetServicedDTO.getAsset());
		}

		if (workOrderAssetServicedDTO.getActionItemResultList() != null
				&& !workOrderAssetServicedDTO.getActionItemResultList()
						.isEmpty()) {
			for (WorkOrderAssetActionItemResultDTO actionItem : workOrderAssetServicedDTO
					.getActionItemResultList()) {
				ParcelableWorkOrderAssetActionItemResult child = new ParcelableWorkOrderAssetActionItemResult(
						actionItem);
				this.actionItemResultList.add(child);
			}
		}
	}

	/**
	 * Returns a new DTO on each call. A null asset or a null result list leaves that part of the
	 * DTO unset, while an empty list gives the DTO an empty list.
	 */
	public WorkOrderAssetServicedDTO convertToDTO() {
		WorkOrderAssetServicedDTO woAsset = new WorkOrderAssetServicedDTO();
		woAsset.setAssetId(this.assetId);
		woAsset.setWorkOrderId(this.workOrderId);
		woAsset.setCreatedBy(this.createdBy);
		woAsset.setCreatedDate(this.createdDate);
		woAsset.setSerialNumbers(this.serialNumbers);
		woAsset.setGeoTagLatLng(this.geoTagLatLng);
		woAsset.setWorkOrderAssetServiceId(this.workOrderAssetSevicedId);
		if(this.asset!=null){
			woAsset.setAsset(this.asset.convertToDTO());
		}

		if (this.actionItemResultList != null) {
			List<WorkOrderAssetActionItemResultDTO> actionItemList = new ArrayList<WorkOrderAssetActionItemResultDTO>();

			for (ParcelableWorkOrderAssetActionItemResult parentObj : this.actionItemResultList) {
				actionItemList.add(parentObj.convertToDTO());
			}
			woAsset.setActionItemResultList(actionItemList);
		}

		return woAsset;
	}

	public long getWorkOrderAssetSevicedId() {
		return workOrderAssetSevicedId;
	}

	public void setWorkOrderAssetSevicedId(long workOrderAssetSevicedId) {
		this.workOrderAssetSevicedId = workOrderAssetSevicedId;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getAssetId() {
		return assetId;
	}

	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public String getSerialNumbers() {
		return serialNumbers;
	}

	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	public ParcelableInstalledProduct getAsset() {
		return asset;
	}

	public void setAsset(ParcelableInstalledProduct asset) {
		this.asset = asset;
	}

	public String getGeoTagLatLng() {
		return geoTagLatLng;
	}

	public void setGeoTagLatLng(String geoTagLatLng) {
		this.geoTagLatLng = geoTagLatLng;
	}

	/**
	 * Goes through convertToDTO and the DTO constructor, so the new object gets its own result
	 * list filled with newly created result objects.
	 */
	public ParcelableWorkOrderAssetServiced copy() {
		WorkOrderAssetServicedDTO woAssetDto = this.convertToDTO();
		return new ParcelableWorkOrderAssetServiced(woAssetDto);
	}

	/**
	 * copy the properties from the given object to the current object
	 * 
	 * @param copyFromObj
	 */
	public void copyFrom(ParcelableWorkOrderAssetServiced copyFromObj) {
		// A null source leaves this object unchanged.
		if (copyFromObj != null) {
			WorkOrderAssetServicedDTO woAssetDto = copyFromObj.convertToDTO();
			if (woAssetDto != null) {
				// The list is replaced, not cleared, so a list obtained earlier from
				// getActionItemResultList keeps its old contents; without this step the source's
				// results would be added after the old ones.
				this.actionItemResultList = new ArrayList<ParcelableWorkOrderAssetActionItemResult>();
				this.convertFromDto(woAssetDto);
			}
		}

	}

	/**
	 * Returns the live list, so changes made through it affect what writeToParcel and convertToDTO
	 * produce.
	 */
	public List<ParcelableWorkOrderAssetActionItemResult> getActionItemResultList() {
		return actionItemResultList;
	}

	public void setActionItemResultList(
			List<ParcelableWorkOrderAssetActionItemResult> actionItemResultList) {
		this.actionItemResultList = actionItemResultList;
	}

}
