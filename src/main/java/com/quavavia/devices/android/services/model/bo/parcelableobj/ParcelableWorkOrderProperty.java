/*
 * Wraps a single work order property, made of an id, name, value, type id and property name, so it
 * can be passed inside a Parcel. Instances come from a WorkOrderPropertyDTO, from the empty
 * constructor followed by setters, or from a Parcel via CREATOR. writeToParcel and the private
 * Parcel constructor must keep the same field order and types.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.WorkOrderPropertyDTO;

public class ParcelableWorkOrderProperty implements Parcelable {

	private long id;
	private String name;
	private String value;
	private int propertyTypeId;
	private String propertyName;
	
	/**
	 * Leaves every field at its Java default, null strings and zero ids, until the setters fill
	 * them.
	 */
	public ParcelableWorkOrderProperty()
	{
		
	}
	
	/**
	 * Copies the DTO field by field; this class has no conversion back to a DTO.
	 */
	public ParcelableWorkOrderProperty(WorkOrderPropertyDTO dto)
	{
		id=dto.getId();
		name=dto.getName();
		value=dto.getValue();
		propertyTypeId=dto.getPropertyTypeId();
		propertyName=dto.getPropertyName();
	}
	
	/**
	 * Reads a long, two strings, an int and a string, in the exact sequence writeToParcel writes
	 * them.
	 */
	private ParcelableWorkOrderProperty(Parcel parcel)
	{
		id = parcel.readLong();
		name = parcel.readString();
		value = parcel.readString();
		// propertyTypeId is an int, so it must use readInt here and writeInt there; a mismatch
		// would shift the read of propertyName.
		propertyTypeId = parcel.readInt();
		propertyName = parcel.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int type) 
	{
		parcel.writeLong(id);
		parcel.writeString(name);
		parcel.writeString(value);
		parcel.writeInt(propertyTypeId);
		parcel.writeString(propertyName);
	}
	
	/**
	 * Android finds this field by name to recreate instances from a Parcel.
	 */
	public static final Parcelable.Creator<ParcelableWorkOrderProperty> CREATOR = new Parcelable.Creator<ParcelableWorkOrderProperty>() 
	{
		public ParcelableWorkOrderProperty createFromParcel(Parcel parcel) 
		{
			return new ParcelableWorkOrderProperty(parcel);
		}
		
		public ParcelableWorkOrderProperty[] newArray(int size) 
		{
			return new ParcelableWorkOrderProperty[size];
		}
	};

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}
	
	public int getPropertyTypeId() {
		return propertyTypeId;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public void setPropertyTypeId(int propertyTypeId) {
		this.propertyTypeId = propertyTypeId;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
}
