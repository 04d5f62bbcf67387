/*
 * Wraps a generic List of SyncableItem in a BaseDTO. The list is null until it is set, and the
 * getter returns the same reference the setter received.
 */
package com.quavavia.device.common.sync;

import com.quavavia.device.common.dto.BaseDTO;

import java.util.List;

/**
 * Holds a list of syncable items.
 */
public class SyncableItemList extends BaseDTO {

	private List<SyncableItem> syncableItemList;

	public List<SyncableItem> getSyncableItemList() {
		return syncableItemList;
	}

	public void setSyncableItemList(List<SyncableItem> syncableItemList) {
		this.syncableItemList = syncableItemList;
	}
	
}
