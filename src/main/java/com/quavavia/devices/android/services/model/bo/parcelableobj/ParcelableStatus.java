/*
 * Records the device's connection and location state as a Parcelable passed between Android
 * components: connection status, last communication time, the latest location, two location-mode
 * codes and offline sync data. isLocationStatusGood combines the mode codes with the held location
 * to choose which location check applies. getErrorCount totals the failed-sync counters from the
 * offline data.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableStatus implements Parcelable {

	private ParcelableLocation location;
	private int connectionStatus;
	private long lastCommunicationTime;
	/**
	 * Both mode codes start at 1 in a newly constructed instance, while a parceled instance takes
	 * whatever values were written.
	 */
	private int locationMode = 1;
	private int networkLocationMode = 1;
	private ParcelableOfflineData offlineData;
	
	public ParcelableStatus() {}
	
	/**
	 * Reads in the same order writeToParcel writes: connectionStatus, lastCommunicationTime,
	 * location, the two mode codes, then offlineData. Either nested Parcelable may come back null.
	 */
	private ParcelableStatus(Parcel in) {
		this.connectionStatus = in.readInt();
		this.lastCommunicationTime = in.readLong();
		this.location = in.readParcelable(ParcelableLocation.class.getClassLoader());
		this.locationMode = in.readInt();
		this.networkLocationMode = in.readInt();
		this.offlineData = in.readParcelable(ParcelableOfflineData.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(connectionStatus);
		out.writeLong(lastCommunicationTime);
		out.writeParcelable(location, flags);
		out.writeInt(locationMode);
		out.writeInt(networkLocationMode);
		out.writeParcelable(offlineData, flags);
	}

	public static final Parcelable.Creator<ParcelableStatus> CREATOR = new Parcelable.Creator<ParcelableStatus>() {
		@Override
		public ParcelableStatus createFromParcel(Parcel in) {
			return new ParcelableStatus(in);
		}

		@Override
		public ParcelableStatus[] newArray(int size) {
			return new ParcelableStatus[size];
		}
	};

	public ParcelableLocation getLocation() {
		return location;
	}

	public int getConnectionStatus() {
		return connectionStatus;
	}

	public long getLastCommunicationTime() {
		return lastCommunicationTime;
	}

	public void setLocation(ParcelableLocation location) {
		this.location = location;
	}

	public void setConnectionStatus(int connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public void setLastCommunicationTime(long lastCommunicationTime) {
		this.lastCommunicationTime = lastCommunicationTime;
	}

	/**
	 * Without a location the answer is false. Mode 1 or 2 defers to
	 * location.isLocationStatusGood(). Any other mode checks networkLocationMode instead: when it
	 * is 1 the result comes from isNetworkLocationStatusGood(), otherwise the result is true. For
	 * example, locationMode 3 with networkLocationMode 2 gives true without consulting the
	 * location's state.
	 */
	public boolean isLocationStatusGood() {
		if(location != null) {
			if(locationMode != 1 &&
					locationMode != 2) {
				if(networkLocationMode == 1)
					return location.isNetworkLocationStatusGood();

				return true;
			}else{
				return location.isLocationStatusGood();
			}
		}
		return false;
	}


    public int getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }

    public int getNetworkLocationMode() {
        return networkLocationMode;
    }

    public void setNetworkLocationMode(int networkLocationMode) {
        this.networkLocationMode = networkLocationMode;
    }

    public ParcelableOfflineData getOfflineData() {
		return offlineData;
	}

	public void setOfflineData(ParcelableOfflineData offlineData) {
		this.offlineData = offlineData;
	}
	
	/**
	 * Sums the seven failed-to-sync counters of offlineData. offlineData must be set first, since
	 * it is dereferenced without a null check and a null value throws NullPointerException.
	 */
	public int getErrorCount() {
		int errorCount = 0;
	
		errorCount += offlineData.getNumberOfCustomerUpdatesFailedToSync();
		errorCount += offlineData.getNumberOfFilledFormUpdatesFailedToSync();
		errorCount += offlineData.getNumberOfWorkOrderUpdatesFailedToSync();
		errorCount += offlineData.getNumberOfImageUpdatesFailedToSync();
		errorCount += offlineData.getNumberOfSignatureUpdatesFailedToSync();
		errorCount += offlineData.getNumberOfLoadInventoryUpdatesFailedToSync(); 
		errorCount += offlineData.getNumberOfLocationUpdatesFailedToSync();
		
		return errorCount;
	}
}
