/*
 * Holds a work order schedule entry (schedule id, work order id, schedule date and duration, all
 * longs) so it can travel in an Android Parcel, and converts it to and from WorkOrderScheduleDTO.
 * The DTO constructor and setters fill the fields, writeToParcel flattens them, CREATOR calls the
 * private Parcel constructor to rebuild them, and convertToDTO returns a new DTO.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.WorkOrderScheduleDTO;

public class ParcelableWoSchedule implements Parcelable {

	private long woScheduleId;
	private long workOrderId;
	private long scheduleDate;
	private long duration;

	public ParcelableWoSchedule(WorkOrderScheduleDTO dto) {
		this.woScheduleId = dto.getWorkOrderScheduleId();
		this.workOrderId = dto.getWorkOrderId();
		this.scheduleDate = dto.getScheduleDate();
		this.duration = dto.getDuration();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(woScheduleId);
		dest.writeLong(workOrderId);
		dest.writeLong(scheduleDate);
		dest.writeLong(duration);
	}

	public static final Parcelable.Creator<ParcelableWoSchedule> CREATOR = new Creator<ParcelableWoSchedule>() {
		@Override
		public ParcelableWoSchedule createFromParcel(Parcel source) {
			return new ParcelableWoSchedule(source);
		}

		@Override
		public ParcelableWoSchedule[] newArray(int size) {
			return new ParcelableWoSchedule[size];
		}
	};

	private ParcelableWoSchedule(Parcel in) {
		this.woScheduleId = in.readLong();
		this.workOrderId = in.readLong();
		this.scheduleDate = in.readLong();
		this.duration = in.readLong();
	}

	public ParcelableWoSchedule() {}

	public WorkOrderScheduleDTO convertToDTO() {
		WorkOrderScheduleDTO dto = new WorkOrderScheduleDTO();
		dto.setWorkOrderScheduleId(this.woScheduleId);
		dto.setWorkOrderId(this.workOrderId);
		dto.setScheduleDate(this.scheduleDate);
		dto.setDuration(this.duration);
		return dto;
	}

	public long getWoScheduleId() {
		return woScheduleId;
	}

	public void setWoScheduleId(long woScheduleId) {
		this.woScheduleId = woScheduleId;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(long scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
