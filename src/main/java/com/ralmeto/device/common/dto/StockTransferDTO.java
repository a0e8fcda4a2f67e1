package com.ralmeto.device.common.dto;

import java.util.Vector;

public class StockTransferDTO extends BaseDTO {

	private static final long serialVersionUID = 3656806808387514L;

	private String comment;

	private long createdBy;

	private String createdByName;

	private long createdDate;

	private Vector<FilledFormDTO> defaultFilledFormList;

	private int multiplier;

	private String productApiName;

	private long productId;

	private String productName;

	private double qty;

	private long stockTransferId;

	private int stockTransferStatusId;

	private long toClientId;

	private String toClientName;

	private long uomId;

	private String uomName;

	private double uomQty;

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

	public Vector<FilledFormDTO> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(Vector<FilledFormDTO> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public int getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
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

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public long getStockTransferId() {
		return stockTransferId;
	}

	public void setStockTransferId(long stockTransferId) {
		this.stockTransferId = stockTransferId;
	}

	public int getStockTransferStatusId() {
		return stockTransferStatusId;
	}

	public void setStockTransferStatusId(int stockTransferStatusId) {
		this.stockTransferStatusId = stockTransferStatusId;
	}

	public long getToClientId() {
		return toClientId;
	}

	public void setToClientId(long toClientId) {
		this.toClientId = toClientId;
	}

	public String getToClientName() {
		return toClientName;
	}

	public void setToClientName(String toClientName) {
		this.toClientName = toClientName;
	}

	public long getUomId() {
		return uomId;
	}

	public void setUomId(long uomId) {
		this.uomId = uomId;
	}

	public String getUomName() {
		return uomName;
	}

	public void setUomName(String uomName) {
		this.uomName = uomName;
	}

	public double getUomQty() {
		return uomQty;
	}

	public void setUomQty(double uomQty) {
		this.uomQty = uomQty;
	}

}
