/*
 * Defines a fixed catalog of action constants, each carrying an explicit numeric id, an
 * ActionGroupTypeBO group and a negativeAccess flag. Each constant is built by one of two
 * constructors. The two-argument form leaves negativeAccess at Java's default of false, and the
 * three-argument form sets it explicitly. A stored number is turned back into a constant with
 * findByID, which scans values() in declaration order and returns null for an id no constant
 * carries. Group and flag are then read through the getters. Ids are neither contiguous nor
 * sorted, and groups do not follow id ranges, so every property must be read from the constant
 * itself.
 */
package com.ralmeto.devices.android.services.model.bo;

/**
 * Each constant's identity for lookup is its explicit id, while ordinal() and the order of
 * values() follow declaration position. Inserting a constant anywhere in the list shifts the
 * ordinals of everything after it, but leaves every existing getId() result unchanged.
 */
public enum ActionTypeBO
{
    /**
     * VIEW_USER has ordinal 0 but id 1. From the start, the declaration index and the numeric id
     * are two separate numberings, and only the id is used by findByID.
     */
    VIEW_USER(1, ActionGroupTypeBO.USER), 
    ADD_USER(2, ActionGroupTypeBO.USER), 
    EDIT_USER(3, ActionGroupTypeBO.USER), 
    DELETE_USER(4, ActionGroupTypeBO.USER), 
    /**
     * USER_ADMINISTRATION carries id 199 while sitting between ids 4 and 5, so neither declaration
     * position nor id order locates a constant. findByID(199) compares VIEW_USER, ADD_USER,
     * EDIT_USER, DELETE_USER and then matches on this, the fifth constant.
     */
    USER_ADMINISTRATION(199, ActionGroupTypeBO.USER), 
    EDIT_USER_ACTIONS(5, ActionGroupTypeBO.USER), 
    VIEW_GROUP(6, ActionGroupTypeBO.GROUP), 
    ADD_GROUP(7, ActionGroupTypeBO.GROUP), 
    EDIT_GROUP(8, ActionGroupTypeBO.GROUP), 
    DELETE_GROUP(9, ActionGroupTypeBO.GROUP), 
    /**
     * VIEW_GROUP_LIST uses id 66 although the other GROUP constants use 6 to 9. A constant's id
     * cannot be predicted from the ids of its group's other members.
     */
    VIEW_GROUP_LIST(66, ActionGroupTypeBO.GROUP), 
    /**
     * The LOCATION group holds ids 10 to 12. The next id, 13, belongs to VIEW_USER_SCHEDULE, which
     * is in the USER group even though it is declared among LOCATION constants.
     */
    VIEW_USER_LOCATION(10, ActionGroupTypeBO.LOCATION), 
    VIEW_USER_MOBI_TIMESHEET(11, ActionGroupTypeBO.LOCATION), 
    VIEW_USER_MOBIPATH(12, ActionGroupTypeBO.LOCATION), 
    /**
     * VIEW_USER_SCHEDULE returns ActionGroupTypeBO.USER from getGroupType despite its position.
     * Grouping by neighbouring declarations or by id range would misplace it.
     */
    VIEW_USER_SCHEDULE(13, ActionGroupTypeBO.USER), 
    VIEW_MESSAGE(14, ActionGroupTypeBO.MESSAGE), 
    SEND_MESSAGE(15, ActionGroupTypeBO.MESSAGE), 
    DELETE_MESSAGE(16, ActionGroupTypeBO.MESSAGE), 
    VIEW_DEVICE(17, ActionGroupTypeBO.DEVICE), 
    EDIT_DEVICE(18, ActionGroupTypeBO.DEVICE), 
    VIEW_DEVICE_LIST(67, ActionGroupTypeBO.DEVICE), 
    VIEW_WORKORDER(19, ActionGroupTypeBO.WORKORDER), 
    VIEW_NEW_WORKORDER(20, ActionGroupTypeBO.WORKORDER), 
    ADD_WORKORDER(21, ActionGroupTypeBO.WORKORDER), 
    EDIT_WORKORDER(22, ActionGroupTypeBO.WORKORDER), 
    /**
     * EDIT_CLOSED_WORKORDER takes id 196 in the WORKORDER group. Worked example of ids crossing
     * groups: 195 is DELETE_STORE_CLASS (STORE), 196 is this (WORKORDER), 197 and 198 are
     * SETTINGS, and 199 is USER_ADMINISTRATION (USER), so five consecutive ids span four groups.
     */
    EDIT_CLOSED_WORKORDER(196, ActionGroupTypeBO.WORKORDER), 
    CLOSE_WORKORDER(23, ActionGroupTypeBO.WORKORDER), 
    DELETE_WORKORDER(24, ActionGroupTypeBO.WORKORDER), 
    ASSIGN_WORKORDER(25, ActionGroupTypeBO.WORKORDER), 
    VIEW_WORKORDER_HISTORY(26, ActionGroupTypeBO.WORKORDER), 
    VIEW_WORKORDER_NOTES(27, ActionGroupTypeBO.WORKORDER), 
    ADD_WORKORDER_NOTES(28, ActionGroupTypeBO.WORKORDER), 
    VIEW_WORKORDER_EQUIPMENT(29, ActionGroupTypeBO.WORKORDER), 
    EDIT_WORKORDER_EQUIPMENT(30, ActionGroupTypeBO.WORKORDER), 
    ADD_WORKORDER_EQUIPMENT(31, ActionGroupTypeBO.WORKORDER), 
    VIEW_WORKORDER_LOCATION(32, ActionGroupTypeBO.WORKORDER), 
    EDIT_WORKORDER_LOCATION(33, ActionGroupTypeBO.WORKORDER), 
    ADD_WORKORDER_LOCATION(34, ActionGroupTypeBO.WORKORDER), 
    /**
     * ADD_WORKORDER_NOTE_DEVICE takes id 101, which falls inside the CUSTOMER run 98 to 104
     * declared further down. findByID(101) therefore returns this WORKORDER constant, not a
     * customer one.
     */
    ADD_WORKORDER_NOTE_DEVICE(101, ActionGroupTypeBO.WORKORDER), 
    VIEW_WORKORDER_DOCUMENTS(130, ActionGroupTypeBO.WORKORDER), 
    ADD_WORKORDER_DOCUMENT(131, ActionGroupTypeBO.WORKORDER), 
    DELETE_WORKORDER_DOCUMENT(132, ActionGroupTypeBO.WORKORDER), 
    EDIT_WORKORDER_NOTE(133, ActionGroupTypeBO.WORKORDER), 
    VIEW_WORKORDER_LOC_HISTORY(141, ActionGroupTypeBO.WORKORDER), 
    EDIT_WORKORDER_CUSTOM_STATUS(142, ActionGroupTypeBO.WORKORDER), 
    EDIT_WORKORDER_FORMS(143, ActionGroupTypeBO.WORKORDER), 
    MANAGE_WORKORDER_BIDDING(146, ActionGroupTypeBO.WORKORDER), 
    /**
     * CAN_NOT_EDIT_WORKORDER_DESCRIPTION is the first constant built with the three-argument
     * constructor, so isNegativeAccess() returns true for it. Every constant declared above it
     * used the two-argument form and reports false.
     */
    CAN_NOT_EDIT_WORKORDER_DESCRIPTION(147, ActionGroupTypeBO.WORKORDER, true), 
    VIEW_ALL_WORKORDER(148, ActionGroupTypeBO.WORKORDER), 
    VIEW_APPOINTMENT(35, ActionGroupTypeBO.APPOINTMENT), 
    ADD_APPOINTMENT(36, ActionGroupTypeBO.APPOINTMENT), 
    EDIT_APPOINTMENT(37, ActionGroupTypeBO.APPOINTMENT), 
    DELETE_APPOINTMENT(38, ActionGroupTypeBO.APPOINTMENT), 
    VIEW_CUSTOMER(39, ActionGroupTypeBO.CUSTOMER), 
    EDIT_CUSTOMER(40, ActionGroupTypeBO.CUSTOMER), 
    DELETE_CUSTOMER(41, ActionGroupTypeBO.CUSTOMER), 
    ADD_CUSTOMER(42, ActionGroupTypeBO.CUSTOMER), 
    VIEW_CUSTOMER_CONTACTS(43, ActionGroupTypeBO.CUSTOMER), 
    EDIT_CUSTOMER_CONTACTS(44, ActionGroupTypeBO.CUSTOMER), 
    ADD_CUSTOMER_CONTACTS(45, ActionGroupTypeBO.CUSTOMER), 
    DELETE_CUSTOMER_CONTACTS(46, ActionGroupTypeBO.CUSTOMER), 
    VIEW_CUSTOMER_LOCATION(47, ActionGroupTypeBO.CUSTOMER), 
    EDIT_CUSTOMER_LOCATION(48, ActionGroupTypeBO.CUSTOMER), 
    ADD_CUSTOMER_LOCATION(49, ActionGroupTypeBO.CUSTOMER), 
    DELETE_CUSTOMER_LOCATION(75, ActionGroupTypeBO.CUSTOMER), 
    VIEW_CUSTOMER_DOCUMENTS(134, ActionGroupTypeBO.CUSTOMER), 
    ADD_CUSTOMER_DOCUMENT(135, ActionGroupTypeBO.CUSTOMER), 
    DELETE_CUSTOMER_DOCUMENT(136, ActionGroupTypeBO.CUSTOMER), 
    EDIT_CUSTOMER_NOTE(137, ActionGroupTypeBO.CUSTOMER), 
    VIEW_CUSTOMER_NOTES(138, ActionGroupTypeBO.CUSTOMER), 
    ADD_CUSTOMER_NOTE(139, ActionGroupTypeBO.CUSTOMER), 
    DELETE_CUSTOMER_NOTE(140, ActionGroupTypeBO.CUSTOMER), 
    /**
     * HIDE_CUSTOMER_DETAILS_DEVICE and HIDE_CUSTOMER_CONTACT both pass true, so both report
     * isNegativeAccess() true, while the surrounding CUSTOMER constants report false.
     */
    HIDE_CUSTOMER_DETAILS_DEVICE(144, ActionGroupTypeBO.CUSTOMER, true), 
    HIDE_CUSTOMER_CONTACT(145, ActionGroupTypeBO.CUSTOMER, true), 
    VIEW_WORKORDER_BILLING(50, ActionGroupTypeBO.BILLING), 
    EDIT_WORKORDER_BILLING(51, ActionGroupTypeBO.BILLING), 
    VIEW_CUSTOMER_BILLING(52, ActionGroupTypeBO.BILLING), 
    EDIT_CUSTOMER_BILLING(53, ActionGroupTypeBO.BILLING), 
    CONFIGURE_BILLING(82, ActionGroupTypeBO.BILLING), 
    VIEW_INVOICE_LIST(163, ActionGroupTypeBO.BILLING), 
    VIEW_INVOICE(151, ActionGroupTypeBO.BILLING), 
    ADD_INVOICE(152, ActionGroupTypeBO.BILLING), 
    EDIT_INVOICE(153, ActionGroupTypeBO.BILLING), 
    DELETE_INVOICE(154, ActionGroupTypeBO.BILLING), 
    ADD_INVOICE_ITEM(155, ActionGroupTypeBO.BILLING), 
    EDIT_INVOICE_ITEM(156, ActionGroupTypeBO.BILLING), 
    DELETE_INVOICE_ITEM(157, ActionGroupTypeBO.BILLING), 
    VIEW_PAYMENT(158, ActionGroupTypeBO.BILLING), 
    ADD_PAYMENT(159, ActionGroupTypeBO.BILLING), 
    EDIT_PAYMENT(160, ActionGroupTypeBO.BILLING), 
    ADD_REFUND(161, ActionGroupTypeBO.BILLING), 
    EDIT_REFUND(162, ActionGroupTypeBO.BILLING), 
    VIEW_INVOICE_NOTE(167, ActionGroupTypeBO.BILLING), 
    ADD_INVOICE_NOTE(168, ActionGroupTypeBO.BILLING), 
    EDIT_INVOICE_NOTE(169, ActionGroupTypeBO.BILLING), 
    DELETE_INVOICE_NOTE(170, ActionGroupTypeBO.BILLING), 
    /**
     * CUSTOMER_ACCOUNT_BILLING takes id 401, which sits between GENERIC_ENTITY ids 400 and 402.
     * findByID(401) returns this BILLING constant, which shows again that id ranges do not mark
     * groups.
     */
    CUSTOMER_ACCOUNT_BILLING(401, ActionGroupTypeBO.BILLING), 
    /**
     * Id 451 belongs to this BILLING constant, while 450 and 452 to 470 are STOCK_AUDIT constants.
     * This is why the stock audit run skips 451.
     */
    CAN_ADD_INVOICE_ITEM_COMMENT(451, ActionGroupTypeBO.BILLING), 
    /**
     * CANNOT_EDIT_INVOICE_ITEM_PRICE (1070) and CANNOT_EDIT_INVOICE_ITEM_COST (1071) set
     * negativeAccess true. CAN_EDIT_INVOICE_ITEM_REBATE (1073) uses the two-argument form and
     * reports false. No constant carries 1072, so findByID(1072) returns null.
     */
    CANNOT_EDIT_INVOICE_ITEM_PRICE(1070, ActionGroupTypeBO.BILLING, true), 
    CANNOT_EDIT_INVOICE_ITEM_COST(1071, ActionGroupTypeBO.BILLING, true), 
    CAN_EDIT_INVOICE_ITEM_REBATE(1073, ActionGroupTypeBO.BILLING),
    VIEW_PAYMENT_LIST(164, ActionGroupTypeBO.BILLING), 
    VIEW_BALANCE_LIST(165, ActionGroupTypeBO.BILLING), 
    VIEW_ALARMS(54, ActionGroupTypeBO.ALARMS), 
    EDIT_ALARMS(55, ActionGroupTypeBO.ALARMS), 
    CLOSE_ALARMS(56, ActionGroupTypeBO.ALARMS), 
    VIEW_REPORTS(57, ActionGroupTypeBO.REPORTS), 
    EDIT_REPORTS(119, ActionGroupTypeBO.REPORTS), 
    VIEW_SETTINGS(58, ActionGroupTypeBO.SETTINGS), 
    EDIT_SETTINGS(59, ActionGroupTypeBO.SETTINGS), 
    VIEW_GLOBAL_SETTINGS(60, ActionGroupTypeBO.SETTINGS), 
    EDIT_GLOBAL_SETTINGS(61, ActionGroupTypeBO.SETTINGS), 
    VIEW_MOBIRULES(62, ActionGroupTypeBO.SETTINGS), 
    EDIT_MOBIRULES(63, ActionGroupTypeBO.SETTINGS), 
    ADD_MOBIRULES(64, ActionGroupTypeBO.SETTINGS), 
    DELETE_MOBIRULES(65, ActionGroupTypeBO.SETTINGS), 
    VIEW_USER_ACCESS_SETTINGS(71, ActionGroupTypeBO.SETTINGS), 
    ADD_MOBIFORMS(95, ActionGroupTypeBO.SETTINGS), 
    EDIT_MOBIFORMS(96, ActionGroupTypeBO.SETTINGS), 
    DELETE_MOBIFORMS(97, ActionGroupTypeBO.SETTINGS), 
    /**
     * CANNOT_EDIT_DEVICE_SETTINGS uses id 559, between ACTION_ITEM id 558 and GENERAL id 560, and
     * it is a SETTINGS constant with negativeAccess set to true.
     */
    CANNOT_EDIT_DEVICE_SETTINGS(559, ActionGroupTypeBO.SETTINGS, true), 
    VIEW_FILLED_FORMS(197, ActionGroupTypeBO.SETTINGS), 
    /**
     * CANNOT_EDIT_FILLED_FORMS passes true, and VIEW_FILLED_FORMS just above it does not, so the
     * two report opposite values from isNegativeAccess().
     */
    CANNOT_EDIT_FILLED_FORMS(198, ActionGroupTypeBO.SETTINGS, true), 
    ADD_SERVICE_TYPE(150, ActionGroupTypeBO.SETTINGS), 
    ADD_DASHBOARD(344, ActionGroupTypeBO.SETTINGS), 
    EDIT_DASHBOARD(345, ActionGroupTypeBO.SETTINGS), 
    ADD_DASHBOARD_GLOBAL(346, ActionGroupTypeBO.SETTINGS), 
    DELETE_DASHBOARD(347, ActionGroupTypeBO.SETTINGS), 
    ADD_DASHBOARD_ITEM(348, ActionGroupTypeBO.SETTINGS), 
    EDIT_DASHBOARD_ITEM(349, ActionGroupTypeBO.SETTINGS), 
    DELETE_DASHBOARD_ITEM(350, ActionGroupTypeBO.SETTINGS), 
    SAVE_DASHBOARD_LAYOUT(351, ActionGroupTypeBO.SETTINGS), 
    /**
     * MANAGE_CLIENT_SEARCH keeps the low id 72 although it is declared among the dashboard ids 344
     * to 354. Its lookup position in values() is unrelated to its id.
     */
    MANAGE_CLIENT_SEARCH(72, ActionGroupTypeBO.SETTINGS),
    VIEW_DASHBOARD_SETTINGS(352, ActionGroupTypeBO.SETTINGS),
    /**
     * ADD_ACCOUNT_BILLING returns SETTINGS from getGroupType, not BILLING. The group is whatever
     * the constructor received, never something inferred from the constant's name.
     */
    ADD_ACCOUNT_BILLING(353, ActionGroupTypeBO.SETTINGS), 
    VIEW_DASHBOARD_LIST(354, ActionGroupTypeBO.SETTINGS),
    ADD_ACTIVITY(68, ActionGroupTypeBO.ACTIVITY), 
    EDIT_ACTIVITY(69, ActionGroupTypeBO.ACTIVITY), 
    DELETE_ACTIVITY(70, ActionGroupTypeBO.ACTIVITY), 
    ADD_TASK(76, ActionGroupTypeBO.TASK), 
    EDIT_TASK(77, ActionGroupTypeBO.TASK), 
    DELETE_TASK(78, ActionGroupTypeBO.TASK), 
    ADD_TASK_LIST(79, ActionGroupTypeBO.TASK), 
    EDIT_TASK_LIST(80, ActionGroupTypeBO.TASK), 
    DELETE_TASK_LIST(81, ActionGroupTypeBO.TASK), 
    VIEW_UNASSIGNED_TASK(83, ActionGroupTypeBO.TASK),
    
