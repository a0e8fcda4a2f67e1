package com.ralmeto.devices.android.services.model.bo;

/**
 * The Enum MobiConditionalJoinOperatorTypeBO.
 */
public enum MobiConditionalJoinOperatorTypeBO {

	/** The And. */
	AND(1),

	/** The Or. */
	OR(2);

	private final int id;

	/**
	 * Instantiates a new join operator type bo.
	 * 
	 * @param id
	 *            the id
	 */
	private MobiConditionalJoinOperatorTypeBO(int id) {
		this.id = id;
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * Find by id.
	 * 
	 * @param id
	 *            the id
	 * @return the join operator type bo, or null if none matches
	 */
	public static MobiConditionalJoinOperatorTypeBO findByID(int id) {
		// A joinOperatorType left at its default of 0 has no match here and yields null.
		for (MobiConditionalJoinOperatorTypeBO opType : MobiConditionalJoinOperatorTypeBO
				.values()) {
			if (id == opType.getId()) {
				return opType;
			}
		}
		return null;
	}
}
