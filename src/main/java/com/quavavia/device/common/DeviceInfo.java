package com.quavavia.device.common;

import java.util.Vector;

public class DeviceInfo {
	/**
	 * Each flag is a distinct bit so getCapabilities can OR them into one int. A new flag needs
	 * the next free bit, 0x100.
	 */
	public static final int HAS_CAMERA = 0x1;
	public static final int HAS_GPS = 0x2;
	public static final int HAS_SMS = 0x4;
	public static final int HAS_REMOVABLE_DATTERY = 0x8;
	public static final int HAS_GPS_NETWORK = 0x10;
	public static final int HAS_LOCATION = 0x20;
	public static final int HAS_MICROPHONE = 0x40;
	public static final int IS_SYSTEMAPP = 0x80;
	
	public static final String GPRS = "GPRS";
	public static final String CDMA = "CDMA";
	public static final String IDEN = "IDEN";
	public static final String WLAN = "WLAN";

	/**
	 * Each of these booleans sets exactly one bit in getCapabilities. The remaining fields are not
	 * part of that value.
	 */
	private boolean hasCamera;
	private boolean hasGps;
	private boolean hasGpsNetwork;
	private boolean hasSms;
	private boolean removableBattery;
	private boolean hasLocation;
	private boolean hasMicrophone;
	private boolean isSystemApp;
	private String deviceName;
	private int totalFlashSize;
	private String timeZone;
	private String os;
	private String make;
	private String model;
	private String carrier;
	private String imei;
	private String apnUname;
	private String apnPassword;
	private String phoneNumber;
	/**
	 * Holds the strings passed to addToWafList. It stays null until it is set or first added to.
	 */
	private Vector wafList;
	private int batteryLevel;
	private String osVersion;
	private String appVersion;
	private String commonVersion;
	private String simIccid;

	/**
	 * For example, camera, GPS and microphone give 0x1 | 0x2 | 0x40 = 0x43 (67). No capability
	 * gives 0.
	 */
	public int getCapabilities(){
		int accum = 0x0;

		if (hasCamera){
			accum |= HAS_CAMERA;
		}
		if (hasGps){
			accum |= HAS_GPS;
		}
		if (hasSms){
			accum |= HAS_SMS;
		}
		if (removableBattery){
			accum |= HAS_REMOVABLE_DATTERY;
		}
		if (hasGpsNetwork){
			accum |= HAS_GPS_NETWORK;
		}
		if (hasLocation){
			accum |= HAS_LOCATION;
		}
		if (hasMicrophone){
			accum |= HAS_MICROPHONE;
		}		
		if (isSystemApp){
			accum |= IS_SYSTEMAPP;
		}
		
		return accum;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getApnUname() {
		return apnUname;
	}

	public void setApnUname(String apnUname) {
		this.apnUname = apnUname;
	}

	public String getApnPassword() {
		return apnPassword;
	}

	public void setApnPassword(String apnPassword) {
		this.apnPassword = apnPassword;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public Vector getWafList() {
		return wafList;
	}

	public void setWafList(Vector wafList) {
		// Stores the caller's Vector itself, so later addToWafList calls change that same Vector.
		this.wafList = wafList;
	}

	public void addToWafList(String wafURL){
		// The Vector is created on first add, so callers need not set a list beforehand.
		if (wafList == null)
			wafList = new Vector();
		// Vector.contains compares with equals, so a repeated string is kept only once and
		// first-insertion order is preserved.
		if (!wafList.contains(wafURL))
			wafList.addElement(wafURL);
	}

	/**
	 * @return the batteryLevel
	 */
	public int getBatteryLevel() {
		return batteryLevel;
	}

	/**
	 * @param batteryLevel the batteryLevel to set
	 */
	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	/**
	 * @return the deviceName
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * @param deviceName the deviceName to set
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getTotalFlashSize() {
		return totalFlashSize;
	}

	public void setTotalFlashSize(int totalFlashSize) {
		this.totalFlashSize = totalFlashSize;
	}

	public boolean isHasCamera() {
		return hasCamera;
	}

	public void setHasCamera(boolean hasCamera) {
		this.hasCamera = hasCamera;
	}

	public boolean isRemovableBattery() {
		return removableBattery;
	}

	public void setRemovableBattery(boolean removableBattery) {
		this.removableBattery = removableBattery;
	}

	public boolean isHasGps() {
		return hasGps;
	}

	public void setHasGps(boolean hasGps) {
		this.hasGps = hasGps;
	}

	public boolean isHasSms() {
		return hasSms;
	}

	public void setHasSms(boolean hasSms) {
		this.hasSms = hasSms;
	}

	public void setIsSystemApp(boolean isSystemApp) {
		this.isSystemApp = isSystemApp;
	}
	
	public boolean isSystemApp(){
		return this.isSystemApp;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getCommonVersion() {
		return commonVersion;
	}

	public void setCommonVersion(String commonVersion) {
		this.commonVersion = commonVersion;
	}

	public boolean isHasGpsNetwork() {
		return hasGpsNetwork;
	}

	public void setHasGpsNetwork(boolean hasGpsNetwork) {
		this.hasGpsNetwork = hasGpsNetwork;
	}

	public boolean isHasLocation() {
		return hasLocation;
	}

	public void setHasLocation(boolean hasLocation) {
		this.hasLocation = hasLocation;
	}

	public boolean isHasMicrophone() {
		return hasMicrophone;
	}

	public void setHasMicrophone(boolean hasMicrophone) {
		this.hasMicrophone = hasMicrophone;
	}

	public String getSimIccid() {
		return simIccid;
	}

	public void setSimIccid(String simIccid) {
		this.simIccid = simIccid;
	}
}
