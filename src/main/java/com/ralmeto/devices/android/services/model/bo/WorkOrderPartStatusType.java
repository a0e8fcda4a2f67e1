/*
 * Numbers the six part statuses from USED as 1 to WAITING_FOR_DELIVERY as 6. valueOf(int) and
 * findByID run the same scan and return the matching constant or null.
 */
package com.ralmeto.devices.android.services.model.bo;

public enum WorkOrderPartStatusType {
	USED(1), RECOMMENDED(2), REQUIRED(3), MISSING(4), WAITING_FOR_PO(5), WAITING_FOR_DELIVERY(6);

	private int id;

	private WorkOrderPartStatusType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Overloads the enum's built-in valueOf(String). valueOf(2) matches by id and returns
	 * RECOMMENDED, whereas valueOf("USED") matches by constant name and throws on an unknown name
	 * instead of returning null.
	 */
	public static WorkOrderPartStatusType valueOf(int id) {
		for (WorkOrderPartStatusType type : WorkOrderPartStatusType.values()) {
			if (id == type.getId()) {
				return type;
			}
		}
		return null;
	}
	
	/**
	 * Gives the same result as valueOf(int), so findByID(7) and valueOf(7) both return null.
	 */
	public static WorkOrderPartStatusType findByID(int id) {
		for (WorkOrderPartStatusType type : WorkOrderPartStatusType.values()) {
			if (id == type.getId()) {
				return type;
			}
		}
		return null;
	}
}
