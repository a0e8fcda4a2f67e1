package com.ralmeto.device.common.dto;

import java.util.Date;

public class MessageDTO extends BaseDTO {

	private static final long serialVersionUID = 3389068621175362L;

	private String fromUser;

	private long fromUserId;

	private String message;

	private long messageId;

	private int messageStatusTypeId;

	private long parentId;

	private Date sentDate;

	private String subject;

	private boolean confirmation;

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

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

	public int getMessageStatusTypeId() {
		return messageStatusTypeId;
	}

	public void setMessageStatusTypeId(int messageStatusTypeId) {
		this.messageStatusTypeId = messageStatusTypeId;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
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
