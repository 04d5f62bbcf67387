/*
 * Holds a reminder: its id, description, creation time, owning user, reminder time and the entity
 * it is attached to. It is built from a ReminderDTO, passed through an Android Parcel by
 * writeToParcel and the private Parcel constructor, and turned back into a new DTO by
 * convertToDto. The two Parcel methods must list the eight fields in the same order and with the
 * same types, because a Parcel is read by position. The time values are plain longs that are
 * copied unchanged at every step.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ReminderDTO;

public class ParcelableReminder implements Parcelable {
	private long reminderId;
	private String description;
	private long createdDate;
	private long userId;
	private String userName;
	private long reminderTime;
	private long entityId;
	private int entityTypeId;

	public long getReminderId() {
		return reminderId;
	}

	public void setReminderId(long reminderId) {
		this.reminderId = reminderId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public long getReminderTime() {
		return reminderTime;
	}

	public void setReminderTime(long reminderTime) {
		this.reminderTime = reminderTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ParcelableReminder() {

	}

	/**
	 * Dereferences dto directly, so a null DTO throws NullPointerException.
	 */
	public ParcelableReminder(ReminderDTO dto) {
		this.reminderId = dto.getReminderId();
		this.description = dto.getDescription();
		this.createdDate = dto.getCreatedDate();
		this.userId = dto.getUserId();
		this.userName = dto.getUserName();
		this.reminderTime = dto.getReminderTime();
		this.entityId = dto.getEntityId();
		this.entityTypeId = dto.getEntityTypeId();
	}

	// parcelable -- start
	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.reminderId);
		dest.writeString(this.description);
		dest.writeLong(this.createdDate);
		dest.writeLong(this.userId);
		dest.writeString(this.userName);
		dest.writeLong(this.reminderTime);
		dest.writeLong(this.entityId);
		dest.writeInt(this.entityTypeId);
	}

	public static final Parcelable.Creator<ParcelableReminder> CREATOR = new Parcelable.Creator<ParcelableReminder>() {
		public ParcelableReminder createFromParcel(Parcel source) {
			return new ParcelableReminder(source);
		}

		public ParcelableReminder[] newArray(int size) {
			return new ParcelableReminder[size];
		}
	};

	/**
	 * Reached only through CREATOR; it mirrors writeToParcel read for read.
	 */
	private ParcelableReminder(Parcel in) {
		this.reminderId = in.readLong();
		this.description = in.readString();
		this.createdDate = in.readLong();
		this.userId = in.readLong();
		this.userName = in.readString();
		this.reminderTime = in.readLong();
		this.entityId = in.readLong();
		this.entityTypeId = in.readInt();
	}

	/**
	 * Copies all eight fields into a new DTO, so a trip from DTO to Parcelable to Parcel and back
	 * through this method keeps every value.
	 */
	public ReminderDTO convertToDto() {
		ReminderDTO dto = new ReminderDTO();
		dto.setEntityId(this.entityId);
		dto.setEntityTypeId(this.entityTypeId);
		dto.setDescription(this.description);
		dto.setCreatedDate(this.createdDate);
		dto.setReminderId(this.reminderId);
		dto.setReminderTime(this.reminderTime);
		dto.setUserId(this.userId);
		dto.setUserName(this.userName);
		return dto;
	}
	// parcelable -- end
}
