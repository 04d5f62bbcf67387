/*
 * Generic base for response events whose result is a Vector of items; the setter keeps the
 * caller's Vector itself, and the list is null until setList is called.
 */
package com.quavavia.device.common.event.backend.response;

import java.util.Vector;

public class ListBackendResponseEvent<T> extends BackendResponseEvent {
	
	protected Vector<T> list;

	/**
	 * Sets the cache flag to false.
	 */
	public ListBackendResponseEvent(int type, int status) {
		super(type, status, false);
	}

	public ListBackendResponseEvent(int type, int status, boolean fromCache) {
		super(type, status, fromCache);
	}

	public ListBackendResponseEvent(int type, int status, int errorCode, String errorMessage,
			boolean fromCache) {
		super(type, status, errorCode, errorMessage, fromCache);
	
	}
	
	public Vector<T> getList() {
		return list;
	}

	public void setList(Vector<T> list) {
		this.list = list;
	}

}
