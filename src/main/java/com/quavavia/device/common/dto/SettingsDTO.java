/*
 * Holds device-side settings in one mutable object: connection and APN details, login state, the
 * last task filters used, tracking switches, nested notification, business-hours, location-mode
 * and task-search objects, and scanner and printer choices. Fields start from the initializer
 * defaults and change only through the setters, and nothing here validates values. copy produces a
 * new SettingsDTO carrying some of these values. In it, notification settings get their own copy,
 * the other nested objects are shared, and the fields copy skips keep the new object's defaults.
 */
package com.quavavia.device.common.dto;

import com.quavavia.device.common.BusinessHoursDTO;

public class SettingsDTO extends BaseDTO {

	/**
	 * These are the initial values for a new instance, and so for every field copy does not set:
	 * connection type 2, distance type 2, default APN use on, and location and task time tracking
	 * on.
	 */
	private int connectionType = 2;
	/**
	 * The APN name, user name and password are stored as given, with no defaults, so they are null
	 * until set.
	 */
	private String apnName, apnUserName, apnPassword;
	private boolean useDefaultAPN = true;
	private String loginId; 
	/**
	 * Holds whatever long the caller passes; no unit or clock is applied here.
	 */
	private long loginTime; 
	/**
	 * The four lastTask fields are stored separately, and copy carries over only lastTaskListId.
	 */
	private long lastTaskListId; 
	private long lastTaskAssignedTo; 
	private long lastTaskCategoryId; 
	private int lastTaskStatus; 
	private boolean locationTracking = true; 
	/**
	 * This is the only nested object that copy duplicates, by calling its copy method when it is
	 * non-null.
	 */
	private NotificationSettingsDTO  notificationSettings; 
	private int currentActivityType = 0; 
	/**
	 * Not carried over by copy, so a copy has a null taskSearchDTO.
	 */
	private TaskSearchDTO taskSearchDTO;
	/**
	 * copy passes this reference on, so the original and the copy point to the same
	 * BusinessHoursDTO object.
	 */
	private BusinessHoursDTO businessHours; 
	private LocationModeDTO locationMode; 
	private long lastCountryId; 
	private int distanceTypeId = 2;
	private String deviceFeatureOrder;
	private String devicePrivateLabel;
	private int dataRetentionInterval = 0;
	private String printerMacAddress;
    private boolean taskTimeTracking = true;
    private boolean useTimeTrackingShifts = false;

    private int networkMode = 1; //connectivity mode
	private int scanType = 1;
	private int scanMode = 1;
	/**
	 * Set from the ZEBRA_IMZ220 entry of PrinterTypeBO each time an instance is constructed,
	 * including inside copy before copy overwrites it.
	 */
	private int printerType = PrinterTypeBO.ZEBRA_IMZ220.getId();
	
	
	public boolean isTaskTimeTracking() {
		return taskTimeTracking;
	}
	public void setTaskTimeTracking(boolean taskTimeTracking) {
		this.taskTimeTracking = taskTimeTracking;
	}
	public String getDeviceFeatureOrder() {
		return deviceFeatureOrder;
	}
	public void setDeviceFeatureOrder(String deviceFeatureOrder) {
		this.deviceFeatureOrder = deviceFeatureOrder;
	}
	public int getDistanceTypeId() {
		return distanceTypeId;
	}
	public void setDistanceTypeId(int distanceTypeId) {
		this.distanceTypeId = distanceTypeId;
	}
	public long getLastCountryId() {
		return lastCountryId;
	}
	public void setLastCountryId(long lastCountryId) {
		this.lastCountryId = lastCountryId;
	}
	public int getCurrentActivityType() {
		return currentActivityType;
	}
	public void setCurrentActivityType(int currentActivityType) {
		this.currentActivityType = currentActivityType;
	}
	public LocationModeDTO getLocationMode() {
		return locationMode;
	}
	public void setLocationMode(LocationModeDTO locationMode) {
		this.locationMode = locationMode;
	}
	public BusinessHoursDTO getBusinessHours() {
		return businessHours;
	}
	public void setBusinessHours(BusinessHoursDTO businessHours) {
		this.businessHours = businessHours;
	}
	public boolean isLocationTracking() {
		return locationTracking;
	}
	public void setLocationTracking(boolean locationTracking) {
		this.locationTracking = locationTracking;
	}
	public NotificationSettingsDTO getNotificationSettings() {
		return notificationSettings;
	}
	public void setNotificationSettings(
			NotificationSettingsDTO notificationSettings) {
		this.notificationSettings = notificationSettings;
	}
	
	public TaskSearchDTO getTaskSearchDTO() {
		return taskSearchDTO;
	}
	/**
	 * The parameter is stored as taskSearchDTO, with no copy made.
	 */
	public void setTaskSearchDTO(TaskSearchDTO taskSearchCriteria) {
		this.taskSearchDTO = taskSearchCriteria;
	}
	
