package com.quavavia.device.common.dto;

import java.util.Date;

public class MessageDTO extends BaseDTO {

	private long messageId;
	private long parentId;
	private String subject;
	private String message;
	private String fromUser;
	private long fromUserId;
	private int messageStatusTypeId;
	private boolean confirmation;
	private Date sentDate;

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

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

	public int getMessageStatusTypeId() {
		return messageStatusTypeId;
	}

	public void setMessageStatusTypeId(int messageStatusTypeId) {
		this.messageStatusTypeId = messageStatusTypeId;
	}

	public boolean isConfirmation() {
		return confirmation;
	}

	public void setConfirmation(boolean confirmation) {
		this.confirmation = confirmation;
	}

	public Date getSentDate() {
		return sentDate;
	}

	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
	}
}
