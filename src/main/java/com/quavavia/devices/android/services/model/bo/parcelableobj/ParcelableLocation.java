/*
 * Snapshots a device's location state so it can be sent through an Android Parcel: a GPS fix, a
 * network fix, provider on-flags and start times, and a bit mask of provider and status flags. It
 * is filled from a CurrentLocationEvent or rebuilt by CREATOR from a Parcel. writeToParcel and the
 * Parcel constructor share one field order, and the two must stay in step. The flag methods decode
 * providerMask, and the two status checks combine those flags with a fix's validity and age to
 * judge whether the position is fresh enough.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.event.ui.CurrentLocationEvent;

public class ParcelableLocation implements Parcelable
{
	
	/**
	 * Single-bit masks tested against providerMask. Each is a distinct power of two, so flags
	 * combine with OR and are read back with AND. For example, a mask of 0x05 sets only the GPS-on
	 * and business-hours bits: every other true-when-set test reads false, and both
	 * provider-enabled checks read true.
	 */
	private final static int IS_GPS_ON = 0x01;
	private final static int IS_NETWORK_ON = 0x02;
	private final static int IS_IN_BUSINESSHOURS = 0x04;
	private final static int LOC_TURNED_OFF_BY_USER = 0x08;
	private final static int LOC_TURNED_OFF_BY_CLIENT = 0x10;
	private final static int GPS_PROVIDER_DISABLED = 0x20;
	private final static int NETWORK_PROVIDER_DISABLED = 0x40;
	private final static int ACCELEROMETER_STATUS_MOVING = 0x80;
	private final static int ACCELEROMETER_ON = 0x100;
	/**
	 * Milliseconds in one minute, used for the five-minute freshness limit in the status checks.
	 */
	private final static long MINUTE = 1000L * 60L;

	private boolean gpsLocationValid;
	private double gpsLongitude;
	private double gpsLatitude;
	private long gpsTimestamp;
	private boolean networkLocationValid;
	private double networkLongitude;
	private double networkLatitude;
	private long networkTimestamp;
	private boolean gpsOn;
	private boolean networkOn;
	private long gpsStartTime;
	private long networkStartTime;
	/**
	 * Flag word copied from the GPS location's on-providers value and decoded by the masks above.
	 */
	private int providerMask;

	public ParcelableLocation() 
	{
		super();
		// 500 lies outside any valid coordinate range and marks "no position"
		this.gpsLocationValid = false;
		this.gpsLongitude = 500;
		this.gpsLatitude = 500;
		this.gpsTimestamp = 0;
		this.networkLocationValid = false;
		this.networkLongitude = 500;
		this.networkLatitude = 500;
		this.networkTimestamp = 0; 
		this.gpsOn = false;
		this.networkOn = false;
		this.gpsStartTime = 0;
		this.networkStartTime = 0;
		this.providerMask = 0;
	}
	
	private ParcelableLocation(Parcel source)
	{
		// Reads mirror writeToParcel exactly. Booleans travel as ints, and only 1 counts as true.
		this.gpsLocationValid =  1 == source.readInt()? true : false;
		this.gpsLatitude = source.readDouble();
		this.gpsLongitude = source.readDouble();
		this.gpsTimestamp = source.readLong();
		this.gpsOn = (1 == source.readInt()? true : false);
		this.networkOn = (1 == source.readInt()? true : false);
		this.gpsStartTime = source.readLong();
		this.networkStartTime = source.readLong();
		this.networkLocationValid = 1 == source.readInt()? true : false;
		this.networkLatitude = source.readDouble();
		this.networkLongitude = source.readDouble();
		this.networkTimestamp = source.readLong();
		this.providerMask = source.readInt();
	}
	
	public ParcelableLocation(CurrentLocationEvent event) 
	{
		// Starts from the same no-fix defaults as the no-argument constructor, so a null event, or
		// a missing part of one, leaves those defaults in place.
		this.gpsLocationValid = false;
		this.gpsLongitude = 500;
		this.gpsLatitude = 500;
		this.gpsTimestamp = 0;
		this.networkLocationValid = false;
		this.networkLongitude = 500;
		this.networkLatitude = 500;
		this.networkTimestamp = 0;
		this.gpsOn = false;
		this.networkOn = false;
		this.gpsStartTime = 0;
		this.networkStartTime = 0;
		this.providerMask = 0;
		
		if (event != null) {
			// The provider on-flags, start times and mask come only from the GPS location object.
			// They keep their defaults when that object is null, even if a network location is
			// present. Coordinates and timestamp are copied only when the fix reports itself
			// valid.
			if (event.getGpsLocation() != null) {
				if (event.getGpsLocation().isValid()) {
					this.gpsLocationValid = true;
					this.gpsLatitude = event.getGpsLocation().getLatitude();
					this.gpsLongitude = event.getGpsLocation().getLongitude();
					this.gpsTimestamp = event.getGpsLocation().getTimestamp();
				}
				this.gpsOn = event.getGpsLocation().isGpsOn();
				this.networkOn = event.getGpsLocation().isNetworkOn();
				this.gpsStartTime = event.getGpsLocation().getGpsStartTime();
				this.networkStartTime = event.getGpsLocation().getNetworkStartTime();
				this.providerMask = event.getGpsLocation().getOnProviders();
			}
			// Only coordinates and timestamp come from the network location, and only when it
			// reports itself valid.
			if (event.getNetworkLocation() != null) {
				if (event.getNetworkLocation().isValid()) {
					this.networkLocationValid = true;
					this.networkLatitude = event.getNetworkLocation().getLatitude();
					this.networkLongitude = event.getNetworkLocation().getLongitude();
					this.networkTimestamp = event.getNetworkLocation().getTimestamp();
				}
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the layout: GPS fix, the two on-flags, the two start times, the
		// network fix, then the mask.
		dest.writeInt(this.gpsLocationValid?1:0);
		dest.writeDouble(this.gpsLatitude);
		dest.writeDouble(this.gpsLongitude);
		dest.writeLong(this.gpsTimestamp);
		dest.writeInt(this.gpsOn?1:0);
		dest.writeInt(this.networkOn?1:0);
		dest.writeLong(this.gpsStartTime);
		dest.writeLong(this.networkStartTime);
		dest.writeInt(this.networkLocationValid?1:0);
		dest.writeDouble(this.networkLatitude);
		dest.writeDouble(this.networkLongitude);
		dest.writeLong(this.networkTimestamp);
		dest.writeInt(this.providerMask);

	}
	
	public static final Parcelable.Creator<ParcelableLocation> CREATOR = new Parcelable.Creator<ParcelableLocation>() 
    {
        public ParcelableLocation createFromParcel(Parcel in) {
            return new ParcelableLocation(in);
        }

        public ParcelableLocation[] newArray(int size) {
            return new ParcelableLocation[size];
        }
    };

	public boolean isGpsLocationValid() {
		return gpsLocationValid;
	}

	public double getGpsLongitude() {
		return gpsLongitude;
	}

	public double getGpsLatitude() {
		return gpsLatitude;
	}

	public long getGpsTimestamp() {
		return gpsTimestamp;
	}

	public boolean isNetworkLocationValid() {
		return networkLocationValid;
	}

	public double getNetworkLongitude() {
		return networkLongitude;
	}

	public double getNetworkLatitude() {
		return networkLatitude;
	}

	public long getNetworkTimestamp() {
		return networkTimestamp;
	}



	public long getGpsStartTime() {
		return gpsStartTime;
	}

	public long getNetworkStartTime() {
		return networkStartTime;
	}

	public void setGpsLocationValid(boolean gpsLocationValid) {
		this.gpsLocationValid = gpsLocationValid;
	}

	public void setGpsLongitude(double gpsLongitude) {
		this.gpsLongitude = gpsLongitude;
	}

	public void setGpsLatitude(double gpsLatitude) {
		this.gpsLatitude = gpsLatitude;
	}

	public void setGpsTimestamp(long gpsTimestamp) {
		this.gpsTimestamp = gpsTimestamp;
	}

	public void setNetworkLocationValid(boolean networkLocationValid) {
		this.networkLocationValid = networkLocationValid;
	}

	public void setNetworkLongitude(double networkLongitude) {
		this.networkLongitude = networkLongitude;
	}

	public void setNetworkLatitude(double networkLatitude) {
		this.networkLatitude = networkLatitude;
	}

	public void setNetworkTimestamp(long networkTimestamp) {
		this.networkTimestamp = networkTimestamp;
	}

	public void setGpsOn(boolean gpsOn) {
		this.gpsOn = gpsOn;
	}

	public void setNetworkOn(boolean networkOn) {
		this.networkOn = networkOn;
	}

	public void setGpsStartTime(long gpsStartTime) {
		this.gpsStartTime = gpsStartTime;
	}

	public void setNetworkStartTime(long networkStartTime) {
		this.networkStartTime = networkStartTime;
	}

	public int getProviderMask() {
		return this.providerMask;
	}

	public void setProviderMask(int providerMask) {
		this.providerMask = providerMask;
	}

	/**
	 * True only when the business-hours bit is set, so a zero mask, as after the no-argument
	 * constructor, reads false.
	 */
	public boolean isInBusinessHours() {
		return (this.providerMask & IS_IN_BUSINESSHOURS) == IS_IN_BUSINESSHOURS? true : false; 
	}
	
	/**
	 * Reads the GPS-on bit of providerMask, not the gpsOn field. That field is carried through the
	 * Parcel separately and is reached here only through its setter.
	 */
	public boolean isGpsOn() {
		return (this.providerMask & IS_GPS_ON) == IS_GPS_ON ? true : false;
	}
	
	public boolean isNetworkOn() {
		return (this.providerMask & IS_NETWORK_ON) == IS_NETWORK_ON ? true : false;
	}
	
	public boolean isTurnedOffByUser()
	{
		return (this.providerMask & LOC_TURNED_OFF_BY_USER) == LOC_TURNED_OFF_BY_USER ? true : false;
	}
	
	public boolean isTurnedOffByClient()
	{
		return (this.providerMask & LOC_TURNED_OFF_BY_CLIENT) == LOC_TURNED_OFF_BY_CLIENT ? true : false;
	}
	
	/**
	 * Inverted test: the provider counts as enabled unless its disabled bit is set, so a zero mask
	 * reports both providers enabled.
	 */
	public boolean isGpsProviderEnabled()
	{
		return (this.providerMask & GPS_PROVIDER_DISABLED) == GPS_PROVIDER_DISABLED ? false : true;
	}
	
	public boolean isNetworkProviderEnabled()
	{
		return (this.providerMask & NETWORK_PROVIDER_DISABLED) == NETWORK_PROVIDER_DISABLED ? false : true;
	}
	
	public boolean isAccelerometerStatusMoving()
	{
		return (this.providerMask & ACCELEROMETER_STATUS_MOVING) == ACCELEROMETER_STATUS_MOVING ? true : false;
	}
	
	public boolean isAccelerometerOn()
	{
		return (this.providerMask & ACCELEROMETER_ON) == ACCELEROMETER_ON ? true : false;
	}
	
	/**
	 * A fix is judged only when the location is turned off by neither client nor user and the mask
	 * says business hours; in every other case the result is true. Within that window, an invalid
	 * GPS fix, or one older than five minutes, is bad. For example, with now at 1,000,000 ms and a
	 * timestamp of 600,000, the gap of 400,000 exceeds 300,000, so the result is false.
	 */
	public boolean isLocationStatusGood()
	{
		boolean locationStatusGood=true;
		if (!isTurnedOffByClient() && !isTurnedOffByUser() && isInBusinessHours()) {
			if (!isGpsLocationValid())
				locationStatusGood = false;
			else {
				long now = System.currentTimeMillis();
				// A timestamp later than now gives a negative gap, so it counts as fresh.
				if (now-getGpsTimestamp() > 5 * MINUTE)
					locationStatusGood=false;
			}
		}
		return locationStatusGood;
	}
	
	/**
	 * Same rule as isLocationStatusGood, applied to the network fix's validity and timestamp
	 * instead of the GPS ones.
	 */
	public boolean isNetworkLocationStatusGood()
	{
		boolean locationStatusGood=true;
		if (!isTurnedOffByClient() && !isTurnedOffByUser() && isInBusinessHours()) {
			if (!isNetworkLocationValid())
				locationStatusGood = false;
			else {
				long now = System.currentTimeMillis();
				if (now-getNetworkTimestamp() > 5 * MINUTE)
					locationStatusGood=false;
			}
		}
		return locationStatusGood;
	}
}
