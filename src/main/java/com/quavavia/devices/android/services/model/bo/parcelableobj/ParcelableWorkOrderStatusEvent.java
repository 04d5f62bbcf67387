/*
 * Carries one status change of a work order through a Parcel: the status name, a display label,
 * the status id and two timestamps. An instance is built from a WorkOrderStatusEventDTO, from
 * setters on an empty instance, or from a Parcel via CREATOR. The private constructor reads fields
 * in the order writeToParcel writes them. getLable chooses the text to show.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.WorkOrderStatusEventDTO;

public class ParcelableWorkOrderStatusEvent  implements Parcelable {

	private String statusName;
	private String statusLable;
	private long statusId;
	private long eventTime;
	private long changeTime;
	
	public ParcelableWorkOrderStatusEvent()
	{
		
	}
	
	/**
	 * Copies the five DTO fields; there is no conversion back to a DTO.
	 */
	public ParcelableWorkOrderStatusEvent(WorkOrderStatusEventDTO dto)
	{
		statusName=dto.getStatusName();
		statusLable=dto.getStatusLable();
		statusId=dto.getStatusId();
		eventTime=dto.getEventTime();
		changeTime=dto.getChangeTime();
	}
	
	/**
	 * Two strings followed by three longs, in the same order as writeToParcel; reordering either
	 * side alone corrupts every later field.
	 */
	private ParcelableWorkOrderStatusEvent(Parcel parcel)
	{
		statusName=parcel.readString();
		statusLable=parcel.readString();
		statusId=parcel.readLong();
		eventTime=parcel.readLong();
		changeTime=parcel.readLong();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int position) {
		parcel.writeString(statusName);
		parcel.writeString(statusLable);
		parcel.writeLong(statusId);
		parcel.writeLong(eventTime);
		parcel.writeLong(changeTime);
	}
	
	public static final Parcelable.Creator<ParcelableWorkOrderStatusEvent> CREATOR = new Parcelable.Creator<ParcelableWorkOrderStatusEvent>() 
	{
		public ParcelableWorkOrderStatusEvent createFromParcel(Parcel parcel) 
		{
			return new ParcelableWorkOrderStatusEvent(parcel);
		}
		
		public ParcelableWorkOrderStatusEvent[] newArray(int size) 
		{
			return new ParcelableWorkOrderStatusEvent[size];
		}
	};

	public String getStatusName() {
		return statusName;
	}

	public String getStatusLable() {
		return statusLable;
	}

	/**
	 * Prefers statusLable when it is non-null and non-empty, and otherwise falls back to
	 * statusName, which may itself be null. For example, a null label with name Open returns Open,
	 * while label Opened returns Opened.
	 */
	public String getLable() {
		return statusLable!=null && statusLable.length()>0?statusLable:statusName;
	}
	
	public long getStatusId() {
		return statusId;
	}

	public long getEventTime() {
		return eventTime;
	}

	public long getChangeTime() {
		return changeTime;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setStatusLable(String statusLable) {
		this.statusLable = statusLable;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public void setChangeTime(long changeTime) {
		this.changeTime = changeTime;
	}
}
