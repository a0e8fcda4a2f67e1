package com.ralmeto.device.common.dto;

public class UserSearchDTO extends BaseDTO {

	private static final long serialVersionUID = 1289946381827536L;

	private String name;

	private String openSearchString;

	private int rowCount;

	private long userId;

	private boolean allUsers;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOpenSearchString() {
		return openSearchString;
	}

	public void setOpenSearchString(String openSearchString) {
		this.openSearchString = openSearchString;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isAllUsers() {
		return allUsers;
	}

}
