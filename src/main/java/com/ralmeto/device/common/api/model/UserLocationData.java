package com.ralmeto.device.common.api.model;

/**
 * Plain holder. userId is 0 and both location fields are null until they are set, so readers must
 * handle a missing location or segment.
 */
public class UserLocationData {

	private long userId;
	
	private LastKnownLocation lastKnownLocation;
	
	private MobiSegment lastKnownSegment;
	
	/**
	 * @return the userId
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * @return the lastKnownLocation
	 */
	public LastKnownLocation getLastKnownLocation() {
		return lastKnownLocation;
	}
	
	/**
	 * @return the lastKnownSegment
	 */
	public MobiSegment getLastKnownSegment() {
		return lastKnownSegment;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	/**
	 * @param lastKnownLocation the lastKnownLocation to set
	 */
	public void setLastKnownLocation(LastKnownLocation lastKnownLocation) {
		this.lastKnownLocation = lastKnownLocation;
	}
	
	/**
	 * @param lastKnownSegment the lastKnownSegment to set
	 */
	public void setLastKnownSegment(MobiSegment lastKnownSegment) {
		this.lastKnownSegment = lastKnownSegment;
	}	
	
}