    /**
     * Product and inventory constants 91 to 94 and 122 to 124 belong to the WORKORDER group. Of
     * these, only CANNOT_VIEW_PRODUCT_PRICE and CANNOT_VIEW_PRODUCT_COST set negativeAccess true.
     */
    VIEW_PRODUCTS(91, ActionGroupTypeBO.WORKORDER), 
    ADD_PRODUCTS(92, ActionGroupTypeBO.WORKORDER), 
    EDIT_PRODUCTS(93, ActionGroupTypeBO.WORKORDER), 
    DELETE_PRODUCTS(94, ActionGroupTypeBO.WORKORDER), 
    VIEW_INVENTORY_TRACKING(122, ActionGroupTypeBO.WORKORDER), 
    CANNOT_VIEW_PRODUCT_PRICE(123, ActionGroupTypeBO.WORKORDER, true),
    CANNOT_VIEW_PRODUCT_COST(124, ActionGroupTypeBO.WORKORDER, true),
    
    /**
     * The CUSTOMER run 98 to 104 has no constant with id 101 here, because that id was taken by
     * ADD_WORKORDER_NOTE_DEVICE in the WORKORDER group.
     */
    CUSTOMER_ASSIGNED_TO_ME(98, ActionGroupTypeBO.CUSTOMER), 
    CUSTOMER_UNASSIGNED(99, ActionGroupTypeBO.CUSTOMER),
    CUSTOMER_ALL(100, ActionGroupTypeBO.CUSTOMER), 
    CUSTOMER_WITH_WO_ASSIGNED_TO_ME_ANYDAY(102, ActionGroupTypeBO.CUSTOMER), 
    CUSTOMER_WITH_WO_ASSIGNED_TO_ME_TODAY(103, ActionGroupTypeBO.CUSTOMER), 
    CUSTOMER_WITH_NOT_CLOSED_WO_ASSIGNED_TO_ME(104, ActionGroupTypeBO.CUSTOMER),
    
