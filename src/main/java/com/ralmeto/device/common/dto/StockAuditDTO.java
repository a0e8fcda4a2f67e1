package com.ralmeto.device.common.dto;

import java.util.List;

public class StockAuditDTO extends BaseDTO {

	private static final long serialVersionUID = 1290331497982881L;

	private long createdBy;

	private String createdByName;

	private long createdDate;

	private FilledFormDTO customFields;

	private long customStatusId;

	private String name;

	private long stockAuditId;

	private List<StockAuditItemDTO> stockAuditItemList;

	private long warehouseId;

	private boolean inventoryUpdated;

	private String customStatusName;

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public FilledFormDTO getCustomFields() {
		return customFields;
	}

	public long getCustomStatusId() {
		return customStatusId;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getStockAuditId() {
		return stockAuditId;
	}

	public void setStockAuditId(long stockAuditId) {
		this.stockAuditId = stockAuditId;
	}

	public List<StockAuditItemDTO> getStockAuditItemList() {
		return stockAuditItemList;
	}

	public void setStockAuditItemList(List<StockAuditItemDTO> stockAuditItemList) {
		this.stockAuditItemList = stockAuditItemList;
	}

	public long getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(long warehouseId) {
		this.warehouseId = warehouseId;
	}

	public boolean isInventoryUpdated() {
		return inventoryUpdated;
	}

	public void setInventoryUpdated(boolean inventoryUpdated) {
		this.inventoryUpdated = inventoryUpdated;
	}

	public void setCustomStatusName(String customStatusName) {
		this.customStatusName = customStatusName;
	}

}
