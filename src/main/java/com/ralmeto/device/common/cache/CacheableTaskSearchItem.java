package com.ralmeto.device.common.cache;

import com.ralmeto.device.common.dto.TaskSearchDTO;

public class CacheableTaskSearchItem extends CacheableItem {

	protected TaskSearchDTO taskSearch;

	public CacheableTaskSearchItem(TaskSearchDTO taskSearch) {
		this.taskSearch = taskSearch;
	}

	public TaskSearchDTO getTaskSearch() {
		return taskSearch;
	}
}
