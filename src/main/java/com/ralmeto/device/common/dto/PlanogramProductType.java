/*
 * Two product kinds for planograms, each tied to a fixed integer id, with lookups from an id or
 * from a readable name back to the constant or its id.
 */
package com.ralmeto.device.common.dto;

public enum PlanogramProductType {
    OWN_PRODUCT(1), COMPETITOR_PRODUCT(2);

    private int id;

    PlanogramProductType(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Returns null for an id with no constant, such as 0 or 3.
     */
    public static PlanogramProductType findByID(int id) {
        for (PlanogramProductType value : values()) {
            if (id == value.getId()) {
                return value;
            }
        }
        return null;
    }

    /**
     * Spaces become underscores and the comparison ignores case, so "own product" matches
     * OWN_PRODUCT and returns 1; null, empty or unknown names return -1.
     */
    public static int findByName(String name) {
        if (name != null && !name.isEmpty()) {
            name = name.replace(' ', '_');
            for (PlanogramProductType value : values()) {
                if (value.toString().equalsIgnoreCase(name)) {
                    return value.getId();
                }
            }
        }
        return -1;
    }
}
