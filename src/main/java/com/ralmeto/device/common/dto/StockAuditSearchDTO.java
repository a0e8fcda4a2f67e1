package com.ralmeto.device.common.dto;

public class StockAuditSearchDTO extends BaseDTO {

	private static final long serialVersionUID = 2401929743767614L;

	private long fromDate;

	private int rowCount;

	private String searchString;

	private long stockAuditId;

	private long toDate;

	private long warehouseId;

	public long getFromDate() {
		return fromDate;
	}

	public void setFromDate(long fromDate) {
		this.fromDate = fromDate;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public long getStockAuditId() {
		return stockAuditId;
	}

	public void setStockAuditId(long stockAuditId) {
		this.stockAuditId = stockAuditId;
	}

	public long getToDate() {
		return toDate;
	}

	public void setToDate(long toDate) {
		this.toDate = toDate;
	}

	public long getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(long warehouseId) {
		this.warehouseId = warehouseId;
	}

}
