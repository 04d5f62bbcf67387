/*
 * Carries a single device command code. commandId starts at 0, which none of the constants use,
 * and the constants skip 2. The setter and getter do not check the value against the list, so any
 * int passes through unchanged.
 */
package com.quavavia.device.common.dto;

public class DeviceMessageDTO extends BaseDTO{

	private static final long serialVersionUID = -2059073511366002931L;

	public static final int CHANGE_LOCATION_MODE = 1;
	public static final int REFRESH_DEVICE_INFO = 3;
	public static final int REQUEST_LOGIN = 4;
	public static final int REMOTE_LOGGING = 5;
	public static final int ALARM_LIST = 6;
	public static final int MESSAGE_LIST = 7;
	public static final int TURN_ON_LOCATION_GPS = 8;
	public static final int TURN_ON_LOCATION_NETWORK = 9;
	public static final int TURN_OFF_LOCATION_GPS = 10;
	public static final int TURN_OFF_LOCATION_NETWORK = 11;
	public static final int RESTART_LOCATION_GPS = 12;
	public static final int RESTART_LOCATION_NETWORK = 13;
	public static final int SEND_POI_STATUS = 14;
	public static final int UPDATE_BUSINESS_HOURS = 15;
	public static final int UPDATE_OBJECT_CACHE = 16;
	public static final int REQUEST_CURRENT_LOCATION = 17;
	
	/**
	 * 0 means no command has been set; setCommandId accepts any int.
	 */
	private int commandId = 0;

	public int getCommandId() {
		return commandId;
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}




}