    VIEW_SALESORDER(110, ActionGroupTypeBO.SALESORDER), 
    ADD_SALESORDER(111, ActionGroupTypeBO.SALESORDER), 
    EDIT_SALESORDER(112, ActionGroupTypeBO.SALESORDER), 
    DELETE_SALESORDER(113, ActionGroupTypeBO.SALESORDER), 
    
    VIEW_SALESORDER_BILLING(129, ActionGroupTypeBO.SALESORDER), 
    EDIT_SALESORDER_BILLING(166, ActionGroupTypeBO.SALESORDER), 
    
    VIEW_SALES_TARGET(241, ActionGroupTypeBO.SALESORDER), 
    ADD_SALES_TARGET(242, ActionGroupTypeBO.SALESORDER), 
    EDIT_SALES_TARGET(243, ActionGroupTypeBO.SALESORDER),
    DELETE_SALES_TARGET(244, ActionGroupTypeBO.SALESORDER),
    
    /**
     * Within the SALESORDER group, CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE and
     * EDIT_SALES_ITEM_PRICE_NEEDS_AUTH are the two constants with negativeAccess true. The CAN_
     * constants next to them report false.
     */
    CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE(245, ActionGroupTypeBO.SALESORDER, true),
    CAN_ADD_SALES_ITEM_COMMENT(246, ActionGroupTypeBO.SALESORDER), 
    CAN_EDIT_SALES_ITEM_PRICE(247, ActionGroupTypeBO.SALESORDER),
    EDIT_SALES_ITEM_PRICE_NEEDS_AUTH(248, ActionGroupTypeBO.SALESORDER, true),
    
    MANAGE_SALES_ORDER_INVENTORY(249, ActionGroupTypeBO.SALESORDER),
    
    /**
     * DELETE_AUTOMATED_REPORTS and EDIT_AUTOMATED_REPORTS join the REPORTS group, whose other
     * members VIEW_REPORTS (57) and EDIT_REPORTS (119) are declared far above. Group membership is
     * scattered across the list.
     */
    DELETE_AUTOMATED_REPORTS(114, ActionGroupTypeBO.REPORTS), 
    EDIT_AUTOMATED_REPORTS(115, ActionGroupTypeBO.REPORTS), 
    
    VIEW_PACKAGE(125, ActionGroupTypeBO.WORKORDER), 
    ADD_PACKAGE(126, ActionGroupTypeBO.WORKORDER), 
    EDIT_PACKAGE(127, ActionGroupTypeBO.WORKORDER), 
    DELETE_PACKAGE(128, ActionGroupTypeBO.WORKORDER), 
    
    VIEW_STORE_LIST(171, ActionGroupTypeBO.STORE), 
    VIEW_STORE(172, ActionGroupTypeBO.STORE), 
    ADD_STORE(173, ActionGroupTypeBO.STORE), 
    EDIT_STORE(174, ActionGroupTypeBO.STORE), 
    DELETE_STORE(175, ActionGroupTypeBO.STORE), 
    ADD_STORE_REGION(176, ActionGroupTypeBO.STORE), 
    EDIT_STORE_REGION(177, ActionGroupTypeBO.STORE), 
    DELETE_STORE_REGION(178, ActionGroupTypeBO.STORE), 
    ADD_STORE_CHAIN(179, ActionGroupTypeBO.STORE), 
    EDIT_STORE_CHAIN(180, ActionGroupTypeBO.STORE), 
    DELETE_STORE_CHAIN(181, ActionGroupTypeBO.STORE), 
    VIEW_STORE_NOTE(182, ActionGroupTypeBO.STORE), 
    ADD_STORE_NOTE(183, ActionGroupTypeBO.STORE), 
    EDIT_STORE_NOTE(184, ActionGroupTypeBO.STORE), 
    DELETE_STORE_NOTE(185, ActionGroupTypeBO.STORE), 
    ADD_STORE_CONTACT(186, ActionGroupTypeBO.STORE), 
    EDIT_STORE_CONTACT(187, ActionGroupTypeBO.STORE), 
    DELETE_STORE_CONTACT(188, ActionGroupTypeBO.STORE), 
    VIEW_STORE_CONTACT(189, ActionGroupTypeBO.STORE),
    
    ADD_STORE_CATEGORY(190, ActionGroupTypeBO.STORE),
    EDIT_STORE_CATEGORY(191, ActionGroupTypeBO.STORE),
    DELETE_STORE_CATEGORY(192, ActionGroupTypeBO.STORE),
    ADD_STORE_CLASS(193, ActionGroupTypeBO.STORE),
    EDIT_STORE_CLASS(194, ActionGroupTypeBO.STORE),
    DELETE_STORE_CLASS(195, ActionGroupTypeBO.STORE),
    /**
     * VIEW_ASSIGNED_STORES_ONLY uses the two-argument constructor, so it reports
     * isNegativeAccess() false.
     */
    VIEW_ASSIGNED_STORES_ONLY(839, ActionGroupTypeBO.STORE),
    
