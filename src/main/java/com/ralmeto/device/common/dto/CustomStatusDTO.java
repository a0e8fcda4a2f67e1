package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type constants share one number space: 1 to 4 and 11 to 28 are taken, and they are not
 * declared in numeric order. A new constant needs an unused value, or two kinds become
 * indistinguishable.
 */
public class CustomStatusDTO extends BaseDTO {
	
	// Custom Status Type constants
	/**
	 * Custom status type constant for Customer custom statuses
	 */
	public static final int CUSTOM_STATUS_TYPE_CUSTOMER = 1;
	/**
	 * Custom status type constant for Workorder custom statuses
	 */
	public static final int CUSTOM_STATUS_TYPE_WORKORDER = 2;
	/**
	 * Custom status type constant for Sales order custom statuses
	 */
	public static final int CUSTOM_STATUS_TYPE_SALESORDER = 3;
	/**
	 * Custom status type constant for Delivery item custom statuses
	 */
	public static final int CUSTOM_STATUS_TYPE_DELIVERY_ITEM = 4;
	/**
	 * Custom status type constant for Linked account work order custom statuses
	 */
	public static final int CUSTOM_STATUS_TYPE_LINKED_ACCOUNT_WORKORDER = 12;
	/**
	 * Custom status type constant for Worrker order type custom statuses
	 */
	public static final int CUSTOM_STATUS_TYPE_WORK_ORDER_TYPE = 11;
	/**
	 * Custom status type constant for Generic entity custom statuses
	 */
	public static final int CUSTOM_STATUS_TYPE_GENERIC_ENTITY = 13;
	/**
	 * Custom status type constant for Asset custom statuses
	 */
	public static final int CUSTOM_STATUS_TYPE_ASSET = 14;
	/**
	 * Custom status type constant for Asset type custom statuses
	 */
	public static final int CUSTOM_STATUS_TYPE_ASSET_TYPE = 15;
    /**
     * Custom status type constant for Project custom statuses
     */
    public static final int CUSTOM_STATUS_TYPE_PROJECT = 16;
	/**
     * Custom status type constant for SalesOrderReturn custom statuses
     */
    public static final int CUSTOM_STATUS_TYPE_SALES_ORDER_RETURN = 17;
    
	/**
     * Custom status type constant for JobCosting custom statuses
     */
    public static final int CUSTOM_STATUS_TYPE_JOB_COSTING = 18;
    
    /**
     * Custom status type constant for SalesReturn custom statuses
     */
    public static final int CUSTOM_STATUS_TYPE_SALES_RETURN = 23;
    
    /**
     * This category value and PERMIT_CATEGORY (27) are drawn from the same numbering as the status
     * types.
     */
    public static final int JOB_COSTING_CATEGORY = 19;
    
    /**
     * Custom status type constant for Estimate custom statuses
     */
    
    public static final int CUSTOM_STATUS_TYPE_ESTIMATE = 20;    
    
    public final static int CUSTOM_STATUS_TYPE_PURCHASE_REQUEST = 21;
    
    public static final int CUSTOM_STATUS_TYPE_USER_TYPE = 22;
    
    public static final int CUSTOM_STATUS_TYPE_PROSPECT = 24;
    
    public static final int CUSTOM_STATUS_VENDOR = 25;
    
    public static final int CUSTOM_STATUS_TYPE_PO = 26;

    /**
     * Permit Category status 
     */
    public static final int	PERMIT_CATEGORY	= 27;

    /**
     * Permit type id
     */
    public static final int	CUSTOM_STATUS_TYPE_PERMIT =	28;
    
    /**
     * custom status id.
     */
	protected long id;
	/**
	 * custom status name.
	 */
	protected String name;
	
	/**
	 * Custom status color.
	 */
	protected String color;
	
	/**
	 * get id of the object.
	 *
	 * @return custom status id
	 */
	public long getId(){
		return id;
	}
	
	/**
	 * get name of the object.
	 *
	 * @return custom status name
	 */
	public String getName(){
		return name;
	}
	/**
	 * set id of the object.
	 *
	 * @param id identifier of object
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * set name of the object.
	 *
	 * @param name custom status name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * get custom status color
	 */
	public String getColor() {
		return color;
	}
	/**
	 * set customstatusColor.
	 *
	 * @param color custom status color
	 */
	public void setColor(String color) {
		this.color = color;
	}
	
	/**
	 * default constructor.
	 */
	public  CustomStatusDTO(){

	}
	/**
	 * constructor.
	 * @param identifier : customstatus id.
	 * @param name : custom status name.
	 */
	public CustomStatusDTO(long identifier,String name){
		this.id=identifier;
		this.name=name;
	}
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality depends on id alone, so name and color are ignored, and a subclass instance
		// with the same id counts as equal.
		if(obj==null||!(obj instanceof CustomStatusDTO))
			return false;
		else
			return ((CustomStatusDTO)obj).id==this.id;
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode(){
		// The hash uses only id, like equals, so equal objects always hash alike. Truncation to
		// int means ids 1 and 4294967297 collide without being equal.
		return (int)this.id;
	}
	
    /**
     * A null, empty or malformed string leaves all fields unchanged.
     */
    public void fromJson(String src) {
    	if (src != null && src.length() > 0) {
    		try {
				fromJson(new JSONObject(src));
			} catch (JSONException ex) {
			}
    	}

    }

    /**
     * Absent or JSON-null keys keep the current values. A type error on a later key still leaves
     * the keys read before it applied, in the order id, name, color.
     */
    @Override
    public void fromJson(JSONObject res) {
        if (res != null) {
            try {
	            if(!res.isNull("id")){
	            	this.id = res.getLong("id");
	            }
	            if(!res.isNull("name")){
	            	this.name = res.getString("name");
	            }
	            if(!res.isNull("color")){
	            	this.color = res.getString("color");
	            } 
            } catch (JSONException ex) {
            }
        }
    }
    
    /**
     * Gson skips static fields by default, so the type constants are not written out.
     */
    public String toJson() {
    	return new Gson().toJson(this);
    }
}
