package com.ralmeto.devices.android.services.model.bo;

public enum InvoiceItemInventoryStatusType {
	// Inventory is open and needs action to be taken
	OPEN(0),
	// Inventory is a non - inventory item
	NON_INVENTORY(1),
	// Organization does not have the number of Items to meet the required quantity
	BACK_ORDER(2),
	// Organization does not have all items, but has a Purchase Order of items coming in
	IN_PO(3),
	// Organization has property has been committed to the item, and is awaiting the fulfillment
	COMMITTED(4),
	// Inventory was fulfilled and is awaiting completion
	FULFILLED(5);
		 
	/**
	 * Ids 0 to 5 follow declaration order, so ordinal() matches id. Lookups still go through the
	 * id.
	 */
	private int id;


	private InvoiceItemInventoryStatusType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * Overloads the generated valueOf(String). It gives the same result as findByID, and returns
	 * null outside 0 to 5.
	 */
	public static InvoiceItemInventoryStatusType valueOf(int id) {
		for (InvoiceItemInventoryStatusType item : InvoiceItemInventoryStatusType.values()) {
			if (id==item.getId()) {
				return item;
			}
		}
		return null;
	}
	public static InvoiceItemInventoryStatusType findByID(int id) {
		for (InvoiceItemInventoryStatusType item : InvoiceItemInventoryStatusType.values()) {
			if (id==item.getId()) {
				return item;
			}
		}
		return null;
	}
	
}
