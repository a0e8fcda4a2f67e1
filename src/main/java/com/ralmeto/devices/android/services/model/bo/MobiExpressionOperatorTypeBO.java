/*
 * Numbers the five expression operators from 1 to 5 so they can be stored as integers, and
 * findByID reverses the mapping.
 */
package com.ralmeto.devices.android.services.model.bo;

public enum MobiExpressionOperatorTypeBO {

	ADD(1), SUBSTRACT(2), MULTIPLY(3), DIVIDE(4), STRING_CONCATENATE(5);
	
	private final int id;
	
	private MobiExpressionOperatorTypeBO(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * findByID(5) returns STRING_CONCATENATE, and ids outside 1 to 5 match no constant and return
	 * null.
	 */
	public static MobiExpressionOperatorTypeBO findByID(int id) {
		for(MobiExpressionOperatorTypeBO status:MobiExpressionOperatorTypeBO.values()) {
			if (id == status.getId()) {
				return status;
			}
		}
		return null;
	}
}