	public int getConnectionType() {
		return connectionType;
	}
	public void setConnectionType(int connectionType) {
		this.connectionType = connectionType;
	}
	public String getApnName() {
		return apnName;
	}
	public void setApnName(String apnName) {
		this.apnName = apnName;
	}
	
	
	public String getApnUserName() {
		return apnUserName;
	}
	public void setApnUserName(String apnUserName) {
		this.apnUserName = apnUserName;
	}
	public String getApnPassword() {
		return apnPassword;
	}
	public void setApnPassword(String apnPassword) {
		this.apnPassword = apnPassword;
	}
	
	
	public boolean isUseDefaultAPN() {
		return useDefaultAPN;
	}
	public void setUseDefaultAPN(boolean useDefaultAPN) {
		this.useDefaultAPN = useDefaultAPN;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	
	public long getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
	
	/**
	 * Builds a new instance and sets 19 of the 29 fields through the setters. It skips
	 * lastTaskAssignedTo, lastTaskCategoryId, lastTaskStatus, locationTracking,
	 * currentActivityType, taskSearchDTO, dataRetentionInterval, taskTimeTracking,
	 * useTimeTrackingShifts and networkMode, which take the initializer values. For example, a
	 * source with locationTracking false and networkMode 3 yields a copy with true and 1.
	 */
	public SettingsDTO copy(){
		SettingsDTO clone = new SettingsDTO(); 
		clone.setApnName(apnName);
		clone.setApnPassword(apnPassword);
		clone.setApnUserName(apnUserName);
		clone.setConnectionType(connectionType);
		clone.setUseDefaultAPN(useDefaultAPN);
		clone.setLoginId(loginId);
		clone.setLoginTime(loginTime);
		clone.setLastTaskListId(lastTaskListId);
		// Null stays null; otherwise the copy gets its own NotificationSettingsDTO from that
		// object's copy method.
		clone.setNotificationSettings(notificationSettings != null?  notificationSettings.copy(): null);
		// businessHours and locationMode are passed as references, so both objects share them.
		clone.setBusinessHours(businessHours);
		clone.setLocationMode(locationMode);
		clone.setLastCountryId(lastCountryId);
		clone.setDistanceTypeId(distanceTypeId);
		clone.setDeviceFeatureOrder(deviceFeatureOrder);
		clone.setDevicePrivateLabel(devicePrivateLabel);
		clone.setPrinterMacAddress(printerMacAddress);
		clone.setScanType(scanType);
		clone.setScanMode(scanMode);
		clone.setPrinterType(printerType);
		return clone; 
	}
	public long getLastTaskListId() {
		return lastTaskListId;
	}
	public void setLastTaskListId(long lastTaskListId) {
		this.lastTaskListId = lastTaskListId;
	}
	
	public String getDevicePrivateLabel() {
		return devicePrivateLabel;
	}
	public void setDevicePrivateLabel(String devicePrivateLabel) {
		this.devicePrivateLabel = devicePrivateLabel;
	}
	
	public long getLastTaskAssignedTo() {
		return lastTaskAssignedTo;
	}
	public void setLastTaskAssignedTo(long lastTaskAssignedTo) {
		this.lastTaskAssignedTo = lastTaskAssignedTo;
	}
	public long getLastTaskCategoryId() {
		return lastTaskCategoryId;
	}
	public void setLastTaskCategoryId(long lastTaskCategoryId) {
		this.lastTaskCategoryId = lastTaskCategoryId;
	}
	public int getLastTaskStatus() {
		return lastTaskStatus;
	}
	
	
	public int getDataRetentionInterval() {
		return dataRetentionInterval;
	}
	public void setDataRetentionInterval(int dataRetentionInterval) {
		this.dataRetentionInterval = dataRetentionInterval;
	}
	public String getPrinterMacAddress() {
		return printerMacAddress;
	}
	public void setPrinterMacAddress(String printerMacAddress) {
		this.printerMacAddress = printerMacAddress;
	}
	public void setLastTaskStatus(int lastTaskStatus) {
		this.lastTaskStatus = lastTaskStatus;
	}

    public int getNetworkMode() {
        return networkMode;
    }

    public void setNetworkMode(int networkMode) {
        this.networkMode = networkMode;
    }

    public boolean isUseTimeTrackingShifts() {
        return useTimeTrackingShifts;
    }

    public void setUseTimeTrackingShifts(boolean useTimeTrackingShifts) {
        this.useTimeTrackingShifts = useTimeTrackingShifts;
    }

	public int getScanType() {
		return scanType;
	}

	public void setScanType(int scanType) {
		this.scanType = scanType;
	}

	public int getScanMode() {
		return scanMode;
	}

	public void setScanMode(int scanMode) {
		this.scanMode = scanMode;
	}

	public int getPrinterType() {
		return printerType;
	}

	public void setPrinterType(int printerType) {
		this.printerType = printerType;
	}
}
