/*
 * Holds the filters of a reminder search so they can pass between Android components inside a
 * Parcel and then be turned back into a ReminderSearchDTO. An instance can be built empty and
 * filled through setters, built from a DTO, or rebuilt from a Parcel by CREATOR. writeToParcel and
 * the private Parcel constructor share one fixed field order. convertToDto finishes the trip by
 * copying every field into a fresh DTO.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.ReminderSearchDTO;

public class ParcelableReminderSearch implements Parcelable {

    private long categoryId;
    private int entityTypeId;
    private String description;
    private String userList;
    private long entityId;
    private String customerName;
    private String fromDate;
    private String toDate;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getUserList() {
        return userList;
    }

    public void setUserList(String userList) {
        this.userList = userList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public ParcelableReminderSearch() {

    }

    /**
     * Copies five values: entity id, entity type id, category id, description and user list.
     * Customer name, from date and to date are not read from the DTO and stay null until their
     * setters are called, so convertToDto hands them on as null.
     */
    public ParcelableReminderSearch(ReminderSearchDTO reminderSearchDTO) {
        this.entityId = reminderSearchDTO.getEntityId();
        this.entityTypeId = reminderSearchDTO.getEntityTypeId();
        this.categoryId = reminderSearchDTO.getCategoryId();
        this.description = reminderSearchDTO.getDescription();
        this.userList = reminderSearchDTO.getUserList();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format. The private Parcel constructor reads the same eight
     * values in the same order, so adding or moving a field means changing both. Null strings
     * survive the trip, since Parcel.writeString records null and readString gives it back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.categoryId);
        dest.writeInt(this.entityTypeId);
        dest.writeString(this.description);
        dest.writeString(this.userList);
        dest.writeLong(this.entityId);
        dest.writeString(this.customerName);
        dest.writeString(this.fromDate);
        dest.writeString(this.toDate);
    }

    /**
     * Reached only through CREATOR. Each read must match writeToParcel in type and position;
     * reading a long where an int was written shifts every later value.
     */
    private ParcelableReminderSearch(Parcel parcel) {
        this.categoryId = parcel.readLong();
        this.entityTypeId = parcel.readInt();
        this.description = parcel.readString();
        this.userList = parcel.readString();
        this.entityId = parcel.readLong();
        this.customerName = parcel.readString();
        this.fromDate = parcel.readString();
        this.toDate = parcel.readString();

    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel and to
     * make typed arrays of them.
     */
    public static final Parcelable.Creator<ParcelableReminderSearch> CREATOR = new Parcelable.Creator<ParcelableReminderSearch>() {
        @Override
        public ParcelableReminderSearch createFromParcel(Parcel source) {
            return new ParcelableReminderSearch(source);
        }

        @Override
        public ParcelableReminderSearch[] newArray(int size) {
            return new ParcelableReminderSearch[size];
        }
    };

    /**
     * Copies all eight fields, including the customer name and dates that the DTO constructor
     * skips.
     */
    public ReminderSearchDTO convertToDto() {
        ReminderSearchDTO reminderSearchDTO = new ReminderSearchDTO();
        reminderSearchDTO.setCategoryId(categoryId);
        reminderSearchDTO.setEntityTypeId(entityTypeId);
        reminderSearchDTO.setDescription(description);
        reminderSearchDTO.setEntityId(entityId);
        reminderSearchDTO.setUserList(userList);
        reminderSearchDTO.setCustomerName(customerName);
        reminderSearchDTO.setFromDate(fromDate);
        reminderSearchDTO.setToDate(toDate);
        return reminderSearchDTO;
    }
}
