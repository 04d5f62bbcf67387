/*
 * Carries a point of interest (id, name, category, radius, user id, distance and an optional
 * address) between a PoiLocationDTO and an Android Parcel, and builds display text from it. The
 * DTO constructor wraps any address in a ParcelableAddress. convertTo goes back to a DTO and
 * builds the AddressDTO field by field. writeToParcel and the private Parcel constructor must keep
 * the same slot order, with the address as a nested parcelable that may be null. getTitle and
 * getContent derive strings from categoryName and the address.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.PoiLocationDTO;

public class ParcelablePoi implements Parcelable{
	public static final Parcelable.Creator<ParcelablePoi> CREATOR = new Parcelable.Creator<ParcelablePoi>() {
		public ParcelablePoi createFromParcel(Parcel in) {
			return new ParcelablePoi(in);
		}

		public ParcelablePoi[] newArray(int size) {
			return new ParcelablePoi[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Leaves numbers at zero and name, categoryName and address null until setters run.
	 */
	public ParcelablePoi(){
		
	}
	
	/**
	 * address stays null when the DTO has none.
	 */
	public ParcelablePoi(PoiLocationDTO poiLocationDTO){
		// A null DTO throws NullPointerException here.
		poiId = poiLocationDTO.getLocationId();
		name = poiLocationDTO.getName();
		categoryId = poiLocationDTO.getCategoryId();
		// The DTO's category text becomes categoryName.
		categoryName = poiLocationDTO.getCategory();
		categoryTypeId = poiLocationDTO.getCategoryTypeId();
		radius = poiLocationDTO.getRadius();
		userId = poiLocationDTO.getUserId();
		distance = poiLocationDTO.getDistance();
		if(poiLocationDTO.getAddress()!=null)
			address = new ParcelableAddress(poiLocationDTO.getAddress());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.poiId);
		dest.writeString(this.name);
		dest.writeString(this.categoryName);
		dest.writeLong(this.categoryId);
		dest.writeDouble(this.radius);
		dest.writeLong(this.userId);
		dest.writeInt(this.categoryTypeId);
		dest.writeDouble(this.distance);
		// writeParcelable records a null marker when the address is null, so the reader gets null
		// back.
		dest.writeParcelable(this.address, flags);
	}

	/**
	 * Private, so it is reached only through CREATOR. Reads follow the write order: id, name,
	 * categoryName, categoryId, radius, userId, categoryTypeId, distance, then address.
	 */
	private ParcelablePoi(Parcel in) {
		this.poiId = in.readLong();
		this.name = in.readString();
		this.categoryName = in.readString();
		this.categoryId = in.readLong();
		this.radius = in.readDouble();
		this.userId = in.readLong();
		this.categoryTypeId = in.readInt();
		this.distance = in.readDouble();
		// The ParcelableAddress class loader is passed so the nested class can be resolved when it
		// is read back.
		this.address = in.readParcelable(ParcelableAddress.class.getClassLoader());
	}
	
	public long getPoiId() {
		return poiId;
	}

	public String getName() {
		return name;
	}


	public long getCategoryId() {
		return categoryId;
	}


	public String getCategoryName() {
		return categoryName;
	}


	public double getRadius() {
		return radius;
	}


	public long getUserId() {
		return userId;
	}

	public ParcelableAddress getAddress() {
		return address;
	}


	public void setPoiId(long poiId) {
		this.poiId = poiId;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}


	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}


	public void setRadius(double radius) {
		this.radius = radius;
	}


	public void setUserId(long userId) {
		this.userId = userId;
	}


	public void setAddress(ParcelableAddress address) {
		this.address = address;
	}

	public int getCategoryTypeId() {
		return categoryTypeId;
	}

	public void setCategoryTypeId(int categoryTypeId) {
		this.categoryTypeId = categoryTypeId;
	}
	
	/**
	 * Returns categoryName if it is non-empty. Otherwise it returns the address name with a
	 * leading space, or "" if there is neither. For example, an empty category with address name
	 * "Depot" gives " Depot".
	 */
	public String getTitle(){
		StringBuilder titleText = new StringBuilder();
		if(categoryName!=null && categoryName.length()>0){
			titleText.append(categoryName);
		}else if(this.address!=null && address.getName()!=null && address.getName().length()>0){
			titleText.append(" ");
			titleText.append(address.getName());
		}
		return titleText.toString();
	}
	
	/**
	 * Category name first, then a newline and the address text when an address exists. With no
	 * category but an address X this gives "\nX". If getAddress returns null, StringBuilder
	 * appends the text "null".
	 */
	public String getContent(){
		StringBuilder contentText = new StringBuilder();
		if(categoryName!=null && categoryName.length()>0){
			contentText.append(categoryName);
		}
		
		if(address!=null){
			contentText.append("\n");
			contentText.append(this.address.getAddress());
		}
		return contentText.toString();
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	/**
	 * Sets only the location id, name, category id, category type id and radius, plus an address
	 * when one exists. categoryName, userId and distance are not copied onto the DTO.
	 */
	public PoiLocationDTO convertTo(){
		PoiLocationDTO poiLocationDTO = new PoiLocationDTO();
		poiLocationDTO.setLocationId(this.getPoiId());
		poiLocationDTO.setName(this.getName());
		poiLocationDTO.setCategoryId(this.getCategoryId());
		poiLocationDTO.setCategoryTypeId(this.getCategoryTypeId());
		poiLocationDTO.setRadius(this.getRadius());
		
		ParcelableAddress parcelableAddress = this.getAddress();
		if(parcelableAddress!=null){
			AddressDTO addressDTO = new AddressDTO();
			addressDTO.setAddressId(parcelableAddress.getAddressId());
			addressDTO.setAddress1(parcelableAddress.getAddress1());
			addressDTO.setAddress2(parcelableAddress.getAddress2());
			addressDTO.setName(parcelableAddress.getName());
			addressDTO.setCity(parcelableAddress.getCity());
			addressDTO.setState(parcelableAddress.getState());
			addressDTO.setZipCode(parcelableAddress.getZipCode());
			addressDTO.setLatitude(parcelableAddress.getLatitude());
			addressDTO.setLongitude(parcelableAddress.getLongitude());
			addressDTO.setCountryId(parcelableAddress.getCountryId());
			// The address's use-current-location flag maps to the DTO's currentLocation.
			addressDTO.setCurrentLocation(parcelableAddress.isUseCurrentLocation());
			
			poiLocationDTO.setAddress(addressDTO);
		}
		
		return poiLocationDTO;
	}


	/**
	 * Protected, so subclasses and classes in the same package can read and write these fields
	 * directly, bypassing the setters.
	 */
	protected long poiId;
	protected String name;
	protected long categoryId;
	protected String categoryName;
	protected double radius;
	protected long userId;
	protected int categoryTypeId;
	protected double distance;
	
	protected ParcelableAddress address;
}
