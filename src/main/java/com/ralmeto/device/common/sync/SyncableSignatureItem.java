package com.ralmeto.device.common.sync;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.SignatureDTO;

public class SyncableSignatureItem extends SyncableItem {

	private SignatureDTO signatureDTO;

	public SignatureDTO getSignatureDTO() {
		return signatureDTO;
	}

	public void setSignatureDTO(SignatureDTO signatureDTO) {
		this.signatureDTO = signatureDTO;
	}

	public SyncableSignatureItem() {
		syncableType = SyncableItem.SYNC_OBJ_TYPE_SIGNATURE;
	}

	/**
	 * Gson is used in both directions. Returns null when no DTO is set.
	 */
	public String getDataInJson() {
		if(signatureDTO == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.toJson(signatureDTO);
	}

	/**
	 * Null or empty input keeps the current DTO.
	 */
	public void readDataFromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0) {
			Gson gson = new Gson();
			signatureDTO = gson.fromJson(jsonString, SignatureDTO.class);
		}
	}

}
