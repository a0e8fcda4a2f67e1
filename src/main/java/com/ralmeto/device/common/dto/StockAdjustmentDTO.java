package com.ralmeto.device.common.dto;

public class StockAdjustmentDTO extends BaseDTO {

	private static final long serialVersionUID = 507706144113863L;

	private String comment;

	private long createdBy;

	private String createdByName;

	private long createdDate;

	private int fromMultiplier;

	private double fromQty;

	private long fromUomId;

	private String fromUomName;

	private double fromUomQty;

	private String productApiName;

	private long productId;

	private String productName;

	private long stockAdjustmentId;

	private int stockReason;

	private int toMultiplier;

	private double toQty;

	private long toUomId;

	private String toUomName;

	private double toUomQty;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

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

	public int getFromMultiplier() {
		return fromMultiplier;
	}

	public void setFromMultiplier(int fromMultiplier) {
		this.fromMultiplier = fromMultiplier;
	}

	public double getFromQty() {
		return fromQty;
	}

	public void setFromQty(double fromQty) {
		this.fromQty = fromQty;
	}

	public long getFromUomId() {
		return fromUomId;
	}

	public void setFromUomId(long fromUomId) {
		this.fromUomId = fromUomId;
	}

	public String getFromUomName() {
		return fromUomName;
	}

	public void setFromUomName(String fromUomName) {
		this.fromUomName = fromUomName;
	}

	public double getFromUomQty() {
		return fromUomQty;
	}

	public void setFromUomQty(double fromUomQty) {
		this.fromUomQty = fromUomQty;
	}

	public String getProductApiName() {
		return productApiName;
	}

	public void setProductApiName(String productApiName) {
		this.productApiName = productApiName;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public long getStockAdjustmentId() {
		return stockAdjustmentId;
	}

	public void setStockAdjustmentId(long stockAdjustmentId) {
		this.stockAdjustmentId = stockAdjustmentId;
	}

	public int getStockReason() {
		return stockReason;
	}

	public void setStockReason(int stockReason) {
		this.stockReason = stockReason;
	}

	public int getToMultiplier() {
		return toMultiplier;
	}

	public void setToMultiplier(int toMultiplier) {
		this.toMultiplier = toMultiplier;
	}

	public double getToQty() {
		return toQty;
	}

	public void setToQty(double toQty) {
		this.toQty = toQty;
	}

	public long getToUomId() {
		return toUomId;
	}

	public void setToUomId(long toUomId) {
		this.toUomId = toUomId;
	}

	public String getToUomName() {
		return toUomName;
	}

	public void setToUomName(String toUomName) {
		this.toUomName = toUomName;
	}

	public double getToUomQty() {
		return toUomQty;
	}

	public void setToUomQty(double toUomQty) {
		this.toUomQty = toUomQty;
	}

}
