/*
 * A payload-free event of type 6; copy just builds a new instance.
 */
package com.quavavia.device.common.event.ui;

public class MainScreenEvent extends UIEvent {

	public MainScreenEvent() {
		super(6);
	}

	@Override
	public UIEvent copy() {
		return new MainScreenEvent();
	}

}
