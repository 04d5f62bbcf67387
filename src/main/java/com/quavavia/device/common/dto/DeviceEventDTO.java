/*
 * Records one device event as a type code, an event time in milliseconds, and a pastLiveTimestamp.
 * The event can be built from a type code, which stamps the current time, or rebuilt from the
 * colon-separated text that toString produces. Passing toString output to the String constructor
 * restores all three fields, because toString always writes three parts.
 */
package com.quavavia.device.common.dto;

import com.quavavia.device.common.util.StringUtil;

import java.util.Vector;

public class DeviceEventDTO extends BaseDTO {

	// Constants for device events
	public static final int EVENT_DEVICE_STARTED = 1 ;
	public static final int EVENT_DEVICE_STOPPED = 2 ;
	public static final int EVENT_LOCATION_MODE_CHANGED = 3 ;
	public static final int EVENT_LOW_BATTERY = 4 ;
	public static final int EVENT_DEVICE_GPS_ENABLED = 5 ;
	public static final int EVENT_DEVICE_GPS_DISABLED = 6 ;
	public static final int EVENT_DEVICE_NETWORK_ENABLED = 7 ;
	public static final int EVENT_DEVICE_NETWORK_DISABLED = 8 ;
	public static final int DEVICE_S_STATUS_MOVING = 9;
	public static final int DEVICE_S_STATUS_IDLE = 10 ;
	public static final int DEVICE_S_STATUS_UNKNOWN = 11;
	public static final int EVENT_DEVICE_GPS_LISTENER_STARTED = 14;
	public static final int EVENT_DEVICE_GPS_LISTENER_STOPPED = 15;
	public static final int EVENT_DEVICE_SENSOR_RESTARTED = 22;
	public static final int EVENT_DEVICE_STOPPED_BY_USER = 23;
	public static final int EVENT_DEVICE_GPS_TURNED_OFF_BY_USER = 25;
	public static final int EVENT_UNABLE_TO_REGISTER_WITH_GCM = 26;
	/**
	 * The codes are not contiguous: 12, 13, 16 to 21, 24 and 45 are unused, and 54 and 55 sit
	 * between 26 and 27. deviceEventTypeId is never checked against this list.
	 */
	public static final int EVENT_DEVICE_NETWORK_LISTENER_STARTED = 54;
	public static final int EVENT_DEVICE_NETWORK_LISTENER_STOPPED = 55;
	public static final int EVENT_USER_LOGGED_OUT = 27;
	public static final int EVENT_USER_LOGGED_IN = 28;
	public static final int DEVICE_LOW_MEMORY = 29;
	public static final int DEVICE_RESTARTED_BY_ALARM_MANAGER = 30;
	public static final int DEVICE_RESTARTED_BY_BOOT_LAUNCHER = 31;
	public static final int IOS_DEVICE_INBACKGROUND_FROMSUSPENDED = 32;
	public static final int IOS_DEVICE_INBACKGROUND = 33;
	public static final int IOS_DEVICE_TERMINATED = 34;
	public static final int IOS_DEVICE_LAUNCHED_INTO_BG = 35;
	public static final int IOS_DEVICE_MOVED_TO_FG = 36;
	public static final int DEVICE_RECIEVED_REINSTALL_EVENT = 37;
	public static final int DEVICE_RECIEVED_ENABLE_GPS = 38;
	public static final int DEVICE_RECIEVED_ENABLE_NETWORK = 39;
	public static final int DEVICE_RECEIVED_DISABLE_GPS = 40;
	public static final int DEVICE_RECEIVED_DISABLE_NETWORK_LOCATION = 41;
	public static final int DEVICE_RECIEVED_BRICK_EVENT = 42;
	public static final int DEVICE_RECIEVED_UNBRICK_EVENT = 43;
	public static final int DEVICE_GPS_LISTENER_RESTARTED = 44;
	public static final int DEVICE_RECIEVED_LOCK_EVENT = 46;
	public static final int DEVICE_RECIEVED_UNLOCK_EVENT = 47;
	public static final int DEVICE_RECIEVED_ACTIVATE_ADMIN_EVENT = 48;
	public static final int DEVICE_RECIEVED_DEACTIVATE_ADMIN_EVENT = 49;
	public static final int DEVICE_RECIEVED_DISABLE_SETTINGS_EVENT = 50;
	public static final int DEVICE_RECIEVED_ENABLE_SETTINGS_EVENT = 51;
	public static final int DEVICE_SHUTDOWN_EVENT = 52;
	public static final int DEVICE_RECIEVED_CRASH = 53;
	public static final int DEVICE_RECIEVED_DISABLE_USB_DEBUG_EVENT = 56;
	public static final int DEVICE_RECIEVED_ENABLE_USB_DEBUG_EVENT = 57;

	private int deviceEventTypeId;

	/**
	 * Initialised when the object is created, so both constructors start from the current time;
	 * the String constructor overwrites it only for two- or three-part input.
	 */
	private long time = System.currentTimeMillis();

	/**
	 * Stays 0 unless set directly or parsed from a three-part string.
	 */
	private long pastLiveTimestamp = 0;

	public long getTime() {
		return time;
	}



	public void setTime(long time) {
		this.time = time;
	}


	public int getDeviceEventTypeId() {
		return deviceEventTypeId;
	}


	public void setDeviceEventTypeId(int deviceEventTypeId) {
		this.deviceEventTypeId = deviceEventTypeId;
	}



	/**
	 * time already holds the creation time from its field initializer, so only the type code needs
	 * setting here.
	 */
	public DeviceEventDTO(int deviceEventTypeId) {
		super();
		this.deviceEventTypeId = deviceEventTypeId;
	}




	// Parses the "typeId:time[:pastLiveTimestamp]" form produced by toString()
	public DeviceEventDTO(String jsonObject) {
		super();
		// Null or empty input leaves type 0, time at creation, and pastLiveTimestamp 0.
		if(jsonObject!=null && jsonObject.length()>0){
			Vector fields = StringUtil.split(jsonObject, ":");
			if (fields!= null){
				// Two parts, e.g. "4:5000", give type 4 and time 5000 and leave pastLiveTimestamp
				// at 0. Input with any other number of parts, such as "1:2:3:4", changes no field.
				if (fields.size()==2){
					this.deviceEventTypeId	= StringUtil.getIntValue((String)fields.elementAt(0), 0);
					this.time 	= 	StringUtil.getLongValue((String)fields.elementAt(1), 0);
				}
				else if (fields.size()==3){
					// Three parts, e.g. "4:5000:4000", also set pastLiveTimestamp to 4000. Each
					// part goes through a StringUtil parser with 0 passed as the fallback.
					this.deviceEventTypeId	= StringUtil.getIntValue((String)fields.elementAt(0), 0);
					this.time 	= 	StringUtil.getLongValue((String)fields.elementAt(1), 0);
					this.pastLiveTimestamp 	= 	StringUtil.getLongValue((String)fields.elementAt(2), 0);
				}
			}
		}
	}



	@Override
	public String toString(){
		// Always emits three parts, e.g. "4:5000:0", which the String constructor handles in its
		// three-part branch.
		return deviceEventTypeId + ":"+time+":" +pastLiveTimestamp;
	}



	public long getPastLiveTimestamp() {
		return pastLiveTimestamp;
	}



	public void setPastLiveTimestamp(long pastLiveTimestamp) {
		this.pastLiveTimestamp = pastLiveTimestamp;
	}



}
