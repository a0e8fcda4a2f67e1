/*
 * Queue item that carries a checklist item. The constructor sets the checklist type code, and the
 * DTO converts itself to and from JSON.
 */
package com.ralmeto.device.common.sync;

import com.ralmeto.device.common.dto.CheckListItemDTO;

public class SyncableCheckListItem extends SyncableItem {

	private static final long serialVersionUID = -3685288877966002524L;
	private CheckListItemDTO checkListItemDTO;
	
	public CheckListItemDTO getCheckListItemDTO() {
		return checkListItemDTO;
	}
	
	public void setCheckListItemDTO(CheckListItemDTO checkListItemDTO) {
		this.checkListItemDTO = checkListItemDTO;
	}
	
	public SyncableCheckListItem() {
		syncableType = SyncableItem.SYNC_OBJ_TYPE_CHECK_LIST_ITEM;
	}
	
	/**
	 * Returns null when nothing is attached.
	 */
	public String getDataInJson() {
		if(checkListItemDTO == null) {
			return null;
		}
		
		return checkListItemDTO.toJson();
	}
		
	/**
	 * Only non-empty input replaces the DTO; each call builds a new instance, so earlier
	 * references keep the old data.
	 */
	public void readDataFromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0) {
			checkListItemDTO = new CheckListItemDTO();
			checkListItemDTO.fromJson(jsonString);
		}
	}

}
