/*
 * Declares two lookups that return a field's value as a String, one from the object itself and one
 * from its custom fields.
 */
package com.ralmeto.devices.android.services.model.bo;

public interface PreFilledObjectInterface {

	public String getObjectFieldValue(String fieldName);
	
	public String getCustomFieldsFieldValue(String fieldName);
}
