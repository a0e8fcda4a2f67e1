/*
 * Queue item for a delivery item. The constructor sets its type code, and the DTO's toJson and
 * fromJson carry the payload both ways.
 */
package com.ralmeto.device.common.sync;

import com.ralmeto.device.common.dto.DeliveryItemDTO;

public class SyncableDeliveryItem extends SyncableItem {

	private static final long serialVersionUID = -368512348132524L;
	private DeliveryItemDTO deliveryItemDTO;
	
	public DeliveryItemDTO getDeliveryItemDTO() {
		return deliveryItemDTO;
	}
	
	public void setDeliveryItemDTO(DeliveryItemDTO deliveryItemDTO) {
		this.deliveryItemDTO = deliveryItemDTO;
	}
	
	public SyncableDeliveryItem() {
		syncableType = SyncableItem.SYNC_OBJ_TYPE_DELIERY_ITEM;
	}
	
	/**
	 * Returns null, not empty JSON, when no delivery item is attached.
	 */
	public String getDataInJson() {
		if(deliveryItemDTO == null) {
			return null;
		}
		
		return deliveryItemDTO.toJson();
	}
		
	/**
	 * Only a non-empty string replaces the DTO, with a new instance filled by fromJson.
	 */
	public void readDataFromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0) {
			deliveryItemDTO = new DeliveryItemDTO();
			deliveryItemDTO.fromJson(jsonString);
		}
	}

}
