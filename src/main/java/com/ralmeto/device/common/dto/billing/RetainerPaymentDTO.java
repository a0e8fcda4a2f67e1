/*
 * Payment record extending PaymentDTO with a RetainerDTO reference held through a getter and
 * setter.
 */
package com.ralmeto.device.common.dto.billing;

public class RetainerPaymentDTO extends PaymentDTO{

	private RetainerDTO retainer;

	public RetainerDTO getRetainer() {
		return retainer;
	}

	public void setRetainer(RetainerDTO retainer) {
		this.retainer = retainer;
	}
	
	
}
