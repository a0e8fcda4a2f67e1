package com.ralmeto.device.common.cache;

import com.ralmeto.device.common.dto.MessageDTO;

public class CacheableMessageItem extends CacheableItem {

	protected MessageDTO message;

	public CacheableMessageItem(MessageDTO message) {
		this.message = message;
	}

	public MessageDTO getMessage() {
		return message;
	}
}
