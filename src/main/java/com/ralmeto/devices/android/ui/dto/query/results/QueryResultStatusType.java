/*
 * Three query outcomes whose ids, 1 to 3, match the numeric event statuses that
 * BaseQueryResultsDTO maps.
 */
package com.ralmeto.devices.android.ui.dto.query.results;

public enum QueryResultStatusType {
	STATUS_SUCCESS(1),
	STATUS_FAILED(2),
	STATUS_NEED_TO_LOGIN(3)	;
	
	private final int id;
	
	QueryResultStatusType(int id) {this.id=id;}
	
	public int getId() { return id; }
	
	/**
	 * Linear scan over the values; any id outside 1 to 3 returns null.
	 */
	public static QueryResultStatusType findByID(int id) {
		for (QueryResultStatusType temp : values()) {
			if (id == temp.getId()) return temp;
		}
		return null;
	}
}
