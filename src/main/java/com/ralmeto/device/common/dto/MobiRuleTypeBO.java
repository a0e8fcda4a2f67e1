/*
 * Lists the rule event types, each with a numeric id and a group number, and offers lookups and
 * filtered lists over them. findByID maps a stored id back to a constant, isGlobalEvent and
 * isRalmeToEvent classify by id range, and the list methods pick constants by id, by group or from
 * a fixed selection, returning fresh lists in declaration or listed order.
 */
package com.ralmeto.device.common.dto;

import java.util.ArrayList;
import java.util.List;

public enum MobiRuleTypeBO 
{
	//General -- type 1
    RALMETO_STARTED(1,1),		
    CLIENT_SIGNUP(2,1),		
    EMAIL_EVENT(3,1),
    NEW_MESSAGE_ADDED(4,1),
    OVER_MAX_AMOUNT_OF_USERS(5,1),
    EXPORT_TO_QUICKBOOKS_FAILED(6,1), 
    
	//User -- type 2
    USER_ADDED(10,2),
    USER_DELETED(11,2),
    USER_SKILL_REQUEST(13, 2),
    USER_PARTNER_WOTYPE_REQUEST(14, 2),
    USER_PARTNER_WOTYPE_ADD(15, 2),
    TEMPORARY_USER_PROCESSING(16,2),
    USER_PROFILE_CHANGE_REQUEST(17,2),
    USER_DOCUMENT_ADDED(18,2),
    USER_DISABLED(19,2),
    
	//Customers -- type 3
    CUSTOMER_ADDED(20,3),
    CUSTOMER_DELETED(21,3),
    CUSTOMER_STATUS_CHANGED(22,3),
    CUSTOMER_NOTE_ADDED(23,3),
    SERVICE_CONTRACT_EXPIRED(24,3),
    CUSTOMER_ADDED_BY_PARTNER(25,3),
    CUSTOMER_STATUS_CHANGED_BY_PARTNER(26, 3),
    CUSTOMER_ASSIGNED(27, 3),
    

    
    //Task -- type 8
    NEW_TASK_ADDED(30,8),
    TASK_ASSIGNED(31,8),
    TASK_STATUS_CHANGED(32,8),
    TASK_COMMENT_ADDED(33,8),
    TASK_NOT_COMPLETED_BY_EXP_DATE(34,8),
    
	//Workorder -- type 4
    WO_ADDED(40,4),
    WO_DELETED(41,4),
    WO_STATUS_CHANGED(42,4),
    WO_ADDED_BY_CUSTOMER(43,4),
    WO_ASSIGNED(44, 4),
    WO_CUSTOM_STATUS_CHANGED(46, 4),
    WO_CLOSED(47, 4),
    
    //appointment
    APPT_ADDED(50,4),
    APPT_DELETED(51,4),
    APPT_CONFIRMED_BY_CUSTOMER(52,4),
    APPT_IN_X_MINUTES(53,4),

    //note
    NOTE_ADDED_BY_CUSTOMER(61,4),
    NOTE_ADDED_BY_USER(62,4),
    NOTE_ADDED_BY_CONTRACTOR(63,4),
    NOTE_ADDED_BY_PARTNER(74,4),
    
    //WO
    WO_DOCUMENT_ADDED(64,4),
    WO_CUSTOM_STATUS_CHANGE_DELAY(65,4),
    WO_DISPATCHING_OPTIMIZATION(66, 4),
    WO_AVAILABLE_TO_USER(69, 4), 
    
    WO_BID_STATUS_CHANGED(151, 4),
    
    WO_MATCHING_PROVIDER_NOT_FOUND(152, 4),
    
    SAME_WO_STATUS_FOR_X_HOURS(153, 4),
    
    WO_ASSIGNED_NO_SCHEDULE(154,4),
	WO_ACCEPT_STATUS_CHANGED(155,4),
	WO_ACCEPT_REQUEST_SENT_TO_USER(156,4),
    //Geo
    USER_ENTERING_CIRCULAR_AREA_X_METERS_AROUND_LOCATION_Y(70,5),
    USER_EXITING_CIRCULAR_AREA_X_METERS_AROUND_LOCATION_Y(71,5),
    USER_ENTERING_CIRCULAR_AREA_X_METERS_AROUND_APPT(72,5),
    USER_EXITING_CIRCULAR_AREA_X_METERS_AROUND_APPT(73,5),
    USER_SPEEDING(75,5),
    
