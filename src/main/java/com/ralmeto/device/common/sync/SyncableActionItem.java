/*
 * Queue item that carries an ActionItemDTO. The constructor tags it with the action-item type
 * code, and the DTO's own toJson and fromJson handle the payload.
 */
package com.ralmeto.device.common.sync;

import com.ralmeto.device.common.dto.ActionItemDTO;

public class SyncableActionItem extends SyncableItem {

	private static final long serialVersionUID = -3685288877966002524L;
	private ActionItemDTO actionItemDTO;
	
	public ActionItemDTO getActionItemDTO() {
		return actionItemDTO;
	}
	
	public void setActionItemDTO(ActionItemDTO actionItemDTO) {
		this.actionItemDTO = actionItemDTO;
	}
	
	public SyncableActionItem() {
		syncableType = SyncableItem.SYNC_OBJ_TYPE_ACTION_ITEM;
	}
	
	/**
	 * Returns null, not an empty string, when no DTO has been set.
	 */
	public String getDataInJson() {
		if(actionItemDTO == null) {
			return null;
		}
		
		return actionItemDTO.toJson();
	}		
	
	/**
	 * A null or empty string keeps the current DTO; any other string replaces it with a fresh DTO
	 * filled from that string.
	 */
	public void readDataFromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0) {
			actionItemDTO = new ActionItemDTO();
			actionItemDTO.fromJson(jsonString);
		}
	}
}
