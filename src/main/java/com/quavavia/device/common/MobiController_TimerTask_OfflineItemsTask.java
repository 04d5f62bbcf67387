package com.quavavia.device.common;

import android.util.Log;

import com.quavavia.device.common.event.ui.OfflineItemNotificationRequestEvent;
import com.quavavia.device.common.sync.SyncableItem;

import java.util.TimerTask;
import java.util.Vector;

/**
 * Every interval, tells the UI how many offline items wait to be sent and how many of them
 * failed, so it can show the offline items notification. Nothing is sent while none wait.
 */
public class MobiController_TimerTask_OfflineItemsTask extends TimerTask {
	private static final String LOG_TAG = MobiController_TimerTask_OfflineItemsTask.class.getName();
	private final MobiController mobiController;
	private final long period;

	public MobiController_TimerTask_OfflineItemsTask(MobiController mobiController, int intervalInMinutes) {
		this.mobiController = mobiController;
		this.period = Math.max(1, intervalInMinutes) * 60000L;
	}

	@Override
	public void run() {
		try {
			if (!mobiController.isTokenValid()) {
				return;
			}
			Vector items = mobiController.getMobiSyncItems();
			if (items == null || items.size() == 0) {
				return;
			}
			int failed = 0;
			for (int i = 0; i < items.size(); i++) {
				SyncableItem item = (SyncableItem) items.elementAt(i);
				if (item != null && item.isFailedToSyncFlag() == 1) {
					failed++;
				}
			}
			mobiController.addUIEvent(new OfflineItemNotificationRequestEvent(items.size(), failed));
		} catch (Throwable t) {
			Log.e(LOG_TAG, "offline items check failed", t);
		}
	}

	/** Period in milliseconds. */
	public long getPeriod() {
		return period;
	}
}
