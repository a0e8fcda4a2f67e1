/*
 * Lists main-screen device actions with numeric ids and finds a constant by id, returning null for
 * an unused id such as 2.
 */
package com.ralmeto.devices.android.services.model.bo;

public enum MainScreenDeviceActionType {
	ADD_WORK_ORDER(0),
	ADD_SALES_ORDER(1),
	ADD_TASK(3),
	LAST_KNOWN_LOCATION(4);
		 
	private int id;


	private MainScreenDeviceActionType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	public static MainScreenDeviceActionType findByID(int id) {
		for (MainScreenDeviceActionType type : MainScreenDeviceActionType.values()) {
			if (id==type.getId()) {
				return type;
			}
		}
		return null;
	}
	
}
