/*
 * Pairs the activity in progress with a shift start and end, and passes them between a
 * CurrentActivityDTO and an Android Parcel. The two shift longs are written first and the activity
 * last, and the private Parcel constructor reads them back in that order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.CurrentActivityDTO;

public class ParcelableCurrentActivity implements Parcelable {

	private ParcelableActivity currentActivity;
	private long shiftStart;
	private long shiftEnd;
	
	/**
	 * Both shift values start at 0, which is the value kept when no shift times are given.
	 */
	public ParcelableCurrentActivity() 
	{
		shiftStart = 0L;
		shiftEnd = 0L;
	}

	private ParcelableCurrentActivity(Parcel in) 
	{
		shiftStart = 0L;
		shiftEnd = 0L;
		shiftStart = in.readLong();
		shiftEnd = in.readLong();
		// Parcel.readParcelable returns null when null was written, so a missing activity comes
		// back as null.
		currentActivity = (ParcelableActivity) in.readParcelable(ParcelableCurrentActivity.class.getClassLoader());
	}
	
	/**
	 * A null DTO leaves both shifts at 0 and no activity. A DTO without an activity still has its
	 * shift times copied.
	 */
	public ParcelableCurrentActivity(CurrentActivityDTO currentActivityDTO){		
		if(currentActivityDTO != null){
			if(currentActivityDTO.getCurrentActivity() != null)
				this.currentActivity = new ParcelableActivity(currentActivityDTO.getCurrentActivity());
			shiftStart = currentActivityDTO.getShiftStartTime();
			shiftEnd = currentActivityDTO.getShiftEndTime();
		}
	}
	
	@Override
	public int describeContents() {
	
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{		
		dest.writeLong(shiftStart);
		dest.writeLong(shiftEnd);
		// Written last and may be null; the Parcel records the null so the reader gets null back.
		dest.writeParcelable(currentActivity, flags);
	}
	
	
	public static final Creator<ParcelableCurrentActivity> CREATOR = new Creator<ParcelableCurrentActivity>() {

		@Override
		public ParcelableCurrentActivity createFromParcel(Parcel in) {
			return new ParcelableCurrentActivity(in);
		}

		@Override
		public ParcelableCurrentActivity[] newArray(int size) {
			return new ParcelableCurrentActivity[size];
		}
	};
	
	public ParcelableActivity getCurrentActivity() {
		return currentActivity;
	}

	public long  getShiftStart() {
		return shiftStart;
	}

	public long getShiftEnd() {
		return shiftEnd;
	}
	
	public void setCurrentActivity(ParcelableActivity currentActivity){
		this.currentActivity = currentActivity;
	}
	public void setShiftStart(long shiftStart){
		this.shiftStart = shiftStart;
	}
	public void setShiftEnd(long shiftEnd){
		this.shiftEnd = shiftEnd;
	}
	
}
