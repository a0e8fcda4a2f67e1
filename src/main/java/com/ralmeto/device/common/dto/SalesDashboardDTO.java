/*
 * Groups daily, weekly and monthly SalesDataDTO figures with two SalesRankDTO rankings, using
 * plain getters and setters.
 */
package com.ralmeto.device.common.dto;

public class SalesDashboardDTO extends BaseDTO{
	private static final long serialVersionUID = 7872874527898979831L;
	private SalesDataDTO daily;
	private SalesDataDTO weekly;
	private SalesDataDTO monthly;
	private SalesRankDTO topRank;
	private SalesRankDTO yourRank;
	
	public SalesDataDTO getDaily() {
		return daily;
	}
	/**
	 * Setters keep the reference they are given, so later changes to that object show through
	 * here; any field left unset stays null.
	 */
	public void setDaily(SalesDataDTO daily) {
		this.daily = daily;
	}
	public SalesDataDTO getWeekly() {
		return weekly;
	}
	public void setWeekly(SalesDataDTO weekly) {
		this.weekly = weekly;
	}
	public SalesDataDTO getMonthly() {
		return monthly;
	}
	public void setMonthly(SalesDataDTO monthly) {
		this.monthly = monthly;
	}
	public SalesRankDTO getTopRank() {
		return topRank;
	}
	public void setTopRank(SalesRankDTO topRank) {
		this.topRank = topRank;
	}
	public SalesRankDTO getYourRank() {
		return yourRank;
	}
	public void setYourRank(SalesRankDTO yourRank) {
		this.yourRank = yourRank;
	}
	
	
	

	
	
}
