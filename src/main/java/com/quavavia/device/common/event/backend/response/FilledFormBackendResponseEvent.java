/*
 * Carries the outcome of a backend call that returns one filled form; status and cache flag go to
 * the base event, and the form is attached later through the setter.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.FilledFormDTO;

public class FilledFormBackendResponseEvent extends BackendResponseEvent {
	
	protected FilledFormDTO filledForm;

	public FilledFormBackendResponseEvent(int status) {
		// Fixes the type code at 1620 and marks the result as not from cache.
		super(1620, status, false);		
	}

	public FilledFormBackendResponseEvent(int status, boolean fromCache) {
		super(1620, status, fromCache);		
	}

	public FilledFormBackendResponseEvent(int type, int status, int errorCode,
			String errorMessage, boolean fromCache) {
		super(type, status, errorCode, errorMessage, fromCache);		
	}

	public FilledFormDTO getFilledForm() {
		return filledForm;
	}

	public void setFilledForm(FilledFormDTO filledForm) {
		this.filledForm = filledForm;
	}

}
