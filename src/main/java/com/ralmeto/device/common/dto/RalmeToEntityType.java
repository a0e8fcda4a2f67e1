/*
 * Enumerates entity kinds with fixed numeric ids and converts to those ids from a stored number, a
 * DeviceFeatureType or an EntityType. Both converters return the int id rather than the constant
 * and fall back to UNKNOWN's 0, so callers can treat 0 as no match.
 */
package com.ralmeto.device.common.dto;

import com.ralmeto.devices.android.services.model.bo.DeviceFeatureType;

import java.util.ArrayList;
import java.util.List;

public enum RalmeToEntityType
{
    UNKNOWN (0),
    WORKORDER(1),
    CUSTOMER(2),
    TASK (3),
    SERVICE_CONTRACT (4),
    DELIVERY_ITEM (5),
    ASSET (6),
    PROSPECT (7),
    QUOTE (8),
    GENERIC_ENTITY (9),
    USER (10),
    INVOICE (11),
    PRODUCT (12),
    STORE (13),
    PROJECT (14),
    PLANOGRAM (15),
    PLANOGRAM_AUDIT (16),
    SALES_ORDER_RETURN (17),
    STOCK_AUDIT (18),
    USER_GROUP(20),
    SALES_ORDER (26),
    EXPENSE (29),
    VENDOR (30),
    PURCHASE_REQUEST (31),
    BUDGET (32),
	PRODUCT_PRICE_LIST (33),
	TIME_TRACKING (34),
	WAREHOUSE (35),
	LOAD_EVENT (36),
	ASSET_DELIVERY_EVENT (37),
    PURCHASE_ORDER (38),
    STORE_AUDIT (39),
    MOBI_FORM (40),
    ENTITY_CALL_LOG(41),
    RECURRENT_INVOICE(42),
    SALES_RETURN(43),
    SUPPORT_TICKET(45), 
    ESTIMATE_TEMPLATE(46),
	RECURRENT_SERVICE(47),
    PRODUCT_KIT(48),
    ALARM(49),
    REMINDER(50),
    PROJECT_CREW(51),
    TIME_TRACKING_SUBMISSION(52),
    PERMIT(53),
    ASSET_PRODUCT_TYPE(88);
    
    /**
     * Ids skip some numbers, such as 19, 21 to 25 and 54 to 87, so not every int in range names a
     * constant.
     */
    private final int id;
	private RalmeToEntityType(int id)
	{
		this.id = id;
	}
    
    public int getId()
    {
        return id;
    }
    
    /**
     * Linear scan over values(); an id no constant carries, such as 19, returns null rather than
     * UNKNOWN, so callers need a null check.
     */
    public static RalmeToEntityType findByID(int id)
    {
        for (RalmeToEntityType item: RalmeToEntityType.values())
        {
            if (id == item.getId())
            {
                return item;
            }
        }
        return null;
    }
    
    /**
     * Builds a new two-element list, CUSTOMER then WORKORDER, on every call.
     */
    public static List<RalmeToEntityType> getGenericEntityAssociableEntityList ()
    {
    	List<RalmeToEntityType> rList = new ArrayList<RalmeToEntityType> ();
    	rList.add (CUSTOMER);
    	rList.add (WORKORDER);
		return rList;
    }
    
    /**
     * Maps each listed feature to an entity id; unlisted features and null give 0. Some names
     * differ: ESTIMATES gives QUOTE (8) and PURCHASE_ORDERS gives PURCHASE_REQUEST (31), not
     * PURCHASE_ORDER (38).
     */
    public static int getTypeByDeviceFeature (DeviceFeatureType feature)
    {
    	// Needed because a switch on a null enum throws NullPointerException.
    	if (feature != null)
    	{
    		switch (feature)
    		{
    			case WORKORDERS:
    				return RalmeToEntityType.WORKORDER.getId();
    			case CUSTOMERS:
    				return RalmeToEntityType.CUSTOMER.getId();
    			case TASKS:
    				return RalmeToEntityType.TASK.getId();
    			case DELIVERY_ITEMS:
    				return RalmeToEntityType.DELIVERY_ITEM.getId();
    			case ASSETS:
    				return RalmeToEntityType.ASSET.getId();
    			case ESTIMATES:
    				return RalmeToEntityType.QUOTE.getId();
    			case GENERIC_ENTITY:
    				return RalmeToEntityType.GENERIC_ENTITY.getId();
    			case USERS:
    				return RalmeToEntityType.USER.getId();
    			case PRODUCTS:
    				return RalmeToEntityType.PRODUCT.getId();
    			case STORES:
    				return RalmeToEntityType.STORE.getId();
    			case PROJECTS:
    				return RalmeToEntityType.PROJECT.getId();
    			case SALES_ORDERS:
    				return RalmeToEntityType.SALES_ORDER.getId();
    			case SALES_ORDER_RETURNS:
    				return RalmeToEntityType.SALES_ORDER_RETURN.getId();
    			case EXPENSE:
    				return RalmeToEntityType.EXPENSE.getId();
    			case PURCHASE_ORDERS:
    				return RalmeToEntityType.PURCHASE_REQUEST.getId();
    				
    			case SALES_RETURNS:
    				return RalmeToEntityType.SALES_RETURN.getId();
    		}
    	}
    	return RalmeToEntityType.UNKNOWN.getId();
    }
    
    /**
     * Same scheme for EntityType: INSTALLED_PRODUCT maps to ASSET (6) and ESTIMATE to QUOTE (8),
     * while any case not listed, or null, yields UNKNOWN (0).
     */
    public static int getTypeByEntityType (EntityType feature)
    {
    	if (feature != null)
    	{
    		switch (feature)
    		{
    			case WORKORDER:
    				return RalmeToEntityType.WORKORDER.getId();
    			case CUSTOMER:
    				return RalmeToEntityType.CUSTOMER.getId();
    			case TASK:
    				return RalmeToEntityType.TASK.getId();
    			case INSTALLED_PRODUCT:
    				return RalmeToEntityType.ASSET.getId();
    			case ESTIMATE:
    				return RalmeToEntityType.QUOTE.getId();
    			case GENERIC_ENTITY:
    				return RalmeToEntityType.GENERIC_ENTITY.getId();
    			case USER:
    				return RalmeToEntityType.USER.getId();
    			case PRODUCT:
    				return RalmeToEntityType.PRODUCT.getId();
    			case STORE:
    				return RalmeToEntityType.STORE.getId();
    			case PROJECT:
    				return RalmeToEntityType.PROJECT.getId();
    			case EXPENSE:
    				return RalmeToEntityType.EXPENSE.getId();
    			case PURCHASE_REQUEST:
    				return RalmeToEntityType.PURCHASE_REQUEST.getId();
    				
    			case SALES_RETURN:
    				return RalmeToEntityType.SALES_RETURN.getId();
    		}
    	}
    	return RalmeToEntityType.UNKNOWN.getId();
    }
}
