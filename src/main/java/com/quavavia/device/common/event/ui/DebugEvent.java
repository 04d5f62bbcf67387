/*
 * Carries a debug message string as event type 3; copy passes the same message to a new event.
 */
package com.quavavia.device.common.event.ui;

public class DebugEvent extends UIEvent {
	private String message;
	
	public String getMessage() {
		return message;
	}

	public DebugEvent(String message) {
		super(3);
		this.message = message;
	}

	@Override
	public UIEvent copy() {
		return new DebugEvent(message);
	}

}
