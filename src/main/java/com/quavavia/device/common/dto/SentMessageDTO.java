package com.quavavia.device.common.dto;

import java.util.Date;
import java.util.Vector;

public class SentMessageDTO extends BaseDTO {

	private long messageId;
	private String subject;
	private String message;
	private boolean confirmation;
	private Date sentDate;
	private Vector<String> recipients = new Vector<String>();

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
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

	public Vector<String> getRecipients() {
		return recipients;
	}

	public void setRecipients(Vector<String> recipients) {
		this.recipients = recipients;
	}
}