    ADD_EQUIPMENT(200, ActionGroupTypeBO.EQUIPMENT),
    EDIT_EQUIPMENT(201, ActionGroupTypeBO.EQUIPMENT),
    DELETE_EQUIPMENT(202, ActionGroupTypeBO.EQUIPMENT),
    ADD_CUSTOMER_EQUIPMENT(203, ActionGroupTypeBO.EQUIPMENT),
    EDIT_CUSTOMER_EQUIPMENT(204, ActionGroupTypeBO.EQUIPMENT),
    DELETE_CUSTOMER_EQUIPMENT(205, ActionGroupTypeBO.EQUIPMENT),
    SEARCH_EQUIPMENT(206, ActionGroupTypeBO.EQUIPMENT),
    ADD_EQUIPMENT_DOCUMENT(207, ActionGroupTypeBO.EQUIPMENT),
    EDIT_EQUIPMENT_DOCUMENT(208, ActionGroupTypeBO.EQUIPMENT),
    DELETE_EQUIPMENT_DOCUMENT(209, ActionGroupTypeBO.EQUIPMENT),
    EDIT_EQUIPMENT_INSTALLATION(210, ActionGroupTypeBO.EQUIPMENT),
    DELETE_EQUIPMENT_INSTALLATION(211, ActionGroupTypeBO.EQUIPMENT),
    VIEW_UNASSIGNED_EQUIPMENT(212, ActionGroupTypeBO.EQUIPMENT),
    /**
     * VIEW_ASSIGNED_EQUIPMENT_ONLY passes true, so the flag is not tied to names starting with
     * CANNOT or HIDE. Callers must ask isNegativeAccess() instead of testing the constant's name.
     */
    VIEW_ASSIGNED_EQUIPMENT_ONLY(213, ActionGroupTypeBO.EQUIPMENT, true),
    VIEW_EQUIPMENT_RENTAL_RATE(214, ActionGroupTypeBO.EQUIPMENT),
    
    /**
     * The constants named with QUOTE all return ActionGroupTypeBO.ESTIMATE. The group value comes
     * from the constructor argument, not from the wording of the name.
     */
    VIEW_QUOTE(220, ActionGroupTypeBO.ESTIMATE), 
    ADD_QUOTE(221, ActionGroupTypeBO.ESTIMATE), 
    EDIT_QUOTE(222, ActionGroupTypeBO.ESTIMATE), 
    DELETE_QUOTE(223, ActionGroupTypeBO.ESTIMATE), 
    VIEW_QUOTE_NOTES(224, ActionGroupTypeBO.ESTIMATE), 
    ADD_QUOTE_NOTES(225, ActionGroupTypeBO.ESTIMATE), 
    VIEW_QUOTE_LOCATION(226, ActionGroupTypeBO.ESTIMATE), 
    EDIT_QUOTE_LOCATION(227, ActionGroupTypeBO.ESTIMATE), 
    ADD_QUOTE_LOCATION(228, ActionGroupTypeBO.ESTIMATE), 
    VIEW_QUOTE_DOCUMENTS(229, ActionGroupTypeBO.ESTIMATE), 
    ADD_QUOTE_DOCUMENT(230, ActionGroupTypeBO.ESTIMATE), 
    DELETE_QUOTE_DOCUMENT(231, ActionGroupTypeBO.ESTIMATE), 
    EDIT_QUOTE_NOTE(232, ActionGroupTypeBO.ESTIMATE), 
    EDIT_QUOTE_FORMS(233, ActionGroupTypeBO.ESTIMATE), 
    EDIT_QUOTE_CUSTOM_STATUS(234, ActionGroupTypeBO.ESTIMATE), 
    /**
     * CANNOT_EDIT_QUOTE_CREATED_DATE is the only ESTIMATE constant with negativeAccess true.
     * CAN_EDIT_QUOTE_COST after it reports false.
     */
    CANNOT_EDIT_QUOTE_CREATED_DATE(235, ActionGroupTypeBO.ESTIMATE, true),
    CAN_EDIT_QUOTE_COST(236, ActionGroupTypeBO.ESTIMATE),
    
    VIEW_PARTNER_LIST(300, ActionGroupTypeBO.PARTNER), 
    VIEW_PARTNER(301, ActionGroupTypeBO.PARTNER), 
    ADD_PARTNER(302, ActionGroupTypeBO.PARTNER), 
    EDIT_PARTNER(303, ActionGroupTypeBO.PARTNER), 
    DELETE_PARTNER(304, ActionGroupTypeBO.PARTNER), 
    VIEW_PARTNER_NOTES(305, ActionGroupTypeBO.PARTNER), 
    ADD_PARTNER_NOTES(306, ActionGroupTypeBO.PARTNER), 
    VIEW_PARTNER_LOCATION(307, ActionGroupTypeBO.PARTNER), 
    EDIT_PARTNER_LOCATION(308, ActionGroupTypeBO.PARTNER), 
    ADD_PARTNER_LOCATION(309, ActionGroupTypeBO.PARTNER), 
    VIEW_PARTNER_DOCUMENTS(310, ActionGroupTypeBO.PARTNER), 
    ADD_PARTNER_DOCUMENT(311, ActionGroupTypeBO.PARTNER), 
    DELETE_PARTNER_DOCUMENT(312, ActionGroupTypeBO.PARTNER), 
    EDIT_PARTNER_NOTE(313, ActionGroupTypeBO.PARTNER), 
    EDIT_PARTNER_FORMS(314, ActionGroupTypeBO.PARTNER), 
    DELETE_PARTNER_NOTE(315, ActionGroupTypeBO.PARTNER), 
    
    VIEW_PROSPECT_LIST(330, ActionGroupTypeBO.PROSPECT), 
    VIEW_PROSPECT(331, ActionGroupTypeBO.PROSPECT), 
    ADD_PROSPECT(332, ActionGroupTypeBO.PROSPECT), 
    EDIT_PROSPECT(333, ActionGroupTypeBO.PROSPECT), 
    DELETE_PROSPECT(334, ActionGroupTypeBO.PROSPECT), 
    VIEW_PROSPECT_NOTES(335, ActionGroupTypeBO.PROSPECT), 
    ADD_PROSPECT_NOTES(336, ActionGroupTypeBO.PROSPECT), 
    VIEW_PROSPECT_DOCUMENTS(337, ActionGroupTypeBO.PROSPECT), 
    ADD_PROSPECT_DOCUMENT(338, ActionGroupTypeBO.PROSPECT), 
    DELETE_PROSPECT_DOCUMENT(339, ActionGroupTypeBO.PROSPECT), 
    EDIT_PROSPECT_NOTE(340, ActionGroupTypeBO.PROSPECT), 
    EDIT_PROSPECT_FORMS(341, ActionGroupTypeBO.PROSPECT), 
    DELETE_PROSPECT_NOTE(342, ActionGroupTypeBO.PROSPECT), 
    
    /**
     * SEND_INVOICE_EXPORT_PDF takes id 343, between PROSPECT id 342 and dashboard id 344, yet it
     * is in the BILLING group.
     */
    SEND_INVOICE_EXPORT_PDF(343, ActionGroupTypeBO.BILLING),
    
    VIEW_PROJECT(360, ActionGroupTypeBO.PROJECT), 
    /**
     * VIEW_PROJECT_ASSIGNED_TO_ME_ONLY is declared second in the PROJECT block but carries the
     * block's highest id, 384. It uses the two-argument form, so isNegativeAccess() is false.
     */
    VIEW_PROJECT_ASSIGNED_TO_ME_ONLY(384, ActionGroupTypeBO.PROJECT), 
    ADD_PROJECT(361, ActionGroupTypeBO.PROJECT), 
    EDIT_PROJECT(362, ActionGroupTypeBO.PROJECT), 
    DELETE_PROJECT(363, ActionGroupTypeBO.PROJECT), 
    VIEW_PROJECT_NOTES(364, ActionGroupTypeBO.PROJECT), 
    ADD_PROJECT_NOTES(365, ActionGroupTypeBO.PROJECT), 
    VIEW_PROJECT_LOCATION(366, ActionGroupTypeBO.PROJECT), 
    EDIT_PROJECT_LOCATION(367, ActionGroupTypeBO.PROJECT), 
    ADD_PROJECT_LOCATION(368, ActionGroupTypeBO.PROJECT), 
    VIEW_PROJECT_DOCUMENTS(369, ActionGroupTypeBO.PROJECT), 
    ADD_PROJECT_DOCUMENT(370, ActionGroupTypeBO.PROJECT), 
    DELETE_PROJECT_DOCUMENT(371, ActionGroupTypeBO.PROJECT), 
    EDIT_PROJECT_NOTE(372, ActionGroupTypeBO.PROJECT), 
    EDIT_PROJECT_FORMS(373, ActionGroupTypeBO.PROJECT), 
    EDIT_PROJECT_CUSTOM_STATUS(374, ActionGroupTypeBO.PROJECT), 
    ADD_PROJECT_CREW(375, ActionGroupTypeBO.PROJECT),
    DELETE_PROJECT_CREW(376, ActionGroupTypeBO.PROJECT),
    EDIT_PROJECT_CREW(377, ActionGroupTypeBO.PROJECT),
    EDIT_PROJECT_USERS(378, ActionGroupTypeBO.PROJECT),
    EDIT_PROJECT_ASSETS(379, ActionGroupTypeBO.PROJECT),
    ADD_PROJECT_TIMETRACKING(380, ActionGroupTypeBO.PROJECT),
    EDIT_PROJECT_TIMETRACKING(381, ActionGroupTypeBO.PROJECT),
    ADD_PROJECT_ENTITY_ACTION(382, ActionGroupTypeBO.PROJECT),
    ADD_PROJECT_COST(383, ActionGroupTypeBO.PROJECT),  
    
