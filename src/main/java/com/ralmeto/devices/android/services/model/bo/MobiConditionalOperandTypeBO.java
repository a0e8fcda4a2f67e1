/*
 * Maps the two operand kinds, LITERAL and MOBI_FIELD, to the fixed ids 1 and 2, and findByID turns
 * such an id back into its constant.
 */
package com.ralmeto.devices.android.services.model.bo;

public enum MobiConditionalOperandTypeBO {
	
	LITERAL(1), MOBI_FIELD(2);
	
	private final int id;
	
	private MobiConditionalOperandTypeBO(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * Scans values() in declaration order, and any id with no constant, such as 0 or 3, yields
	 * null, so callers must check the result.
	 */
	public static MobiConditionalOperandTypeBO findByID(int id) {
		for(MobiConditionalOperandTypeBO status:MobiConditionalOperandTypeBO.values()) {
			if (id == status.getId()) {
				return status;
			}
		}
		return null;
	}

}
