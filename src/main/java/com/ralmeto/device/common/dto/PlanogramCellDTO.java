package com.ralmeto.device.common.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanogramCellDTO extends BaseDTO {

	private static final long serialVersionUID = 1480729140174094L;

	private int colSpan;

	private int columnId;

	private long planogramCellId;

	private int planogramCellTypeId;

	private long planogramId;

	private int planogramProductTypeId;

	private int points;

	private long productId;

	private long productImageId;

	private String productName;

	private int qty;

	private int rowId;

	private int rowSpan;

	private boolean competitorProduct;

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

	public long getPlanogramId() {
		return planogramId;
	}

	public void setPlanogramId(long planogramId) {
		this.planogramId = planogramId;
	}

	public int getPlanogramProductTypeId() {
		return planogramProductTypeId;
	}

	public void setPlanogramProductTypeId(int planogramProductTypeId) {
		this.planogramProductTypeId = planogramProductTypeId;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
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

	/**
	 * Reads the keys that Gson writes for this class. Null or empty text leaves the object
	 * unchanged; absent or null keys keep their current values.
	 */
	public void fromJson(String json_txt) {
		if (json_txt != null && json_txt.length() > 0) {
			try {
				JSONObject res = new JSONObject(json_txt);
				if (!res.isNull("colSpan"))
					setColSpan(res.getInt("colSpan"));
				if (!res.isNull("columnId"))
					setColumnId(res.getInt("columnId"));
				if (!res.isNull("planogramCellId"))
					setPlanogramCellId(res.getLong("planogramCellId"));
				if (!res.isNull("planogramCellTypeId"))
					setPlanogramCellTypeId(res.getInt("planogramCellTypeId"));
				if (!res.isNull("planogramId"))
					setPlanogramId(res.getLong("planogramId"));
				if (!res.isNull("planogramProductTypeId"))
					setPlanogramProductTypeId(res.getInt("planogramProductTypeId"));
				if (!res.isNull("points"))
					setPoints(res.getInt("points"));
				if (!res.isNull("productId"))
					setProductId(res.getLong("productId"));
				if (!res.isNull("productImageId"))
					setProductImageId(res.getLong("productImageId"));
				if (!res.isNull("productName"))
					setProductName(res.getString("productName"));
				if (!res.isNull("qty"))
					setQty(res.getInt("qty"));
				if (!res.isNull("rowId"))
					setRowId(res.getInt("rowId"));
				if (!res.isNull("rowSpan"))
					setRowSpan(res.getInt("rowSpan"));
				if (!res.isNull("competitorProduct"))
					setCompetitorProduct(res.getBoolean("competitorProduct"));
			} catch (JSONException e) {
			}
		}
	}

}
