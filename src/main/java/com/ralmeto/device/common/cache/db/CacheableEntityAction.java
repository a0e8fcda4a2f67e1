/*
 * Wraps one EntityActionDTO as a cache database item of the entity-action-list type, moving it to
 * and from JSON through the DTO's own toJson and fromJson. The cache id is the wrapped action's
 * id, or 0 while no action is set.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityActionDTO;

public class CacheableEntityAction extends CacheableDbItem{
	private EntityActionDTO entityAction;
	
	@Override
	public long getCacheId() {
		if(entityAction==null){
			return 0;
		}
		else{
			return entityAction.getEntityActionId();
		}
	}

	public CacheableEntityAction(){
		super();
		this.type = CACHE_OBJ_TYPE_ENTITY_ACTION_LIST;
	}

	@Override
	public String getDataInJson() {
		// A missing action or one with id 0 gives null instead of JSON, the same cases in which
		// getCacheId reports 0.
		if(entityAction==null){
			return null;
		}
		else if(entityAction.getEntityActionId() == 0){
			return null;
		}
		else{
			return entityAction.toJson();
		}
	}

	@Override
	public void readDataFromJson(String data) {
		if(data == null || data.length()<=0){
			return;
		}
		else{
			entityAction = new EntityActionDTO();
			entityAction.fromJson(data);
		}
	}

	@Override
	public BaseDTO getDataObject() {
		return entityAction;
	}

	public EntityActionDTO getEntityAction() {
		return entityAction;
	}

	public void setEntityAction(EntityActionDTO entityAction) {
		this.entityAction = entityAction;
	}
}
