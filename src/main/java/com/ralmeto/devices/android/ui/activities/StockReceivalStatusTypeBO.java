/*
 * Stock receival statuses with ids 1 to 3; findByID returns the matching constant, or null for any
 * other id.
 */
package com.ralmeto.devices.android.ui.activities;

public enum StockReceivalStatusTypeBO {

	RECEIVED(1),

	ACCEPTED(2),
	CANCELLED(3);

	private int id;

	private StockReceivalStatusTypeBO(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public static StockReceivalStatusTypeBO findByID(final int id) {
		for (StockReceivalStatusTypeBO type : StockReceivalStatusTypeBO.values()) {
			if (id == type.getId()) {
				return type;
			}
		}
		return null;
	}

}