    /**
     * The GENERIC_ENTITY group uses 400 and 402 to 415. VIEW_GENERIC_ENTITY takes 413 although
     * declared second, and 401 belongs to the BILLING constant CUSTOMER_ACCOUNT_BILLING.
     */
    VIEW_GENERIC_ENTITY_LIST(400, ActionGroupTypeBO.GENERIC_ENTITY),
    VIEW_GENERIC_ENTITY(413, ActionGroupTypeBO.GENERIC_ENTITY),
    ADD_GENERIC_ENTITY(402, ActionGroupTypeBO.GENERIC_ENTITY),
    EDIT_GENERIC_ENTITY(403, ActionGroupTypeBO.GENERIC_ENTITY),
    DELETE_GENERIC_ENTITY(404, ActionGroupTypeBO.GENERIC_ENTITY),
    VIEW_GENERIC_ENTITY_NOTES(405, ActionGroupTypeBO.GENERIC_ENTITY),
    ADD_GENERIC_ENTITY_NOTES(406, ActionGroupTypeBO.GENERIC_ENTITY),
    VIEW_GENERIC_ENTITY_DOCUMENTS(407, ActionGroupTypeBO.GENERIC_ENTITY),
    ADD_GENERIC_ENTITY_DOCUMENT(408, ActionGroupTypeBO.GENERIC_ENTITY),
    DELETE_GENERIC_ENTITY_DOCUMENT(409, ActionGroupTypeBO.GENERIC_ENTITY),
    EDIT_GENERIC_ENTITY_NOTE(410, ActionGroupTypeBO.GENERIC_ENTITY),
    EDIT_GENERIC_ENTITY_FORMS(411, ActionGroupTypeBO.GENERIC_ENTITY),
    DELETE_GENERIC_ENTITY_NOTE(412, ActionGroupTypeBO.GENERIC_ENTITY),
    /**
     * ACCESS_GENERIC_ENTITY_CREATED_BY_ME_ONLY and CANNOT_VIEW_EXISTING_GENERIC_ENTITY are the
     * GENERIC_ENTITY constants that pass true for negativeAccess.
     */
    ACCESS_GENERIC_ENTITY_CREATED_BY_ME_ONLY(414, ActionGroupTypeBO.GENERIC_ENTITY, true),
    CANNOT_VIEW_EXISTING_GENERIC_ENTITY(415, ActionGroupTypeBO.GENERIC_ENTITY, true),
    
    VIEW_ROUTE(500, ActionGroupTypeBO.ROUTE),
    ADD_ROUTE(501, ActionGroupTypeBO.ROUTE),
    EDIT_ROUTE(502, ActionGroupTypeBO.ROUTE),
    DELETE_ROUTE(503, ActionGroupTypeBO.ROUTE),
    ADD_ROUTE_STOP(504, ActionGroupTypeBO.ROUTE),
    EDIT_ROUTE_STOP(505, ActionGroupTypeBO.ROUTE),
    DELETE_ROUTE_STOP(506, ActionGroupTypeBO.ROUTE),
    VIEW_ROUTE_LIST(507, ActionGroupTypeBO.ROUTE),
    
    VIEW_SUPPORT_TICKET(525, ActionGroupTypeBO.SUPPORT_TICKET),
    ADD_SUPPORT_TICKET(526, ActionGroupTypeBO.SUPPORT_TICKET),
    EDIT_SUPPORT_TICKET(527, ActionGroupTypeBO.SUPPORT_TICKET),
    DELETE_SUPPORT_TICKET(528, ActionGroupTypeBO.SUPPORT_TICKET),
    
    ADD_GLOBAL_ACTION_ITEM(550, ActionGroupTypeBO.ACTION_ITEM),
    EDIT_GLOBAL_ACTION_ITEM(551, ActionGroupTypeBO.ACTION_ITEM),
    DELETE_GLOBAL_ACTION_ITEM(552, ActionGroupTypeBO.ACTION_ITEM),
    ADD_WO_TYPE_ACTION_ITEM(553, ActionGroupTypeBO.ACTION_ITEM),
    EDIT_WO_TYPE_ACTION_ITEM(554, ActionGroupTypeBO.ACTION_ITEM),
    DELETE_WO_TYPE_ACTION_ITEM(555, ActionGroupTypeBO.ACTION_ITEM),
    ADD_WO_ACTION_ITEM(556, ActionGroupTypeBO.ACTION_ITEM),
    EDIT_WO_ACTION_ITEM(557, ActionGroupTypeBO.ACTION_ITEM),
    DELETE_WO_ACTION_ITEM(558, ActionGroupTypeBO.ACTION_ITEM),
    
    VIEW_SALES_ORDER_RETURN(580, ActionGroupTypeBO.SALES_ORDER_RETURN),
    ADD_SALES_ORDER_RETURN(581, ActionGroupTypeBO.SALES_ORDER_RETURN),
    EDIT_SALES_ORDER_RETURN(582, ActionGroupTypeBO.SALES_ORDER_RETURN),
    DELETE_SALES_ORDER_RETURN(583, ActionGroupTypeBO.SALES_ORDER_RETURN),
    VIEW_SALES_ORDER_RETURN_NOTES(584, ActionGroupTypeBO.SALES_ORDER_RETURN), 
    ADD_SALES_ORDER_RETURN_NOTES(585, ActionGroupTypeBO.SALES_ORDER_RETURN), 
    VIEW_SALES_ORDER_RETURN_DOCUMENTS(586, ActionGroupTypeBO.SALES_ORDER_RETURN), 
    ADD_SALES_ORDER_RETURN_DOCUMENT(587, ActionGroupTypeBO.SALES_ORDER_RETURN), 
    DELETE_SALES_ORDER_RETURN_DOCUMENT(588, ActionGroupTypeBO.SALES_ORDER_RETURN),
    EDIT_SALES_ORDER_RETURN_NOTE(589, ActionGroupTypeBO.SALES_ORDER_RETURN),
    EDIT_SALES_ORDER_RETURN_FORMS(590, ActionGroupTypeBO.SALES_ORDER_RETURN),
    EDIT_SALES_ORDER_RETURN_CUSTOM_STATUS(591, ActionGroupTypeBO.SALES_ORDER_RETURN), 
    
    /**
     * The STOCK_AUDIT declarations run 450, 454, 452, 453, so values() order does not follow id
     * order even within one group. Scanning for the smallest or largest id needs a full pass over
     * the constants.
     */
    VIEW_STOCK_AUDIT(450, ActionGroupTypeBO.STOCK_AUDIT),
    ADD_STOCK_AUDIT(454, ActionGroupTypeBO.STOCK_AUDIT),
    EDIT_STOCK_AUDIT(452, ActionGroupTypeBO.STOCK_AUDIT),
    DELETE_STOCK_AUDIT(453, ActionGroupTypeBO.STOCK_AUDIT),
    ADD_STOCK_AUDIT_NOTES(455, ActionGroupTypeBO.STOCK_AUDIT), 
    VIEW_STOCK_AUDIT_DOCUMENTS(456, ActionGroupTypeBO.STOCK_AUDIT), 
    ADD_STOCK_AUDIT_DOCUMENT(457, ActionGroupTypeBO.STOCK_AUDIT), 
    DELETE_STOCK_AUDIT_DOCUMENT(458, ActionGroupTypeBO.STOCK_AUDIT), 
    EDIT_STOCK_AUDIT_NOTE(459, ActionGroupTypeBO.STOCK_AUDIT), 
    EDIT_STOCK_AUDIT_FORMS(460, ActionGroupTypeBO.STOCK_AUDIT),
    EDIT_STOCK_AUDIT_CUSTOM_STATUS(461, ActionGroupTypeBO.STOCK_AUDIT),
    /**
     * CANNOT_UPDATE_WAREHOUSE_INVENTORY, CANNOT_UPDATE_LOCAL_INVENTORY and CANNOT_ADJUST_INVENTORY
     * all set negativeAccess true. The stock receival and transfer constants that follow report
     * false.
     */
    CANNOT_UPDATE_WAREHOUSE_INVENTORY(462, ActionGroupTypeBO.STOCK_AUDIT, true),
    CANNOT_UPDATE_LOCAL_INVENTORY(463, ActionGroupTypeBO.STOCK_AUDIT, true), 
    CANNOT_ADJUST_INVENTORY(464, ActionGroupTypeBO.STOCK_AUDIT, true), 
    VIEW_STOCK_RECEIVAL(465, ActionGroupTypeBO.STOCK_AUDIT),
    ADD_STOCK_RECEIVAL(466, ActionGroupTypeBO.STOCK_AUDIT),
    UPDATE_STOCK_RECEIVAL(467, ActionGroupTypeBO.STOCK_AUDIT),
    ADD_STOCK_TRANSFER(468, ActionGroupTypeBO.STOCK_AUDIT),
    UPDATE_STOCK_TRANSFER(469, ActionGroupTypeBO.STOCK_AUDIT),
    VIEW_STOCK_TRANSFER(470, ActionGroupTypeBO.STOCK_AUDIT),
    