    //Device -- type 6
    LOW_BATTERY_LEVEL(80,6),
    MED_BATTERY_LEVEL(81,6),
    DEVICE_STARTED(83,6),
    DEVICE_STOPPED(84,6),
    DEVICE_NOT_RESPONDING(86,6),
    DEVICE_GPS_TURNED_OFF_BY_USER(87,6),
    DEVICE_GPS_DISABLED(88,6),
    NO_GPS_X_MINUTES(89,6),
    ICCID_MISMATCH(160,6),
    IMEI_MISMATCH(161,6),
    
    
    
    MESSAGE_NOT_READ(90,7),
    EMERGENCY_MESSAGE(91,7),
    
	  //time -- type 9
    TIME_OF_DAY(103,9),
    DAY_OF_WEEK(104,9),
    
	  //reminder -- type 10
    REMINDER_EXPIRED(110,10),
    
    //SALES ORDER -- type 12
    SALES_ORDER_ADDED(120,12),
    SALES_ORDER_EDITED(121,12),
	SALES_ORDER_STATUS_CHANGED(122,12),
	SALES_ORDER_PROCESSED(124,12),
	SALES_ORDER_CHECK_OUT(125,12),
    SALES_ORDER_DELETED(123,12),

    
    //Inventory -- type 13 
    
    //STORE
    STORE_LOW_STOCK(140,13),
    STORE_HIGH_STOCK(141,13),

    USER_INVENTORY_LOW_STOCK(144,13),
    USER_INVENTORY_HIGH_STOCK(145,13),
    USER_INVENTORY_STANDARD_STOCK(146,13),
    
    WAREHOUSE_LOW_STOCK(147,13),
    WAREHOUSE_HIGH_STOCK(148,13),
    WAREHOUSE_STANDARD_STOCK(149,13),
    
    PRODUCT_LOW_STOCK(162,13),
    PRODUCT_HIGH_STOCK(163,13),
    PRODUCT_STANDARD_STOCK(164,13),

    //PRODUCT
    NEW_PRODUCT_ADDED(142,13),
    PRODUCT_PRICE_UPDATED(143,13),

    ACTIVITY_AUTO_STOP(150,14),
    WO_SCHEDULED_ACTIVITY_NOT_STARTED(67, 14),
    WO_ACTIVITY_STARTED_FROM_DIFF_LOCATION(68, 14),

    //Generic Entities -- type 18
    GENERIC_ENTITY_ADDED(500,18),
    GENERIC_ENTITY_EDITED(501,18),
    GENERIC_ENTITY_DELETED(502,18),
    GENERIC_ENTITY_CONTACT_ADDED(503,18),
    GENERIC_ENTITY_CONTACT_EDITED(504,18),
    GENERIC_ENTITY_CONTACT_DELETED(505,18),
    GENERIC_ENTITY_LOCATION_ADDED(506,18),
    GENERIC_ENTITY_LOCATION_EDITED(507,18),
    GENERIC_ENTITY_LOCATION_DELETED(508,18),
    GENERIC_ENTITY_STATUS_CHANGED(509,18),
    GENERIC_ENTITY_NOTE_ADDED(510,18),
    GENERIC_ENTITY_DOCUMENT_ADDED(511,18),
    
    
    
    //Support - type 11
    SUPPORT_TICKET_ADDED(1001, 11),
    SUPPORT_TICKET_EDITED(1002, 11),
    SUPPORT_TICKET_ADD_NOTE(1003, 11),
    SUPPORT_TICKET_ADD_NOTE_CUSTOMER(1004, 11),
    SUPPORT_TICKET_ADD_DOCUMENT(1005, 11),
    SUPPORT_TICKET_STATUS_CHANGED(1006, 11),
    SUPPORT_TICKET_DELETED(1007, 11),

	//Forms type=16
    FORM_ADDED(301,16),     
    FORM_EDITED(302,16),
    FORM_DELETED(303,16),

	//Invoicing Payment integration type=15
    CUSTOMER_UPDATED(201,15),
    INVOICE_ADDED(202,15),
    
	//Prospects -- type 17
	PROSPECT_ADDED(400,17),
	PROSPECT_NOTE_ADDED(401,17),

	//Device user actions -- type 19
	DEVICE_USER_INVENTORY_ONLOADING(600,19),
	DEVICE_USER_INVENTORY_OFFLOADING(601,19),
	DEVICE_USER_LOGIN(602,19),
	DEVICE_USER_LOGOUT(603,19),

