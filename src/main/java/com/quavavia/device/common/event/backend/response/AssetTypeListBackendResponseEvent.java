/*
 * Response event for event type 1645 that extends BackendResponseEvent directly and holds its list
 * in a raw Vector. The list is attached through setAssetTypeList after construction.
 */
package com.quavavia.device.common.event.backend.response;

import java.util.Vector;

public class AssetTypeListBackendResponseEvent extends BackendResponseEvent {
	/**
	 * Untyped Vector, so readers must cast its elements; null until the setter runs.
	 */
	private Vector assetTypeList;

	public AssetTypeListBackendResponseEvent(int requestId) {
		super(1645, requestId, false);
	}
	
	public AssetTypeListBackendResponseEvent(int requestId, boolean fromCache) {
		super(1645, requestId, fromCache);
	}
	
	public Vector getAssetTypeList() {
		return assetTypeList;
	}

	public void setAssetTypeList(Vector assetTypeList) {
		this.assetTypeList = assetTypeList;
	}

	public AssetTypeListBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage, fromCache);
	}

}