    VIEW_EXPENSE(600, ActionGroupTypeBO.EXPENSE),
    ADD_EXPENSE(601, ActionGroupTypeBO.EXPENSE),
    EDIT_EXPENSE(602, ActionGroupTypeBO.EXPENSE),
    DELETE_EXPENSE(603, ActionGroupTypeBO.EXPENSE), 
    VIEW_EXPENSE_NOTES(604, ActionGroupTypeBO.EXPENSE), 
    ADD_EXPENSE_NOTES(605, ActionGroupTypeBO.EXPENSE), 
    VIEW_EXPENSE_DOCUMENTS(606, ActionGroupTypeBO.EXPENSE), 
    ADD_EXPENSE_DOCUMENT(607, ActionGroupTypeBO.EXPENSE), 
    DELETE_EXPENSE_DOCUMENT(608, ActionGroupTypeBO.EXPENSE), 
    EDIT_EXPENSE_NOTE(609, ActionGroupTypeBO.EXPENSE), 
    /**
     * The EXPENSE ids jump from 609 to 670, so findByID returns null for 610 through 669.
     */
    EDIT_EXPENSE_FORMS(670, ActionGroupTypeBO.EXPENSE),
    EDIT_EXPENSE_CUSTOM_STATUS(671, ActionGroupTypeBO.EXPENSE),
    
    VIEW_PLANOGRAM(700, ActionGroupTypeBO.PLANOGRAM),
    ADD_PLANOGRAM(701, ActionGroupTypeBO.PLANOGRAM),
    EDIT_PLANOGRAM(702, ActionGroupTypeBO.PLANOGRAM),
    DELETE_PLANOGRAM(703, ActionGroupTypeBO.PLANOGRAM), 
    
    VIEW_PLANOGRAM_AUDIT(704, ActionGroupTypeBO.PLANOGRAM),
    ADD_PLANOGRAM_AUDIT(705, ActionGroupTypeBO.PLANOGRAM),
    EDIT_PLANOGRAM_AUDIT(706, ActionGroupTypeBO.PLANOGRAM),
    DELETE_PLANOGRAM_AUDIT(707, ActionGroupTypeBO.PLANOGRAM), 
    PLANOGRAM_AUDIT_SAVE_AS(708, ActionGroupTypeBO.PLANOGRAM), 
    CANNOT_EDIT_AUDIT_NOT_CREATED(709, ActionGroupTypeBO.PLANOGRAM),
    
    VIEW_PLANOGRAM_NOTES(710, ActionGroupTypeBO.PLANOGRAM), 
    ADD_PLANOGRAM_NOTES(711, ActionGroupTypeBO.PLANOGRAM), 
    DELETE_PLANOGRAM_NOTE(712, ActionGroupTypeBO.PLANOGRAM), 
    
    VIEW_PLANOGRAM_DOCUMENTS(713, ActionGroupTypeBO.PLANOGRAM), 
    ADD_PLANOGRAM_DOCUMENT(714, ActionGroupTypeBO.PLANOGRAM), 
    DELETE_PLANOGRAM_DOCUMENT(715, ActionGroupTypeBO.PLANOGRAM), 
    
    VIEW_PLANOGRAM_AUDIT_NOTES(716, ActionGroupTypeBO.PLANOGRAM), 
    ADD_PLANOGRAM_AUDIT_NOTES(717, ActionGroupTypeBO.PLANOGRAM), 
    DELETE_PLANOGRAM_AUDIT_NOTE(718, ActionGroupTypeBO.PLANOGRAM), 
    
    VIEW_PLANOGRAM_AUDIT_DOCUMENTS(719, ActionGroupTypeBO.PLANOGRAM), 
    ADD_PLANOGRAM_AUDIT_DOCUMENT(720, ActionGroupTypeBO.PLANOGRAM), 
    DELETE_PLANOGRAM_AUDIT_DOCUMENT(721, ActionGroupTypeBO.PLANOGRAM), 
    
    VIEW_VENDOR(730, ActionGroupTypeBO.VENDOR),
    ADD_VENDOR(731, ActionGroupTypeBO.VENDOR),
    EDIT_VENDOR(732, ActionGroupTypeBO.VENDOR),
    DELETE_VENDOR(733, ActionGroupTypeBO.VENDOR),
    VIEW_VENDOR_NOTES(734, ActionGroupTypeBO.VENDOR), 
    ADD_VENDOR_NOTES(735, ActionGroupTypeBO.VENDOR), 
    VIEW_VENDOR_DOCUMENTS(736, ActionGroupTypeBO.VENDOR), 
    ADD_VENDOR_DOCUMENT(737, ActionGroupTypeBO.VENDOR), 
    DELETE_VENDOR_DOCUMENT(738, ActionGroupTypeBO.VENDOR), 
    EDIT_VENDOR_NOTE(739, ActionGroupTypeBO.VENDOR), 
    EDIT_VENDOR_FORMS(740, ActionGroupTypeBO.VENDOR), 
    EDIT_VENDOR_CUSTOM_STATUS(741, ActionGroupTypeBO.VENDOR), 
    
    VIEW_PURCHASE_REQUEST(750, ActionGroupTypeBO.PURCHASE_REQUEST),
    ADD_PURCHASE_REQUEST(751, ActionGroupTypeBO.PURCHASE_REQUEST),
    EDIT_PURCHASE_REQUEST(752, ActionGroupTypeBO.PURCHASE_REQUEST),
    DELETE_PURCHASE_REQUEST(753, ActionGroupTypeBO.PURCHASE_REQUEST),
    VIEW_PURCHASE_REQUEST_NOTES(754, ActionGroupTypeBO.PURCHASE_REQUEST), 
    ADD_PURCHASE_REQUEST_NOTES(755, ActionGroupTypeBO.PURCHASE_REQUEST), 
    VIEW_PURCHASE_REQUEST_DOCUMENTS(756, ActionGroupTypeBO.PURCHASE_REQUEST), 
    ADD_PURCHASE_REQUEST_DOCUMENT(757, ActionGroupTypeBO.PURCHASE_REQUEST), 
    DELETE_PURCHASE_REQUEST_DOCUMENT(758, ActionGroupTypeBO.PURCHASE_REQUEST), 
    EDIT_PURCHASE_REQUEST_NOTE(759, ActionGroupTypeBO.PURCHASE_REQUEST), 
    EDIT_PURCHASE_REQUEST_FORMS(760, ActionGroupTypeBO.PURCHASE_REQUEST), 
    EDIT_PURCHASE_REQUEST_CUSTOM_STATUS(761, ActionGroupTypeBO.PURCHASE_REQUEST), 
    
    VIEW_BUDGET(770, ActionGroupTypeBO.BUDGET),
    ADD_BUDGET(771, ActionGroupTypeBO.BUDGET),
    EDIT_BUDGET(772, ActionGroupTypeBO.BUDGET),
    DELETE_BUDGET(773, ActionGroupTypeBO.BUDGET),
    VIEW_BUDGET_NOTES(774, ActionGroupTypeBO.BUDGET), 
    ADD_BUDGET_NOTES(775, ActionGroupTypeBO.BUDGET), 
    VIEW_BUDGET_DOCUMENTS(776, ActionGroupTypeBO.BUDGET), 
    ADD_BUDGET_DOCUMENT(777, ActionGroupTypeBO.BUDGET), 
    DELETE_BUDGET_DOCUMENT(778, ActionGroupTypeBO.BUDGET), 
    EDIT_BUDGET_NOTE(779, ActionGroupTypeBO.BUDGET), 
    EDIT_BUDGET_FORMS(780, ActionGroupTypeBO.BUDGET), 
    EDIT_BUDGET_CUSTOM_STATUS(781, ActionGroupTypeBO.BUDGET),
    
