package com.ralmeto.device.common.dto;

/**
 * Kinds of labor the client can set a labor preference for. The id is the preference's type and
 * the suffix of its persisted keys (laborPrefName1, laborPrefProductId1, ...).
 */
public enum LaborPreferenceType {
    REGULAR(1), OVERTIME(2), TRAVEL(3);

    private int id;

    LaborPreferenceType(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
