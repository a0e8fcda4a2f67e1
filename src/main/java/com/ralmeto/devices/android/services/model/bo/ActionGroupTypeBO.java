package com.ralmeto.devices.android.services.model.bo;

/**
 * The Enum ActionGroupTypeBO defines action group types.
 */
public enum ActionGroupTypeBO {

    /** The USER. */
    USER(1),
    /** The GROUP. */
    GROUP(2),
    /** The LOCATION. */
    LOCATION(3),
    /** The WORKORDER. */
    WORKORDER(4),
    /** The APPOINTMENT. */
    APPOINTMENT(5),
    /** The CUSTOMER. */
    CUSTOMER(6),
    /** The SETTINGS. */
    SETTINGS(7),
    /** The BILLING. */
    BILLING(8),
    /** The REPORTS. */
    REPORTS(9),
    /** The MESSAGE. */
    MESSAGE(10),
    /** The ALARMS. */
    ALARMS(11),
    /** The DEVICE. */
    DEVICE(12),
    /** The ACTIVITY. */
    ACTIVITY(13),
    /** The TASK. */
    TASK(14),
    /** The SALESORDER. */
    SALESORDER(15),
    /** The STORE. */
    STORE(16),
    /** The EQUIPMENT. */
    EQUIPMENT(17),

    /** The ESTIMATE. */
    ESTIMATE(18),

    /** The CONTAINER. */
    CONTAINER(19),
    /** The PARTNER. */
    PARTNER(20),
    /** The PROSPECT. */
    PROSPECT(21),

    /** The ROUTE. */
    ROUTE(22),

    /** The SUPPORT TICKET */
    SUPPORT_TICKET(23),

    ACTION_ITEM(24),

    PROJECT(25),

    SALES_ORDER_RETURN(26),

    STOCK_AUDIT(27),

    EXPENSE(28),

    PLANOGRAM(29),

    VENDOR(30),

    PURCHASE_REQUEST(31),

    BUDGET(32),

    PRODUCT_PRICE_LIST(33),

    TIME_TRACKING(34),

    WAREHOUSE(35),

    LOAD_EVENT(36),

    PURCHASE_ORDER(37),

    STORE_AUDIT(38),

    ENTITY_CALL_LOG(39),

    RECURRENT_INVOICE(40),

    SALES_RETURN(41),

    ESTIMATE_TEMPLATE(42),

    PRODUCT_KIT(43),

    /**
     * Id 44 is unused, so findByID(44) returns null. From here on, ordinal() no longer equals id
     * minus 1.
     */
    TIME_TRACKING_SUBMISSION(45),

    MOBI_FORMS(46),

    PERMIT(47),

    GENERIC_ENTITY(98),

    GENERAL(99);

    /**
     * Numeric code used by getId and findByID. Ids 1 to 43 follow declaration order; later ids do
     * not.
     */
    private int id;

    private ActionGroupTypeBO(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Linear scan over values(). Returns null for an unknown id, and switching on that null throws
     * NullPointerException.
     */
    public static ActionGroupTypeBO findByID(int id) {
        for (ActionGroupTypeBO interval : ActionGroupTypeBO.values()) {
            if (id == interval.getId()) {
                return interval;
            }
        }
        return null;
    }
}
