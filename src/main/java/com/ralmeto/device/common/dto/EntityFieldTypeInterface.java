/*
 * Describes an entity field type by name, id, resource id and data type.
 */
package com.ralmeto.device.common.dto;

public interface EntityFieldTypeInterface {
	 public String getName();
	 public int getId();
	 public int getResourceId();
	 public EntityFieldDataTypeBO getDataType();
}
