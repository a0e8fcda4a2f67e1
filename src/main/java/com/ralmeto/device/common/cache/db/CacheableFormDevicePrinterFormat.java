/*
 * Wraps one DevicePrinterTemplateDTO as a cache database item of the form-device-printer-format
 * type. Its cache id is the template's id, or 0 when no template is set, and that same id decides
 * whether the template is serialised.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DevicePrinterTemplateDTO;

public class CacheableFormDevicePrinterFormat extends CacheableDbItem{
	private DevicePrinterTemplateDTO formDevicePrinterFormat;
	
	@Override
	public long getCacheId() {
		if(formDevicePrinterFormat==null){
			return 0;
		}
		else{
			return formDevicePrinterFormat.getId();
		}
	}

	public CacheableFormDevicePrinterFormat(){
		super();
		this.type = CACHE_OBJ_TYPE_FORM_DEVICE_PRINTER_FORMAT;
	}

	@Override
	public String getDataInJson() {
		// No JSON is produced for a missing template or one with id 0, the same cases in which
		// getCacheId reports 0.
		if(formDevicePrinterFormat==null){
			return null;
		}
		else if(formDevicePrinterFormat.getId() == 0){
			return null;
		}
		else{
			return formDevicePrinterFormat.toJson();
		}
	}

	@Override
	public void readDataFromJson(String data) {
		// Null or empty data leaves the current template in place. Otherwise a new DTO is filled
		// by its own fromJson.
		if(data == null || data.length()<=0){
			return;
		}
		else{
			formDevicePrinterFormat = new DevicePrinterTemplateDTO();
			formDevicePrinterFormat.fromJson(data);
		}
	}

	@Override
	public BaseDTO getDataObject() {
		return formDevicePrinterFormat;
	}

	public DevicePrinterTemplateDTO getFormDevicePrinterFormat() {
		return formDevicePrinterFormat;
	}

	public void setFormDevicePrinterFormat(DevicePrinterTemplateDTO formDevicePrinterFormat) {
		this.formDevicePrinterFormat = formDevicePrinterFormat;
	}

}
