package com.ralmeto.device.common.dto;

import java.util.Date;
import java.util.Vector;

public class SentMessageDTO extends BaseDTO {

	private static final long serialVersionUID = 1059058100164769L;

	private String message;

	private long messageId;

	private Vector recipients;

	private Date sentDate;

	private String subject;

	private boolean confirmation;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public Vector getRecipients() {
		return recipients;
	}

	public void setRecipients(Vector recipients) {
		this.recipients = recipients;
	}

	public Date getSentDate() {
		return sentDate;
	}

	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public boolean isConfirmation() {
		return confirmation;
	}

	public void setConfirmation(boolean confirmation) {
		this.confirmation = confirmation;
	}

}
