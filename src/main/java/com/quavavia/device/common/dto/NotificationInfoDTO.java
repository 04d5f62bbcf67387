/*
 * Holds a count for each notification type code, keyed by the constants below. The typed getters
 * all delegate to getCount.
 */
package com.quavavia.device.common.dto;

import java.util.HashMap;
import java.util.Map;

public class NotificationInfoDTO extends BaseDTO {
	
	public static final int NOTIFICATION_TYPE_ALARM = 1;
	public static final int NOTIFICATION_TYPE_MESSAGE = 2;
	public static final int NOTIFICATION_TYPE_REMINDER = 3;
	public static final int NOTIFICATION_TYPE_EVENT = 4;
	public static final int GLOBAL_ACTION_TYPE = 5;

	private Map<Integer, Integer> notificationCountMap = new HashMap<Integer, Integer>();
	
	public void addNotificationCount(int notificationType, int count) {
		// Replaces any earlier count for the type rather than adding to it, so calling with 3 and
		// then 2 leaves 2.
		notificationCountMap.put(notificationType, count);
	}
	
	public int getAlarmCount() {
		return getCount(NOTIFICATION_TYPE_ALARM);
	}
	
	public int getMessageCount() {
		return getCount(NOTIFICATION_TYPE_MESSAGE);
	}
	
	public int getReminderCount() {
		return getCount(NOTIFICATION_TYPE_REMINDER);
	}
	
	public int getGlobalActionCount() {
		return getCount(GLOBAL_ACTION_TYPE);
	}
	
	public int getCount(int notificationType) {
		// A type that was never added reads as 0. NOTIFICATION_TYPE_EVENT has no dedicated getter
		// and can be read only through this method.
		if (notificationCountMap.containsKey(notificationType)) {
			return notificationCountMap.get(notificationType);
		}
		return 0;
	}
}
