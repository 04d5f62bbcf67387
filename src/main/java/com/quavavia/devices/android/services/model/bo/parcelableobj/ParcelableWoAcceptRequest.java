/*
 * Wraps a work order accept request (request id, user id, status id, work order id and three date
 * values) so it can pass through an Android Parcel, and maps it to and from
 * WorkOrderAcceptRequestDTO. The DTO constructor copies values in, writeToParcel flattens them,
 * CREATOR rebuilds them through the private Parcel constructor, and convertToDTO produces a new
 * DTO. Each date is held as a long and passed along unchanged.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.WorkOrderAcceptRequestDTO;

public class ParcelableWoAcceptRequest  implements Parcelable {

	/**
	 * Maps to the DTO's workOrderAcceptRequestId in both directions, under a shorter name here.
	 */
	private long woAcceptRequestId;
	private long userId;
	private int statusId;
	private long workOrderId;
	private long createdDate;
	private long modifiedDate;
	private long acceptedDate;

	public ParcelableWoAcceptRequest(WorkOrderAcceptRequestDTO dto) {
		this.woAcceptRequestId = dto.getWorkOrderAcceptRequestId();
		this.userId = dto.getUserId();
		this.workOrderId = dto.getWorkOrderId();
		this.statusId = dto.getStatusId();
		this.createdDate = dto.getCreatedDate();
		this.modifiedDate = dto.getModifiedDate();
		this.acceptedDate = dto.getAcceptedDate();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(woAcceptRequestId);
		dest.writeLong(userId);
		dest.writeInt(statusId);
		dest.writeLong(workOrderId);
		dest.writeLong(createdDate);
		dest.writeLong(modifiedDate);
		dest.writeLong(acceptedDate);
	}

	public static final Parcelable.Creator<ParcelableWoAcceptRequest> CREATOR = new Creator<ParcelableWoAcceptRequest>() {
		@Override
		public ParcelableWoAcceptRequest createFromParcel(Parcel source) {
			return new ParcelableWoAcceptRequest(source);
		}

		@Override
		public ParcelableWoAcceptRequest[] newArray(int size) {
			return new ParcelableWoAcceptRequest[size];
		}
	};

	private ParcelableWoAcceptRequest(Parcel in) {
		this.woAcceptRequestId = in.readLong();
		this.userId = in.readLong();
		this.statusId = in.readInt();
		this.workOrderId = in.readLong();
		this.createdDate = in.readLong();
		this.modifiedDate = in.readLong();
		this.acceptedDate = in.readLong();
	}

	/**
	 * Leaves every id, the status and all dates at 0 until the setters fill them.
	 */
	public ParcelableWoAcceptRequest() {}

	/**
	 * Returns a new DTO on each call, reflecting any values changed through the setters after
	 * construction.
	 */
	public WorkOrderAcceptRequestDTO convertToDTO() {
		WorkOrderAcceptRequestDTO dto = new WorkOrderAcceptRequestDTO();
		dto.setUserId(this.userId);
		dto.setWorkOrderId(this.workOrderId);
		dto.setStatusId(this.statusId);
		dto.setCreatedDate(this.createdDate);
		dto.setModifiedDate(this.modifiedDate);
		dto.setAcceptedDate(this.acceptedDate);
		dto.setWorkOrderAcceptRequestId(this.woAcceptRequestId);
		return dto;
	}

	public long getWoAcceptRequestId() {
		return woAcceptRequestId;
	}

	public void setWoAcceptRequestId(long woAcceptRequestId) {
		this.woAcceptRequestId = woAcceptRequestId;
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

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getAcceptedDate() {
		return acceptedDate;
	}

	public void setAcceptedDate(long acceptedDate) {
		this.acceptedDate = acceptedDate;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
