package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.RawLocationDTO;

/**
 * Parcelable copy of one recorded location of a timesheet.
 */
public class ParcelableRawLocation implements Parcelable {

	private double latitude;
	private double longitude;

	// Constructor to convert from DTO.
	public ParcelableRawLocation(RawLocationDTO dto) {
		latitude = dto.getLatitude();
		longitude = dto.getLongitude();
	}

	private ParcelableRawLocation(Parcel in) {
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	public static final Parcelable.Creator<ParcelableRawLocation> CREATOR = new Parcelable.Creator<ParcelableRawLocation>() {
		public ParcelableRawLocation createFromParcel(Parcel in) {
			return new ParcelableRawLocation(in);
		}

		public ParcelableRawLocation[] newArray(int size) {
			return new ParcelableRawLocation[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
