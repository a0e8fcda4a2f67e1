/*
 * Lists the ways travel distance can be calculated, each tied to a numeric id that findByID maps
 * back to its constant.
 */
package com.ralmeto.device.common.dto;

public enum TravelDistanceCalculationTypeBO {
    
    NONE(1),
    TWICE_DISTANCE_BTW_OFFICE_CUSTOMER(2),
    ONCE_DISTANCE_BTW_OFFICE_CUSTOMER(3);
    
    private int id;

    private TravelDistanceCalculationTypeBO(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
    
    /**
     * Linear scan over values(); returns null for any id other than 1 to 3, such as 0, so callers
     * must check for null.
     */
    public static TravelDistanceCalculationTypeBO findByID(int id) {
        TravelDistanceCalculationTypeBO[] travelDistanceCalculationTypes = TravelDistanceCalculationTypeBO.values();
        for (TravelDistanceCalculationTypeBO travelDistanceCalculationTypeBO : travelDistanceCalculationTypes) {
            if (id == travelDistanceCalculationTypeBO.getId()) {
                return travelDistanceCalculationTypeBO;
            }
        }
        return null;
    }
    
    
}
