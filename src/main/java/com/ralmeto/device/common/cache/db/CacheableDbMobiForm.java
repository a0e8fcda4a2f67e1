/*
 * Cache item holding one MobiFormDTO, with its type code chosen from a form holder type id. The
 * constructor starts the type at CACHE_OBJ_TYPE_CUSTOMER_FORM, and setFormHolderTypeId may then
 * switch it. The cache id is the form's id, and the payload is the form's JSON.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;

public class CacheableDbMobiForm extends CacheableDbItem{
	
	private MobiFormDTO mobiForm;
	private int formHolderTypeId;
	
	public MobiFormDTO getMobiForm() {
		return mobiForm;
	}
	public int getFormHolderTypeId() {
		return formHolderTypeId;
	}
	public void setMobiForm(MobiFormDTO mobiForm) {
		this.mobiForm = mobiForm;
	}
	/**
	 * Example: holder type 18 sets type to 28, which is CACHE_OBJ_TYPE_GENERIC_ENTITY_FORM. Holder
	 * type 4 is stored as 4, but the type stays at its previous value, which is 5 on a new
	 * instance. Calling setType afterwards overrides this mapping.
	 */
	public void setFormHolderTypeId(int formHolderTypeId) {
		this.formHolderTypeId = formHolderTypeId;
		// maps the form holder type to its cache item type; other holder types keep the current type
		switch (formHolderTypeId) {
			case 1:
				type = CACHE_OBJ_TYPE_STANDALONE_FORM;
				break;
			case 2:
				type = CACHE_OBJ_TYPE_CUSTOMER_FORM;
				break;
			case 3:
				type = CACHE_OBJ_TYPE_WORKORDER_FORM;
				break;
			case 5:
				type = CACHE_OBJ_TYPE_PRODUCT_FORM;
				break;
			case 6:
				type = CACHE_OBJ_TYPE_EQUIPMENT_FORM;
				break;
			case 7:
				type = CACHE_OBJ_TYPE_SALES_ORDER_FORM;
				break;
			case 8:
				type = CACHE_OBJ_TYPE_LINKED_ACCOUNT_WORKORDER_FORM;
				break;
			case 18:
				type = CACHE_OBJ_TYPE_GENERIC_ENTITY_FORM;
				break;
			case 14:
				type = CACHE_OBJ_TYPE_ESTIMATE_FORM;
				break;
		}
	}
	
	/**
	 * Returns 0 while no form is held.
	 */
	public long getCacheId() {
		return mobiForm==null?0:mobiForm.getId();
	}
	
	public CacheableDbMobiForm() {
		type=CACHE_OBJ_TYPE_CUSTOMER_FORM;
	}
	/**
	 * Any held form serializes, even one with id 0.
	 */
	public String getDataInJson() {
		if (mobiForm==null){
			return null;
		}
		return mobiForm.toJson();		
	}

	/**
	 * Null or empty data keeps the held form. Neither formHolderTypeId nor type is taken from the
	 * parsed form.
	 */
	public void readDataFromJson(String data) {
		if(data!=null && data.length()>0){
			mobiForm=new MobiFormDTO();
			mobiForm.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return mobiForm;
	}
	
}
