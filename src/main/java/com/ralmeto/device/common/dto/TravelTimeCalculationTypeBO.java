/*
 * Lists the ways travel time can be calculated, each tied to a numeric id that findByID maps back
 * to its constant.
 */
package com.ralmeto.device.common.dto;

public enum TravelTimeCalculationTypeBO {
    
    NONE(1),
    IN_ROUTE_TIME_TRACKING_TYPE(2),
    TWICE_GOOGLE_TIME_BTW_OFFICE_CUSTOMER(3),
    ONCE_GOOGLE_TIME_BTW_OFFICE_CUSTOMER(4);
    
    
    private int id;

    private TravelTimeCalculationTypeBO(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
    
    /**
     * Linear scan over values(); returns null for any id other than 1 to 4, such as 5, so callers
     * must check for null.
     */
    public static TravelTimeCalculationTypeBO findByID(int id) {
        TravelTimeCalculationTypeBO[] travelTimeCalculationTypes = TravelTimeCalculationTypeBO.values();
        for (TravelTimeCalculationTypeBO travelTimeCalculationType : travelTimeCalculationTypes) {
            if (id == travelTimeCalculationType.getId()) {
                return travelTimeCalculationType;
            }
        }
        return null;
    }
    
    
}
