/*
 * Keeps one count for each notification type code in a map and answers lookups by code, returning
 * 0 for any code never recorded. Adding a count for a code that is already present replaces the
 * old value rather than adding to it.
 */
package com.ralmeto.device.common.dto;

import java.util.HashMap;
import java.util.Map;

public class NotificationInfoDTO extends BaseDTO {

	public static final int NOTIFICATION_TYPE_ALARM = 1;
	public static final int NOTIFICATION_TYPE_MESSAGE = 2;
	public static final int NOTIFICATION_TYPE_REMINDER = 3;
	public static final int NOTIFICATION_TYPE_EVENT = 4;
	public static final int GLOBAL_ACTION_TYPE = 5;

	private Map<Integer, Integer> notificationCountMap = new HashMap<Integer, Integer>();

	public NotificationInfoDTO() {

	}

	public void addNotificationCount(int type, int count) {
		notificationCountMap.put(type, count);
	}

	public int getAlarmCount() {
		return getCount(NotificationInfoDTO.NOTIFICATION_TYPE_ALARM);
	}

	public int getMessageCount() {
		return getCount(NotificationInfoDTO.NOTIFICATION_TYPE_MESSAGE);
	}

	public int getReminderCount() {
		return getCount(NotificationInfoDTO.NOTIFICATION_TYPE_REMINDER);
	}
	
	public int getGlobalActionCount(){
		return getCount(NotificationInfoDTO.GLOBAL_ACTION_TYPE);
	}

	/**
	 * The containsKey check avoids unboxing a null for unknown codes. Stored values come from
	 * autoboxed ints, so a present key always holds a number.
	 */
	public int getCount(int type) {
		if (notificationCountMap.containsKey(type)) {
			return (notificationCountMap.get(type)).intValue();
		}
		return 0;
	}
}
