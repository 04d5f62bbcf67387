/*
 * Holds a user's last known position as two coordinate sets: the most recent location received and
 * a separately kept validated one. Each set has its own timestamp, network-or-GPS flag and
 * provider code. An instance is filled from a LastKnownLocationDTO or rebuilt from a Parcel
 * through CREATOR, and isValidLocation looks only at the validated pair. writeToParcel and the
 * private Parcel constructor share one order of twelve values, and the two booleans travel as the
 * ints 1 and 0.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.LastKnownLocationDTO;

public class ParcelableLastKnownLocation implements Parcelable {

	// User ID
	protected long userId;

	// User Name
	protected String userName;

	// Validated location
	protected double validLongitude;

	// Validated location
	protected double validLatitude;

	// indicate whether the validated location is from network "true" or from GPS "false".
	protected boolean isValidNetworkLocation;

	// The timestamp when the validated location was received.
	protected long validTimestamp;

	// Last received location
	protected double longitude;

	// Last received location
	protected double latitude;

	// indicate whether the location is from network "true" or from GPS "false".
	protected boolean isNetworkLocation;

	// The timestamp when the location was received.
	protected long timestamp;

	// Last provider from which device got the locations
	protected int provider;

	// provider from which device got the valid locations
	protected int validProvider;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public double getValidLongitude() {
		return validLongitude;
	}

	public void setValidLongitude(double validLongitude) {
		this.validLongitude = validLongitude;
	}

	public double getValidLatitude() {
		return validLatitude;
	}

	public void setValidLatitude(double validLatitude) {
		this.validLatitude = validLatitude;
	}

	public boolean isValidNetworkLocation() {
		return isValidNetworkLocation;
	}

	public void setValidNetworkLocation(boolean isValidNetworkLocation) {
		this.isValidNetworkLocation = isValidNetworkLocation;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getValidTimestamp() {
		return validTimestamp;
	}

	public void setValidTimestamp(long validTimestamp) {
		this.validTimestamp = validTimestamp;
	}

	public int getProvider() {
		return provider;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}

	public int getValidProvider() {
		return validProvider;
	}

	public void setValidProvider(int validProvider) {
		this.validProvider = validProvider;
	}

	public boolean isNetworkLocation() {
		return isNetworkLocation;
	}

	public void setNetworkLocation(boolean isNetworkLocation) {
		this.isNetworkLocation = isNetworkLocation;
	}

	/**
	 * A null DTO is accepted and leaves every field at its default of 0, false or null. Only ten
	 * values are copied, so provider and validProvider stay 0 unless set later through their
	 * setters.
	 */
	public ParcelableLastKnownLocation(LastKnownLocationDTO lastKnownLocation) {
		super();
		if (lastKnownLocation != null) {
			userId = lastKnownLocation.getUserId();
			userName = lastKnownLocation.getUserName();
			validLatitude = lastKnownLocation.getValidLatitude();
			validLongitude = lastKnownLocation.getValidLongitude();
			isValidNetworkLocation = lastKnownLocation.isValidNetworkLocation();
			validTimestamp = lastKnownLocation.getValidTimestamp();
			latitude = lastKnownLocation.getLatitude();
			longitude = lastKnownLocation.getLongitude();
			isNetworkLocation = lastKnownLocation.isNetworkLocation();
			timestamp = lastKnownLocation.getTimestamp();
		}
	}

	// Private constructor
	private ParcelableLastKnownLocation(Parcel in) {
		// Reads the twelve values in the order writeToParcel wrote them. In both pairs latitude
		// comes before longitude, the reverse of the field declarations.
		userId = in.readLong();
		userName = in.readString();
		validLatitude = in.readDouble();
		validLongitude = in.readDouble();
		// Any int other than 1 yields false, so only the 1 written for true restores true.
		isValidNetworkLocation = (in.readInt() == 1);
		validTimestamp = in.readLong();
		latitude = in.readDouble();
		longitude = in.readDouble();
		isNetworkLocation = (in.readInt() == 1);
		timestamp = in.readLong();
		provider = in.readInt();
		validProvider = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		// Each write here must keep its position and type in step with the Parcel constructor,
		// since nothing else identifies the fields.
		out.writeLong(userId);
		out.writeString(userName);
		out.writeDouble(validLatitude);
		out.writeDouble(validLongitude);
		// Booleans are stored as 1 or 0 with writeInt and decoded by comparing with 1.
		out.writeInt(isValidNetworkLocation ? 1 : 0);
		out.writeLong(validTimestamp);
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		out.writeInt(isNetworkLocation ? 1 : 0);
		out.writeLong(timestamp);
		out.writeInt(provider);
		out.writeInt(validProvider);
	}

	// 0 and 500 mark an unset coordinate
	public boolean isValidLocation() {
		// Checks only the validated pair, never latitude and longitude. For example, 48.1 and 11.5
		// give true, while a validLatitude of 500, or either axis exactly 0, gives false. Because
		// double comparison treats -0.0 as equal to 0, a -0.0 also counts as unset.
		if ((validLatitude != 0) && (validLongitude != 0) && (validLatitude != 500) && (validLongitude != 500)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int describeContents() {
		// 0 means no file descriptors are placed in the parcel.
		return 0;
	}

	/**
	 * Android reads this public static field by name when unparcelling single instances or typed
	 * arrays.
	 */
	public static final Parcelable.Creator<ParcelableLastKnownLocation> CREATOR = new Parcelable.Creator<ParcelableLastKnownLocation>() {
		public ParcelableLastKnownLocation createFromParcel(Parcel in) {
			return new ParcelableLastKnownLocation(in);
		}

		public ParcelableLastKnownLocation[] newArray(int size) {
			return new ParcelableLastKnownLocation[size];
		}
	};
}
