/*
 * Pairs one MessageDTO with a raw Vector of recipients, toList, kept as the caller's reference,
 * with no copying or checks.
 */
package com.quavavia.device.common.dto;

import java.util.Vector;

public class SendMessageDTO extends BaseDTO{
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
