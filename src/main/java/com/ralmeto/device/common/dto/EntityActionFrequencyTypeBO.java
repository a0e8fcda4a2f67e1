/*
 * Lists action frequencies with their numeric ids and Android string resource ids, and looks them
 * up by id or by name.
 */
package com.ralmeto.device.common.dto;

import com.ralmeto.devices.android.R;

public enum EntityActionFrequencyTypeBO {

	ADHOC(0, R.string.entity_action_frequency_adhoc), 
	ONLY_ONCE(1, R.string.entity_action_frequency_onlyonce), 
	DAILY(2, R.string.entity_action_frequency_daily), 
	WEEKLY(3, R.string.entity_action_frequency_weekly),
	MONTHLY(4, R.string.entity_action_frequency_monthly);

	private final int id;
	/**
	 * Android string resource id from R, used to fetch the label text for this frequency.
	 */
	private int resId;

	private EntityActionFrequencyTypeBO(int id, int resId) {
		this.id = id;
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * Returns null for any id outside 0 to 4.
	 */
	public static EntityActionFrequencyTypeBO findByID(int id) {
		EntityActionFrequencyTypeBO frequencyTypeBO = null;
		for (EntityActionFrequencyTypeBO item : EntityActionFrequencyTypeBO.values()) {
			if (id == item.getId()) {
				frequencyTypeBO = item;
				break;
			}
		}
		return frequencyTypeBO;
	}

	/**
	 * Returns the id rather than the constant, -1 for null, empty or unknown names; spaces become
	 * underscores and case is ignored, so "only once" gives 1.
	 */
	public static int findByName(String typeName) {
		int id = -1;
		if (typeName != null && !typeName.isEmpty()) {
			String name = typeName.replace(' ', '_');
			for (EntityActionFrequencyTypeBO item : EntityActionFrequencyTypeBO.values()) {
				if (item.toString().equalsIgnoreCase(name)) {
					id = item.getId();
					break;
				}
			}
		}
		return id;
	}
}
