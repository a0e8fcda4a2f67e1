package com.ralmeto.device.common.cache;

import com.ralmeto.device.common.dto.CurrentActivityDTO;

public class CacheableCurrentJob extends CacheableItem {

	protected CurrentActivityDTO activity;

	public CacheableCurrentJob(CurrentActivityDTO activity) {
		this.activity = activity;
	}

	public CurrentActivityDTO getActivity() {
		return activity;
	}
}
