package com.ralmeto.device.common.dto;

import java.util.Date;

/**
 * A piece of equipment on a work order with its reported problem and, once resolved, the
 * resolution.
 */
public class EquipmentDTO extends BaseDTO {

	private long equipmentId;
	private String equipmentTypeName;
	private String serialNumber;
	private String makeAndModel;
	private String problemDescription;
	private String resolution;
	private Date createdDate;
	private int equipmentStatusTypeId;

	public long getEquipmentId() {
		return equipmentId;
	}

	public void setEquipmentId(long equipmentId) {
		this.equipmentId = equipmentId;
	}

	public String getEquipmentTypeName() {
		return equipmentTypeName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getMakeAndModel() {
		return makeAndModel;
	}

	public String getProblemDescription() {
		return problemDescription;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public int getEquipmentStatusTypeId() {
		return equipmentStatusTypeId;
	}
}
