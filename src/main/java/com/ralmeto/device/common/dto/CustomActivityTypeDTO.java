package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>This class represents the CustomActivityTypeDTO pojo,
 * and contains all the relevant attribute's of CustomActivityTypeDTO and ready to use
 * structure for customActivity entity</p>
 * <p>This DTO will be serialized using com.google.gson; so proper setter and getter is needed</p>
 * @see BaseDTO - super class of this class
 */
public class CustomActivityTypeDTO extends BaseDTO {

    /**
     * customType of the customActivity.
     */
    private boolean customType = true ;

    /**
     * billable flag of the customActivity.
     */
    private boolean billable = true ;

    /**
     * non Payroll of the customActivity.
     */
    private boolean nonPayroll = false ;

    /**
     * list order of the customActivity.
     */
    private int listOrder = 1 ;

    /**
     * customActivity id
     */
	private long customActivityTypeId ;

    /**
     * customActivity name
     */
    private String customActivityTypeName ;

    /**
     * <p>Default Constructor used to instantiatee a Object</p>
     * @see CustomActivityTypeDTO
      */
    public CustomActivityTypeDTO(){

    }

    /**
     * <p>Overloaded constructor used to instantiate a object </p>
     * @param customActivityTypeId : Used to set the id of Activity
     * @param customActivityTypeName : used to set the  name of Activity
     * @see CustomActivityTypeDTO
     */

    public CustomActivityTypeDTO(long customActivityTypeId , String customActivityTypeName){
        // customType, billable, nonPayroll and listOrder keep their field defaults of true, true,
        // false and 1.
        this.customActivityTypeId = customActivityTypeId ;
        this.customActivityTypeName = customActivityTypeName ;
    }

    /**
     * <p>Overloaded constructor used to instantiate a object </p>
     * @param customActivityTypeId : Used to set the id of Activity
     * @param customActivityTypeName : used to set the  name of Activity
     * @param customType   used to set the type of Activity
     */
    public CustomActivityTypeDTO(long customActivityTypeId , String customActivityTypeName, boolean customType){
        this.customActivityTypeId = customActivityTypeId ;
        this.customActivityTypeName = customActivityTypeName ;
        this.customType = customType;
    }

    /**
     * getter of the attribute billable.
     *
     * @return billable billable value
     */
    public boolean isBillable() {
        return billable;
    }

    /**
     * setter of the attribute billable.
     *
     * @param billable billable value
     */
    public void setBillable(boolean billable) {
        this.billable = billable;
    }

    /**
     * getter of the attribute listOrder.
     *
     * @return listOrder list order value
     */
    public int getListOrder() {
        return listOrder;
    }

    /**
     * setter of the attribute listOrder.
     *
     * @param listOrder list order value
     */
    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }

    /**
     * <p>Getter for customActivityTypeId
     *
     */
	public long getCustomActivityTypeId() {
		return customActivityTypeId;
	}

    /**
     * <p> Getter for customActivityName
     */
    public String getCustomActivityTypeName() {
        return customActivityTypeName;
    }

    /**
     *Setter for customActivitypeID
     *
     */
	public void setCustomActivityTypeId(long customActivityTypeId) {
		this.customActivityTypeId = customActivityTypeId;
	}

    /**
     * Setter for customactivitytypename
     *
     */
    public void setCustomActivityTypeName(String customActivityTypeName) {
        this.customActivityTypeName = customActivityTypeName;
    }

    /**
     * getter of the attribute customType.
     *
     * @return customType  customType value
     */
    public boolean isCustomType() {
        return customType;
    }

    /**
     * setter of the attribute customType.
     *
     * @param customType customType value
     */
    public void setCustomType(boolean customType) {
        this.customType = customType;
    }

    /**
     * getter of the attribute nonPayroll.
     *
     * @return nonPayroll non Payroll value
     */
    public boolean isNonPayroll() {
        return nonPayroll;
    }

    /**
     * setter of the attribute nonPayroll.
     *
     * @param nonPayroll non Payroll value
     */
    public void setNonPayroll(boolean nonPayroll) {
        this.nonPayroll = nonPayroll;
    }

    /**
     * <p>Returns a String object representing this
     * CustomActivityTypeDTO.</p>
     *
     * @return a string representation of the object
     */
    @Override
    public String toString(){
        // Returns only the name, or null if it was never set.
        return this.customActivityTypeName ;
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The long id is narrowed to int, so ids that differ by a multiple of 2^32 share a hash;
        // for example, 4294967297 hashes to 1.
        return (int) customActivityTypeId;
    }

    /**
     * A null or empty string leaves the object unchanged, and so does text that is not valid JSON,
     * because the parse error is swallowed.
     */
    public void fromJson(String src) {
    	if (src != null && src.length() > 0) {
    		try {
				fromJson(new JSONObject(src));
			} catch (JSONException ex) {
			}
    	}

    }

    /**
     * Only keys that are present and not JSON null are applied; any other field keeps its current
     * value, so for a new object that is the field default.
     */
    @Override
    public void fromJson(JSONObject res) {
        if (res != null) {
            // Keys are read in a fixed order and one catch covers them all. If, for example,
            // "billable" holds a non-boolean, customType and the name are already updated, while
            // nonPayroll, listOrder and the id stay as they were.
            try {
            if(!res.isNull("customType"))
            this.customType = res.getBoolean("customType");
            if(!res.isNull("customActivityTypeName"))
            this.customActivityTypeName = res.getString("customActivityTypeName");
            if(!res.isNull("billable"))
                this.billable = res.getBoolean("billable");
            if(!res.isNull("nonPayroll"))
             this.nonPayroll = res.getBoolean("nonPayroll");
                if(!res.isNull("listOrder"))
                    this.listOrder = res.getInt("listOrder");
                if(!res.isNull("customActivityTypeId"))
                    this.customActivityTypeId = res.getLong("customActivityTypeId");
            } catch (JSONException ex) {
            }
        }
    }
    
    /**
     * Gson writes the non-transient fields, including the inherited ones, and by default leaves
     * out a null name.
     */
    public String toJson() {
    	return new Gson().toJson(this);
    }
}
