/*
 * Lists device feature types, each carrying a numeric id, and maps an id back to its constant by a
 * linear search over values(), returning null for an unmatched id. The ids run from 0 to 42 in
 * declaration order, except DELIVERY_ITEMS (97) and STATUS (99).
 */
package com.ralmeto.devices.android.services.model.bo;

/**
 * The Enum DeviceFeatureType defines features types available on device like
 * Schedule, Home and etc.
 */
public enum DeviceFeatureType {

    HOME(0),

    WORKORDERS(1),

    CUSTOMERS(2),

    SCHEDULE(3),

    FORMS(4),

    TASKS(5),

    SALES_ORDERS(6),

    TIME_TRACKING(7),

    SETTINGS(8),

    NOTIFICATIONS(9),

    EMERGENCY(10),

    TIMESHEET(11),

    POI(12),

    SHUTDOWN(13),

    LOGOUT(14),

    ABOUT(15),

    LAST_KNOWN_LOCATION(16),

    PRODUCTS(17),

    OFFLINE(18),

    MESSAGES(19),

    STORES(20),

    AVAILABLE_WORKORDERS(21),

    REMINDERS(22),

    NOTIFICATION_CENTER(23),

    ACTION_ITEMS(24),

    ASSETS(25),

    ACCEPT_WORKORDERS(26),

    ASSIGN_WORKORDERS(27),

    WORKORDER_MENU(28),

    WATCHDOG(29),

    USERS(30),

    PROJECTS(31),

    SALES_ORDER_RETURNS(32),

    ASSET_DASHBOARD(33),

    EXPENSE(34),

    ESTIMATES(35),

    PURCHASE_ORDERS(36),

    CHECK_LIST(37),

    CREW_TIME_TRACKING(38),

    SALES_RETURNS(39),

    DELIVERY_ITEMS(97),

    GENERIC_ENTITY(40),

    PROSPECTS(41),

    INVOICES(42),

    STATUS(99);

    private int id;

    private DeviceFeatureType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Because DELIVERY_ITEMS sits out of sequence, ordinal and id differ from that point on:
     * findByID(40) returns GENERIC_ENTITY, whose ordinal is 41.
     */
    public static DeviceFeatureType findByID(int id) {
        for (DeviceFeatureType feature : DeviceFeatureType.values()) {
            if (id == feature.getId()) {
                return feature;
            }
        }
        return null;
    }
}
