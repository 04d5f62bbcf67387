/*
 * Reports settings as a backend response of event type 2006, the same type the location mode
 * response uses.
 */
package com.quavavia.device.common.event.response;

import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;

public class SettingsResponseEvent extends BackendResponseEvent {
	private SettingsDTO settingsDTO;
	
	/**
	 * Uses code 1, the code for which the result counts as valid, and stores the given DTO.
	 */
	public SettingsResponseEvent(SettingsDTO settingsDTO) {
		super(2006, 1, false);
		this.settingsDTO = settingsDTO;
	}
	
	public SettingsResponseEvent(int code) {
		super(2006, code, false);
	}
	
	public SettingsResponseEvent(int code, boolean error) {
		super(2006, code, error);
	}

	public SettingsDTO getSettingsDTO() {
		return settingsDTO;
	}

	public void setSettingsDTO(SettingsDTO settingsDTO) {
		this.settingsDTO = settingsDTO;
	}	
}
