/*
 * Carries the ids, remove flag and timestamp for one status change of an installed product, with
 * plain getters and setters and no parsing of its own; removeFlag starts false and the other
 * fields start at 0 until set.
 */
package com.quavavia.device.common.dto;

public class InstalledProductStatusChangeDTO extends BaseDTO{

	private long installeldProductId; 
	private long customerId;
	private boolean removeFlag = false;
	private long workOrderId;
	
	/**
	 * A plain long set only through setStatusTime; nothing here fills it from a clock.
	 */
	private long statusTime;
	
	public long getInstalleldProductId() {
		return installeldProductId;
	}
	public void setInstalleldProductId(long installeldProductId) {
		this.installeldProductId = installeldProductId;
	}
	public long getCustomerId() {
		return customerId;
	}
	
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public boolean isRemoveFlag() {
		return removeFlag;
	}
	public void setRemoveFlag(boolean removeFlag) {
		this.removeFlag = removeFlag;
	}
	public long getStatusTime() {
		return statusTime;
	}
	public void setStatusTime(long statusTime) {
		this.statusTime = statusTime;
	}
	public long getWorkOrderId() {
		return workOrderId;
	}
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}
	
	
}
