package com.ralmeto.device.common.cache;

import com.ralmeto.device.common.dto.SentMessageDTO;

public class CacheableSentMessageItem extends CacheableItem {

	protected SentMessageDTO message;

	public CacheableSentMessageItem(SentMessageDTO message) {
		this.message = message;
	}

	public SentMessageDTO getMessage() {
		return message;
	}
}
