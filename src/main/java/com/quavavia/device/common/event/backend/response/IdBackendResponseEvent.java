/*
 * Response event carrying one long id under type code 1651; the no-argument constructor passes
 * only the type, while the others also set status and cache flag.
 */
package com.quavavia.device.common.event.backend.response;

public class IdBackendResponseEvent extends BackendResponseEvent {
	
	protected long id;

	public IdBackendResponseEvent() {
		super(1651);
	}
	
	public IdBackendResponseEvent(int status) {
		super(1651, status, false);		
	}

	public IdBackendResponseEvent(int status, boolean fromCache) {
		super(1651, status, fromCache);		
	}

	public IdBackendResponseEvent(int type, int status, int errorCode,
			String errorMessage, boolean fromCache) {
		super(type, status, errorCode, errorMessage, fromCache);		
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
