package com.ralmeto.device.common.dto;

/**
 * Last-known-location search: the user ids to look up, as one text list. Null or empty asks for
 * all users.
 */
public class LklSearchDTO extends BaseDTO {

	private String userIdList;

	public String getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(String userIdList) {
		this.userIdList = userIdList;
	}
}
