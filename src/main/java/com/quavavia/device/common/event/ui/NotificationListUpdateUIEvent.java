/*
 * Announces an updated notification list as event type 1501. It also carries a flag, false by
 * default, for whether new notifications are present.
 */
package com.quavavia.device.common.event.ui;

import java.util.Vector;

public class NotificationListUpdateUIEvent extends UIEvent {
	private Vector notificationList;
	private boolean newNotifications = false;

	public NotificationListUpdateUIEvent() {
		super(1501);
	}

	@Override
	public UIEvent copy() {
		// The copy keeps the flag and the same Vector object, so both events share the list's
		// contents.
		NotificationListUpdateUIEvent nListUpdateUIEvent = new NotificationListUpdateUIEvent();
		nListUpdateUIEvent.setNewNotifications(newNotifications);
		nListUpdateUIEvent.setNotificationList(notificationList);
		return nListUpdateUIEvent;
	}

	public boolean isNewNotifications() {
		return newNotifications;
	}

	public void setNewNotifications(boolean newNotifications) {
		this.newNotifications = newNotifications;
	}

	public Vector getNotificationList() {
		return notificationList;
	}

	public void setNotificationList(Vector notificationList) {
		this.notificationList = notificationList;
	}

}
