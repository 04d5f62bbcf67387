/*
 * Holds the device token string and server IP parsed from a token response; both stay null until
 * their setters are called.
 */
package com.quavavia.device.common.api.model;

public class DeviceToken {

	private String deviceToken;
	private String serverIp;

	
	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}
	
}
