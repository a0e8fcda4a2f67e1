/*
 * Carries a planogram audit across Android Parcels and converts it to and from the shared
 * PlanogramAuditDTO. The DTO constructor copies the scalar fields and wraps each audit cell DTO
 * and the optional planogram DTO, and convertToPlanogramAuditDTO performs the reverse.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order: the
 * scalars, then the planogram, then a count-prefixed list of cells. The scoring methods match the
 * audit cells against the cells of a supplied planogram by planogram cell id. Some of these
 * methods return the stored value when it is positive and only compute a result otherwise.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.PlanogramAuditCellDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParcelablePlanogramAudit implements Parcelable {
    private long planogramAuditId;
    private long planogramId;
    private long createdDate;
    private long createdBy;
    private String createdByName;
    private long storeId;
    private String storeName;
    private double totalPoints;
    private double basePoints;
    private double baseFacing;
    private double facingPercent;
    private double compliancePercent;
    /**
     * Starts as an empty list, so the constructors can append to it without a null check.
     * setPlanogramAuditCellList can still replace it with null, which is why every method below
     * tests for null before iterating.
     */
    private List<ParcelablePlanogramAuditCell> planogramAuditCellList
            = new ArrayList<ParcelablePlanogramAuditCell>();
    private ParcelablePlanogram planogram;

    public ParcelablePlanogramAudit() {
    }

    /**
     * The argument must be non-null because it is dereferenced at once. A null cell list leaves
     * this list empty, and a null planogram DTO leaves planogram null.
     */
    public ParcelablePlanogramAudit(PlanogramAuditDTO planogramAudit) {
        this.planogramId = planogramAudit.getPlanogramId();
        this.planogramAuditId = planogramAudit.getPlanogramAuditId();
        this.createdDate = planogramAudit.getCreatedDate();
        this.createdBy = planogramAudit.getCreatedBy();
        this.createdByName = planogramAudit.getCreatedByName();
        this.totalPoints = planogramAudit.getTotalPoints();
        this.storeId = planogramAudit.getStoreId();
        this.storeName = planogramAudit.getStoreName();
        this.baseFacing = planogramAudit.getBaseFacing();
        this.basePoints = planogramAudit.getBasePoints();
        this.compliancePercent = planogramAudit.getCompliancePercent();
        this.facingPercent = planogramAudit.getFacingPercent();
        if(planogramAudit.getPlanogramAuditCellList()!=null) {
            for (int i = 0; i < planogramAudit.getPlanogramAuditCellList().size(); i++) {
                PlanogramAuditCellDTO planogramAuditCell = planogramAudit.getPlanogramAuditCellList().get(i);
                planogramAuditCellList.add(new ParcelablePlanogramAuditCell(planogramAuditCell));
            }
        }
        if(planogramAudit.getPlanogramDTO()!=null){
            planogram = new ParcelablePlanogram(planogramAudit.getPlanogramDTO());
        }
    }

    /**
     * The reads must mirror writeToParcel exactly. That order is not the field declaration order:
     * baseFacing comes before basePoints, and totalPoints is read last among the doubles.
     * Reordering only one side would shift every value read after it.
     */
    private ParcelablePlanogramAudit(Parcel parcel) {
        this.planogramAuditId = parcel.readLong();
        this.planogramId = parcel.readLong();
        this.createdDate = parcel.readLong();
        this.createdBy = parcel.readLong();
        this.createdByName = parcel.readString();
        this.storeId = parcel.readLong();
        this.storeName = parcel.readString();
        this.baseFacing = parcel.readDouble();
        this.basePoints = parcel.readDouble();
        this.compliancePercent = parcel.readDouble();
        this.facingPercent = parcel.readDouble();
        this.totalPoints = parcel.readDouble();
        // readParcelable returns null when writeParcelable was given null, so a missing planogram
        // comes back as null.
        planogram = parcel.readParcelable(ParcelablePlanogram.class.getClassLoader());
        // A count of 0 stands for both a null list and an empty one, so after reading the list is
        // always non-null and may be empty.
        int size = parcel.readInt();
        if(size>0){
            for(int i=0;i<size;i++){
                planogramAuditCellList.add((ParcelablePlanogramAuditCell)parcel.readParcelable(ParcelablePlanogramAuditCell.class.getClassLoader()));
            }
        }
    }

    /**
     * The DTO always receives a cell list, which is empty when this list is null or has no cells.
     * The planogram DTO is set only when planogram is non-null.
     */
    public PlanogramAuditDTO convertToPlanogramAuditDTO() {
        PlanogramAuditDTO planogramAudit = new PlanogramAuditDTO();
        planogramAudit.setPlanogramId(planogramId);
        planogramAudit.setPlanogramAuditId(planogramAuditId);
        planogramAudit.setCreatedBy(createdBy);
        planogramAudit.setCreatedDate(createdDate);
        planogramAudit.setTotalPoints(totalPoints);
        planogramAudit.setFacingPercent(facingPercent);
        planogramAudit.setCompliancePercent(compliancePercent);
        planogramAudit.setBaseFacing(baseFacing);
        planogramAudit.setBasePoints(basePoints);
        planogramAudit.setCreatedByName(createdByName);
        planogramAudit.setStoreId(storeId);
        planogramAudit.setStoreName(storeName);
        List<PlanogramAuditCellDTO> planogramAuditCellDTOList = new ArrayList<PlanogramAuditCellDTO>();
        if (this.planogramAuditCellList != null) {
            for (ParcelablePlanogramAuditCell planogramAuditCell : this.planogramAuditCellList) {
                planogramAuditCellDTOList.add(planogramAuditCell.convertToPlanogramAuditCellDTO());
            }
        }
        planogramAudit.setPlanogramAuditCellList(planogramAuditCellDTOList);
        if(this.planogram!=null){
            planogramAudit.setPlanogramDTO(planogram.convertToPlanogramDTO());
        }

        return planogramAudit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The planogram may be null here. The cell count is written before the cells so the reader
     * knows how many readParcelable calls to make.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.planogramAuditId);
        dest.writeLong(this.planogramId);
        dest.writeLong(this.createdDate);
        dest.writeLong(this.createdBy);
        dest.writeString(this.createdByName);
        dest.writeLong(this.storeId);
        dest.writeString(this.storeName);
        dest.writeDouble(this.baseFacing);
        dest.writeDouble(this.basePoints);
        dest.writeDouble(this.compliancePercent);
        dest.writeDouble(this.facingPercent);
        dest.writeDouble(this.totalPoints);
        dest.writeParcelable(planogram,flags);
        if(this.planogramAuditCellList!=null && this.planogramAuditCellList.size()>0){
            dest.writeInt(this.planogramAuditCellList.size());
            for(ParcelablePlanogramAuditCell cell:this.planogramAuditCellList){
                dest.writeParcelable(cell,flags);
            }
        }else{
            dest.writeInt(0);
        }
    }

    /**
     * Android locates this field by reflection when unparcelling; it delegates to the private
     * Parcel constructor.
     */
    public static final Creator<ParcelablePlanogramAudit> CREATOR = new Creator<ParcelablePlanogramAudit>() {
        public ParcelablePlanogramAudit createFromParcel(Parcel parcel) {
            return new ParcelablePlanogramAudit(parcel);
        }

        public ParcelablePlanogramAudit[] newArray(int size) {
            return new ParcelablePlanogramAudit[size];
        }
    };

    public long getPlanogramId() {
        return planogramId;
    }

    public void setPlanogramId(long planogramId) {
        this.planogramId = planogramId;
    }

    public long getPlanogramAuditId() {
        return planogramAuditId;
    }

    public void setPlanogramAuditId(long planogramAuditId) {
        this.planogramAuditId = planogramAuditId;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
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

    public double getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(double totalPoints) {
        this.totalPoints = totalPoints;
    }

    public double getBasePoints() {
        return basePoints;
    }

    public void setBasePoints(double basePoints) {
        this.basePoints = basePoints;
    }

    public double getBaseFacing() {
        return baseFacing;
    }

    public void setBaseFacing(double baseFacing) {
        this.baseFacing = baseFacing;
    }

    public double getFacingPercent() {
        return facingPercent;
    }

    public void setFacingPercent(double facingPercent) {
        this.facingPercent = facingPercent;
    }

    public double getCompliancePercent() {
        return compliancePercent;
    }

    public void setCompliancePercent(double compliancePercent) {
        this.compliancePercent = compliancePercent;
    }

    public List<ParcelablePlanogramAuditCell> getPlanogramAuditCellList() {
        return planogramAuditCellList;
    }

    public void setPlanogramAuditCellList(List<ParcelablePlanogramAuditCell> planogramAuditCellList) {
        this.planogramAuditCellList = planogramAuditCellList;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Computes a points-weighted match percentage that ignores the stored compliancePercent. Every
     * planogram cell adds its points to the total. A cell also adds its points to the match when
     * an audit cell with the same cell id has the same cell type id and product id. For example,
     * cells worth 2, 3 and 5 where the first two match give 5 / 10 * 100 = 50. A null planogram,
     * or a total of 0, returns 0.
     */
    public double getCompliancePercentage(ParcelablePlanogram planogram){
        double matchCount = 0;
        double totalCount = 0;
        if(planogram!=null) {
            // Keyed by planogram cell id. If two audit cells share an id, the later one replaces
            // the earlier.
            Map<Long, ParcelablePlanogramAuditCell> audiMap = new HashMap<Long, ParcelablePlanogramAuditCell>();
            if (planogramAuditCellList != null) {
                for (ParcelablePlanogramAuditCell cell : this.planogramAuditCellList) {
                    audiMap.put(cell.getPlanogramCellId(), cell);
                }
            }
            if (planogram.getPlanogramCellList() != null) {
                for (ParcelablePlanogramCell planogramCell : planogram.getPlanogramCellList()) {
                    totalCount += planogramCell.getPoints();
                    if (audiMap.containsKey(planogramCell.getPlanogramCellId())) {
                        ParcelablePlanogramAuditCell auditCell = audiMap.get(planogramCell.getPlanogramCellId());
                        if (planogramCell.getPlanogramCellTypeId() == auditCell.getPlanogramCellTypeId() && auditCell.getProductId()==planogramCell.getProductId()) {
                            matchCount += planogramCell.getPoints();
                        }
                    }
                }
            }
        }
        if(totalCount>0){
            return 100 * (matchCount / totalCount);
        }
        return 0;
    }

    /**
     * Uses the same matching rule as getCompliancePercentage but returns the raw sum of matched
     * points, with no division. In the example of cells worth 2, 3 and 5 with the first two
     * matching, it returns 5. A null planogram returns 0.
     */
    public double getPlanogramAuditPoints(ParcelablePlanogram planogram){
        double matchCount = 0;
        if(planogram!=null) {
            Map<Long, ParcelablePlanogramAuditCell> audiMap = new HashMap<Long, ParcelablePlanogramAuditCell>();
            if (planogramAuditCellList != null) {
                for (ParcelablePlanogramAuditCell cell : this.planogramAuditCellList) {
                    audiMap.put(cell.getPlanogramCellId(), cell);
                }
            }
            if (planogram.getPlanogramCellList() != null) {
                for (ParcelablePlanogramCell planogramCell : planogram.getPlanogramCellList()) {
                    if (audiMap.containsKey(planogramCell.getPlanogramCellId())) {
                        ParcelablePlanogramAuditCell auditCell = audiMap.get(planogramCell.getPlanogramCellId());
                        if (planogramCell.getPlanogramCellTypeId() == auditCell.getPlanogramCellTypeId() && auditCell.getProductId()==planogramCell.getProductId()) {
                            matchCount += planogramCell.getPoints();
                        }
                    }
                }
            }
        }
        return matchCount;
    }

    /**
     * Returns the stored facingPercent when it is positive. Otherwise it returns the share of
     * counted audit cells whose product is not a competitor's. For example, 4 counted cells with 1
     * competitor give 3 / 4 * 100 = 75. With no counted cells it returns 100, not 0.
     */
    public double getFacingPercent(ParcelablePlanogram planogram) {
        if(this.facingPercent>0){
            return this.facingPercent;
        }
        double facingCount = 0.0;
        double totalCount = 0.0;
        if (planogramAuditCellList != null) {
            for (ParcelablePlanogramAuditCell planogramAuditCell : planogramAuditCellList) {
                // Skips audit cells with a 0x0 span, which are covered by a neighbouring merged
                // cell, and cells with no product (id 0 or less). Neither kind is counted in the
                // total.
                if ((planogramAuditCell.getColSpan() == 0 && planogramAuditCell.getRowSpan() == 0) || planogramAuditCell.getProductId() <= 0) {
                    continue;
                }
                if (!planogramAuditCell.isCompetitorProduct()) {
                    facingCount++;
                }
                totalCount++;
            }
        }
        if (totalCount > 0) {
            return (facingCount / totalCount) * 100;
        }
        return 100;
    }

    /**
     * Returns the stored compliancePercent when it is positive. Otherwise, for each audit cell
     * that has a planogram cell with the same id, it counts a match when both cells agree on being
     * merged and hold the same product id. For example, 4 counted cells with 3 matches give 75. A
     * null planogram, or no counted cells, returns 100.
     */
    public double getCompliancePercent(ParcelablePlanogram planogram) {
        if(this.compliancePercent>0){
            return this.compliancePercent;
        }
        double facingCount = 0.0;
        double totalCount = 0.0;
        // A later planogram cell with a duplicate id replaces an earlier one. Audit cells whose id
        // is missing from this map are ignored.
        Map<Long, ParcelablePlanogramCell> cellMap = new HashMap<Long, ParcelablePlanogramCell>();
        if (planogram != null && planogram.getPlanogramCellList() != null) {
            for (ParcelablePlanogramCell planogramCell : planogram.getPlanogramCellList()) {
                cellMap.put(planogramCell.getPlanogramCellId(), planogramCell);
            }
            if (planogramAuditCellList != null) {
                for (ParcelablePlanogramAuditCell planogramAuditCell : planogramAuditCellList) {
                    if (cellMap.containsKey(planogramAuditCell.getPlanogramCellId())) {
                        boolean emptyCell = false;
                        boolean mergeAuditCell = false;
                        boolean mergeCell = false;
                        ParcelablePlanogramCell cell = cellMap.get(planogramAuditCell.getPlanogramCellId());
                        if (cell != null) {
                            // a cell is "merged" when it is covered by another cell (0x0) or spans several cells
                            if ((cell.getColSpan() == 0 && cell.getRowSpan() == 0) || cell.getColSpan() > 1 || cell.getRowSpan() > 1) {
                                emptyCell = cell.getColSpan() == 0 && cell.getRowSpan() == 0;
                                mergeCell = true;
                            }
                            if ((planogramAuditCell.getColSpan() == 0 && planogramAuditCell.getRowSpan() == 0) || planogramAuditCell.getColSpan() > 1 || planogramAuditCell.getRowSpan() > 1) {
                                mergeAuditCell = true;
                            }
                            // A planogram cell covered by another cell is dropped from both the
                            // match count and the total, whatever the audit cell holds.
                            if (emptyCell) {
                                continue;
                            }
                            // Only the merged or unmerged state has to agree, not the exact spans.
                            // A planogram cell spanning 2 columns and an audit cell spanning 3 are
                            // both merged, so they match when their products are equal.
                            if (mergeCell == mergeAuditCell && cell.getProductId() == planogramAuditCell.getProductId()) {
                                facingCount++;
                            }
                            totalCount++;
                        }
                    }
                }
            }
        }
        if (totalCount > 0) {
            return (facingCount / totalCount) * 100;
        }
        return 100;
    }

    /**
     * Returns the stored totalPoints when it is positive. Otherwise it sums the points of
     * planogram cells that have a product and whose audit cell is uncovered, holds a product, and
     * is not a competitor's. The product ids are not compared. For example, two such cells worth 2
     * and 3, where the second holds a competitor product, give 2.
     */
    public double getPlanogramTotalPoints(ParcelablePlanogram planogram) {
        if (this.totalPoints > 0) {
            return this.totalPoints;
        }
        double totalPoints = 0;
        Map<Long, ParcelablePlanogramAuditCell> auditCellMap = new HashMap<Long, ParcelablePlanogramAuditCell>();
        if (this.planogramAuditCellList != null) {
            for (ParcelablePlanogramAuditCell planogramAuditCell : this.planogramAuditCellList) {
                auditCellMap.put(planogramAuditCell.getPlanogramCellId(), planogramAuditCell);
            }
        }
        if (planogram != null && planogram.getPlanogramCellList() != null) {
            for (ParcelablePlanogramCell planogramCell : planogram.getPlanogramCellList()) {
                if (planogramCell.getProductId() > 0 && auditCellMap.containsKey(planogramCell.getPlanogramCellId())) {
                    ParcelablePlanogramAuditCell auditCell = auditCellMap.get(planogramCell.getPlanogramCellId());
                    // The checks on the audit cell mirror the exclusions in getFacingPercent, so
                    // points and facings skip the same cells.
                    if ((auditCell.getColSpan() == 0 && auditCell.getRowSpan() == 0) || auditCell.getProductId() <= 0) {
                        continue;
                    }
                    if (!auditCell.isCompetitorProduct()) {
                        totalPoints += planogramCell.getPoints();
                    }
                }
            }

        }

        return totalPoints;
    }

    public ParcelablePlanogram getPlanogram() {
        return planogram;
    }

    public void setPlanogram(ParcelablePlanogram planogram) {
        this.planogram = planogram;
    }
}
