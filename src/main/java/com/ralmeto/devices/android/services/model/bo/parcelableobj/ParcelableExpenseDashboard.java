/*
 * Holds expense dashboard values (time type, date range, associated entity and reference,
 * category, three amounts and tolerance settings) so they can cross a Parcel and move to and from
 * an ExpenseDashboardDTO. The DTO constructor copies all seventeen fields. writeToParcel and the
 * private Parcel constructor move all seventeen in one fixed order. covnertToDTO copies back only
 * the ids, the dates and the time type id.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ExpenseDashboardDTO;

public class ParcelableExpenseDashboard implements Parcelable{
    
    private int timeTypeId;
    private String timeTypeName;
    /**
     * startDate and endDate are kept as raw longs; no date parsing or conversion happens in this
     * class.
     */
    private long startDate;
    private long endDate;
    private long associateEntityId;
    private String associateEntityName;
    private int associateEntityTypeId;
    private long associateRefId;
    private String associateRefName;
    private long categoryId;
    private String categoryName;
    /**
     * The three amounts are written with writeDouble and read with readDouble, so their exact
     * values survive the parcel.
     */
    private double expenseAmount;
    private double warningAmount;
    private double budgetAmount;
    
            
    /**
     * The two tolerance ints are stored and parcelled as given. No range is checked here.
     */
    private int warningTolerance;
    private int criticalTolerance;
    /**
     * Parcelled as an int because the code writes 1 for true and 0 for false.
     */
    private boolean reverseTolerance;
    
    /**
     * @return Returns the timeTypeId.
     */
    public int getTimeTypeId() {
        return timeTypeId;
    }
    /**
     * @param timeTypeId The timeTypeId to set.
     */
    public void setTimeTypeId(int timeTypeId) {
        this.timeTypeId = timeTypeId;
    }
    /**
     * @return Returns the timeTypeName.
     */
    public String getTimeTypeName() {
        return timeTypeName;
    }
    /**
     * @param timeTypeName The timeTypeName to set.
     */
    public void setTimeTypeName(String timeTypeName) {
        this.timeTypeName = timeTypeName;
    }
    /**
     * @return Returns the startDate.
     */
    public long getStartDate() {
        return startDate;
    }
    /**
     * @param startDate The startDate to set.
     */
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }
    /**
     * @return Returns the endDate.
     */
    public long getEndDate() {
        return endDate;
    }
    /**
     * @param endDate The endDate to set.
     */
    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
    /**
     * @return Returns the associateEntityId.
     */
    public long getAssociateEntityId() {
        return associateEntityId;
    }
    /**
     * @param associateEntityId The associateEntityId to set.
     */
    public void setAssociateEntityId(long associateEntityId) {
        this.associateEntityId = associateEntityId;
    }
    /**
     * @return Returns the associateEntityTypeId.
     */
    public int getAssociateEntityTypeId() {
        return associateEntityTypeId;
    }
    /**
     * @param associateEntityTypeId The associateEntityTypeId to set.
     */
    public void setAssociateEntityTypeId(int associateEntityTypeId) {
        this.associateEntityTypeId = associateEntityTypeId;
    }
    /**
     * @return Returns the associateEntityName.
     */
    public String getAssociateEntityName() {
        return associateEntityName;
    }
    /**
     * @param associateEntityName The associateEntityName to set.
     */
    public void setAssociateEntityName(String associateEntityName) {
        this.associateEntityName = associateEntityName;
    }
    /**
     * @return Returns the associateRefId.
     */
    public long getAssociateRefId() {
        return associateRefId;
    }
    /**
     * @param associateRefId The associateRefId to set.
     */
    public void setAssociateRefId(long associateRefId) {
        this.associateRefId = associateRefId;
    }
    /**
     * @return Returns the associateRefName.
     */
    public String getAssociateRefName() {
        return associateRefName;
    }
    /**
     * @param associateRefName The associateRefName to set.
     */
    public void setAssociateRefName(String associateRefName) {
        this.associateRefName = associateRefName;
    }
    /**
     * @return Returns the categoryId.
     */
    public long getCategoryId() {
        return categoryId;
    }
    /**
     * @param categoryId The categoryId to set.
     */
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
    /**
     * @return Returns the categoryName.
     */
    public String getCategoryName() {
        return categoryName;
    }
    /**
     * @param categoryName The categoryName to set.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    /**
     * @return Returns the expenseAmount.
     */
    public double getExpenseAmount() {
        return expenseAmount;
    }
    /**
     * @param expenseAmount The expenseAmount to set.
     */
    public void setExpenseAmount(double expenseAmount) {
        this.expenseAmount = expenseAmount;
    }
    /**
     * @return Returns the warningAmount.
     */
    public double getWarningAmount() {
        return warningAmount;
    }
    /**
     * @param warningAmount The warningAmount to set.
     */
    public void setWarningAmount(double warningAmount) {
        this.warningAmount = warningAmount;
    }
    /**
     * @return Returns the budgetAmount.
     */
    public double getBudgetAmount() {
        return budgetAmount;
    }
    /**
     * @param budgetAmount The budgetAmount to set.
     */
    public void setBudgetAmount(double budgetAmount) {
        this.budgetAmount = budgetAmount;
    }
   
    /**
     * @return Returns the warningTolerance.
     */
    public int getWarningTolerance() {
        return warningTolerance;
    }
    /**
     * @param warningTolerance The warningTolerance to set.
     */
    public void setWarningTolerance(int warningTolerance) {
        this.warningTolerance = warningTolerance;
    }
    /**
     * @return Returns the criticalTolerance.
     */
    public int getCriticalTolerance() {
        return criticalTolerance;
    }
    /**
     * @param criticalTolerance The criticalTolerance to set.
     */
    public void setCriticalTolerance(int criticalTolerance) {
        this.criticalTolerance = criticalTolerance;
    }
    /**
     * @return Returns the reverseTolerance.
     */
    public boolean isReverseTolerance() {
        return reverseTolerance;
    }
    /**
     * @param reverseTolerance The reverseTolerance to set.
     */
    public void setReverseTolerance(boolean reverseTolerance) {
        this.reverseTolerance = reverseTolerance;
    }
          
    /**
     * Leaves numbers at 0, strings null and reverseTolerance false, as Java defaults. The values
     * are filled later through the setters.
     */
    public ParcelableExpenseDashboard (){}
    
    /**
     * expenseDashboard must not be null. Copies every field, including the names, amounts and
     * tolerances that covnertToDTO does not copy back.
     */
    public ParcelableExpenseDashboard(ExpenseDashboardDTO expenseDashboard){
        timeTypeId=expenseDashboard.getTimeTypeId();
        timeTypeName=expenseDashboard.getTimeTypeName();
        startDate=expenseDashboard.getStartDate();
        endDate=expenseDashboard.getEndDate();
        associateEntityId=expenseDashboard.getAssociateEntityId();
        associateEntityTypeId=expenseDashboard.getAssociateEntityTypeId();
        associateEntityName=expenseDashboard.getAssociateEntityName();
        associateRefId=expenseDashboard.getAssociateRefId();
        associateRefName=expenseDashboard.getAssociateRefName();
        categoryId=expenseDashboard.getCategoryId();
        categoryName=expenseDashboard.getCategoryName();
        expenseAmount=expenseDashboard.getExpenseAmount();
        warningAmount=expenseDashboard.getWarningAmount();
        budgetAmount=expenseDashboard.getBudgetAmount();      
        warningTolerance=expenseDashboard.getWarningTolerance();
        criticalTolerance=expenseDashboard.getCriticalTolerance();
        reverseTolerance=expenseDashboard.isReverseTolerance();
    }
   
   @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format shared with the private constructor. For example,
     * associateEntityName is written before associateEntityTypeId, unlike the declaration order,
     * and both sides must keep that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(timeTypeId);
        // Strings may be null, because writeString records null and readString returns it.
        dest.writeString(timeTypeName);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeLong(associateEntityId);
        dest.writeString(associateEntityName);
        dest.writeInt(associateEntityTypeId);
        dest.writeLong(associateRefId);
        dest.writeString(associateRefName);
        dest.writeLong(categoryId);
        dest.writeString(categoryName);
        dest.writeDouble(expenseAmount);
        dest.writeDouble(warningAmount);
        dest.writeDouble(budgetAmount);
        dest.writeInt(warningTolerance);
        dest.writeInt(criticalTolerance);
        // A true value is written as 1 and a false value as 0.
        dest.writeInt(reverseTolerance?1:0);
       
    }
    /**
     * Mirrors writeToParcel field by field. Every read must match the type and position of the
     * matching write.
     */
    private ParcelableExpenseDashboard (Parcel in){        
        timeTypeId=in.readInt();
        timeTypeName=in.readString();
        startDate=in.readLong();
        endDate=in.readLong();
        associateEntityId=in.readLong();
        associateEntityName=in.readString();
        associateEntityTypeId=in.readInt();
        associateRefId=in.readLong();
        associateRefName=in.readString();
        categoryId=in.readLong();
        categoryName=in.readString();
        expenseAmount=in.readDouble();
        warningAmount=in.readDouble();
        budgetAmount=in.readDouble();
        warningTolerance=in.readInt();
        criticalTolerance=in.readInt();
        // Only 1 maps to true. A 0, or any other int, reads back as false.
        reverseTolerance=in.readInt()==1?true:false;
    }
    

    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ParcelableExpenseDashboard> CREATOR 
    = new Parcelable.Creator<ParcelableExpenseDashboard>() {
        
        public ParcelableExpenseDashboard createFromParcel(Parcel in) {
            return new ParcelableExpenseDashboard(in);
        }

        public ParcelableExpenseDashboard[] newArray(int size) {
            return new ParcelableExpenseDashboard[size];
        }
    }; 
    
    /**
     * Builds a fresh DTO holding only associateEntityTypeId, associateEntityId, startDate,
     * endDate, associateRefId, categoryId and timeTypeId. Names, amounts and tolerances keep
     * whatever a new ExpenseDashboardDTO starts with, so a round trip from DTO to this object and
     * back keeps only these seven values.
     */
    public ExpenseDashboardDTO covnertToDTO(){
        ExpenseDashboardDTO expenseDashboardDTO=new ExpenseDashboardDTO();  
        expenseDashboardDTO.setAssociateEntityTypeId(associateEntityTypeId);
        expenseDashboardDTO.setAssociateEntityId(associateEntityId);
        expenseDashboardDTO.setStartDate(startDate);
        expenseDashboardDTO.setEndDate(endDate);
        expenseDashboardDTO.setAssociateRefId(associateRefId);
        expenseDashboardDTO.setCategoryId(categoryId);
        expenseDashboardDTO.setTimeTypeId(timeTypeId);
        return expenseDashboardDTO;
    }   
   
    
}
