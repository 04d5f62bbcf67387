/*
 * Mirrors a billing UnitOfMeasureDTO (id, multiplier, name, apiName, default flag) as a
 * Parcelable. It is built empty, from a DTO or from a Parcel, and convertToDTO copies the same
 * five fields back. This lets a unit pass through a Parcel and return to DTO form with its values
 * unchanged.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.billing.UnitOfMeasureDTO;

public class ParcelableUnitOfMeasure implements Parcelable
{
	protected long unitOfMeasureId;
	protected int multiplier;
	protected String name;
	protected String apiName;
	protected boolean defaultFlag;
	
    public static final Parcelable.Creator<ParcelableUnitOfMeasure> CREATOR = new Parcelable.Creator<ParcelableUnitOfMeasure>() {
        public ParcelableUnitOfMeasure createFromParcel(Parcel in) {
            return new ParcelableUnitOfMeasure(in); 
        }

        public ParcelableUnitOfMeasure[] newArray(int size) {
            return new ParcelableUnitOfMeasure[size];
        }
    };
    
    /**
     * Only defaultFlag is set; the id and multiplier stay 0 and the names stay null until setters
     * run.
     */
    public ParcelableUnitOfMeasure()
    {
    	defaultFlag = false;
    }
	
    /**
     * Must read in writeToParcel's order: id as long, multiplier as int, name, apiName, then the
     * flag as an int where only 1 means true.
     */
    private ParcelableUnitOfMeasure(Parcel in) 
    {
    	 this.unitOfMeasureId 		= in.readLong();
		 this.multiplier 		= in.readInt();
		 this.name 		= in.readString();
		 this.apiName 		= in.readString();
    	 this.defaultFlag 		= in.readInt() == 1 ? true : false;
	}
    
	/**
	 * dto must be non-null, since its getters are called without a check.
	 */
	public ParcelableUnitOfMeasure(UnitOfMeasureDTO dto) 
    {
		this.unitOfMeasureId = dto.getUnitOfMeasureId();
		this.multiplier = dto.getMultiplier();
		this.name = dto.getName();
		this.apiName = dto.getApiName();
		this.defaultFlag = dto.isDefaultFlag();
    }

	public void writeToParcel(Parcel out, int arg1) {
        out.writeLong(unitOfMeasureId);
        out.writeInt(multiplier);
        out.writeString(name);
        out.writeString(apiName);
        out.writeInt(defaultFlag ? 1 : 0);        
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Builds a new DTO from the current fields, so a round trip from DTO to this object and back
	 * keeps all five values.
	 */
	public UnitOfMeasureDTO convertToDTO()
	{
		UnitOfMeasureDTO dto = new UnitOfMeasureDTO();
		dto.setUnitOfMeasureId(unitOfMeasureId);
		dto.setMultiplier(multiplier);
		dto.setName(name);
		dto.setApiName(apiName);
		dto.setDefaultFlag(defaultFlag);
		
		return dto;
	}

	public long getUnitOfMeasureId() {
		return unitOfMeasureId;
	}

	public void setUnitOfMeasureId(long unitOfMeasureId) {
		this.unitOfMeasureId = unitOfMeasureId;
	}

	public int getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public boolean isDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}
}
