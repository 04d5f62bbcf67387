/*
 * Wraps a Vector of events, keeping the exact reference it is given rather than a copy.
 */
package com.quavavia.device.common.dto;

import java.util.Vector;

public class DeviceEventListDTO extends BaseDTO {
	
	private Vector eventList;

	public DeviceEventListDTO(Vector eventList) {
		super();
		this.eventList = eventList;
	}

	public Vector getEventList() {
		return eventList;
	}

	public void setEventList(Vector eventList) {
		this.eventList = eventList;
	}
	

}
