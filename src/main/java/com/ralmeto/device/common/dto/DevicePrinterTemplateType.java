/*
 * Maps printer template kinds to fixed numeric ids and resolves a constant either from such an id
 * or from a free-text name.
 */
package com.ralmeto.device.common.dto;

public enum DevicePrinterTemplateType {

	FORM(1),
	WORKORDER(2);

	private int id;
	
	private DevicePrinterTemplateType(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * Scans values() in declaration order and returns null when no constant carries the id, so
	 * findByID(3) gives null.
	 */
	public static final DevicePrinterTemplateType findByID(int id) {
		DevicePrinterTemplateType type = null;
		for (DevicePrinterTemplateType item : DevicePrinterTemplateType.values()) {
			if(item.getId() == id) {
				type = item;
				break;
			}
		}
		return type;
	}
	
	/**
	 * Falls back to FORM for null, empty or unmatched names; spaces become underscores before a
	 * case-insensitive match, so "workorder" yields WORKORDER.
	 */
	public static DevicePrinterTemplateType findByName(String typeName) {
		DevicePrinterTemplateType type = FORM;
		if (typeName != null && !typeName.isEmpty()) {
			String name = typeName.replace(' ', '_');
			for (DevicePrinterTemplateType item : DevicePrinterTemplateType.values()) {
				if (item.name().equalsIgnoreCase(name)) {
					type = item;
					break;
				}
			}
		}
		return type;
	}	
}
