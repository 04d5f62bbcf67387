/*
 * Reports sync progress as event type 2017. It holds whether a sync is running, a completion
 * percentage and the last completion time, all set through setters after construction.
 */
package com.quavavia.device.common.event.ui;

public class SyncProgressEvent extends UIEvent {

	private boolean syncInProgress;
	/**
	 * No range is enforced on this value, since the setter accepts any int.
	 */
	private int completionPercentage;
	private long lastSyncCompletionTime;

	public long getLastSyncCompletionTime() {
		return lastSyncCompletionTime;
	}

	public void setLastSyncCompletionTime(long lastSyncCompletionTime) {
		this.lastSyncCompletionTime = lastSyncCompletionTime;
	}

	public SyncProgressEvent() {
		super(2017);
	}

	@Override
	public UIEvent copy() {
		// Copies all three values; the new event still gets its own creation time from UIEvent.
		SyncProgressEvent syncProgressEvent = new SyncProgressEvent();
		syncProgressEvent.setSyncInProgress(syncInProgress);
		syncProgressEvent.setCompletionPercentage(completionPercentage);
		syncProgressEvent.setLastSyncCompletionTime(lastSyncCompletionTime);
		return syncProgressEvent;
	}

	public boolean isSyncInProgress() {
		return syncInProgress;
	}

	public void setSyncInProgress(boolean syncInProgress) {
		this.syncInProgress = syncInProgress;
	}

	public int getCompletionPercentage() {
		return completionPercentage;
	}

	public void setCompletionPercentage(int completionPercentage) {
		this.completionPercentage = completionPercentage;
	}

}
