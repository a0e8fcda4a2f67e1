package com.ralmeto.device.common.dto;

public class SalesRankDTO extends BaseDTO {

	private static final long serialVersionUID = 2893737720187117L;

	private double achieved;

	private String imageUrl;

	private double target;

	private String userAttributes;

	private long userId;

	private String userName;

	public double getAchieved() {
		return achieved;
	}

	public void setAchieved(double achieved) {
		this.achieved = achieved;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public double getTarget() {
		return target;
	}

	public void setTarget(double target) {
		this.target = target;
	}

	public String getUserAttributes() {
		return userAttributes;
	}

	public void setUserAttributes(String userAttributes) {
		this.userAttributes = userAttributes;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
