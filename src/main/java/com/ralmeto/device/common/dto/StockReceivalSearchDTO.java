package com.ralmeto.device.common.dto;

public class StockReceivalSearchDTO extends BaseDTO {

	private static final long serialVersionUID = 13077704232995L;

	private long fromDate;

	private long productId;

	private int rowCount;

	private String searchString;

	private long stockReceivalId;

	private int stockReceivalStatusTypeId;

	private long toDate;

	private long warehouseId;

	public long getFromDate() {
		return fromDate;
	}

	public void setFromDate(long fromDate) {
		this.fromDate = fromDate;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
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

	public long getStockReceivalId() {
		return stockReceivalId;
	}

	public void setStockReceivalId(long stockReceivalId) {
		this.stockReceivalId = stockReceivalId;
	}

	public int getStockReceivalStatusTypeId() {
		return stockReceivalStatusTypeId;
	}

	public void setStockReceivalStatusTypeId(int stockReceivalStatusTypeId) {
		this.stockReceivalStatusTypeId = stockReceivalStatusTypeId;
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
