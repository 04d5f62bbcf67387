/*
 * A payload-free event of type 7 whose copy is a new, equivalent instance.
 */
package com.quavavia.device.common.event.ui;

public class MessageListUpdateUIEvent extends UIEvent {

	public MessageListUpdateUIEvent() {
		super(7);
	}

	@Override
	public UIEvent copy() {
		return new MessageListUpdateUIEvent();
	}

}