    VIEW_PRODUCT_PRICE_LIST(800, ActionGroupTypeBO.PRODUCT_PRICE_LIST),
    ADD_PRODUCT_PRICE_LIST(801, ActionGroupTypeBO.PRODUCT_PRICE_LIST),
    EDIT_PRODUCT_PRICE_LIST(802, ActionGroupTypeBO.PRODUCT_PRICE_LIST),
    DELETE_PRODUCT_PRICE_LIST(803, ActionGroupTypeBO.PRODUCT_PRICE_LIST),
    VIEW_PRODUCT_PRICE_LIST_NOTES(804, ActionGroupTypeBO.PRODUCT_PRICE_LIST), 
    ADD_PRODUCT_PRICE_LIST_NOTES(805, ActionGroupTypeBO.PRODUCT_PRICE_LIST), 
    VIEW_PRODUCT_PRICE_LIST_DOCUMENTS(806, ActionGroupTypeBO.PRODUCT_PRICE_LIST), 
    ADD_PRODUCT_PRICE_LIST_DOCUMENT(807, ActionGroupTypeBO.PRODUCT_PRICE_LIST), 
    DELETE_PRODUCT_PRICE_LIST_DOCUMENT(808, ActionGroupTypeBO.PRODUCT_PRICE_LIST), 
    EDIT_PRODUCT_PRICE_LIST_NOTE(809, ActionGroupTypeBO.PRODUCT_PRICE_LIST), 
    EDIT_PRODUCT_PRICE_LIST_FORMS(810, ActionGroupTypeBO.PRODUCT_PRICE_LIST), 
    EDIT_PRODUCT_PRICE_LIST_CUSTOM_STATUS(811, ActionGroupTypeBO.PRODUCT_PRICE_LIST),
    
    VIEW_WAREHOUSE(820, ActionGroupTypeBO.WAREHOUSE),
    ADD_WAREHOUSE(821, ActionGroupTypeBO.WAREHOUSE),
    EDIT_WAREHOUSE(822, ActionGroupTypeBO.WAREHOUSE),
    DELETE_WAREHOUSE(823, ActionGroupTypeBO.WAREHOUSE),
    VIEW_WAREHOUSE_NOTES(824, ActionGroupTypeBO.WAREHOUSE), 
    ADD_WAREHOUSE_NOTES(825, ActionGroupTypeBO.WAREHOUSE), 
    VIEW_WAREHOUSE_DOCUMENTS(826, ActionGroupTypeBO.WAREHOUSE), 
    ADD_WAREHOUSE_DOCUMENT(827, ActionGroupTypeBO.WAREHOUSE), 
    DELETE_WAREHOUSE_DOCUMENT(828, ActionGroupTypeBO.WAREHOUSE), 
    EDIT_WAREHOUSE_NOTE(829, ActionGroupTypeBO.WAREHOUSE), 
    EDIT_WAREHOUSE_FORMS(830, ActionGroupTypeBO.WAREHOUSE), 
    EDIT_WAREHOUSE_CUSTOM_STATUS(831, ActionGroupTypeBO.WAREHOUSE),
    
    VIEW_LOAD_EVENT(840, ActionGroupTypeBO.LOAD_EVENT), 
    /**
     * TIME_TRACKING ids run 850 to 854 and are declared right after VIEW_LOAD_EVENT (840), which
     * is alone in its LOAD_EVENT group.
     */
    START_TIME_TRACKING(850, ActionGroupTypeBO.TIME_TRACKING), 
    EDIT_TIME_TRACKING(851, ActionGroupTypeBO.TIME_TRACKING), 
    CREW_TIME_TRACKING(852, ActionGroupTypeBO.TIME_TRACKING), 
    ADD_TIME_TRACKING(853, ActionGroupTypeBO.TIME_TRACKING), 
    ALLOW_OVERTIME_TIME_TRACKING(854, ActionGroupTypeBO.TIME_TRACKING),
    /**
     * The commission constants take ids 860 to 862 but return ActionGroupTypeBO.USER, the same
     * group as VIEW_USER with id 1.
     */
    VIEW_COMMISSION(860, ActionGroupTypeBO.USER),
    EDIT_COMMISSION(861, ActionGroupTypeBO.USER),
    ADD_COMMISSION(862, ActionGroupTypeBO.USER),
    
    VIEW_PURCHASE_ORDER(870, ActionGroupTypeBO.PURCHASE_ORDER),
    ADD_PURCHASE_ORDER(871, ActionGroupTypeBO.PURCHASE_ORDER),
    EDIT_PURCHASE_ORDER(872, ActionGroupTypeBO.PURCHASE_ORDER),
    DELETE_PURCHASE_ORDER(873, ActionGroupTypeBO.PURCHASE_ORDER),
    VIEW_PURCHASE_ORDER_NOTES(874, ActionGroupTypeBO.PURCHASE_ORDER), 
    ADD_PURCHASE_ORDER_NOTES(875, ActionGroupTypeBO.PURCHASE_ORDER),
    /**
     * The PURCHASE_ORDER ids skip 876 between ADD_PURCHASE_ORDER_NOTES (875) and
     * ADD_PURCHASE_ORDER_DOCUMENT (877). findByID(876) returns null.
     */
    ADD_PURCHASE_ORDER_DOCUMENT(877, ActionGroupTypeBO.PURCHASE_ORDER), 
    DELETE_PURCHASE_ORDER_DOCUMENT(878, ActionGroupTypeBO.PURCHASE_ORDER), 
    EDIT_PURCHASE_ORDER_NOTE(879, ActionGroupTypeBO.PURCHASE_ORDER), 
    EDIT_PURCHASE_ORDER_FORMS(880, ActionGroupTypeBO.PURCHASE_ORDER),
    EDIT_PURCHASE_ORDER_CUSTOM_STATUS(881, ActionGroupTypeBO.PURCHASE_ORDER),
    
    VIEW_STORE_AUDIT(901, ActionGroupTypeBO.STORE_AUDIT),
    ADD_STORE_AUDIT(902, ActionGroupTypeBO.STORE_AUDIT),
    EDIT_STORE_AUDIT(903, ActionGroupTypeBO.STORE_AUDIT),
    DELETE_STORE_AUDIT(904, ActionGroupTypeBO.STORE_AUDIT), 
    VIEW_STORE_AUDIT_NOTES(905, ActionGroupTypeBO.STORE_AUDIT), 
    ADD_STORE_AUDIT_NOTES(906, ActionGroupTypeBO.STORE_AUDIT), 
    VIEW_STORE_AUDIT_DOCUMENTS(907, ActionGroupTypeBO.STORE_AUDIT), 
    ADD_STORE_AUDIT_DOCUMENT(908, ActionGroupTypeBO.STORE_AUDIT), 
    DELETE_STORE_AUDIT_DOCUMENT(909, ActionGroupTypeBO.STORE_AUDIT), 
    EDIT_STORE_AUDIT_NOTE(910, ActionGroupTypeBO.STORE_AUDIT), 
    EDIT_STORE_AUDIT_FORMS(911, ActionGroupTypeBO.STORE_AUDIT),
    EDIT_STORE_AUDIT_CUSTOM_STATUS(912, ActionGroupTypeBO.STORE_AUDIT),
    
    VIEW_ENTITY_CALL_LOG_LIST(930, ActionGroupTypeBO.ENTITY_CALL_LOG),
    VIEW_ENTITY_CALL_LOG(931, ActionGroupTypeBO.ENTITY_CALL_LOG),
    
    /**
     * The recurrent invoice constants 950 to 954 are BILLING, the same group as invoice ids in the
     * 150s and 160s and as 401, 451 and 1070 to 1073.
     */
    VIEW_RECURRENT_INVOICE_LIST(950, ActionGroupTypeBO.BILLING),
    VIEW_RECURRENT_INVOICE(951, ActionGroupTypeBO.BILLING),
    ADD_RECURRENT_INVOICE(952, ActionGroupTypeBO.BILLING),
    EDIT_RECURRENT_INVOICE(953, ActionGroupTypeBO.BILLING),
    DELETE_RECURRENT_INVOICE(954, ActionGroupTypeBO.BILLING),
    
    VIEW_SALES_RETURN_LIST(960, ActionGroupTypeBO.SALES_RETURN),
    VIEW_SALES_RETURN(961, ActionGroupTypeBO.SALES_RETURN),
    ADD_SALES_RETURN(962, ActionGroupTypeBO.SALES_RETURN),
    EDIT_SALES_RETURN(963, ActionGroupTypeBO.SALES_RETURN),
    DELETE_SALES_RETURN(964, ActionGroupTypeBO.SALES_RETURN),
    EDIT_SALES_RETURN_CUSTOM_STATUS(965, ActionGroupTypeBO.SALES_RETURN),
    ADD_SALES_RETURN_NOTES(966, ActionGroupTypeBO.SALES_RETURN),
    EDIT_SALES_RETURN_NOTE(967, ActionGroupTypeBO.SALES_RETURN),
    
