/*
 * Holds one rule as an id, a name, a numeric type, a map of string settings and a vector of
 * MobiRuleActionDTO actions, and moves it to and from JSON. fromJson fills the fields from a
 * JSONObject, toJson writes them back through Gson reflection, and copy builds an independent rule
 * whose actions are copied too. Typed getters such as getLatitude and getRadius read settings from
 * the property map by the key constants, falling back to a per-setting default when a key is
 * absent or its text does not parse.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobiRuleDTO extends BaseDTO
{
	private long id;
	private String name;
	private int type;
	/**
	 * Keyed by the constants below; fromJson stores every value as a String, and the typed readers
	 * cast each value to String before parsing.
	 */
	private Hashtable propertyMap;
	/**
	 * Holds MobiRuleActionDTO elements; isDeviceAction and copy cast every element to that type.
	 */
	private Vector actionList;

	public final static String ZIP_CODE = "ZIP_CODE";
	public final static String CITY = "CITY";
	public final static String COUNTRY = "COUNTRY";
	public final static String STATE = "STATE";

	public final static String LATITUDE = "LATITUDE";
	public final static String LONGITUDE = "LONGITUDE";
	public final static String RADIUS = "RADIUS";
	public final static String NO_GPS_LOC_MINUTES = "NO_GPS_LOC_MINUTES";

	public final static String ADDRESS_NAME = "ADDRESS_NAME";
	public final static String ADDRESS_1 = "ADDRESS_1";
	public final static String ADDRESS_2 = "ADDRESS_2";

	public final static String GEN_ELAPSED_TIME = "GEN_ELAPSED_TIME";
	public final static String MAX_ALERT_COUNT = "MAX_ALERT_COUNT";

	public static final String TO_STATUS_TYPE = "TO_STATUS_TYPE";
	public static final String FROM_STATUS_TYPE = "FROM_STATUS_TYPE";
	
	public static final String TO_CUSTOMER_STATUS_TYPE = "TO_CUSTOMER_STATUS_TYPE";
	public static final String FROM_CUSTOMER_STATUS_TYPE = "FROM_CUSTOMER_STATUS_TYPE";
	
	public static final String TO_WO_STATUS_TYPE = "TO_WO_STATUS_TYPE";
	public static final String FROM_WO_STATUS_TYPE = "FROM_WO_STATUS_TYPE";
	public static final String WO_TYPE_LIST = "WO_TYPE_LIST";
	
	public static final String EXP_AFTER_TIME = "EXP_AFTER_TIME";
	public static final String NO_REPONSE_TIME = "NO_RESPONSE_TIME";
	public static final String GEN_RADIUS = "GEN_RADIUS";
	public static final String USER_LIST = "USER_LIST";
	public static final String SPEED = "SPEED";
	public static final String WAIT_TIME = "WAIT_TIME";
	public static final String WO_CUSTOM_STATUS_TYPE = "wo_CUSTOM_STATUS_TYPE";
    public static final String REMINDER_TIME = "REMINDER_TIME";
    public static final String DELAYED_TIME = "DELAYED_TIME";
    public static final String ATTACH_INVOICE_PDF = "ATTACH_INVOICE_PDF";
    public static final String ATTACH_WO_PDF = "ATTACH_WO_PDF";
    public static final String STOP_HOURS_PLANNED = "STOP_HOURS_PLANNED";
    public static final String STOP_MINUTES_PLANNED = "STOP_MINUTES_PLANNED";
    public static final String STOP_HOURS_UNPLANNED = "STOP_HOURS_UNPLANNED";
    public static final String STOP_MINUTES_UNPLANNED = "STOP_MINUTES_UNPLANNED";
    public static final String GEN_USER_LIST = "GEN_USER_LIST";
    public static final String TIME_OF_DAY_HOUR = "TIME_OF_DAY_HOUR";
    public static final String TIME_OF_DAY_MINUTE = "TIME_OF_DAY_MINUTE";
    public static final String DAY_OF_WEEK = "DAY_OF_WEEK";
    
    /**
     * Returns true at the first action whose type is 8, and false when the list is null, empty or
     * has none.
     */
    public boolean isDeviceAction()
    {
    	if (actionList != null)
    	{
    		for (int i = 0; i < actionList.size(); i++)
    		{
    			MobiRuleActionDTO action = (MobiRuleActionDTO) actionList.get(i);
    			if (action.getType() == 8)
    				return true;
    		}
    	}
    	return false;
    }
	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Hands back the live Hashtable itself, so changes made through the returned map alter this
	 * rule.
	 */
	public Map<String, String> getPropertyMap()
	{
		return propertyMap;
	}

	public void setPropertyMap(Hashtable propertyMap)
	{
		this.propertyMap = propertyMap;
	}

	public Vector getActionList()
	{
		return actionList;
	}

	public void setActionList(Vector actionList)
	{
		this.actionList = actionList;
	}

	/**
	 * Scalars are copied directly, the property map is rebuilt entry by entry into a new Hashtable
	 * with its keys and values shared, and each action goes through its own copy method, so
	 * editing the copy's map or actions leaves this rule untouched.
	 */
	public MobiRuleDTO copy ()
	{
		MobiRuleDTO copy = new MobiRuleDTO ();
		copy.setType (type);
		copy.setId (id);
		copy.setName (name);
		Hashtable h;
		
		h = new Hashtable ();
		// When this rule has no map, the table built above is not attached and the copy's map
		// stays unset.
		if (propertyMap != null)
		{
			Iterator iterator = propertyMap.keySet().iterator();
			while (iterator.hasNext()) 
			{
				Object key = iterator.next();
				h.put(key,propertyMap.get(key));
			}
			copy.setPropertyMap (h);
		}

		if (actionList != null)
		{
			Vector v2 = new Vector ();
			for (int i = 0; i < actionList.size(); i++)
			{
				MobiRuleActionDTO sub = (MobiRuleActionDTO) actionList.get(i);
				MobiRuleActionDTO subcopy = sub.copy ();
				v2.add (subcopy);
			}
			copy.setActionList (v2);
		}
		
		return copy;
	}

	/**
	 * The text is parsed as a float and then widened, so only about seven significant digits
	 * survive; "12.3456789" comes back near 12.345679. Text that fails to parse yields defValue.
	 */
	private double getDoubleValue (String key, double defValue)
	{
		double retValue = defValue;
		if (propertyMap != null)
		{
			if (propertyMap.containsKey(key))
			{
				String sValue = (String)propertyMap.get(key);
				try
				{
					 retValue = (Float.parseFloat(sValue));
				}
				catch (NumberFormatException e)
				{
				}
			}
		
		}
		return retValue;
	}
	
	/**
	 * Integer.parseInt rejects decimals and surrounding spaces, so "12.5" or " 12" give defValue
	 * rather than a number.
	 */
	private int getIntValue (String key, int defValue)
	{
		int retValue = defValue;
		if (propertyMap != null)
		{
			if (propertyMap.containsKey(key))
			{
				String sValue = (String)propertyMap.get(key);
				try
				{
					 retValue = (Integer.parseInt(sValue));
				}
				catch (NumberFormatException e)
				{
				}
			}
		
		}
		return retValue;
	}
	
	/**
	 * The text is trimmed and compared ignoring case: " n " with a true default gives false, while
	 * "yes" with a false default stays false because only a lone Y counts.
	 */
	private boolean getBooleanValue (String key, boolean defValue)
	{
		boolean retValue = defValue;
		if (propertyMap != null)
		{
			if (propertyMap.containsKey(key))
			{
				String sValue = (String)propertyMap.get(key);
				if (sValue != null)
				{
					sValue = sValue.trim();
					if (defValue) //if default is true only no will make it false
					{
						if (sValue.equalsIgnoreCase("N"))
							retValue = false;
						else
							retValue = true;
					}
					else //if default false only yes will make it true
					{
						if (sValue.equalsIgnoreCase("Y"))
							retValue = true;
						else
							retValue = false;
					}
				}
			}
			
		}
		return retValue;
	}
	
	private long getLongValue (String key, long defValue)
	{
		long retValue = defValue;
		if (propertyMap != null)
		{
			if (propertyMap.containsKey(key))
			{
				String sValue = (String)propertyMap.get(key);
				try
				{
					 retValue = (Long.parseLong(sValue));
				}
				catch (NumberFormatException e)
				{
				}
			}
		
		}
		return retValue;
	}

	/**
	 * Unlike the typed readers, stored text is returned unparsed, and defValue appears only when
	 * the key is missing.
	 */
	private String getStringValue (String key, String defValue)
	{
		String retValue = defValue;
		if (propertyMap != null)
		{
			if (propertyMap.containsKey(key))
				retValue = (String)propertyMap.get(key);
		}
		return retValue;
	}
	
	/**
	 * -500 lies outside every valid latitude and longitude, so a caller can tell a missing or
	 * unparsable coordinate from a real one.
	 */
	public double getLatitude ()
	{
		return getDoubleValue(LATITUDE, -500);
	}
	
	public double getLongitude ()
	{
		return getDoubleValue(LONGITUDE, -500);
	}
	
	public double getSpeed ()
	{
		return getDoubleValue(SPEED, 0);
	}

	public int getRadius ()
	{
		return getIntValue (RADIUS, -1);
	}
	
	public int getWaitTime ()
	{
		return getIntValue (WAIT_TIME, 0);
	}
	
	public int getNoGpsXMinutes ()
	{
		return getIntValue (NO_GPS_LOC_MINUTES, 0);
	}

	/**
	 * Gson serializes instance fields by reflection and skips statics, so the output carries id,
	 * name, type, propertyMap and actionList under the keys fromJson reads back, plus any fields
	 * of BaseDTO.
	 */
	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Null or empty text leaves the rule as it was, and text that is not a JSON object is dropped
	 * without any change.
	 */
	public void fromJson(String sJson)
	{
		if (sJson != null && sJson.length() > 0)
		{
			try {
				JSONObject jobject = new JSONObject (sJson);
				
				fromJson (jobject);
			}
			catch (JSONException e) {
				
			}
		}
	}

	/**
	 * Missing or JSON-null scalar keys keep the current type, id and name, but the property map
	 * and action list are always replaced, becoming empty when their keys are absent.
	 */
	@Override
	public void fromJson(JSONObject json)
	{
		if (json != null)
		{
			// A JSONException stops parsing where it occurs and is only logged, so fields set
			// before it stay updated; a non-numeric type, for instance, leaves name, propertyMap
			// and actionList as they were.
			try {
				if (!json.isNull("type"))
					this.setType (json.getInt("type"));
				if (!json.isNull("id"))
					this.setId (json.getLong("id"));
				if (!json.isNull("name"))
					this.setName (json.getString("name"));

				Hashtable h = new Hashtable ();
				if (!json.isNull("propertyMap"))
				{
					JSONObject propJson = json.getJSONObject("propertyMap");
					if (propJson != null)
					{
						Iterator iterator = propJson.keys();
						while (iterator.hasNext()) 
						{
							String key = (String)iterator.next();
							h.put(key, propJson.getString(key));
						}
					}
				}
				setPropertyMap (h);
				
				// The list is assigned before it is filled, so an error on a later element keeps
				// the actions parsed so far.
				actionList = new Vector ();
				if (!json.isNull("actionList"))
				{
					JSONArray array = json.getJSONArray("actionList");
					if (array != null)
					{
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject object = array.getJSONObject(i);
							if (object != null)
							{
								MobiRuleActionDTO action = new MobiRuleActionDTO ();
								action.fromJson(object);
								actionList.add (action);
							}
						}
					}
				}

			} catch (JSONException e)
			{
				Log.e("MobiRules", "Parsing error in moburule ", e);
			}
		}
	}

}
