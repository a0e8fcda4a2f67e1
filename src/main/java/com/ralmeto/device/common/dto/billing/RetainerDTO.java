package com.ralmeto.device.common.dto.billing;

import com.ralmeto.device.common.dto.BaseDTO;

public class RetainerDTO extends BaseDTO {

	private static final long serialVersionUID = 1048988420955822L;

	private double amount;

	private long customerId;

	private long retainerId;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public long getRetainerId() {
		return retainerId;
	}

	public void setRetainerId(long retainerId) {
		this.retainerId = retainerId;
	}

}
