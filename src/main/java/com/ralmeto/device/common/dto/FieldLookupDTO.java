/*
 * Pairs a form field id with a raw Vector of display values; both are plain get/set fields with no
 * parsing.
 */
package com.ralmeto.device.common.dto;

import java.util.Vector;

public class FieldLookupDTO extends BaseDTO {

    protected long mobiFormFieldId;
    protected Vector dispalyValueList;

    public long getMobiFormFieldId() {
        return mobiFormFieldId;
    }

    public void setMobiFormFieldId(long mobiFormFieldId) {
        this.mobiFormFieldId = mobiFormFieldId;
    }

    /**
     * Returns the stored Vector itself, not a copy, so changes the caller makes show up in this
     * object.
     */
    public Vector getDispalyValueList() {
        return dispalyValueList;
    }

    public void setDispalyValueList(Vector dispalyValueList) {
        this.dispalyValueList = dispalyValueList;
    }
}
