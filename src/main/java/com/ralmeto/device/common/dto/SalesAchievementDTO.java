/*
 * Holds one user's sales achievement against a sales target over a from/to date range, with int
 * codes naming the kind of measure and the length of the period. It has no logic beyond getters
 * and setters.
 */
package com.ralmeto.device.common.dto;

public class SalesAchievementDTO extends BaseDTO {

	private static final long serialVersionUID = 5677358236498235291L;

	/**
	 * Codes for kpiType; setKpiType stores any int without checking it against them.
	 */
	public static final int KPI_TYPE_POINTS = 1;
	public static final int KPI_TYPE_QTY = 2;
	public static final int KPI_TYPE_AMOUNT = 3;

	/**
	 * Codes for timeType, from weekly at 1 to yearly at 4; an unset field is 0, which matches none
	 * of them.
	 */
	public static final int TIME_TYPE_WEEKLY = 1;
	public static final int TIME_TYPE_MONTHLY = 2;
	public static final int TIME_TYPE_QUARTERLY = 3;
	public static final int TIME_TYPE_YEARLY = 4;

	private long fromDate;
	private long toDate;
	private long salesAchievementId;
	private long userId;
	private long salesTargetId;
	/**
	 * achievement and target are stored independently; nothing here computes one from the other or
	 * compares them.
	 */
	private double achievement;
	private double target;
	private int kpiType;
	private int timeType;
	
	public long getFromDate() {
		return fromDate;
	}
	public void setFromDate(long fromDate) {
		this.fromDate = fromDate;
	}
	public long getToDate() {
		return toDate;
	}
	public void setToDate(long toDate) {
		this.toDate = toDate;
	}
	public long getSalesAchievementId() {
		return salesAchievementId;
	}
	public void setSalesAchievementId(long salesAchievementId) {
		this.salesAchievementId = salesAchievementId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getSalesTargetId() {
		return salesTargetId;
	}
	public void setSalesTargetId(long salesTargetId) {
		this.salesTargetId = salesTargetId;
	}
	public double getAchievement() {
		return achievement;
	}
	public void setAchievement(double achievement) {
		this.achievement = achievement;
	}
	public double getTarget() {
		return target;
	}
	public void setTarget(double target) {
		this.target = target;
	}
	public int getKpiType() {
		return kpiType;
	}
	public void setKpiType(int kpiType) {
		this.kpiType = kpiType;
	}
	public int getTimeType() {
		return timeType;
	}
	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}
	
	
	
}
