package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.WorkOrderDTO;

public class CacheableDbWorkOrder {

	private long dbId;
	private long workOrderId;
	private long appointmentDate;
	private long updatedDate;
	private long createdDate;
	private WorkOrderDTO workOrder;

	public String getDataInJson() {
		if (workOrder == null) {
			return null;
		}
		return workOrder.toJson();
	}

	/**
	 * Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			workOrder = new WorkOrderDTO();
			workOrder.fromJson(data);
		}
	}

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getAppointmentDate() {
		return appointmentDate;
	}

	public void setAppointmentDate(long appointmentDate) {
		this.appointmentDate = appointmentDate;
	}

	public long getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(long updatedDate) {
		this.updatedDate = updatedDate;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public WorkOrderDTO getWorkOrder() {
		return workOrder;
	}

	/**
	 * Keeps workOrderId and appointmentDate in step with the DTO; null keeps the last one.
	 */
	public void setWorkOrder(WorkOrderDTO workOrder) {
		this.workOrder = workOrder;
		if (workOrder != null) {
			this.workOrderId = workOrder.getWorkOrderId();
			this.appointmentDate = workOrder.getApptStartTime();
		}
	}
}
