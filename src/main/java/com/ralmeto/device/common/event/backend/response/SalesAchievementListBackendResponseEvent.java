package com.ralmeto.device.common.event.backend.response;

import java.util.Vector;

/**
 * Extends BackendResponseEvent directly and keeps its own raw Vector of sales achievements. The
 * one- and two-argument constructors fix the type at 1640, with fromCache false in the status-only
 * form. The five-argument constructor forwards a caller-chosen type and error details.
 */
public class SalesAchievementListBackendResponseEvent extends BackendResponseEvent {
	
	/**
	 * Null until setSalesAchievementList is called; the setter stores the given Vector by
	 * reference.
	 */
	private Vector salesAchievementList;
	public SalesAchievementListBackendResponseEvent(int status) {
		super(1640, status, false);
	}

	public SalesAchievementListBackendResponseEvent(int status, boolean fromCache) {
		super(1640, status, fromCache);
	}

	public SalesAchievementListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public Vector getSalesAchievementList() {
		return salesAchievementList;
	}

	public void setSalesAchievementList(Vector salesAchievementList) {
		this.salesAchievementList = salesAchievementList;
	}
}
