/*
 * Holds a form field id with its list of display strings and carries both through a Parcel. The
 * list starts empty and is filled either from a FieldLookupDTO's vector or from a parcel.
 * getSingleValue then returns its first entry.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.FieldLookupDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableFieldLookup implements Parcelable {

	protected long mobiFormFieldId;
	
	/**
	 * Starts as an empty list so the constructors can append to it directly; only setDisplayValues
	 * can make it null.
	 */
	protected List<String> displayValues = new ArrayList<String>();
	
	public long getMobiFormFieldId() {
		return mobiFormFieldId;
	}


	public List<String> getDisplayValues() {
		return displayValues;
	}

	public void setMobiFormFieldId(long mobiFormFieldId) {
		this.mobiFormFieldId = mobiFormFieldId;
	}

	public void setDisplayValues(List<String> displayValues) {
		this.displayValues = displayValues;
	}
	
	public ParcelableFieldLookup(){
		
	}
	
	public ParcelableFieldLookup(FieldLookupDTO item){
		this.mobiFormFieldId =  item.getMobiFormFieldId();
		
		// A null vector leaves the list empty rather than null.
		Vector<String> dispalyValueList = item.getDispalyValueList();
		if(dispalyValueList != null){
			for(int jj=0;jj<dispalyValueList.size();jj++){
				displayValues.add(dispalyValueList.get(jj));
			}
		}
	}
	
	public static final Parcelable.Creator<ParcelableFieldLookup> CREATOR = new Parcelable.Creator<ParcelableFieldLookup>() {
  		public ParcelableFieldLookup createFromParcel(Parcel in) {
  			return new ParcelableFieldLookup(in);
  		}
		
  		public ParcelableFieldLookup[] newArray(int size) {
  			return new ParcelableFieldLookup[size];
  		}
  	};
  	
  	/**
  	 * Reads a count followed by that many strings. A count of 0 leaves the list empty, not null.
  	 */
  	public ParcelableFieldLookup(Parcel parcel) {
  		this.mobiFormFieldId = parcel.readLong();
   
    	int size = parcel.readInt();
      	if(size>0){
    		for(int jj=0;jj<size;jj++){
    			this.displayValues.add(parcel.readString());
    		}
    	}   	
  	}
  	

	public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(Parcel parcel, int parcelableFlags) {
    	parcel.writeLong(mobiFormFieldId);
      	// A null or empty list is written as a count of 0 with no strings, so both come back as an
      	// empty list.
      	if((displayValues!= null) && (displayValues.size()>0)){
      		parcel.writeInt(displayValues.size());
	      	for(String str:displayValues){
	      		parcel.writeString(str);
	      	}
      	}else{
      		parcel.writeInt(0);
      	}
  	}
    
    /**
     * Returns the first display value, or null when the list is null or empty.
     */
    public String getSingleValue(){
    	String value = null;
    	if((displayValues!= null) && (displayValues.size()>0)){
    		value = displayValues.get(0);
    	}
    	return value;
    } 
		
}