    ALL(99,1),
    ;
	
    /**
     * Key used by findByID and the range checks; ids are not consecutive and do not follow
     * declaration order, e.g. SALES_ORDER_DELETED (123) is declared after 125.
     */
    private final int id;
    /**
     * Used by the list filters; several sections share a group, so appointment, note and bid
     * constants are all group 4.
     */
    private final int groupType;
	
    MobiRuleTypeBO(int id, int groupType) {
        this.id = id;
        this.groupType = groupType;
    }
    
    public int getId() {
        return id;
    }

    public int getGroupType() {
        return groupType;
    }

    /**
     * Scans values() in declaration order and returns the first constant with that id, or null
     * when none matches, as for 12 or 100.
     */
    public static MobiRuleTypeBO findByID(int id) {
        for (MobiRuleTypeBO item: MobiRuleTypeBO.values()){
            if (id == item.getId()) {
                return item;
            }
        }
        return null;
    }

    
    /**
     * Keeps ids above 9 except 99, leaves out group 15, and admits ids of 1000 and above only when
     * clientId is 1. USER_ADDED (10) is always kept, ALL (99) and CUSTOMER_UPDATED (201, group 15)
     * never are, and SUPPORT_TICKET_ADDED (1001) appears only for client 1.
     */
    public static List<MobiRuleTypeBO> getClientViewableList (long clientId)
    {
		List<MobiRuleTypeBO> rList = new ArrayList<MobiRuleTypeBO> ();
    	for (MobiRuleTypeBO type: MobiRuleTypeBO.values()) 
    	{
			  if (type.getId() > 9 && type.getId() != 99 &&  type.getId() != 101 &&  type.getId() != 102 ) {
				  // The empty branch is what skips support ticket types for other clients; without
				  // it they would reach the group check and be added.
				  if (type.getId() >= 1000 && clientId != 1)  //Support Ticket  
				  {
					  
				  }
				  else if (type.getGroupType() != 15) {
					  rList.add(type);
				  }
			  }
		}
		return rList;
    }
    
    /**
     * Builds a new list of eleven fixed types on each call, in the order added, so a caller may
     * change it without affecting later calls.
     */
    public static List<MobiRuleTypeBO> getTosClientViewableList ()
    {
		List<MobiRuleTypeBO> rList = new ArrayList<MobiRuleTypeBO> ();

    	rList.add(TIME_OF_DAY);
    	rList.add(DAY_OF_WEEK);
    	rList.add(MobiRuleTypeBO.NO_GPS_X_MINUTES);
    	rList.add(MobiRuleTypeBO.DEVICE_GPS_TURNED_OFF_BY_USER);
    	rList.add(MobiRuleTypeBO.DEVICE_NOT_RESPONDING);
    	rList.add(MobiRuleTypeBO.DEVICE_GPS_DISABLED);
    	rList.add(MobiRuleTypeBO.LOW_BATTERY_LEVEL);
    	rList.add(MobiRuleTypeBO.MED_BATTERY_LEVEL);
    	rList.add(MobiRuleTypeBO.EMERGENCY_MESSAGE);
    	rList.add(MobiRuleTypeBO.USER_ENTERING_CIRCULAR_AREA_X_METERS_AROUND_LOCATION_Y);
    	rList.add(MobiRuleTypeBO.USER_EXITING_CIRCULAR_AREA_X_METERS_AROUND_LOCATION_Y);
		
		return rList;
    }


    
    /**
     * True only for ids 1 to 6 here; ALL is in group 1 but its id of 99 makes it false.
     */
    public boolean isGlobalEvent ()
    {
    	return (id < 10);
    }

    

	/**
	 * Strictly above 1000, which among these constants means only the support ticket ids 1001 to
	 * 1007.
	 */
	public boolean isRalmeToEvent ()
	{
		return (id > 1000);
	}
    
	/**
	 * Selects by group 4, so besides work order constants it also returns appointment, note and
	 * bid events such as APPT_ADDED (50) and NOTE_ADDED_BY_PARTNER (74).
	 */
	public static List<MobiRuleTypeBO> getWorkOrderTypeEventList ()
	{
		List<MobiRuleTypeBO> rList = new ArrayList<MobiRuleTypeBO> ();
    	for (MobiRuleTypeBO type: MobiRuleTypeBO.values()) 
    	{
			  if (type.getGroupType() == 4) //Workorder type
				  rList.add(type);
		}
		return rList;
	}

}