    VIEW_ESTIMATE_TEMPLATE(1050, ActionGroupTypeBO.ESTIMATE_TEMPLATE), 
    ADD_ESTIMATE_TEMPLATE(1051, ActionGroupTypeBO.ESTIMATE_TEMPLATE), 
    EDIT_ESTIMATE_TEMPLATE(1052, ActionGroupTypeBO.ESTIMATE_TEMPLATE), 
    DELETE_ESTIMATE_TEMPLATE(1053, ActionGroupTypeBO.ESTIMATE_TEMPLATE),
    VIEW_ESTIMATE_TEMPLATE_NOTES(1054, ActionGroupTypeBO.ESTIMATE_TEMPLATE), 
    ADD_ESTIMATE_TEMPLATE_NOTES(1055, ActionGroupTypeBO.ESTIMATE_TEMPLATE),
    /**
     * The ESTIMATE_TEMPLATE ids jump from 1055 to 1059, so 1056 to 1058 resolve to null.
     */
    VIEW_ESTIMATE_TEMPLATE_DOCUMENTS(1059, ActionGroupTypeBO.ESTIMATE_TEMPLATE), 
    ADD_ESTIMATE_TEMPLATE_DOCUMENT(1060, ActionGroupTypeBO.ESTIMATE_TEMPLATE), 
    DELETE_ESTIMATE_TEMPLATE_DOCUMENT(1061, ActionGroupTypeBO.ESTIMATE_TEMPLATE),
    EDIT_ESTIMATE_TEMPLATE_NOTE(1062, ActionGroupTypeBO.ESTIMATE_TEMPLATE),
    EDIT_ESTIMATE_TEMPLATE_FORMS(1063, ActionGroupTypeBO.ESTIMATE_TEMPLATE), 
    EDIT_ESTIMATE_TEMPLATE_CUSTOM_STATUS(1064, ActionGroupTypeBO.ESTIMATE_TEMPLATE), 
    
    VIEW_PRODUCT_KIT(1150, ActionGroupTypeBO.PRODUCT_KIT), 
    ADD_PRODUCT_KIT(1151, ActionGroupTypeBO.PRODUCT_KIT), 
    EDIT_PRODUCT_KIT(1152, ActionGroupTypeBO.PRODUCT_KIT), 
    DELETE_PRODUCT_KIT(1153, ActionGroupTypeBO.PRODUCT_KIT),
    VIEW_PRODUCT_KIT_NOTES(1154, ActionGroupTypeBO.PRODUCT_KIT), 
    ADD_PRODUCT_KIT_NOTES(1155, ActionGroupTypeBO.PRODUCT_KIT),
    /**
     * The PRODUCT_KIT ids jump from 1155 to 1159, the same gap pattern as the estimate template
     * run.
     */
    VIEW_PRODUCT_KIT_DOCUMENTS(1159, ActionGroupTypeBO.PRODUCT_KIT), 
    ADD_PRODUCT_KIT_DOCUMENT(1160, ActionGroupTypeBO.PRODUCT_KIT), 
    DELETE_PRODUCT_KIT_DOCUMENT(1161, ActionGroupTypeBO.PRODUCT_KIT),
    EDIT_PRODUCT_KIT_NOTE(1162, ActionGroupTypeBO.PRODUCT_KIT),
    EDIT_PRODUCT_KIT_FORMS(1163, ActionGroupTypeBO.PRODUCT_KIT), 
    EDIT_PRODUCT_KIT_CUSTOM_STATUS(1164, ActionGroupTypeBO.PRODUCT_KIT), 
    
    /**
     * API_ACCESS and FRANCHISE_ACCESS keep low ids 120 and 121 in the GENERAL group, declared near
     * constants with ids above 1000.
     */
    API_ACCESS(120, ActionGroupTypeBO.GENERAL), 
    FRANCHISE_ACCESS(121, ActionGroupTypeBO.GENERAL),
    /**
     * NO_WEB_ACCESS passes true for negativeAccess and is the only GENERAL constant that does.
     */
    NO_WEB_ACCESS(1105, ActionGroupTypeBO.GENERAL, true),
    RELEASE_NOTE(560, ActionGroupTypeBO.GENERAL),
    /**
     * VIEW_CLIENTS uses id 1001 and returns SETTINGS from getGroupType.
     */
    VIEW_CLIENTS(1001, ActionGroupTypeBO.SETTINGS),
    ADD_WO_EXPORT_TEMLATE(149, ActionGroupTypeBO.WORKORDER),
    
    /**
     * The PERMIT run, 1300 to 1311, holds the highest ids in the enum, but it sits at the end only
     * by declaration position. findByID(1311) must compare every constant before matching the last
     * one.
     */
    VIEW_PERMIT(1300, ActionGroupTypeBO.PERMIT), 
    ADD_PERMIT(1301, ActionGroupTypeBO.PERMIT), 
    EDIT_PERMIT(1302, ActionGroupTypeBO.PERMIT), 
    DELETE_PERMIT(1303, ActionGroupTypeBO.PERMIT), 
    VIEW_PERMIT_NOTES(1304, ActionGroupTypeBO.PERMIT), 
    ADD_PERMIT_NOTES(1305, ActionGroupTypeBO.PERMIT), 
    VIEW_PERMIT_DOCUMENTS(1306, ActionGroupTypeBO.PERMIT), 
    ADD_PERMIT_DOCUMENT(1307, ActionGroupTypeBO.PERMIT), 
    DELETE_PERMIT_DOCUMENT(1308, ActionGroupTypeBO.PERMIT), 
    EDIT_PERMIT_NOTE(1309, ActionGroupTypeBO.PERMIT), 
    EDIT_PERMIT_FORMS(1310, ActionGroupTypeBO.PERMIT), 
    /**
     * The comma after the last constant is legal Java before the terminating semicolon, so another
     * constant can be appended without touching this one.
     */
    EDIT_PERMIT_CUSTOM_STATUS(1311, ActionGroupTypeBO.PERMIT), 
    
    /**
     * This semicolon ends the constant list and is required because fields, constructors and
     * methods follow in the enum body.
     */
    ;
    
    public static final int ACTION_COUNT = 101;
    
    /**
     * Numeric key compared by findByID. It is assigned once by whichever constructor runs and has
     * no setter in this enum.
     */
    private int id;
    /**
     * Group returned by getGroupType. It is passed explicitly in every constant declaration, so no
     * constant relies on a default group.
     */
    private ActionGroupTypeBO groupType;
    /**
     * Not assigned by the two-argument constructor, so Java's boolean default of false applies to
     * every constant declared without a third argument.
     */
    private boolean negativeAccess;
    
    /**
     * Used by most constants. It sets id and groupType and leaves negativeAccess at false.
     */
    ActionTypeBO(int id, ActionGroupTypeBO groupType)
    {
        this.id = id;
        this.groupType = groupType;
    }
    
    /**
     * Used by the constants that pass a third argument, which in every declaration here is true.
     * It sets all three fields.
     */
    ActionTypeBO(int id, ActionGroupTypeBO groupType, boolean negativeAccess)
    {
        this.id = id;
        this.groupType = groupType;
        this.negativeAccess = negativeAccess;
    }
    
    /**
     * Returns the explicit id, not the ordinal. For example, VIEW_USER returns 1 here while its
     * ordinal() is 0.
     */
    public int getId()
    {
        return id;
    }
    
    /**
     * Returns the group given at construction, which can differ from what the constant's name or
     * neighbouring ids suggest, as with VIEW_USER_SCHEDULE or ADD_ACCOUNT_BILLING.
     */
    public ActionGroupTypeBO getGroupType()
    {
        return groupType;
    }
    
    /**
     * Linear lookup of a constant by numeric id. Each call scans the constants in declaration
     * order and returns the first whose getId() equals the argument, or null when none does.
     * Callers must handle null for ids with no constant, such as 0, negative values, or gaps like
     * 876 and 1072. If two constants ever shared an id, the one declared earlier would always win.
     */
    public static ActionTypeBO findByID(int id)
    {
        // values() hands back a fresh copy of the constant array on every call, so each lookup
        // allocates an array and then walks it from the first constant.
        for (ActionTypeBO bo : ActionTypeBO.values())
        {
            // A plain int comparison. For example, findByID(66) passes every constant up to
            // VIEW_GROUP_LIST and returns it, whatever the declaration order of ids 6 to 9 around
            // it.
            if (id == bo.getId())
            {
                // Returns immediately on the first match, so the constants after it are never
                // compared.
                return bo;
            }
        }
        
        // Reached only when no constant has the requested id, so the result is null rather than an
        // exception.
        return null;
    }
    
    /**
     * Returns true only for constants built with true as the third argument, and false for all
     * others, including every constant built with the two-argument constructor.
     */
    public boolean isNegativeAccess()
    {
        return negativeAccess;
    }
    
}
