/*
 * Parses a string as a long and returns the given default when Long.parseLong rejects it,
 * including a null string.
 */
package com.ralmeto.devices.android.services.model.services.util;

public class LongUtil {
	
	public static long getLongValue(String value, long defValue)
	{
		try
		{
			defValue = Long.parseLong(value);
		}
		catch(NumberFormatException e)
		{
		}
		
		return defValue;
	}

}
