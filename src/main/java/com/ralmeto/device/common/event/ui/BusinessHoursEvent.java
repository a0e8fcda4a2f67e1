/*
 * UI event of type 9 reporting entry to or exit from business hours; copy rebuilds it from the
 * stored kind.
 */
package com.ralmeto.device.common.event.ui;

public class BusinessHoursEvent extends UIEvent{
    public static final int ENTERED_BUSINESS_HOURS = 0x01;
    /**
     * 1 shifted left once is 2, which keeps the two kinds as distinct bits.
     */
    public static final int EXITED_BUSINESS_HOURS = 0x01<<1;
    private int businessHoursEventType;
    
    public BusinessHoursEvent(int businessHoursEventType){
        super(9);
        this.businessHoursEventType = businessHoursEventType;
    }

    public UIEvent copy() {
        return new BusinessHoursEvent(businessHoursEventType);
    }

    public int getBusinessHoursEventType() {
        return businessHoursEventType;
    }
    
}
