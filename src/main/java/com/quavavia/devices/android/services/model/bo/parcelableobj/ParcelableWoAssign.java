/*
 * Carries a work order assignment (assignment id, user id, work order id, assign date and user
 * name) through an Android Parcel and maps it to and from WorkOrderAssignDTO. Values enter via the
 * DTO constructor or the setters, writeToParcel flattens them, CREATOR rebuilds them via the
 * private Parcel constructor, and convertToDTO copies them into a new DTO.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.WorkOrderAssignDTO;

public class ParcelableWoAssign implements Parcelable {

	private long woAssignId;
	private long userId;
	private long workOrderId;
	private long assignDate;
	/**
	 * Filled from the DTO's getUsername and written back with setUsername; the casing differs from
	 * this class's own getUserName and setUserName.
	 */
	private String userName;

	public ParcelableWoAssign(WorkOrderAssignDTO dto) {
		this.woAssignId = dto.getWorkOrderAssignId();
		this.userId = dto.getUserId();
		this.workOrderId = dto.getWorkOrderId();
		this.assignDate = dto.getAssignDate();
		this.userName = dto.getUsername();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(woAssignId);
		dest.writeLong(userId);
		dest.writeLong(workOrderId);
		dest.writeLong(assignDate);
		dest.writeString(userName);
	}

	public static final Parcelable.Creator<ParcelableWoAssign> CREATOR = new Creator<ParcelableWoAssign>() {
		@Override
		public ParcelableWoAssign createFromParcel(Parcel source) {
			return new ParcelableWoAssign(source);
		}

		@Override
		public ParcelableWoAssign[] newArray(int size) {
			return new ParcelableWoAssign[size];
		}
	};

	private ParcelableWoAssign(Parcel in) {
		this.woAssignId = in.readLong();
		this.userId = in.readLong();
		this.workOrderId = in.readLong();
		this.assignDate = in.readLong();
		this.userName = in.readString();
	}

	public ParcelableWoAssign() {}

	public WorkOrderAssignDTO convertToDTO() {
		WorkOrderAssignDTO dto = new WorkOrderAssignDTO();
		dto.setUserId(this.userId);
		dto.setWorkOrderAssignId(this.woAssignId);
		dto.setWorkOrderId(this.workOrderId);
		dto.setAssignDate(this.assignDate);
		dto.setUsername(this.userName);
		return dto;
	}

	public long getWoAssignId() {
		return woAssignId;
	}

	public void setWoAssignId(long woAssignId) {
		this.woAssignId = woAssignId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getAssignDate() {
		return assignDate;
	}

	public void setAssignDate(long assignDate) {
		this.assignDate = assignDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
