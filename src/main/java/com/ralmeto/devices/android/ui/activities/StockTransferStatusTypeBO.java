/*
 * Stock transfer statuses with ids 1 to 3; findByID returns the matching constant, or null for any
 * other id.
 */
package com.ralmeto.devices.android.ui.activities;

public enum StockTransferStatusTypeBO {

	SENT(1),

	ACCEPTED(2),

	CANCELLED(3);

	private int id;

	private StockTransferStatusTypeBO(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public static StockTransferStatusTypeBO findByID(final int id) {
		for (StockTransferStatusTypeBO type : StockTransferStatusTypeBO.values()) {
			if (id == type.getId()) {
				return type;
			}
		}
		return null;
	}

}
