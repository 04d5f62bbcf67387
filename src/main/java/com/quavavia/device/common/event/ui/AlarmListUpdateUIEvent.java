/*
 * A payload-free event of type 2; its copy is simply a new instance.
 */
package com.quavavia.device.common.event.ui;

public class AlarmListUpdateUIEvent extends UIEvent {

	public AlarmListUpdateUIEvent() {
		super(2);
	}

	@Override
	public UIEvent copy() {
		return new AlarmListUpdateUIEvent();
	}
	
}
