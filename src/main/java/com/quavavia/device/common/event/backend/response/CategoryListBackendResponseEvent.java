/*
 * Response event for event type 1107 that extends BackendResponseEvent directly and keeps its
 * categories in a raw Vector. The list is attached through setCategoryList.
 */
package com.quavavia.device.common.event.backend.response;

import java.util.Vector;

public class CategoryListBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Untyped Vector, so callers must cast its elements; null until set.
	 */
	private Vector categoryList;
	
	public CategoryListBackendResponseEvent(int requestId) {
		super(1107, requestId, false);
	}
	
	public CategoryListBackendResponseEvent(int requestId, boolean fromCache) {
		super(1107, requestId, fromCache);
	}
	
	public Vector getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(Vector categoryList) {
		this.categoryList = categoryList;
	}

	public CategoryListBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}
}
