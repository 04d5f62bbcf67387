/*
 * Reports a location mode as a backend response of event type 2006.
 */
package com.quavavia.device.common.event.response;

import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;

public class LocationModeResponseEvent extends BackendResponseEvent {
	private LocationModeDTO locationModeDTO;
	
	/**
	 * Sets code 1, the code under which this document's typed response events treat their result
	 * as valid. This is the constructor for a successful result that already has its DTO.
	 */
	public LocationModeResponseEvent(LocationModeDTO locationModeDTO) {
		super(2006, 1, false);
		this.locationModeDTO = locationModeDTO;
	}
	
	public LocationModeResponseEvent(int code) {
		super(2006, code, false);
	}
	
	public LocationModeResponseEvent(int code, boolean error) {
		super(2006, code, error);
	}

	public LocationModeDTO getLocationModeDTO() {
		return locationModeDTO;
	}

	public void setLocationModeDTO(LocationModeDTO locationModeDTO) {
		this.locationModeDTO = locationModeDTO;
	}
}
