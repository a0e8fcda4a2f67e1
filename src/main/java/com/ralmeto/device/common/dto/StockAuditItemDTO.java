package com.ralmeto.device.common.dto;

public class StockAuditItemDTO extends BaseDTO {

	private static final long serialVersionUID = 1727640699906551L;

	private double auditQty;

	private String comments;

	private double price;

	private long productId;

	private long productImageId;

	private String productName;

	private double qty;

	private long stockAuditId;

	private long stockAuditItemId;

	private long warehouseId;

	private String warehouseLocation;

	private boolean outOfStock;

	public double getAuditQty() {
		return auditQty;
	}

	public void setAuditQty(double auditQty) {
		this.auditQty = auditQty;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getProductImageId() {
		return productImageId;
	}

	public void setProductImageId(long productImageId) {
		this.productImageId = productImageId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public long getStockAuditId() {
		return stockAuditId;
	}

	public void setStockAuditId(long stockAuditId) {
		this.stockAuditId = stockAuditId;
	}

	public long getStockAuditItemId() {
		return stockAuditItemId;
	}

	public void setStockAuditItemId(long stockAuditItemId) {
		this.stockAuditItemId = stockAuditItemId;
	}

	public long getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(long warehouseId) {
		this.warehouseId = warehouseId;
	}

	public String getWarehouseLocation() {
		return warehouseLocation;
	}

	public void setWarehouseLocation(String warehouseLocation) {
		this.warehouseLocation = warehouseLocation;
	}

	public boolean isOutOfStock() {
		return outOfStock;
	}

	public void setOutOfStock(boolean outOfStock) {
		this.outOfStock = outOfStock;
	}

}
