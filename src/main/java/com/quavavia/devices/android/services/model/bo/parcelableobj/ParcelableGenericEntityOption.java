/*
 * Carries the configuration of a generic entity option, its singular and plural labels, icon name
 * and a set of int type settings, between Android components as a Parcelable. An instance is
 * filled from a GenericEntityOptionDTO or through setters. writeToParcel flattens it, and CREATOR
 * rebuilds it through the private Parcel constructor, which reads the same order back. No
 * conversion back to a DTO exists here, so receivers use the getters directly.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.GenericEntityOptionDTO;

/**
 * Data is passed across activities as a Parcelable, this class encapsulates data that needs to be passed to an activity
 * This class represents generic entity option
 *
 */
public class ParcelableGenericEntityOption implements Parcelable {	
	private long genericEntityOptionId;	
	private String textSingular;
	private String textPlural;	
	private int contactType;
	private int locationType;
	private int customerType;
	private int workOrderType;
	private int deviceOnClickActionType ;
	private int assetType;
	private int userType;
	private int productType;
	private String iconName;
	private int imageType;
	
	/**
	 * Used by the Android framework to recreate instances and arrays when unparcelling.
	 */
	public static final Parcelable.Creator<ParcelableGenericEntityOption> CREATOR = new Parcelable.Creator<ParcelableGenericEntityOption>()
    {
        public ParcelableGenericEntityOption createFromParcel(Parcel in)
        {
            return new ParcelableGenericEntityOption(in);
        }
 
        public ParcelableGenericEntityOption[] newArray(int size)
        {
            return new ParcelableGenericEntityOption[size];
        }
    };

	public ParcelableGenericEntityOption(){		
	}
	
	
	/**
	 * genericEntityOptionId comes from the DTO's getTypeId, and the two labels come from
	 * getSingular and getPlural. The order of assignments here does not matter, unlike the Parcel
	 * order.
	 */
	public ParcelableGenericEntityOption(GenericEntityOptionDTO genericEntityOptionDTO){
		genericEntityOptionId = genericEntityOptionDTO.getTypeId();
		textSingular = genericEntityOptionDTO.getSingular();
		textPlural = genericEntityOptionDTO.getPlural();			
		contactType = genericEntityOptionDTO.getContactType();
		locationType = genericEntityOptionDTO.getLocationType();
		customerType = genericEntityOptionDTO.getCustomerType();
		workOrderType = genericEntityOptionDTO.getWorkOrderType();
		imageType = genericEntityOptionDTO.getImageType();
		deviceOnClickActionType = genericEntityOptionDTO.getDeviceOnClickActionType();
		assetType = genericEntityOptionDTO.getAssetType();
		userType = genericEntityOptionDTO.getUserType();
		productType =  genericEntityOptionDTO.getProductType();
		iconName =  genericEntityOptionDTO.getIconName();
		
	}
	

	/**
	 * Layout is one long, two Strings, eight ints from contactType to productType, iconName, and
	 * finally imageType. The Parcel constructor must read in exactly this sequence.
	 */
	public void writeToParcel(Parcel out, int flags)
    {
		out.writeLong(genericEntityOptionId);
		out.writeString(textSingular);		
		out.writeString(textPlural);
		out.writeInt(contactType);
		out.writeInt(locationType);
		out.writeInt(customerType);   
		out.writeInt(workOrderType);
		out.writeInt(deviceOnClickActionType);
		out.writeInt(assetType);
		out.writeInt(userType);
		out.writeInt(productType);
		out.writeString(iconName);
		out.writeInt(imageType);
    }
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Mirrors writeToParcel field by field. imageType is read last even though it is assigned
	 * earlier in the DTO constructor, because only the Parcel order counts here.
	 */
	private  ParcelableGenericEntityOption(Parcel in) 
	{            
		genericEntityOptionId = in.readLong();
		textSingular = in.readString();
		textPlural = in.readString();
		contactType = in.readInt();
		locationType = in.readInt();
		customerType = in.readInt();
		workOrderType = in.readInt();
		deviceOnClickActionType = in.readInt();
		assetType = in.readInt();
		userType = in.readInt();	
		productType = in.readInt();
		iconName = in.readString();
		imageType = in.readInt();
	}	


	public long getGenericEntityOptionId() {
		return genericEntityOptionId;
	}
	

	public String getTextSingular() {
		return textSingular;
	}
	

	public String getTextPlural() {
		return textPlural;
	}
	

	public int getContactType() {
		return contactType;
	}
	

	public int getLocationType() {
		return locationType;
	}
	

	public int getCustomerType() {
		return customerType;
	}
	

	public int getWorkOrderType() {
		return workOrderType;
	}


	public void setGenericEntityOptionId(long genericEntityOptionId) {
		this.genericEntityOptionId = genericEntityOptionId;
	}


	public void setTextSingular(String textSingular) {
		this.textSingular = textSingular;
	}


	public void setTextPlural(String textPlural) {
		this.textPlural = textPlural;
	}


	public void setContactType(int contactType) {
		this.contactType = contactType;
	}


	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}


	public void setCustomerType(int customerType) {
		this.customerType = customerType;
	}


	public void setWorkOrderType(int workOrderType) {
		this.workOrderType = workOrderType;
	}


	public int getDeviceOnClickActionType() {
		return deviceOnClickActionType;
	}


	public void setDeviceOnClickActionType(int deviceOnClickActionType) {
		this.deviceOnClickActionType = deviceOnClickActionType;
	}


	public int getAssetType() {
		return assetType;
	}


	public void setAssetType(int assetType) {
		this.assetType = assetType;
	}


	public int getProductType() {
		return productType;
	}


	public void setProductType(int productType) {
		this.productType = productType;
	}


	public int getUserType() {
		return userType;
	}


	public void setUserType(int userType) {
		this.userType = userType;
	}


	public String getIconName() {		
		return iconName;
	}


	public void setIconName(String iconName) {
		this.iconName = iconName;
	}


	public int getImageType() {
		return imageType;
	}


	public void setImageType(int imageType) {
		this.imageType = imageType;
	}



    
}
