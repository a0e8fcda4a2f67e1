/*
 * Holds one validation rule for a field: its id and name, a rule kind from the constants below,
 * and the rule's limit as a string. The typed getters parse that limit string into a number. Each
 * getter returns the caller's default when the string is null and otherwise leaves parsing to
 * StringUtil.
 */
package com.ralmeto.devices.android.services.model.util;

import com.ralmeto.device.common.util.StringUtil;

public class ValidationObject {
	

	/**
	 * Codes stored in validationType, each a distinct value from 1 to 7.
	 */
	public static final int VALIDATION_MAX_LENGTH = 1;
	public static final int VALIDATION_MIN_LENGTH = 2;
	
	//max number value
	public static final int VALIDATION_MAX_NUMBER = 3;
	//min number value
	public static final int VALIDATION_MIN_NUMBER = 4;
	
	
	public static final int VALIDATION_MAX_DOUBLE = 5;
	public static final int VALIDATION_MIN_DOUBLE = 6;
	
	public static final int VALIDATION_UNIQUE = 7;

	
	private long mobiFieldId;

		private String mobiFieldName;
	
	private int validationType;
	
	/**
	 * Kept as text so that one field can hold length, integer or decimal limits. Read it through
	 * the typed getters below.
	 */
	private String validationValue;

	public long getMobiFieldId() {
		return mobiFieldId;
	}

	public int getValidationType() {
		return validationType;
	}
	
	public String getValidationValue()
	{
		return validationValue;
	}
	
	public void setMobiFieldId(long mobiFieldId) {
		this.mobiFieldId = mobiFieldId;
	}

	public void setValidationType(int validationType) {
		this.validationType = validationType;
	}

	public void setValidationValue(String validationVal)
	{
		this.validationValue = validationVal;
	}

	public String getMobiFieldName() {
		return mobiFieldName;
	}

	public void setMobiFieldName(String mobiFieldName) {
		this.mobiFieldName = mobiFieldName;
	}
	
	
	public int getIntValue(int defaultVal)
	{
		if(validationValue != null)
		{
			// The default is also passed on, so StringUtil decides what non-numeric text returns.
			return StringUtil.getIntValue(validationValue, defaultVal);
		}
		
		return defaultVal;
		
	}
	
	public long getLongValue(long defaultVal)
	{
		if(validationValue != null)
		{
			return StringUtil.getLongValue(validationValue, defaultVal);
		}
		
		return defaultVal;
		
	}
	
	public double getDoubleValue(double defaultVal)
	{
		if(validationValue != null)
		{
			return StringUtil.getDoubleValue(validationValue, defaultVal);
		}
		
		return defaultVal;
		
	}

}
