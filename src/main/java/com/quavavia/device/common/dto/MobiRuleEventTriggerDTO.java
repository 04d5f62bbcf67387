package com.quavavia.device.common.dto;

import java.util.Map;

public class MobiRuleEventTriggerDTO extends BaseDTO {

	private long mobiRuleId;
	private long triggerTimestamp;
	private long enterTime;
	private long exitTime;
	private long sentTriggerToServer;
	private Map<String, String> propertyMap;

	public long getMobiRuleId() {
		return mobiRuleId;
	}

	public void setMobiRuleId(long mobiRuleId) {
		this.mobiRuleId = mobiRuleId;
	}

	public long getTriggerTimestamp() {
		return triggerTimestamp;
	}

	public void setTriggerTimestamp(long triggerTimestamp) {
		this.triggerTimestamp = triggerTimestamp;
	}

	public long getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(long enterTime) {
		this.enterTime = enterTime;
	}

	public long getExitTime() {
		return exitTime;
	}

	public void setExitTime(long exitTime) {
		this.exitTime = exitTime;
	}

	public long getSentTriggerToServer() {
		return sentTriggerToServer;
	}

	public void setSentTriggerToServer(long sentTriggerToServer) {
		this.sentTriggerToServer = sentTriggerToServer;
	}

	public Map<String, String> getPropertyMap() {
		return propertyMap;
	}

	public void setPropertyMap(Map<String, String> propertyMap) {
		this.propertyMap = propertyMap;
	}
}
