/*
 * Carries a PoiStatusDTO as event type 2012; the DTO is attached through the setter after
 * construction.
 */
package com.quavavia.device.common.event.ui;

import com.quavavia.device.common.dto.PoiStatusDTO;

public class PoiStatusRequestEvent extends UIEvent {
	
	private PoiStatusDTO poiStatus;

	public PoiStatusDTO getPoiStatus() {
		return poiStatus;
	}

	public void setPoiStatus(PoiStatusDTO poiStatus) {
		this.poiStatus = poiStatus;
	}

	public PoiStatusRequestEvent() {
		super(2012);
	}

	@Override
	public UIEvent copy() {
		PoiStatusRequestEvent poiStatusRequestEvent = new PoiStatusRequestEvent();
		// The copy refers to the same PoiStatusDTO object rather than to a copy of it.
		poiStatusRequestEvent.setPoiStatus(poiStatus);
		return poiStatusRequestEvent;
	}

}
