/*
 * Reports a sync error for one SyncableItem as event type 10.
 */
package com.quavavia.device.common.event.ui;

import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;

public class SyncErrorNotifyEvent extends UIEvent {
	private SyncableItem syncableItem;

	public SyncErrorNotifyEvent(SyncableItem syncableItem) {
		super(10);
		this.syncableItem = syncableItem;
	}

	@Override
	public UIEvent copy() {
		// Copies by converting the item into a ParcelableSyncItem and back, so the new event holds
		// whatever convertToSyncableItem returns instead of the original reference.
		ParcelableSyncItem parcelable = new ParcelableSyncItem(syncableItem);
		return new SyncErrorNotifyEvent(parcelable.convertToSyncableItem());
	}

	public SyncableItem getSyncableItem() {
		return syncableItem;
	}

	public void setSyncableItem(SyncableItem syncableItem) {
		this.syncableItem = syncableItem;
	}
	
}
