package com.ralmeto.device.common.sync;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.billing.PaymentDTO;

public class SyncablePaymentItem extends SyncableItem {

	private PaymentDTO paymentDTO;

	public PaymentDTO getPaymentDTO() {
		return paymentDTO;
	}

	public void setPaymentDTO(PaymentDTO paymentDTO) {
		this.paymentDTO = paymentDTO;
	}

	public SyncablePaymentItem() {
		syncableType = SyncableItem.SYNC_OBJ_TYPE_PAYMENT;
	}

	/**
	 * Gson is used in both directions. Returns null when no DTO is set.
	 */
	public String getDataInJson() {
		if(paymentDTO == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.toJson(paymentDTO);
	}

	/**
	 * Null or empty input keeps the current DTO.
	 */
	public void readDataFromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0) {
			Gson gson = new Gson();
			paymentDTO = gson.fromJson(jsonString, PaymentDTO.class);
		}
	}

}
