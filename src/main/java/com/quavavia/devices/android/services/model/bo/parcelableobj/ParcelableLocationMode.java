/*
 * Carries three location-mode type ids through an Android Parcel: main, network and analysis. An
 * instance is built from a LocationModeDTO, created empty and filled by setters, or rebuilt by
 * CREATOR. writeToParcel and the Parcel constructor use the same three-int order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.LocationModeDTO;

public class ParcelableLocationMode implements Parcelable
{

	private int locationModeTypeId;
	private int networkLocationModeTypeId;
	private int locationAnalysisModeTypeId;
	
	public int getNetworkLocationModeTypeId() {
		return this.networkLocationModeTypeId;
	}

	public int getLocationAnalysisModeTypeId() {
		return locationAnalysisModeTypeId;
	}

	public void setNetworkLocationModeTypeId(int networkLocationModeTypeId) {
		this.networkLocationModeTypeId = networkLocationModeTypeId;
	}

	public void setLocationAnalysisModeTypeId(int locationAnalysisModeTypeId) {
		this.locationAnalysisModeTypeId = locationAnalysisModeTypeId;
	}

	public ParcelableLocationMode() 
	{
		super();
	}
	
	/**
	 * Only the main mode id is taken from the DTO. The network and analysis ids stay 0 until their
	 * setters are called, and a null DTO leaves all three at 0.
	 */
	public ParcelableLocationMode(LocationModeDTO locationModeDTO)
	{
		if (locationModeDTO != null) {
			this.locationModeTypeId = locationModeDTO.getLocationModeType();
		}
	}
	
	private ParcelableLocationMode(Parcel source)
	{
		// The read order must match writeToParcel: main, then network, then analysis id. Swapping
		// either side silently exchanges the values.
		this.locationModeTypeId = source.readInt();
		this.networkLocationModeTypeId = source.readInt();
		this.locationAnalysisModeTypeId = source.readInt();
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(this.locationModeTypeId);
		dest.writeInt(this.networkLocationModeTypeId);
		dest.writeInt(this.locationAnalysisModeTypeId);
	}
	
	public static final Parcelable.Creator<ParcelableLocationMode> CREATOR = new Parcelable.Creator<ParcelableLocationMode>() 
	{
        public ParcelableLocationMode createFromParcel(Parcel in) {
            return new ParcelableLocationMode(in);
        }

        public ParcelableLocationMode[] newArray(int size) {
            return new ParcelableLocationMode[size];
        }
	};
	
	
	
	
	public int getLocationModeTypeId() {
		return locationModeTypeId;
	}
	
	public void setLocationModeTypeId(int locationModeTypeId) {
		this.locationModeTypeId = locationModeTypeId;
	}

}
