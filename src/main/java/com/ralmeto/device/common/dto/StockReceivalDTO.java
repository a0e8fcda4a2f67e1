package com.ralmeto.device.common.dto;

import java.util.Vector;

public class StockReceivalDTO extends BaseDTO {

	private static final long serialVersionUID = 43214412642849L;

	private long acceptedBy;

	private String acceptedByName;

	private long acceptedDate;

	private int acceptedMultiplier;

	private double acceptedQty;

	private long acceptedUomId;

	private String acceptedUomName;

	private double acceptedUomQty;

	private String comment;

	private long createdBy;

	private String createdByName;

	private long createdDate;

	private Vector defaultFilledFormList;

	private long fromClientId;

	private String fromClientName;

	private String productApiName;

	private long productId;

	private String productName;

	private int receivedMultiplier;

	private double receivedQty;

	private long receivedUomId;

	private String receivedUomName;

	private double receivedUomQty;

	private String senderComments;

	private long stockReceivalId;

	private int stockReceivalStatusId;

	private long stockTransferId;

	private String supplierName;

	private long warehouseId;

	public long getAcceptedBy() {
		return acceptedBy;
	}

	public void setAcceptedBy(long acceptedBy) {
		this.acceptedBy = acceptedBy;
	}

	public String getAcceptedByName() {
		return acceptedByName;
	}

	public void setAcceptedByName(String acceptedByName) {
		this.acceptedByName = acceptedByName;
	}

	public long getAcceptedDate() {
		return acceptedDate;
	}

	public void setAcceptedDate(long acceptedDate) {
		this.acceptedDate = acceptedDate;
	}

	public int getAcceptedMultiplier() {
		return acceptedMultiplier;
	}

	public void setAcceptedMultiplier(int acceptedMultiplier) {
		this.acceptedMultiplier = acceptedMultiplier;
	}

	public double getAcceptedQty() {
		return acceptedQty;
	}

	public void setAcceptedQty(double acceptedQty) {
		this.acceptedQty = acceptedQty;
	}

	public long getAcceptedUomId() {
		return acceptedUomId;
	}

	public void setAcceptedUomId(long acceptedUomId) {
		this.acceptedUomId = acceptedUomId;
	}

	public String getAcceptedUomName() {
		return acceptedUomName;
	}

	public void setAcceptedUomName(String acceptedUomName) {
		this.acceptedUomName = acceptedUomName;
	}

	public double getAcceptedUomQty() {
		return acceptedUomQty;
	}

	public void setAcceptedUomQty(double acceptedUomQty) {
		this.acceptedUomQty = acceptedUomQty;
	}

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

	public Vector getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(Vector defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public long getFromClientId() {
		return fromClientId;
	}

	public void setFromClientId(long fromClientId) {
		this.fromClientId = fromClientId;
	}

	public String getFromClientName() {
		return fromClientName;
	}

	public void setFromClientName(String fromClientName) {
		this.fromClientName = fromClientName;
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

	public int getReceivedMultiplier() {
		return receivedMultiplier;
	}

	public void setReceivedMultiplier(int receivedMultiplier) {
		this.receivedMultiplier = receivedMultiplier;
	}

	public double getReceivedQty() {
		return receivedQty;
	}

	public void setReceivedQty(double receivedQty) {
		this.receivedQty = receivedQty;
	}

	public long getReceivedUomId() {
		return receivedUomId;
	}

	public void setReceivedUomId(long receivedUomId) {
		this.receivedUomId = receivedUomId;
	}

	public String getReceivedUomName() {
		return receivedUomName;
	}

	public void setReceivedUomName(String receivedUomName) {
		this.receivedUomName = receivedUomName;
	}

	public double getReceivedUomQty() {
		return receivedUomQty;
	}

	public void setReceivedUomQty(double receivedUomQty) {
		this.receivedUomQty = receivedUomQty;
	}

	public String getSenderComments() {
		return senderComments;
	}

	public void setSenderComments(String senderComments) {
		this.senderComments = senderComments;
	}

	public long getStockReceivalId() {
		return stockReceivalId;
	}

	public void setStockReceivalId(long stockReceivalId) {
		this.stockReceivalId = stockReceivalId;
	}

	public int getStockReceivalStatusId() {
		return stockReceivalStatusId;
	}

	public void setStockReceivalStatusId(int stockReceivalStatusId) {
		this.stockReceivalStatusId = stockReceivalStatusId;
	}

	public long getStockTransferId() {
		return stockTransferId;
	}

	public void setStockTransferId(long stockTransferId) {
		this.stockTransferId = stockTransferId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public long getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(long warehouseId) {
		this.warehouseId = warehouseId;
	}

	/**
	 * A new StockReceivalDTO with the same field values. The form list is shared, not copied.
	 */
	public StockReceivalDTO copy() {
		StockReceivalDTO copy = new StockReceivalDTO();
		copy.setAcceptedBy(acceptedBy);
		copy.setAcceptedByName(acceptedByName);
		copy.setAcceptedDate(acceptedDate);
		copy.setAcceptedMultiplier(acceptedMultiplier);
		copy.setAcceptedQty(acceptedQty);
		copy.setAcceptedUomId(acceptedUomId);
		copy.setAcceptedUomName(acceptedUomName);
		copy.setAcceptedUomQty(acceptedUomQty);
		copy.setComment(comment);
		copy.setCreatedBy(createdBy);
		copy.setCreatedByName(createdByName);
		copy.setCreatedDate(createdDate);
		copy.setDefaultFilledFormList(defaultFilledFormList);
		copy.setFromClientId(fromClientId);
		copy.setFromClientName(fromClientName);
		copy.setProductApiName(productApiName);
		copy.setProductId(productId);
		copy.setProductName(productName);
		copy.setReceivedMultiplier(receivedMultiplier);
		copy.setReceivedQty(receivedQty);
		copy.setReceivedUomId(receivedUomId);
		copy.setReceivedUomName(receivedUomName);
		copy.setReceivedUomQty(receivedUomQty);
		copy.setSenderComments(senderComments);
		copy.setStockReceivalId(stockReceivalId);
		copy.setStockReceivalStatusId(stockReceivalStatusId);
		copy.setStockTransferId(stockTransferId);
		copy.setSupplierName(supplierName);
		copy.setWarehouseId(warehouseId);
		return copy;
	}

}
