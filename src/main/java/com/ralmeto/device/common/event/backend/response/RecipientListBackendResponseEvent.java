/*
 * Holds two separate raw Vectors, one for users and one for groups, on a backend response event.
 * The short constructors fix the type at 1403, with the status-only form passing fromCache as
 * false. The five-argument constructor forwards a caller-chosen type and error details.
 */
package com.ralmeto.device.common.event.backend.response;

import java.util.Vector;

public class RecipientListBackendResponseEvent extends BackendResponseEvent {

	/**
	 * Raw Vector with no element type set by this class; setUserList stores the caller's
	 * reference, so later changes to that Vector show here.
	 */
	private Vector userList;

	/**
	 * Filled only by setGroupList; it is independent of userList, and either may stay null.
	 */
	private Vector groupList;

	public RecipientListBackendResponseEvent(int status) {
		super(1403, status, false);
	}

	public RecipientListBackendResponseEvent(int status, boolean fromCache) {
		super(1403, status, fromCache);
	}

	public Vector getUserList() {
		return userList;
	}

	public void setUserList(Vector recipientList) {
		this.userList = recipientList;
	}

	public Vector getGroupList() {
		return groupList;
	}

	public void setGroupList(Vector recipientList) {
		this.groupList = recipientList;
	}

	public RecipientListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

}
