/*
 * Numbers the seven conditional operators from 1 to 7, so EQUAL is 1 and ASSIGNMENT is 7, and
 * findByID maps a stored id back to its constant.
 */
package com.ralmeto.devices.android.services.model.bo;

public enum MobiConditionalOperatorTypeBO {

	EQUAL(1), NOT_EQUAL(2), GREATER_THAN(3), GREATER_THAN_OR_EQUAL_TO(4), LESS_THAN(5), LESS_THAN_OR_EQUAL_TO(6), ASSIGNMENT(7);
	
	private final int id;
	
	private MobiConditionalOperatorTypeBO(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * Linear scan over values(): findByID(4) returns GREATER_THAN_OR_EQUAL_TO, while 8 or any
	 * other unmatched id returns null.
	 */
	public static MobiConditionalOperatorTypeBO findByID(int id) {
		for(MobiConditionalOperatorTypeBO status:MobiConditionalOperatorTypeBO.values()) {
			if (id == status.getId()) {
				return status;
			}
		}
		return null;
	}
}
