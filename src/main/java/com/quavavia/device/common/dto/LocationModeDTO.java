/*
 * Holds a device's location-tracking settings as int mode codes plus business-hours, GPS-fix,
 * frequency and heartbeat values, and makes a new instance from them with copy. The static
 * constants name the allowed codes in three separate groups.
 */
package com.quavavia.device.common.dto;

public class LocationModeDTO extends BaseDTO {
	
	/**
	 * The three constant groups reuse overlapping numbers (1 to 3 appear in each), so an int alone
	 * does not show which group it came from, and no setter checks a value against any group.
	 */
	public final static int LOCATION_ANALYSIS_SHOW_ALL = 1;
	public final static int LOCATION_ANALYSIS_SHOW_POI = 2;
	public final static int LOCATION_ANALYSIS_NONE = 3;
	
	public final static int LOCATION_MODE_CONTINUOUS = 1;
	public final static int LOCATION_MODE_POI = 2;
	public final static int LOCATION_MODE_NO_LOCATION = 3;
	public final static int LOCATION_MODE_FREQUENCY = 4;
	public final static int LOCATION_MODE_ONDEMAND = 5;
	public final static int LOCATION_MODE_NETWORK = 6;
	
	/**
	 * Numbered differently from the matching LOCATION_MODE names: no-location is 1 here but 3
	 * above.
	 */
	public static final int NETWORK_LOCATION_MODE_NO_LOCATION = 1;
	public static final int NETWORK_LOCATION_MODE_CONTINUOUS = 2;
	public static final int NETWORK_LOCATION_MODE_ONDEMAND = 3;
	
	private int locationModeType;
	private int networkLocationMode;
	private int locationAnalysisMode;
	private boolean useBusinessHours;
	/**
	 * These initial values hold for every new instance, including the one copy builds, until a
	 * setter overwrites them.
	 */
	private int frequencyInMinutes = 30;
	private boolean GPSFixAvaiable;
	private int heartbeatInterval = 1;
	
	
	
	public int getHeartbeatInterval() {
		return heartbeatInterval;
	}
	public void setHeartbeatInterval(int heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}
	public int getFrequencyInMinutes() {
		return frequencyInMinutes;
	}
	public void setFrequencyInMinutes(int frequencyInMinutes) {
		this.frequencyInMinutes = frequencyInMinutes;
	}
	public boolean isUseBusinessHours() {
		return useBusinessHours;
	}
	public void setUseBusinessHours(boolean useBusinessHours) {
		this.useBusinessHours = useBusinessHours;
	}
	public boolean isGPSFixAvaiable() {
		return GPSFixAvaiable;
	}
	public void setGPSFixAvaiable(boolean gPSFixAvaiable) {
		GPSFixAvaiable = gPSFixAvaiable;
	}
	public int getLocationModeType() {
		return locationModeType;
	}
	public void setLocationModeType(int locationModeType) {
		this.locationModeType = locationModeType;
	}
	public int getNetworkLocationMode() {
		return networkLocationMode;
	}
	public int getLocationAnalysisMode() {
		return locationAnalysisMode;
	}
	
	public void setNetworkLocationMode(int networkLocationMode) {
		this.networkLocationMode = networkLocationMode;
	}
	public void setLocationAnalysisMode(int locationAnalysisMode) {
		this.locationAnalysisMode = locationAnalysisMode;
	}
	
	/**
	 * Builds a new instance and sets six fields from this one; all are primitives, so the copy
	 * shares no state with the source.
	 */
	public LocationModeDTO copy(){
		LocationModeDTO dto = new LocationModeDTO();
		dto.setLocationModeType(this.getLocationModeType());
		dto.setNetworkLocationMode(this.networkLocationMode);
		dto.setLocationAnalysisMode(this.locationAnalysisMode);
		dto.setUseBusinessHours(this.useBusinessHours);
		dto.setFrequencyInMinutes(this.frequencyInMinutes);
		dto.setHeartbeatInterval(this.heartbeatInterval);
		return dto;
	}
	
}
