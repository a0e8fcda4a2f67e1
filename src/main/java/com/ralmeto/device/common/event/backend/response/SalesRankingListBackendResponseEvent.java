package com.ralmeto.device.common.event.backend.response;

import java.util.Vector;

/**
 * Extends BackendResponseEvent directly and keeps its own raw Vector of sales rankings. The one-
 * and two-argument constructors fix the type at 1641, with the status-only form passing fromCache
 * false. The five-argument form forwards a caller-chosen type and error details.
 */
public class SalesRankingListBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Null until setSalesRankingList stores the caller's Vector reference.
	 */
	private Vector salesRankingList;

	public SalesRankingListBackendResponseEvent(int status) {
		super(1641, status, false);
	}

	public SalesRankingListBackendResponseEvent(int status, boolean fromCache) {
		super(1641, status, fromCache);
	}

	public SalesRankingListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public Vector getSalesRankingList() {
		return salesRankingList;
	}

	public void setSalesRankingList(Vector salesAchievementList) {
		this.salesRankingList = salesAchievementList;
	}

}
