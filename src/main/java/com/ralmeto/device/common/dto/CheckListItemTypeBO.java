/*
 * Gives each checklist item kind a fixed, distinct integer id from 1 to 15 and maps an id back to
 * its kind.
 */
package com.ralmeto.device.common.dto;

public enum CheckListItemTypeBO {
	SHOW_WORK_ORDERS_NOT_CLOSED(1), SHOW_PROJECT_TIME_TRACKING_NOT_STOPPED(2), VIEW_PROJECTS(
			3), FILLED_FORMS(4), SHOW_OFFLINE_DATA(5), START_TIME_TRACKING(
			6), LOAD_EVENT(7), UNLOAD_EVENT(8), START_PROJECT_TIME_TRACKING(9), START_CREW_TIME_TRACKING(
			10), SHOW_TIME_TRACKING_NOT_STOPPED(11), SHOW_CREW_TIME_TRACKING_NOT_STOPPED(
			12), START_SHIFT(13), STOP_SHIFT(14), VIEW_PDF(15);
	private final int id;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	private CheckListItemTypeBO(int id) {
		this.id = id;
	}

	/**
	 * Linear scan over values(). Returns null for an id with no constant, such as 0 or 16, so
	 * callers must handle null.
	 */
	public static CheckListItemTypeBO findByID(int id) {
		for (CheckListItemTypeBO type : CheckListItemTypeBO.values()) {
			if (id == type.getId()) {
				return type;
			}
		}

		return null;
	}
}
