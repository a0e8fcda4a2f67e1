/*
 * Holds a type, a reference id, and four string settings for add, edit and view order and for
 * required; copy duplicates them into a new object.
 */
package com.ralmeto.device.common.dto;

public class EntityFieldSelectionDTO extends BaseDTO {

	private int type;
	private long refId;

	private String deviceAddOrder;
	private String deviceEditOrder;
	private String deviceViewOrder;
	private String deviceRequired;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getRefId() {
		return refId;
	}

	public void setRefId(long refId) {
		this.refId = refId;
	}

	public String getDeviceAddOrder() {
		return deviceAddOrder;
	}

	public void setDeviceAddOrder(String deviceAddOrder) {
		this.deviceAddOrder = deviceAddOrder;
	}

	public String getDeviceEditOrder() {
		return deviceEditOrder;
	}

	public void setDeviceEditOrder(String deviceEditOrder) {
		this.deviceEditOrder = deviceEditOrder;
	}

	public String getDeviceViewOrder() {
		return deviceViewOrder;
	}

	public void setDeviceViewOrder(String deviceViewOrder) {
		this.deviceViewOrder = deviceViewOrder;
	}

	public String getDeviceRequired() {
		return deviceRequired;
	}

	public void setDeviceRequired(String deviceRequired) {
		this.deviceRequired = deviceRequired;
	}

	public EntityFieldSelectionDTO copy() {
		// Only the six fields declared here are copied; state inherited from BaseDTO comes from
		// the new object's constructor instead. The new object shares the same String instances,
		// which cannot change.
		EntityFieldSelectionDTO ret = new EntityFieldSelectionDTO();
		ret.setType( type );
		ret.setRefId( refId );
		ret.setDeviceAddOrder( deviceAddOrder );
		ret.setDeviceEditOrder( deviceEditOrder );
		ret.setDeviceViewOrder( deviceViewOrder );
		ret.setDeviceRequired( deviceRequired );
		return ret;
	}
	
}
