package com.ralmeto.device.common.dto;

public class PlanogramAuditCellDTO extends BaseDTO {

	private static final long serialVersionUID = 2887390342145040L;

	private int calculatedPoints;

	private int colSpan;

	private int columnId;

	private long planogramAuditCellId;

	private long planogramAuditId;

	private long planogramCellId;

	private int planogramCellTypeId;

	private int planogramProductTypeId;

	private long productId;

	private long productImageId;

	private String productName;

	private int qty;

	private int rowId;

	private int rowSpan;

	private boolean competitorProduct;

	public int getCalculatedPoints() {
		return calculatedPoints;
	}

	public void setCalculatedPoints(int calculatedPoints) {
		this.calculatedPoints = calculatedPoints;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public long getPlanogramAuditCellId() {
		return planogramAuditCellId;
	}

	public void setPlanogramAuditCellId(long planogramAuditCellId) {
		this.planogramAuditCellId = planogramAuditCellId;
	}

	public long getPlanogramAuditId() {
		return planogramAuditId;
	}

	public void setPlanogramAuditId(long planogramAuditId) {
		this.planogramAuditId = planogramAuditId;
	}

	public long getPlanogramCellId() {
		return planogramCellId;
	}

	public void setPlanogramCellId(long planogramCellId) {
		this.planogramCellId = planogramCellId;
	}

	public int getPlanogramCellTypeId() {
		return planogramCellTypeId;
	}

	public void setPlanogramCellTypeId(int planogramCellTypeId) {
		this.planogramCellTypeId = planogramCellTypeId;
	}

	public int getPlanogramProductTypeId() {
		return planogramProductTypeId;
	}

	public void setPlanogramProductTypeId(int planogramProductTypeId) {
		this.planogramProductTypeId = planogramProductTypeId;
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

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public boolean isCompetitorProduct() {
		return competitorProduct;
	}

	public void setCompetitorProduct(boolean competitorProduct) {
		this.competitorProduct = competitorProduct;
	}

}
