/*
 * A payload-free event of type 5; copying creates a new instance.
 */
package com.quavavia.device.common.event.ui;

public class LoginRequestEvent extends UIEvent {

	public LoginRequestEvent() {
		super(5);
	}

	@Override
	public UIEvent copy() {
		return new LoginRequestEvent();
	}

}
