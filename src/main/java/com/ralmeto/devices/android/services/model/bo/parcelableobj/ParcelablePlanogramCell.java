/*
 * Carries one planogram cell between Android components by copying fourteen fields into a Parcel
 * and back, and converts the cell to and from PlanogramCellDTO. The fields cover grid position,
 * span, quantity, points, product and type data. writeToParcel and the private Parcel constructor
 * must stay in step: a Parcel holds no field names, so both must use the same fields in the same
 * order with the same widths. CREATOR is what the platform calls to rebuild an instance, and it
 * passes straight to that private constructor. The DTO constructor and convertToPlanogramCellDTO
 * copy the same fields one for one.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.PlanogramCellDTO;

public class ParcelablePlanogramCell implements Parcelable {

	private long planogramCellId;

	private long planogramId;

	private int rowId;

	private int columnId;

	private int rowSpan;

	private int colSpan;

	private int qty;

	private int points;

	private long productId;

	private String productName;

	private long productImageId;

	private int planogramCellTypeId;

	private int planogramProductTypeId;

	/**
	 * Only instances made with the no-argument constructor keep this false default; the other two
	 * constructors always overwrite it.
	 */
	private boolean competitorProduct = false;

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. Reading a long where an int
	 * was written, or skipping one read, shifts every later field and corrupts them all. The last
	 * int becomes true only when it is 1, matching the 1/0 that writeToParcel stores.
	 */
	private ParcelablePlanogramCell(Parcel in) {

		planogramCellId = in.readLong();
		planogramId = in.readLong();
		rowId = in.readInt();
		columnId = in.readInt();
		this.rowSpan = in.readInt();
		this.colSpan = in.readInt();
		this.qty = in.readInt();
		this.points = in.readInt();
		this.productId = in.readLong();
		this.productName = in.readString();
		this.productImageId = in.readLong();
		this.planogramCellTypeId = in.readInt();
		this.planogramProductTypeId = in.readInt();
		this.competitorProduct = (in.readInt() == 1);
	}

	/**
	 * Copies every field from the DTO; a null plnCellDTO throws NullPointerException at the first
	 * getter.
	 */
	public ParcelablePlanogramCell(PlanogramCellDTO plnCellDTO) {

		this.planogramCellId = plnCellDTO.getPlanogramCellId();
		this.planogramId = plnCellDTO.getPlanogramId();
		this.rowId = plnCellDTO.getRowId();
		this.columnId = plnCellDTO.getColumnId();
		this.colSpan = plnCellDTO.getColSpan();
		this.rowSpan = plnCellDTO.getRowSpan();
		this.qty = plnCellDTO.getQty();
		this.points = plnCellDTO.getPoints();
		this.productId = plnCellDTO.getProductId();
		this.productName = plnCellDTO.getProductName();
		this.productImageId = plnCellDTO.getProductImageId();
		this.planogramCellTypeId = plnCellDTO.getPlanogramCellTypeId();
		this.planogramProductTypeId = plnCellDTO.getPlanogramProductTypeId();
		this.competitorProduct = plnCellDTO.isCompetitorProduct();

	}

	/**
	 * Leaves all ids and counts at 0, productName null and competitorProduct false until the
	 * setters are called.
	 */
	public ParcelablePlanogramCell() {

	}

	/**
	 * Builds a new DTO from the current values on each call. All fields are primitives or Strings,
	 * so later changes to this object do not reach a DTO already returned.
	 */
	public PlanogramCellDTO convertToPlanogramCellDTO() {

		PlanogramCellDTO planogramCellDTO = new PlanogramCellDTO();

		planogramCellDTO.setPlanogramCellId(planogramCellId);
		planogramCellDTO.setPlanogramId(planogramId);
		planogramCellDTO.setRowId(rowId);
		planogramCellDTO.setColumnId(columnId);
		planogramCellDTO.setColSpan(colSpan);
		planogramCellDTO.setRowSpan(rowSpan);
		planogramCellDTO.setQty(qty);
		planogramCellDTO.setPoints(points);
		planogramCellDTO.setProductId(productId);
		planogramCellDTO.setProductName(productName);
		planogramCellDTO.setProductImageId(productImageId);
		planogramCellDTO.setPlanogramCellTypeId(planogramCellTypeId);
		planogramCellDTO.setPlanogramProductTypeId(planogramProductTypeId);
		planogramCellDTO.setCompetitorProduct(competitorProduct);

		return planogramCellDTO;
	}

	/**
	 * The platform calls createFromParcel when unparcelling a single cell, and newArray when it
	 * needs a typed array to fill, for example when a Parcel holds an array of cells.
	 */
	public static final Parcelable.Creator<ParcelablePlanogramCell> CREATOR = new Parcelable.Creator<ParcelablePlanogramCell>() {
		public ParcelablePlanogramCell createFromParcel(Parcel in) {
			return new ParcelablePlanogramCell(in);
		}

		public ParcelablePlanogramCell[] newArray(int size) {
			return new ParcelablePlanogramCell[size];
		}
	};

	/**
	 * flags goes unused because every field is a primitive or a String, with no nested Parcelable
	 * to pass it to.
	 */
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(planogramCellId);
		dest.writeLong(planogramId);
		dest.writeInt(rowId);
		dest.writeInt(columnId);
		dest.writeInt(rowSpan);
		dest.writeInt(colSpan);
		dest.writeInt(qty);
		dest.writeInt(points);
		dest.writeLong(productId);
		dest.writeString(productName);
		dest.writeLong(productImageId);
		dest.writeInt(planogramCellTypeId);
		dest.writeInt(planogramProductTypeId);
		// Stores the boolean as an int, 1 for true and 0 for false, which the Parcel constructor
		// turns back with its == 1 check.
		dest.writeInt(competitorProduct ? 1 : 0);

	}

	/**
	 * Returns 0 because the parcel holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public long getPlanogramCellId() {
		return planogramCellId;
	}

	public void setPlanogramCellId(long planogramCellId) {
		this.planogramCellId = planogramCellId;
	}

	public long getPlanogramId() {
		return planogramId;
	}

	public void setPlanogramId(long planogramId) {
		this.planogramId = planogramId;
	}

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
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

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public long getProductImageId() {
		return productImageId;
	}

	public void setProductImageId(long productImageId) {
		this.productImageId = productImageId;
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

	public boolean isCompetitorProduct() {
		return competitorProduct;
	}

	public void setCompetitorProduct(boolean competitorProduct) {
		this.competitorProduct = competitorProduct;
	}
}
