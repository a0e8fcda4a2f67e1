/*
 * Enumerates entity action kinds, each bound to a fixed numeric id from 1 to 20, and resolves a
 * constant from such an id.
 */
package com.ralmeto.device.common.dto;

/*
 *  Entity Action types 
 */
public enum EntityActionTypeBO {
	
	EMAIL(1),
	STATUS_CHANGE(2),
	START_TIME_TRACKING(3),
	ADD_MAINTENANCE_WORK_ORDER(4),
	ADD_GENERIC_MAINTENANCE_WORK_ORDER(5),
	ADD_PROJECT_WORKORDER(6),
	CREATE_INVOICE(7),
	ADD_WORKORDER_FROM_ESTIMATE(8),
	ADD_ASSET_WORK_ORDER(9),
	PROJECT_TIME_TRACKING(10),
	ADD_ASSET_CHECKOUT(11),
	CUSTOMER_ASSET_CHECKOUT(12),
	ADD_SALES_ORDER(13),
	ADD_PROJECT_FROM_ESTIMATE(14),
	ADD_PURCHASE_REQUEST_FROM_SALES_ORDER(15),
	CUSTOM_ACTION(16),
	SMS(17),
	ADD_PURCHASE_ORDER_FROM_ESTIMATE(18),
	ADD_GENERIC_ENTITY_WORKORDER(19),
	WO_ADD_WORKORDER(20);
	
	private final int id;
	
	private EntityActionTypeBO(int id) {
		this.id = id;
	}
	
	public int getId() {
		return this.id;
	}
	
	/**
	 * Scans the twenty constants in order; returns null when none has the id, for example 0 or 21,
	 * so callers must check the result before use.
	 */
	public static EntityActionTypeBO findByID(int id) {
		EntityActionTypeBO type = null;
		for(EntityActionTypeBO item : EntityActionTypeBO.values()) {
			if(id == item.getId()) {
				type = item;
				break;
			}
		}
		return type;
	}

}
