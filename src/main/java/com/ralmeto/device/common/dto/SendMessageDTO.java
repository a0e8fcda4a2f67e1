package com.ralmeto.device.common.dto;

import java.util.Vector;

public class SendMessageDTO extends BaseDTO {

	private static final long serialVersionUID = 2447982127924352L;

	private MessageDTO message;

	private Vector toList;

	public MessageDTO getMessage() {
		return message;
	}

	public void setMessage(MessageDTO message) {
		this.message = message;
	}

	public Vector getToList() {
		return toList;
	}

	public void setToList(Vector toList) {
		this.toList = toList;
	}

}
