package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.AddressDTO;

import java.lang.reflect.Field;

/**
 * Parcelable copy of an address, converted to and from AddressDTO. Also formats the address for
 * display: the street line, the city line (city, state and zip, which is all that a bid shows) and
 * both together on one line or on two.
 */
public class ParcelableAddress implements Parcelable {

	private long addressId;
	private String name;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zipCode;
	private long countryId;
	private double latitude;
	private double longitude;
	private boolean useCurrentLocation;

	public ParcelableAddress() {
	}

	// Constructor to convert from DTO.
	public ParcelableAddress(AddressDTO dto) {
		addressId = dto.getAddressId();
		name = dto.getName();
		address1 = dto.getAddress1();
		address2 = dto.getAddress2();
		city = dto.getCity();
		state = dto.getState();
		zipCode = dto.getZipCode();
		countryId = dto.getCountryId();
		latitude = dto.getLatitude();
		longitude = dto.getLongitude();
		useCurrentLocation = dto.isCurrentLocation();
	}

	private ParcelableAddress(Parcel in) {
		addressId = in.readLong();
		name = in.readString();
		address1 = in.readString();
		address2 = in.readString();
		city = in.readString();
		state = in.readString();
		zipCode = in.readString();
		countryId = in.readLong();
		latitude = in.readDouble();
		longitude = in.readDouble();
		useCurrentLocation = in.readInt() == 1;
	}

	public static final Parcelable.Creator<ParcelableAddress> CREATOR = new Parcelable.Creator<ParcelableAddress>() {
		public ParcelableAddress createFromParcel(Parcel in) {
			return new ParcelableAddress(in);
		}

		public ParcelableAddress[] newArray(int size) {
			return new ParcelableAddress[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(addressId);
		dest.writeString(name);
		dest.writeString(address1);
		dest.writeString(address2);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(zipCode);
		dest.writeLong(countryId);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(useCurrentLocation ? 1 : 0);
	}

	public AddressDTO convertToDTO() {
		AddressDTO dto = new AddressDTO();
		dto.setAddressId(addressId);
		dto.setName(name);
		dto.setAddress1(address1);
		dto.setAddress2(address2);
		dto.setCity(city);
		dto.setState(state);
		dto.setZipCode(zipCode);
		dto.setCountryId(countryId);
		dto.setLatitude(latitude);
		dto.setLongitude(longitude);
		dto.setCurrentLocation(useCurrentLocation);
		return dto;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	// Appends part after sep unless part is empty; sep is left out at the start.
	private static void append(StringBuilder sb, String sep, String part) {
		if (!isEmpty(part)) {
			if (sb.length() > 0) {
				sb.append(sep);
			}
			sb.append(part.trim());
		}
	}

	/** Address lines 1 and 2, e.g. "12 Main St, Suite 4". */
	public String getStreetAddress() {
		StringBuilder sb = new StringBuilder();
		append(sb, ", ", address1);
		append(sb, ", ", address2);
		return sb.toString();
	}

	/** City, state and zip without the street, e.g. "Springfield, IL 62701". */
	public String getBidAddress() {
		StringBuilder sb = new StringBuilder();
		append(sb, ", ", city);
		append(sb, " ", state);
		append(sb, " ", zipCode);
		return sb.toString();
	}

	/** The street and the city line, on two lines when multiLine is true, else on one. */
	public String getAddress(boolean multiLine) {
		StringBuilder sb = new StringBuilder();
		append(sb, multiLine ? "\n" : ", ", getStreetAddress());
		append(sb, multiLine ? "\n" : ", ", getBidAddress());
		return sb.toString();
	}

	public String getAddress() {
		return getAddress(false);
	}

	/** True when the coordinates are in range and not both 0 (0,0 means no position). */
	public boolean isValidLatLong() {
		return (latitude != 0 || longitude != 0) && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
	}

	/** True when there is an address text or a position to show. */
	public boolean isValidAddress() {
		return getAddress().length() > 0 || isValidLatLong();
	}

	// Reads a declared field by name; returns null if missing, inaccessible or null.
	public String getObjectFieldValue(String fieldName) {
		try {
			Field field = getClass().getDeclaredField(fieldName);
			Object value = field.get(this);
			return value == null ? null : value + "";
		} catch (Throwable t) {
			return null;
		}
	}

	public long getAddressId() {
		return addressId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public long getCountryId() {
		return countryId;
	}

	public void setCountryId(long countryId) {
		this.countryId = countryId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isUseCurrentLocation() {
		return useCurrentLocation;
	}

	public void setUseCurrentLocation(boolean useCurrentLocation) {
		this.useCurrentLocation = useCurrentLocation;
	}
}
