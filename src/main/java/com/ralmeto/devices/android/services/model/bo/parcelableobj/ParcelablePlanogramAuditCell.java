/*
 * Holds one audit cell in Parcelable form: its ids, grid position and span, product, points,
 * quantity and a competitor flag. It is built from a PlanogramAuditCellDTO or a Parcel, and
 * convertToPlanogramAuditCellDTO builds a new DTO from it. ParcelablePlanogramAudit parcels these
 * cells one by one and uses planogramCellId, the spans, productId and competitorProduct in its
 * scoring. The Parcel read and write order must match, and it differs from the declaration order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.PlanogramAuditCellDTO;

public class ParcelablePlanogramAuditCell implements Parcelable {

    /**
     * Key by which the audit pairs this cell with a planogram cell of the same id.
     */
    private long planogramCellId;
    private long planogramAuditCellId;
    private long planogramAuditId;
    private long productId;
    private String productName;
    private int rowId;
    private int columnId;
    /**
     * The audit scoring treats a span of 0 in both directions as a cell covered by a merged
     * neighbour, and a span above 1 in either direction as a merged cell.
     */
    private int rowSpan;
    private int colSpan;
    private long productImageId;
    private int planogramProductTypeId;
    private int planogramCellTypeId;
    private int calculatedPoints;
    private int qty;
    /**
     * When true, this cell is left out of the facing count and the total points in
     * ParcelablePlanogramAudit. It is parcelled as the int 1 or 0.
     */
    private boolean competitorProduct=false;

    public ParcelablePlanogramAuditCell( ){}

    /**
     * The fields are read in writeToParcel order: three longs, then rowId, columnId, colSpan,
     * rowSpan, qty and calculatedPoints as ints, then productId, productName, productImageId, the
     * two type ids and the flag. A field added on one side only would corrupt every field read
     * after it.
     */
    private ParcelablePlanogramAuditCell(Parcel parcel) {
        this.planogramCellId = parcel.readLong();
        this.planogramAuditCellId = parcel.readLong();
        this.planogramAuditId = parcel.readLong();
        this.rowId = parcel.readInt();
        this.columnId = parcel.readInt();
        this.colSpan = parcel.readInt();
        this.rowSpan = parcel.readInt();
        this.qty = parcel.readInt();
        this.calculatedPoints = parcel.readInt();
        this.productId = parcel.readLong();
        this.productName = parcel.readString();
        this.productImageId = parcel.readLong();
        this.planogramCellTypeId = parcel.readInt();
        this.planogramProductTypeId = parcel.readInt();
        // Only the value 1 reads back as true. writeToParcel writes 1 or 0, so the flag survives
        // the round trip.
        this.competitorProduct = parcel.readInt()==1?true:false;
    }

    /**
     * The DTO must be non-null because its getters are called directly. Every field is copied, so
     * a parcelled copy holds the same values as the DTO.
     */
    public ParcelablePlanogramAuditCell(PlanogramAuditCellDTO planogramAuditCell) {
        this.planogramCellId = planogramAuditCell.getPlanogramCellId();
        this.planogramAuditCellId=planogramAuditCell.getPlanogramAuditCellId();
        this.planogramAuditId = planogramAuditCell.getPlanogramAuditId();
        this.productId = planogramAuditCell.getProductId();
        this.productName = planogramAuditCell.getProductName();
        this.rowId = planogramAuditCell.getRowId();
        this.columnId = planogramAuditCell.getColumnId();
        this.rowSpan = planogramAuditCell.getRowSpan();
        this.colSpan = planogramAuditCell.getColSpan();
        this.productImageId = planogramAuditCell.getProductImageId();
        this.planogramProductTypeId = planogramAuditCell.getPlanogramProductTypeId();
        this.planogramCellTypeId = planogramAuditCell.getPlanogramCellTypeId();
        this.calculatedPoints=planogramAuditCell.getCalculatedPoints();
        this.qty=planogramAuditCell.getQty();
        this.competitorProduct=planogramAuditCell.isCompetitorProduct();
    }

    /**
     * Builds a new DTO on each call, so changes made to the result do not reach this object.
     */
    public PlanogramAuditCellDTO convertToPlanogramAuditCellDTO() {
        PlanogramAuditCellDTO planogramAuditCell = new PlanogramAuditCellDTO();
        planogramAuditCell.setPlanogramCellId(planogramCellId);
        planogramAuditCell.setPlanogramAuditCellId(planogramAuditCellId);
        planogramAuditCell.setPlanogramAuditId(planogramAuditId);
        planogramAuditCell.setRowId(rowId);
        planogramAuditCell.setColumnId(columnId);
        planogramAuditCell.setColSpan(colSpan);
        planogramAuditCell.setRowSpan(rowSpan);
        planogramAuditCell.setProductId(productId);
        planogramAuditCell.setQty(qty);
        planogramAuditCell.setCalculatedPoints(calculatedPoints);
        planogramAuditCell.setProductId(productId);
        planogramAuditCell.setProductName(productName);
        planogramAuditCell.setProductImageId(productImageId);
        planogramAuditCell.setPlanogramCellTypeId(planogramCellTypeId);
        planogramAuditCell.setPlanogramProductTypeId(planogramProductTypeId);
        planogramAuditCell.setCompetitorProduct(competitorProduct);
        return planogramAuditCell;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * When adding a field, write it here and read it in the Parcel constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.planogramCellId);
        dest.writeLong(this.planogramAuditCellId);
        dest.writeLong(this.planogramAuditId);
        dest.writeInt(this.rowId );
        dest.writeInt(this.columnId );
        dest.writeInt(this.colSpan );
        dest.writeInt(this.rowSpan );
        dest.writeInt(this.qty);
        dest.writeInt(this.calculatedPoints);
        dest.writeLong(this.productId);
        dest.writeString(this.productName);
        dest.writeLong(this.productImageId);
        dest.writeInt(this.planogramCellTypeId);
        dest.writeInt(this.planogramProductTypeId);
        dest.writeInt(this.competitorProduct?1:0);
    }

    /**
     * Android's readParcelable finds this field by reflection when the audit unparcels its cells.
     */
    public static final Parcelable.Creator<ParcelablePlanogramAuditCell> CREATOR = new Parcelable.Creator<ParcelablePlanogramAuditCell>() {
        public ParcelablePlanogramAuditCell createFromParcel(Parcel parcel) {
            return new ParcelablePlanogramAuditCell(parcel);
        }

        public ParcelablePlanogramAuditCell[] newArray(int size) {
            return new ParcelablePlanogramAuditCell[size];
        }
    };

    public long getPlanogramCellId() {
        return planogramCellId;
    }

    public void setPlanogramCellId(long planogramCellId) {
        this.planogramCellId = planogramCellId;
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

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getCalculatedPoints() {
        return calculatedPoints;
    }

    public void setCalculatedPoints(int calculatedPoints) {
        this.calculatedPoints = calculatedPoints;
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

    /**
     * Read by the audit's covered-cell and merged-cell tests together with getRowSpan.
     */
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

    /**
     * Checked by getFacingPercent and getPlanogramTotalPoints in the audit.
     */
    public boolean isCompetitorProduct() {
        return competitorProduct;
    }

    public void setCompetitorProduct(boolean competitorProduct) {
        this.competitorProduct = competitorProduct;
    }
}
