package com.ralmeto.devices.android.services.model.bo;

public enum InvoiceItemInventorySourceType {
	// Inventory was fulfilled by a user
	USER(10),
	// Inventory was fulfilled by a Warehouse
	WAREHOUSE(35),
	// Inventory was Ordered from a Partner
	PURCHASE_ORDER(38);
		 
	private int id;


	private InvoiceItemInventorySourceType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * Overloads the generated valueOf(String). It behaves like findByID and returns null for any
	 * id other than 10, 35 and 38.
	 */
	public static InvoiceItemInventorySourceType valueOf(int id) {
		for (InvoiceItemInventorySourceType item : InvoiceItemInventorySourceType.values()) {
			if (id==item.getId()) {
				return item;
			}
		}
		return null;
	}
	public static InvoiceItemInventorySourceType findByID(int id) {
		for (InvoiceItemInventorySourceType item : InvoiceItemInventorySourceType.values()) {
			if (id==item.getId()) {
				return item;
			}
		}
		return null;
	}
	
}
