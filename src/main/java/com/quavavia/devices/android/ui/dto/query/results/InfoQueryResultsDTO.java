package com.quavavia.devices.android.ui.dto.query.results;

import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;

/**
 * Result of the info query: service start time, current location, last communication time, login
 * and registration details and the backend address.
 */
public class InfoQueryResultsDTO extends BaseQueryResultsDTO {
	
	private long startTime;
	private ParcelableLocation location;
	private long communicationTime;
	private long loginTime;
	private String loginId;
	private String gcmRegId;
	private int hbInterval;
	private String backendServerIpAddress;
	
	public InfoQueryResultsDTO(QueryTypeEnum queryType, ParcelableEvent parcelableEvent) {
		super(queryType, parcelableEvent);
	}
	
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public ParcelableLocation getLocation() {
		return location;
	}
	public void setLocation(ParcelableLocation location) {
		this.location = location;
	}
	public long getCommunicationTime() {
		return communicationTime;
	}
	public void setCommunicationTime(long communicationTime) {
		this.communicationTime = communicationTime;
	}
	public long getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getGcmRegId() {
		return gcmRegId;
	}
	public void setGcmRegId(String gcmRegId) {
		this.gcmRegId = gcmRegId;
	}
	public int getHbInterval() {
		return hbInterval;
	}
	public void setHbInterval(int hbInterval) {
		this.hbInterval = hbInterval;
	}
	public String getBackendServerIpAddress() {
		return backendServerIpAddress;
	}
	public void setBackendServerIpAddress(String backendServerIpAddress) {
		this.backendServerIpAddress = backendServerIpAddress;
	}
}
