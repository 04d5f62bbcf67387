/*
 * Holds the device's saved settings (login data, last-used task filters, printer, scan and network
 * modes, and location and notification options) and moves them across Android process boundaries
 * as a Parcelable. An instance is built empty, from a SettingsDTO, or from a Parcel via CREATOR,
 * and all three start from the same default values before filling fields. writeToParcel and the
 * Parcel constructor form one fixed stream layout. The nested task-search and notification
 * settings travel inside it as their own Parcelables.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.BusinessHoursDTO;
import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.dto.PrinterTypeBO;
import com.quavavia.device.common.dto.SettingsDTO;

public class ParcelableSettings implements Parcelable {

	private long lastCountryId;
	private long lastTaskListId;
	private int currentActivityType;
	private ParcelableNotificationSettings notificationSettings;
	private long loginTime;
	private String loginId;
	private String gcmRegId;
	private int hbInterval;
	private String deviceFeatureOrder;
	private int printerType;
	private String printerMacAdddress;
	private ParcelableTaskSearch taskSearch;

	private boolean locationTracking;
	/**
	 * businessHours and locationMode are held as DTO references, not wrapped in Parcelable types.
	 * Only the SettingsDTO constructor and their setters fill them, and the Parcel constructor
	 * leaves them null.
	 */
	private BusinessHoursDTO businessHours;
	private LocationModeDTO locationMode;
	
	private long lastTaskAssignedTo;
	private long lastTaskCategoryId;
	private int lastTaskStatus;
	private int dataRetentionInterval;
	
	private int networkMode;
	private int scanType;
	private int scanMode;

	/**
	 * The three mode fields start at 1 and printerType at the ZEBRA_IMZ220 id, while the other
	 * numbers start at 0 and the flag at false. The other two constructors repeat this block, so a
	 * changed default must be changed in all three places.
	 */
	public ParcelableSettings() {
        locationTracking = false;
        currentActivityType = 0;
        lastTaskAssignedTo = 0;
        lastTaskCategoryId = 0;
        lastTaskStatus = 0;
        dataRetentionInterval = 0;
        networkMode = 1;
        scanType = 1;
        scanMode = 1;
        printerType = PrinterTypeBO.ZEBRA_IMZ220.getId();
	}
	
	/**
	 * Rebuilds an instance from a parcel written by writeToParcel. Each default assigned first is
	 * then overwritten by a read, so the reads must keep exactly the order and types of the
	 * writes.
	 */
	private ParcelableSettings(Parcel in) {
        locationTracking = false;
        currentActivityType = 0;
        lastTaskAssignedTo = 0;
        lastTaskCategoryId = 0;
        lastTaskStatus = 0;
        dataRetentionInterval = 0;
        networkMode = 1;
        scanType = 1;
        scanMode = 1;
        printerType = PrinterTypeBO.ZEBRA_IMZ220.getId();

		this.loginId = in.readString();
		this.loginTime = in.readLong();
		this.lastTaskListId = in.readLong();
		// The nested type's class loader is passed so its own CREATOR can be found. A null written
		// by writeParcelable comes back as null.
		this.taskSearch = in.readParcelable(ParcelableTaskSearch.class.getClassLoader());
		this.notificationSettings = in.readParcelable(ParcelableNotificationSettings.class.getClassLoader());
		// Booleans travel as ints: 1 reads as true, and any other value, including 0, reads as
		// false.
		this.locationTracking = (in.readInt() ==1); 
        this.dataRetentionInterval = in.readInt();
        this.currentActivityType = in.readInt();
        this.lastCountryId = in.readLong();
        this.hbInterval = in.readInt();
        this.gcmRegId = in.readString();
        this.deviceFeatureOrder = in.readString();
        this.lastTaskAssignedTo = in.readLong();
        this.lastTaskCategoryId = in.readLong();
        this.lastTaskStatus = in.readInt();
        this.networkMode = in.readInt();
        this.scanType = in.readInt();
        this.scanMode = in.readInt();
        this.printerType = in.readInt();
        this.printerMacAdddress = in.readString();
	}
	
	public String getPrinterMacAdddress() {
        return printerMacAdddress;
    }

    public void setPrinterMacAdddress(String printerMacAdddress) {
        this.printerMacAdddress = printerMacAdddress;
    }

    public String getDeviceFeatureOrder() {
		return deviceFeatureOrder;
	}

	public void setDeviceFeatureOrder(String deviceFeatureOrder) {
		this.deviceFeatureOrder = deviceFeatureOrder;
	}

	/**
	 * Copies from a SettingsDTO. With null input only the defaults above are set, and strings and
	 * nested objects stay null. gcmRegId and hbInterval are not read from the DTO, so they stay
	 * null and 0 until their setters run.
	 */
	public ParcelableSettings(SettingsDTO settings) {
        locationTracking = false;
        currentActivityType = 0;
        lastTaskAssignedTo = 0;
        lastTaskCategoryId = 0;
        lastTaskStatus = 0;
        dataRetentionInterval = 0;
        networkMode = 1;
        scanType = 1;
        scanMode = 1;
        printerType = PrinterTypeBO.ZEBRA_IMZ220.getId();
        
		if(settings != null) {
			this.loginTime = settings.getLoginTime();
			this.loginId = settings.getLoginId();
			this.lastTaskListId = settings.getLastTaskListId();
			// Nested DTOs are wrapped in their Parcelable counterparts only when present, so a
			// missing task search or notification settings stays null rather than becoming an
			// empty object.
			this.taskSearch = settings.getTaskSearchDTO()==null?null:new ParcelableTaskSearch(settings.getTaskSearchDTO());
			this.notificationSettings = settings.getNotificationSettings()==null?null:new ParcelableNotificationSettings(settings.getNotificationSettings());
			this.locationTracking = settings.isLocationTracking();
			// These two are assigned by reference, so this object and the DTO share the same
			// BusinessHoursDTO and LocationModeDTO instances.
			this.businessHours = settings.getBusinessHours();
			this.locationMode = settings.getLocationMode();
            this.currentActivityType = settings.getCurrentActivityType();
            this.lastCountryId = settings.getLastCountryId();
            this.deviceFeatureOrder = settings.getDeviceFeatureOrder();
            this.lastTaskAssignedTo = settings.getLastTaskAssignedTo();
            this.lastTaskCategoryId = settings.getLastTaskCategoryId();
            this.lastTaskStatus = settings.getLastTaskStatus();
            this.dataRetentionInterval = settings.getDataRetentionInterval();
            this.networkMode = settings.getNetworkMode();
            this.scanType = settings.getScanType();
            this.scanMode = settings.getScanMode();
            this.printerType = settings.getPrinterType();
            this.printerMacAdddress = settings.getPrinterMacAddress();
		}
	}

	public String getGcmRegId() {
		return gcmRegId;
	}

	public int getHbInterval() {
		return hbInterval;
	}

	public void setGcmRegId(String gcmRegId) {
		this.gcmRegId = gcmRegId;
	}

	public void setHbInterval(int hbInterval) {
		this.hbInterval = hbInterval;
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

	public ParcelableNotificationSettings getNotificationSettings() {
		return notificationSettings;
	}

	public void setNotificationSettings(
			ParcelableNotificationSettings notificationSettings) {
		this.notificationSettings = notificationSettings;
	}

	public long getLastTaskListId() {
		return lastTaskListId;
	}

	public void setLastTaskListId(long lastTaskListId) {
		this.lastTaskListId = lastTaskListId;
	}
	
	public long getLoginTime() {
		return loginTime;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	
	public int getPrinterType() {
		return printerType;
	}

	public void setPrinterType(int printerType) {
		this.printerType = printerType;
	}

	/**
	 * 0 means the written contents include no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order defines the layout the private constructor reads back: loginId,
		// loginTime, lastTaskListId, the two nested Parcelables, and locationTracking as 1 or 0.
		// The remaining ints, longs and strings follow, ending with printerMacAdddress. A field
		// added here must be read at the same position there, or every later value shifts.
		out.writeString(loginId);
		out.writeLong(loginTime);
		out.writeLong(lastTaskListId);
		// writeParcelable records the concrete class ahead of the nested data, so null is allowed
		// here and the reading side needs a class loader that can find that class.
		out.writeParcelable(taskSearch, flags);
		out.writeParcelable(notificationSettings, flags);
		out.writeInt(locationTracking?1:0);
        out.writeInt(dataRetentionInterval);
        out.writeInt(currentActivityType);
		out.writeLong(lastCountryId);		
		out.writeInt(hbInterval);
		out.writeString(gcmRegId);
		out.writeString(deviceFeatureOrder);
        out.writeLong(lastTaskAssignedTo);
        out.writeLong(lastTaskCategoryId);
        out.writeInt(lastTaskStatus);
        out.writeInt(networkMode);
        out.writeInt(scanType);
        out.writeInt(scanMode);
        out.writeInt(printerType);
        out.writeString(printerMacAdddress);
	}

	/**
	 * Android looks up this static field by name to recreate instances, and newArray serves
	 * typed-array unparceling.
	 */
	public static final Parcelable.Creator<ParcelableSettings> CREATOR = new Parcelable.Creator<ParcelableSettings>() {
		@Override
		public ParcelableSettings createFromParcel(Parcel in) {
			return new ParcelableSettings(in);
		}

		@Override
		public ParcelableSettings[] newArray(int size) {
			return new ParcelableSettings[size];
		}
	};

	public ParcelableTaskSearch getTaskSearch() {
		return taskSearch;
	}

	public void setTaskSearch(ParcelableTaskSearch taskSearch) {
		this.taskSearch = taskSearch;
	}

	public boolean isLocationTracking() {
		return locationTracking;
	}

	public void setLocationTracking(boolean locationTracking) {
		this.locationTracking = locationTracking;
	}

	public BusinessHoursDTO getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(BusinessHoursDTO businessHours) {
		this.businessHours = businessHours;
	}

	public LocationModeDTO getLocationMode() {
		return locationMode;
	}

	public void setLocationMode(LocationModeDTO locationMode) {
		this.locationMode = locationMode;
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

	public void setLastTaskStatus(int lastTaskStatus) {
		this.lastTaskStatus = lastTaskStatus;
	}

    public int getDataRetentionInterval() {
        return dataRetentionInterval;
    }

    public void setDataRetentionInterval(int dataRetentionInterval) {
        this.dataRetentionInterval = dataRetentionInterval;
    }

	public int getNetworkMode() {
		return networkMode;
	}

	public void setNetworkMode(int networkMode) {
		this.networkMode = networkMode;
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
}
