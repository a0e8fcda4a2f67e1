/*
 * Carries a status change for one installed product: the product and customer ids, a status time,
 * a remove flag and a work order id, each reached through a plain getter and setter. Unlike
 * InstalledProductDTO it has no JSON parsing of its own.
 */
package com.ralmeto.device.common.dto;

public class InstalledProductStatusChangeDTO extends BaseDTO{
	private long installeldProductId;
	private long customerId;
	private long statusTime;
	/**
	 * Explicitly false, the same as the boolean default, so a new instance stays false until
	 * setRemoveFlag(true) is called.
	 */
	private boolean removeFlag = false;
	private long workOrderId;

	public long getInstalleldProductId() {
		return installeldProductId;
	}
	public void setInstalleldProductId(long installeldProductId) {
		this.installeldProductId = installeldProductId;
	}
	public long getCustomerId() {
		return customerId;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public boolean isRemoveFlag() {
		return removeFlag;
	}
	public void setRemoveFlag(boolean removeFlag) {
		this.removeFlag = removeFlag;
	}
	public long getStatusTime() {
		return statusTime;
	}
	public void setStatusTime(long statusTime) {
		this.statusTime = statusTime;
	}
	public long getWorkOrderId() {
    	return workOrderId;
    }
	public void setWorkOrderId(long workOrderId) {
    	this.workOrderId = workOrderId;
    }
	
	
}
