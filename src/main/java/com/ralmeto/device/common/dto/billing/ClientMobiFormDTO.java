/*
 * Links a mobi form to a holder, given by a holder type code and reference id, with an options
 * string, a list position and a required flag. toJson serializes it with Gson, and fromJson
 * rebuilds it from JSON text whose keys match the field names.
 */
package com.ralmeto.device.common.dto.billing;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.BaseDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientMobiFormDTO extends BaseDTO{
	private long clientMobiFormId;
	private long mobiFormId;
	private int formHolderTypeId;
	private long formHolderRefId;
	private String options;
	private int listOrder;
	/**
	 * Defaults to false, so JSON without a required key leaves the form optional.
	 */
	private boolean required = false;
	
	public long getClientMobiFormId() {
		return clientMobiFormId;
	}
	public void setClientMobiFormId(long clientMobiFormId) {
		this.clientMobiFormId = clientMobiFormId;
	}
	public long getMobiFormId() {
		return mobiFormId;
	}
	public void setMobiFormId(long mobiFormId) {
		this.mobiFormId = mobiFormId;
	}
	public int getFormHolderTypeId() {
		return formHolderTypeId;
	}
	public void setFormHolderTypeId(int formHolderTypeId) {
		this.formHolderTypeId = formHolderTypeId;
	}
	public long getFormHolderRefId() {
		return formHolderRefId;
	}
	public void setFormHolderRefId(long formHolderRefId) {
		this.formHolderRefId = formHolderRefId;
	}
	public String getOptions() {
		return options;
	}
	public void setOptions(String options) {
		this.options = options;
	}
	public int getListOrder() {
		return listOrder;
	}
	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}
	
	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	
	public String toJson(){
		return (new Gson()).toJson(this);
	}

	/**
	 * Takes raw text and does not override the JSONObject form inherited from BaseDTO. Null or
	 * empty text is ignored, and text that does not parse throws before any field changes, so the
	 * object keeps its previous values.
	 */
	public void fromJson(String data) {
		long mss = System.currentTimeMillis();
		if(data!=null && data.length()>0){
			try {
				JSONObject res = new JSONObject(data);

				// Each key goes through its setter only when present and non-null; a wrongly typed
				// value aborts the rest, with earlier fields already set.
				if(res.isNull("clientMobiFormId")==false) setClientMobiFormId(res.getLong("clientMobiFormId"));
				if(res.isNull("mobiFormId")==false) setMobiFormId(res.getLong("mobiFormId"));
				if(res.isNull("formHolderTypeId")==false) setFormHolderTypeId(res.getInt("formHolderTypeId"));				
				if(res.isNull("formHolderRefId")==false) setFormHolderRefId(res.getLong("formHolderRefId"));
				if(res.isNull("options")==false) setOptions(res.getString("options"));
				if(res.isNull("listOrder")==false) setListOrder(res.getInt("listOrder"));
				if(res.isNull("required")==false) setRequired(res.getBoolean("required"));

				
			} catch (JSONException e) {

			}			
		}
		
	}
	
}
