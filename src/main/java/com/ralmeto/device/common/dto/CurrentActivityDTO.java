package com.ralmeto.device.common.dto;

/**
 * Model representing the current activity
 *
 */
public class CurrentActivityDTO extends BaseDTO{
	private ActivityDTO currentActivity;
	/**
	 * Both shift times start at 0 and currentActivity starts as null. A reader sees those values
	 * until the setters are called.
	 */
	private long shiftStartTime=0;
	private long shiftEndTime=0;
	/**
	 * @return the currentActivity
	 */
	public ActivityDTO getCurrentActivity() {
		return currentActivity;
	}
	/**
	 * @return the shiftStartTime
	 */
	public long getShiftStartTime() {
		return shiftStartTime;
	}
	/**
	 * @return the shiftEndTime
	 */
	public long getShiftEndTime() {
		return shiftEndTime;
	}
	/**
	 * @param currentActivity the currentActivity to set
	 */
	public void setCurrentActivity(ActivityDTO currentActivity) {
		this.currentActivity = currentActivity;
	}
	/**
	 * @param shiftStartTime the shiftStartTime to set
	 */
	public void setShiftStartTime(long shiftStartTime) {
		this.shiftStartTime = shiftStartTime;
	}
	/**
	 * @param shiftEndTime the shiftEndTime to set
	 */
	public void setShiftEndTime(long shiftEndTime) {
		this.shiftEndTime = shiftEndTime;
	}
	
	
}
