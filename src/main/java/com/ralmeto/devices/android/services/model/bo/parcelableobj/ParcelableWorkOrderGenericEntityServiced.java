/*
 * Wraps a work order's serviced generic-entity record, with its nested ParcelableGenericEntity and
 * a list of action-item results, so it can pass through Android Parcels and convert to and from
 * WorkOrderGenericEntityServicedDTO. Data enters through convertFromDto or the private Parcel
 * constructor and leaves through writeToParcel or convertToDTO; each nested result is handled the
 * same way by ParcelableWorkOrderGenericEntityActionItemResult. copy and copyFrom reuse the DTO
 * conversion in both directions, so a new field must be added to convertFromDto, convertToDTO,
 * writeToParcel and the Parcel constructor to survive them.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.WorkOrderGenericEntityActionItemResultDTO;
import com.ralmeto.device.common.dto.WorkOrderGenericEntityServicedDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableWorkOrderGenericEntityServiced implements Parcelable {

	private long workOrderGenericEntitySevicedId;
	private long workOrderId;
	private long genericEntityId;
	private long createdDate;
	private long createdBy;
	private String serialNumbers;
	private String geoTagLatLng;
	/**
	 * Starts empty so the Parcel constructor can append to it; it can become null only through
	 * setActionItemResultList, and writeToParcel and convertToDTO check for that.
	 */
	private List<ParcelableWorkOrderGenericEntityActionItemResult> actionItemResultList = new ArrayList<ParcelableWorkOrderGenericEntityActionItemResult>();
	/**
	 * Optional: stays null when the source DTO had no generic entity, and
	 * writeParcelable/readParcelable carry that null through a Parcel.
	 */
	private ParcelableGenericEntity genericEntity;
	
	private ParcelableWorkOrderGenericEntityServiced(Parcel in) {
		workOrderGenericEntitySevicedId = in.readLong();
		workOrderId = in.readLong();
		createdDate = in.readLong();
		createdBy = in.readLong();
		serialNumbers = in.readString();
		genericEntityId =in.readLong();
		geoTagLatLng = in.readString();
		genericEntity = (ParcelableGenericEntity)in.readParcelable(ParcelableInstalledProduct.class.getClassLoader());
		// The count written ahead of the items says how many nested results follow; a count of 0
		// leaves the list empty.
		int size = in.readInt();
		if(size > 0) {
			for(int i=0; i<size; i++) {
				// Each item was written with writeParcelable, which records its class name, so it
				// is read back with a class loader that can find
				// ParcelableWorkOrderGenericEntityActionItemResult.
				ParcelableWorkOrderGenericEntityActionItemResult actionItemResult = (ParcelableWorkOrderGenericEntityActionItemResult)in.readParcelable(ParcelableWorkOrderGenericEntityActionItemResult.class.getClassLoader());
				actionItemResultList.add(actionItemResult);
			}
		}
	}
	
	public ParcelableWorkOrderGenericEntityServiced(WorkOrderGenericEntityServicedDTO workOrderGenericEntityServicedDTO) {
		convertFromDto(workOrderGenericEntityServicedDTO);
	}

	/**
	 * The DTO must not be null, since its getters are called at once. Scalars and strings are
	 * always overwritten, but the generic entity is replaced only when the DTO carries one, so a
	 * DTO without one leaves the current genericEntity in place.
	 */
	public void convertFromDto(WorkOrderGenericEntityServicedDTO workOrderGenericEntityServicedDTO) {
		workOrderGenericEntitySevicedId = workOrderGenericEntityServicedDTO.getWorkOrderGenericEntityServiceId();
		workOrderId = workOrderGenericEntityServicedDTO.getWorkOrderId();
		createdDate = workOrderGenericEntityServicedDTO.getCreatedDate();
		createdBy = workOrderGenericEntityServicedDTO.getCreatedBy();
		serialNumbers = workOrderGenericEntityServicedDTO.getSerialNumbers();
		genericEntityId = workOrderGenericEntityServicedDTO.getGenericEntityId();
		geoTagLatLng = workOrderGenericEntityServicedDTO.getGeoTagLatLng();
		if(workOrderGenericEntityServicedDTO.getGenericEntity() != null) {
			genericEntity = new ParcelableGenericEntity(workOrderGenericEntityServicedDTO.getGenericEntity());
		}
		// Replace results left from an earlier conversion instead of appending to them
		actionItemResultList = new ArrayList<ParcelableWorkOrderGenericEntityActionItemResult>();
		// A null or empty DTO list leaves the fresh empty list; otherwise each DTO becomes a new
		// parcelable result in the same order, so a DTO list of 3 results gives 3 new entries.
		if(workOrderGenericEntityServicedDTO.getActionItemResultList() != null && !workOrderGenericEntityServicedDTO.getActionItemResultList().isEmpty()) {
			for(WorkOrderGenericEntityActionItemResultDTO actionItemResultDTO : workOrderGenericEntityServicedDTO.getActionItemResultList()) {
				ParcelableWorkOrderGenericEntityActionItemResult actionItemResult = new ParcelableWorkOrderGenericEntityActionItemResult(actionItemResultDTO);
				actionItemResultList.add(actionItemResult);
			}
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Layout: seven scalar and string fields, then the nested generic entity, then the result
	 * count and that many results; the Parcel constructor reads in exactly this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(workOrderGenericEntitySevicedId);
		dest.writeLong(workOrderId);
		dest.writeLong(createdDate);
		dest.writeLong(createdBy);
		dest.writeString(serialNumbers);
		dest.writeLong(genericEntityId);
		dest.writeString(geoTagLatLng);
		dest.writeParcelable(genericEntity, flags);
		// A null list is written as count 0 with no items, so it reads back as an empty list
		// rather than null.
		dest.writeInt(actionItemResultList != null ? actionItemResultList.size() : 0);
		if(actionItemResultList != null) {
			for(ParcelableWorkOrderGenericEntityActionItemResult actionItemResult : actionItemResultList) {
				dest.writeParcelable(actionItemResult, flags);
			}
		}
	}
	
	public static final Creator<ParcelableWorkOrderGenericEntityServiced> CREATOR = new Creator<ParcelableWorkOrderGenericEntityServiced>(){

		@Override
		public ParcelableWorkOrderGenericEntityServiced createFromParcel(Parcel source) {
			return new ParcelableWorkOrderGenericEntityServiced(source);
		}

		@Override
		public ParcelableWorkOrderGenericEntityServiced[] newArray(int size) {
			return new ParcelableWorkOrderGenericEntityServiced[size];
		}
		
	};
	
	/**
	 * Builds a new DTO on each call. A null genericEntity or a null results list leaves that part
	 * of the DTO unset, while an empty list is passed on as an empty list.
	 */
	public WorkOrderGenericEntityServicedDTO convertToDTO() {
		WorkOrderGenericEntityServicedDTO workOrderGenericEntityServicedDTO = new WorkOrderGenericEntityServicedDTO();
		workOrderGenericEntityServicedDTO.setGenericEntityId(genericEntityId);
		workOrderGenericEntityServicedDTO.setWorkOrderId(workOrderId);
		workOrderGenericEntityServicedDTO.setCreatedBy(createdBy);
		workOrderGenericEntityServicedDTO.setCreatedDate(createdDate);
		workOrderGenericEntityServicedDTO.setSerialNumbers(serialNumbers);
		workOrderGenericEntityServicedDTO.setGeoTagLatLng(geoTagLatLng);
		workOrderGenericEntityServicedDTO.setWorkOrderGenericEntityServiceId(workOrderGenericEntitySevicedId);
		if(genericEntity != null) { 
			workOrderGenericEntityServicedDTO.setGenericEntity(genericEntity.convertToDTO());
		}
		if(actionItemResultList != null) {
			// This local shadows the field, so the loop names this.actionItemResultList explicitly
			// as its source and fills the new DTO list.
			List<WorkOrderGenericEntityActionItemResultDTO> actionItemResultList = new ArrayList<WorkOrderGenericEntityActionItemResultDTO>();
			for(ParcelableWorkOrderGenericEntityActionItemResult actionItemResult : this.actionItemResultList) {
				actionItemResultList.add(actionItemResult.convertToDTO());
			}
			workOrderGenericEntityServicedDTO.setActionItemResultList(actionItemResultList);
		}
		return workOrderGenericEntityServicedDTO;
	}


	/**
	 * Converts to a DTO and back, so the copy gets its own results list holding new result objects
	 * rather than sharing this object's list.
	 */
	public ParcelableWorkOrderGenericEntityServiced copy() {
		WorkOrderGenericEntityServicedDTO workOrderGenericEntityServicedDTO = convertToDTO();
		ParcelableWorkOrderGenericEntityServiced copy = new ParcelableWorkOrderGenericEntityServiced(workOrderGenericEntityServicedDTO);
		return copy;
	}

	/**
	 * Overwrites this object through the same DTO round trip; a null argument leaves it unchanged.
	 * Because convertFromDto keeps genericEntity when the source has none, copying from a source
	 * without one does not clear this object's generic entity.
	 */
	public void copyFrom(ParcelableWorkOrderGenericEntityServiced copyFromObj) {
		if (copyFromObj != null) {
			WorkOrderGenericEntityServicedDTO copyFrom = copyFromObj.convertToDTO();
			if (copyFrom != null) {
				convertFromDto(copyFrom);
			}
		}
	}

	public long getWorkOrderGenericEntitySevicedId() {
		return workOrderGenericEntitySevicedId;
	}

	public void setWorkOrderGenericEntitySevicedId(long workOrderGenericEntitySevicedId) {
		this.workOrderGenericEntitySevicedId = workOrderGenericEntitySevicedId;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getGenericEntityId() {
		return genericEntityId;
	}

	public void setGenericEntityId(long genericEntityId) {
		this.genericEntityId = genericEntityId;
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

	public ParcelableGenericEntity getGenericEntity() {
		return genericEntity;
	}

	public void setGenericEntity(ParcelableGenericEntity genericEntity) {
		this.genericEntity = genericEntity;
	}

	public String getGeoTagLatLng() {
		return geoTagLatLng;
	}

	public void setGeoTagLatLng(String geoTagLatLng) {
		this.geoTagLatLng = geoTagLatLng;
	}

	/**
	 * Returns the live list, so callers that add or remove results change what writeToParcel and
	 * convertToDTO will emit.
	 */
	public List<ParcelableWorkOrderGenericEntityActionItemResult> getActionItemResultList() {
		return actionItemResultList;
	}

	public void setActionItemResultList(
			List<ParcelableWorkOrderGenericEntityActionItemResult> actionItemResultList) {
		this.actionItemResultList = actionItemResultList;
	}
	
}
