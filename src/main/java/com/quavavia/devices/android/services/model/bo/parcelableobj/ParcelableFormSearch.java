/*
 * Carries form search criteria between Android components as a Parcelable. An instance is built
 * from a FormSearchDTO or the empty constructor and setters, flattened by writeToParcel, and
 * rebuilt on the receiving side by CREATOR calling the private Parcel constructor. The instance
 * then turns back into a FormSearchDTO with convertToFormSearchDTO. createdDate travels only
 * through the parcel and its getter and setter, because neither DTO conversion touches it.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.FormSearchDTO;

/**
 * Data is passed across activities as a Parcelable, this class encapsulates form search data that needs to be passed to an activity
 *
 */
public class ParcelableFormSearch implements Parcelable {	
	private long formId;
	private int rowCount;
	private String date;
	
	/**
	 * Starts at 0, so an instance made with the empty constructor parcels 0 for the creator unless
	 * setCreatedBy is called.
	 */
	private long createdBy = 0;
	private long createdDate;

	
	public static final Parcelable.Creator<ParcelableFormSearch> CREATOR = new Parcelable.Creator<ParcelableFormSearch>()
    {
        public ParcelableFormSearch createFromParcel(Parcel in)
        {
            return new ParcelableFormSearch(in);
        }
 
        public ParcelableFormSearch[] newArray(int size)
        {
            return new ParcelableFormSearch[size];
        }
    };

	public ParcelableFormSearch(){		
	}
	
	
		/**
		 * Reads must follow the exact order and types of writeToParcel (long, int, String, long,
		 * long), because a Parcel keeps no field names and a shifted read would misassign every
		 * later field.
		 */
		private ParcelableFormSearch(Parcel parcel){
    		formId = parcel.readLong();
    		rowCount = parcel.readInt();
			date = parcel.readString();
			createdBy = parcel.readLong();
            createdDate = parcel.readLong();
            
    }
    

 
	@Override
	public int describeContents() {
		return 0;
	}
	
    /**
     * Copies four of the five fields from the DTO, so createdDate keeps its default of 0 here.
     */
    public ParcelableFormSearch(FormSearchDTO formSearchDTO)
	{		
    	formId = formSearchDTO.getFormId();
    	rowCount = formSearchDTO.getRowCount();
		date = formSearchDTO.getDate();		
		createdBy = formSearchDTO.getCreatedBy();
    }
	

	/**
	 * Any new field must be appended here and read at the same position in the Parcel constructor.
	 */
	public void writeToParcel(Parcel out, int flags)
    {
		out.writeLong(formId);
		out.writeInt(rowCount);
		out.writeString(date);
        out.writeLong(createdBy);
        out.writeLong(createdDate);
    }
	
	
	/**
	 * Builds a fresh DTO on each call, so changing the result does not alter this object.
	 */
	public FormSearchDTO convertToFormSearchDTO(){
		FormSearchDTO formSearchDTO = new FormSearchDTO();
		formSearchDTO.setCreatedBy(createdBy);
		formSearchDTO.setDate(date);
		formSearchDTO.setFormId(formId);
		formSearchDTO.setRowCount(rowCount);		
		return formSearchDTO;
	}
	
	

	public long getFormId() {
		return formId;
	}
	public void setFormId(long formId) {
		this.formId = formId;
	}
	

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}


	public long getCreatedDate() {
		return createdDate;
	}


	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	
    
}
