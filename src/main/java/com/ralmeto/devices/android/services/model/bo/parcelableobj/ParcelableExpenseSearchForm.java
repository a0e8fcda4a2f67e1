/*
 * Carries expense search criteria (expense id, entity scope, row count, date strings, status,
 * type, time type and expense user) across a Parcel, and converts them to and from
 * ExpenseSearchDTO. The DTO constructor and convertToDTO each copy all eleven fields, so a DTO
 * survives a round trip through this class. writeToParcel and the private Parcel constructor share
 * one field order. getJobCostingId and setJobCostingId read and write the same expenseId as
 * getExpenseId and setExpenseId.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ExpenseSearchDTO;

public class ParcelableExpenseSearchForm implements Parcelable {
    
    
    /**
     * The empty-string default only applies to the no-argument constructor. The DTO constructor
     * overwrites it with whatever the DTO returns, which may be null.
     */
    private String expenseId="";
    private long entityId;
    private int entityTypeId;
    private long entityRefId;
    private int rowCount;
    /**
     * Both date bounds are kept as text and passed through unparsed, so any format checking
     * happens elsewhere.
     */
    private String fromDateStr;
    private String toDateStr;
    /**
     * The explicit 0 defaults for statusId through expenseUserId match Java's defaults. They apply
     * until a setter or the DTO constructor replaces them.
     */
    private long statusId=0;
    private long typeId=0;
    private int timeType=0;
    private long expenseUserId=0;

    
    /**
     * @return Returns the expenseUserId.
     */
    public long getExpenseUserId() {
        return expenseUserId;
    }

    
    /**
     * @param expenseUserId The expenseUserId to set.
     */
    public void setExpenseUserId(long expenseUserId) {
        this.expenseUserId = expenseUserId;
    }

    /**
     * @return Returns the timeType.
     */
    public int getTimeType() {
        return timeType;
    }

    
    /**
     * @param timeType The timeType to set.
     */
    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    /**
     * @return Returns the typeId.
     */
    public long getTypeId() {
        return typeId;
    }

    
    /**
     * @param typeId The typeId to set.
     */
    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    /**
     * @return Returns the statusId.
     */
    public long getStatusId() {
        return statusId;
    }

    
    /**
     * @param statusId The statusId to set.
     */
    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    /**
     * Leaves expenseId as an empty string, the date strings null and every number 0.
     */
    public ParcelableExpenseSearchForm() {
        
    }
    
    /**
     * @return Returns the rowCount.
     */
    public int getRowCount() {
        return rowCount;
    }
    
    /**
     * @param rowCount The rowCount to set.
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Field order here is the wire format. statusId sits between rowCount and fromDateStr, not in
     * declaration order, and the Parcel constructor must read it at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {        
        
        dest.writeString(expenseId);
        dest.writeLong(entityId);
        dest.writeInt(entityTypeId);
        dest.writeLong(entityRefId);
        dest.writeInt(rowCount);
        dest.writeLong(statusId);
        // A null date string is recorded by writeString and read back as null.
        dest.writeString(fromDateStr);
        dest.writeString(toDateStr);
        dest.writeLong(typeId);
        dest.writeInt(timeType);
        dest.writeLong(expenseUserId);

    }
    
    /**
     * Reads the eleven values in the same order and with the same types that writeToParcel wrote
     * them.
     */
    private ParcelableExpenseSearchForm(Parcel in) {  
        expenseId=in.readString();
        entityId=in.readLong();
        entityTypeId=in.readInt();
        entityRefId=in.readLong();
        rowCount=in.readInt();
        statusId=in.readLong();
        fromDateStr=in.readString();
        toDateStr=in.readString();
        typeId = in.readLong();
        timeType=in.readInt();
        expenseUserId=in.readLong();

        
    }
    
    
    /**
     * Android looks this static field up by name to rebuild instances.
     */
    public static final Parcelable.Creator<ParcelableExpenseSearchForm> CREATOR = new Parcelable.Creator<ParcelableExpenseSearchForm>() {
        
        public ParcelableExpenseSearchForm createFromParcel(Parcel in) {
            return new ParcelableExpenseSearchForm(in);
        }
        
        public ParcelableExpenseSearchForm[] newArray(int size) {
            return new ParcelableExpenseSearchForm[size];
        }
    };
    
    /**
     * The argument must not be null. All eleven fields come from it, including a possibly null
     * expenseId.
     */
    public ParcelableExpenseSearchForm(ExpenseSearchDTO jobCostingSearchDTO) {
        expenseId = jobCostingSearchDTO.getExpenseId();
        entityId = jobCostingSearchDTO.getEntityId();
        entityTypeId=jobCostingSearchDTO.getEntityTypeId();
        entityRefId=jobCostingSearchDTO.getEntityRefId();
        rowCount = jobCostingSearchDTO.getRowCount();
        fromDateStr=jobCostingSearchDTO.getFromDateStr();
        toDateStr=jobCostingSearchDTO.getToDateStr();
        statusId=jobCostingSearchDTO.getStatusId();
        typeId=jobCostingSearchDTO.getTypeId();
        timeType=jobCostingSearchDTO.getTimeType();
        expenseUserId=jobCostingSearchDTO.getExpenseUserId();
    }
    
    /**
     * Returns a new DTO on each call, so changes to the result do not affect this object.
     */
    public ExpenseSearchDTO convertToDTO() {
        ExpenseSearchDTO jobCostingSearchDTO = new ExpenseSearchDTO();
        jobCostingSearchDTO.setExpenseId(expenseId);
        jobCostingSearchDTO.setEntityId(entityId);
        jobCostingSearchDTO.setEntityTypeId(entityTypeId);
        jobCostingSearchDTO.setEntityRefId(entityRefId);
        jobCostingSearchDTO.setFromDateStr(fromDateStr);
        jobCostingSearchDTO.setToDateStr(toDateStr);
        jobCostingSearchDTO.setRowCount(rowCount);
        jobCostingSearchDTO.setStatusId(statusId);
        jobCostingSearchDTO.setTypeId(typeId);
        jobCostingSearchDTO.setTimeType(timeType);
        jobCostingSearchDTO.setExpenseUserId(expenseUserId);
        return jobCostingSearchDTO;
    }
    

    
    /**
     * Works on expenseId, the same field as getExpenseId.
     */
    public String getJobCostingId() {
        return expenseId;
    }    
    
    public void setJobCostingId(String jobCostingId) {
        this.expenseId = jobCostingId;
    }
    
    public long getEntityId() {
        return entityId;
    }
    
    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }
    
    public int getEntityTypeId() {
        return entityTypeId;
    }
    
    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }
    
    public long getEntityRefId() {
        return entityRefId;
    }
    
    public void setEntityRefId(long entityRefId) {
        this.entityRefId = entityRefId;
    }
    /**
     * @return Returns the fromDateStr.
     */
    public String getFromDateStr() {
        return fromDateStr;
    }
    /**
     * @param fromDateStr The fromDateStr to set.
     */
    public void setFromDateStr(String fromDateStr) {
        this.fromDateStr = fromDateStr;
    }
    /**
     * @return Returns the toDateStr.
     */
    public String getToDateStr() {
        return toDateStr;
    }
    /**
     * @param toDateStr The toDateStr to set.
     */
    public void setToDateStr(String toDateStr) {
        this.toDateStr = toDateStr;
    }

    /**
     * @return Returns the expenseId.
     */
    public String getExpenseId() {
        return expenseId;
    }
    
    /**
     * @param expenseId The expenseId to set.
     */
    public void setExpenseId(String expenseId) {
        this.expenseId = expenseId;
    }


}
