/*
 * Mutable holder that pairs a server address string with an API token; both are set at
 * construction, can be replaced by setters, and are not checked.
 */
package com.quavavia.devices.android.services.model.bo;

public class ServerData {

	private String serverIp;
	private String apiToken;
	
	public ServerData (String ip, String token){
		serverIp = ip;
		apiToken = token;
	}
	
	public String getServerIp() {
		return serverIp;
	}
	
	public String getApiToken() {
		return apiToken;
	}
	
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}
	
	public void setApiToken(String apiToken) {
		this.apiToken = apiToken;
	}
	
}
