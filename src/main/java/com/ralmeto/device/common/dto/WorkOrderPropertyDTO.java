package com.ralmeto.device.common.dto;

import com.ralmeto.device.common.util.StringUtil;

import java.util.Date;

/**
 * A work order property whose text value is meant to be read through the getter that matches
 * propertyTypeId. Every other typed getter returns its own default instead of converting.
 */
public class WorkOrderPropertyDTO extends BaseDTO {

    private long id;
    private String propertyName;
    private String name;
    private String value;

    private int propertyTypeId;

    // property type ids 1 and 6 carry a plain string value
    public String getStringValue() {
        if (propertyTypeId == 1 || propertyTypeId == 6) {
            return value;
        }
        return "";
    }

    /**
     * This returns a value only for type 2. Any other type gives 0, so a result of 0 does not tell
     * a stored zero apart from a type mismatch.
     */
    public long getLongValue() {
        if (propertyTypeId == 2) {
            return StringUtil.getLongValue(value,0);
        }
        return 0;
    }

    /**
     * This returns a value only for type 3. The value is read as a long and passed to Date, so it
     * must hold milliseconds since the epoch. Every other type returns null, so callers must check
     * for null, unlike with the other getters.
     */
    public Date getDateValue() {
        if (propertyTypeId == 3) {
            return new Date(StringUtil.getLongValue(value,0));
        }
        return null;
    }
    /**
     * This returns a value only for type 4 and gives false for every other type.
     */
    public boolean getBooleanValue() {
        if (propertyTypeId == 4) {
            return StringUtil.getBooleanValue(value,false);
        }
        return false;
    }

    /**
     * This returns a value only for type 5 and gives 0 for every other type.
     */
    public float getFloatValue() {
        if (propertyTypeId == 5) {
            return StringUtil.getFloatValue(value,0);
        }
        return 0;
    }

    /**
     * @return the propertyName
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * @param propertyName the propertyName to set
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the propertyTypeId
     */
    public int getPropertyTypeId() {
        return propertyTypeId;
    }

    /**
     * @param propertyTypeId the propertyTypeId to set
     */
    public void setPropertyTypeId(int propertyTypeId) {
        this.propertyTypeId = propertyTypeId;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

}
