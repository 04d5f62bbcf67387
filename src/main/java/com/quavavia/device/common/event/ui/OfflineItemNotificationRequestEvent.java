/*
 * Carries two counts, sync items and sync errors, as event type 11. The constructor sets both, and
 * the setters may change them later.
 */
package com.quavavia.device.common.event.ui;

public class OfflineItemNotificationRequestEvent extends UIEvent {
	
	private int syncItemCount;
	private int syncErrorCount;

	public int getSyncItemCount() {
		return syncItemCount;
	}

	public void setSyncItemCount(int syncItemCount) {
		this.syncItemCount = syncItemCount;
	}

	public int getSyncErrorCount() {
		return syncErrorCount;
	}

	public void setSyncErrorCount(int syncErrorCount) {
		this.syncErrorCount = syncErrorCount;
	}

	public OfflineItemNotificationRequestEvent(int syncItemCount, int syncErrorCount) {
		super(11);
		this.syncItemCount = syncItemCount;
		this.syncErrorCount = syncErrorCount;
	}

	@Override
	public UIEvent copy() {
		// Passes both current counts, so a copy taken after a setter call reflects the updated
		// values.
		return new OfflineItemNotificationRequestEvent(syncItemCount, syncErrorCount);
	}

}
