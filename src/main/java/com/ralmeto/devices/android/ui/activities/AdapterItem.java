package com.ralmeto.devices.android.ui.activities;

/**
 * An (id, name) entry for spinners. ArrayAdapter shows it through toString, so the name is what
 * the user sees, and the id is read back from the selected item.
 */
public class AdapterItem {

	private long id;
	private String name;

	public AdapterItem(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

}
