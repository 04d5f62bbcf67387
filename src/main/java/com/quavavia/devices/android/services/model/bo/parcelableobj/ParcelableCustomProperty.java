/*
 * Holds one custom property definition: its id, name, type id, property name, required and
 * searchable flags, and allowed select values. It is built from a CustomPropertyDTO, or rebuilt
 * from an Android Parcel through CREATOR. writeToParcel writes it back out and must keep the same
 * field order as the private Parcel constructor. The select values travel as a count followed by
 * that many strings.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.CustomPropertyDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableCustomProperty implements Parcelable {

	private long id;
	private String name;
	private int propertyTypeId;
	private String propertyName;
	private boolean required = false;
	private boolean searchable = false;
	/**
	 * Created at declaration, so every constructor starts with an empty list rather than null.
	 */
	private List<String> selectValues = new ArrayList<String>();

	public ParcelableCustomProperty() {
	}

	private ParcelableCustomProperty(Parcel in) {
		id = in.readLong();
		name = in.readString();
		propertyTypeId = in.readInt();
		propertyName = in.readString();
		// Booleans travel as ints: 1 reads as true, and any other value, such as 0, reads as
		// false.
		required = in.readInt() == 1 ? true : false;
		searchable = in.readInt() == 1 ? true : false;
		// This is the count of strings that follow. A count of 3 reads exactly three strings, and
		// 0 leaves the list empty.
		int size = in.readInt();
		for (int i=0; i<size; i++) {
            selectValues.add(in.readString());
        }
	}

	public ParcelableCustomProperty(CustomPropertyDTO objCustomPropertyDTO) {
		id = objCustomPropertyDTO.getId();
		name = objCustomPropertyDTO.getName();
		propertyTypeId = objCustomPropertyDTO.getPropertyTypeId();
		propertyName = objCustomPropertyDTO.getPropertyName();
		required = objCustomPropertyDTO.isRequired();
		searchable = objCustomPropertyDTO.isSearchable();
		// A null DTO list leaves the empty list in place. Otherwise all values are appended in DTO
		// order.
		if(objCustomPropertyDTO.getSelectValues() != null){
			selectValues.addAll(objCustomPropertyDTO.getSelectValues());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeInt(propertyTypeId);
		dest.writeString(propertyName);
		// Encoded as 1 or 0 to match the readInt checks in the Parcel constructor.
		dest.writeInt(required?1:0);
		dest.writeInt(searchable?1:0);
		// The list is sized without a null check, so selectValues must be non-null when the object
		// is written.
		dest.writeInt(selectValues.size());
		for (String selectValue : selectValues)
			dest.writeString(selectValue);
	}

	/**
	 * Android finds this public static CREATOR field to rebuild objects from a Parcel and to make
	 * typed arrays.
	 */
	public static final Creator<ParcelableCustomProperty> CREATOR = new Creator<ParcelableCustomProperty>() {

		@Override
		public ParcelableCustomProperty createFromParcel(Parcel in) {
			return new ParcelableCustomProperty(in);
		}

		@Override
		public ParcelableCustomProperty[] newArray(int size) {
			return new ParcelableCustomProperty[size];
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

	public int getPropertyTypeId() {
		return propertyTypeId;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyTypeId(int propertyTypeId){
		this.propertyTypeId = propertyTypeId;
	}

	public void setPropertyName(String propertyName){
		this.propertyName = propertyName;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isSearchable() {
		return searchable;
	}

	/**
	 * Returns the live list, so edits made through it change what is written to a Parcel.
	 */
	public List<String> getSelectValues() {
		return selectValues;
	}

	public void setRequired(boolean isRequired) {
		required = isRequired;
	}

	public void setSearchable(boolean isSearchable) {
		searchable = isSearchable;
	}

	public void setSelectValues(List<String> selectValues) {
		this.selectValues = selectValues;
	}

}
