/*
 * Represents one device event as a type code, a timestamp and an optional past-live timestamp, and
 * converts it to and from colon-separated text. toString always writes "type:time:pastLive", and
 * the String constructor reads back either two or three parts, so text written by toString parses
 * to the same three values. The int constants name event codes; neither constructor checks a type
 * code against them.
 */
package com.ralmeto.device.common.dto;

import com.ralmeto.device.common.util.StringUtil;

import java.util.Vector;

public class DeviceEventDTO extends BaseDTO
{
	public static final int EVENT_DEVICE_STARTED = 1;

	public static final int EVENT_DEVICE_STOPPED = 2;

	public static final int EVENT_LOCATION_MODE_CHANGED = 3;

	public static final int EVENT_LOW_BATTERY = 4;

	public static final int EVENT_DEVICE_GPS_ENABLED = 5;

	public static final int EVENT_DEVICE_GPS_DISABLED = 6;

	public static final int EVENT_DEVICE_NETWORK_ENABLED = 7;

	public static final int EVENT_DEVICE_NETWORK_DISABLED = 8;

	public static final int EVENT_DEVICE_GPS_LISTENER_STARTED = 14;

	public static final int EVENT_DEVICE_GPS_LISTENER_STOPPED = 15;

	public static final int EVENT_DEVICE_STOPPED_BY_USER = 23;

	public static final int EVENT_DEVICE_GPS_TURNED_OFF_BY_USER = 25;

	public static final int EVENT_UNABLE_TO_REGISTER_WITH_GCM = 26;

	public static final int EVENT_USER_LOGGED_OUT = 27;

	public static final int EVENT_USER_LOGGED_IN = 28;

	public static final int DEVICE_LOW_MEMORY = 29;

	public static final int DEVICE_RESTARTED_BY_ALARM_MANAGER = 30;

	public static final int DEVICE_RESTARTED_BY_BOOT_LAUNCHER = 31;

	public static final int EVENT_DEVICE_SENSOR_RESTARTED = 22;

	public static final int DEVICE_S_STATUS_MOVING = 9;

	public static final int DEVICE_S_STATUS_IDLE = 10;

	public static final int DEVICE_S_STATUS_UNKNOWN = 11;

	public static final int IOS_DEVICE_INBACKGROUND_FROMSUSPENDED = 32;

	public static final int IOS_DEVICE_INBACKGROUND = 33;

	public static final int IOS_DEVICE_TERMINATED = 34;

	public static final int IOS_DEVICE_LAUNCHED_INTO_BG = 35;

	public static final int IOS_DEVICE_MOVED_TO_FG = 36;

	public static final int DEVICE_GPS_LISTENER_RESTARTED = 44;

	public static final int DEVICE_RECIEVED_BRICK_EVENT = 42;

	public static final int DEVICE_RECIEVED_UNBRICK_EVENT = 43;

	public static final int DEVICE_RECIEVED_ENABLE_GPS = 38;

	public static final int DEVICE_RECIEVED_ENABLE_NETWORK = 39;

	public static final int DEVICE_RECEIVED_DISABLE_GPS = 40;

	public static final int DEVICE_RECEIVED_DISABLE_NETWORK_LOCATION = 41;

	public static final int DEVICE_RECIEVED_REINSTALL_EVENT = 37;

	public static final int DEVICE_RECIEVED_LOCK_EVENT = 46;

	public static final int DEVICE_RECIEVED_UNLOCK_EVENT = 47;

	public static final int DEVICE_RECIEVED_ACTIVATE_ADMIN_EVENT = 48;

	public static final int DEVICE_RECIEVED_DEACTIVATE_ADMIN_EVENT = 49;

	public static final int DEVICE_RECIEVED_DISABLE_SETTINGS_EVENT = 50;

	public static final int DEVICE_RECIEVED_ENABLE_SETTINGS_EVENT = 51;

	public static final int DEVICE_SHUTDOWN_EVENT = 52;

	public static final int DEVICE_RECIEVED_CRASH = 53;

	public static final int EVENT_DEVICE_NETWORK_LISTENER_STARTED = 54;

	public static final int EVENT_DEVICE_NETWORK_LISTENER_STOPPED = 55;

	public static final int DEVICE_RECIEVED_DISABLE_USB_DEBUG_EVENT = 56;
	public static final int DEVICE_RECIEVED_ENABLE_USB_DEBUG_EVENT = 57;
	
	/**
	 * Defaults to the clock at construction. The int constructor keeps this value, and the String
	 * constructor keeps it whenever the text does not split into two or three parts.
	 */
	private long time = System.currentTimeMillis();

	private int deviceEventTypeId;

	// time from which past live datapoints are being sent
	private long pastLiveTimestamp = 0L;

	public DeviceEventDTO(int deviceEventTypeId)
	{
		this.deviceEventTypeId = deviceEventTypeId;
	}

	/**
	 * Null or empty text leaves the type at 0 and the time at construction time. "4:5000" gives
	 * type 4, time 5000 and pastLiveTimestamp 0; "4:5000:700" also sets pastLiveTimestamp to 700.
	 * Any other part count, such as "4" or "4:5:6:7", changes nothing. StringUtil is given 0 as
	 * the fallback value for parts it cannot read.
	 */
	public DeviceEventDTO(String eventStr)
	{
		if(eventStr != null && eventStr.length() > 0)
		{
			Vector vec = StringUtil.split(eventStr, ":");
			if(vec != null)
			{
				if(vec.size() == 2)
				{
					deviceEventTypeId = StringUtil.getIntValue((String)vec.elementAt(0), 0);
					time = StringUtil.getLongValue((String)vec.elementAt(1), 0L);
				}
				else
					if(vec.size() == 3)
					{
						// for past live data points
						deviceEventTypeId = StringUtil.getIntValue((String)vec.elementAt(0), 0);
						time = StringUtil.getLongValue((String)vec.elementAt(1), 0L);
						pastLiveTimestamp = StringUtil.getLongValue((String)vec.elementAt(2), 0L);
					}
			}
		}
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public int getDeviceEventTypeId()
	{
		return deviceEventTypeId;
	}

	public void setDeviceEventTypeId(int deviceEventTypeId)
	{
		this.deviceEventTypeId = deviceEventTypeId;
	}

	@Override
	public String toString()
	{
		// Always writes all three parts, even when pastLiveTimestamp is 0: type 4 at time 5000
		// gives "4:5000:0", which the String constructor reads through its three-part branch.
		StringBuffer sb = new StringBuffer();
		sb.append(deviceEventTypeId);
		sb.append(":");
		sb.append(time);
		sb.append(":");
		sb.append(pastLiveTimestamp);
		return sb.toString();
	}

	public long getPastLiveTimestamp()
	{
		return pastLiveTimestamp;
	}

	public void setPastLiveTimestamp(long pastLiveTimestamp)
	{
		this.pastLiveTimestamp = pastLiveTimestamp;
	}
}
