/*
 * Carries a non-availability record as a Parcelable. The record holds an id, a user id, a note,
 * from and to values as longs, all-day and recurring flags, the int recurringXDays and a recurring
 * parent id. Data moves from a NonAvailabilityDTO into this object, through a Parcel, back into
 * this object, and out to a new DTO via convertToDTO. Every field is copied unchanged at each
 * step.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.NonAvailabilityDTO;

public class ParcelableNonAvailability implements Parcelable {
    private long id;
    private long userId;
    private String note;
    private long fromDate;
    private long toDate;
    private boolean allDayEvent;
    private boolean recurring;
    private int recurringXDays;
    private long recurringParentId;

    /**
     * A null DTO is accepted and gives the same object as the no-argument constructor: zero
     * numbers, false flags and a null note.
     */
    public ParcelableNonAvailability(NonAvailabilityDTO na) {
        if (na != null) {
            this.id = na.getId();
            this.userId = na.getUserId();
            this.note = na.getNote();
            this.fromDate = na.getFromDate();
            this.toDate = na.getToDate();
            this.allDayEvent = na.isAllDayEvent();
            this.recurring = na.isRecurring();
            this.recurringXDays = na.getRecurringXDays();
            this.recurringParentId = na.getRecurringParentId();
        }
    }

    public ParcelableNonAvailability() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(userId);
        dest.writeString(note);
        dest.writeLong(fromDate);
        dest.writeLong(toDate);
        // Booleans are written as ints, 1 for true and 0 for false. The reader treats only 1 as
        // true, so true goes to 1 and back to true, and false goes to 0 and back to false.
        dest.writeInt(allDayEvent ? 1 : 0);
        dest.writeInt(recurring ? 1 : 0);
        dest.writeInt(recurringXDays);
        dest.writeLong(recurringParentId);
    }

    /**
     * Reads nine values in the same order and widths as writeToParcel: long, long, string, long,
     * long, int, int, int, long. Reading one at the wrong width, for example recurringXDays as a
     * long, would shift every value after it.
     */
    private ParcelableNonAvailability(Parcel parcel) {
        id = parcel.readLong();
        userId = parcel.readLong();
        note = parcel.readString();
        fromDate = parcel.readLong();
        toDate = parcel.readLong();
        allDayEvent = parcel.readInt() == 1;
        recurring = parcel.readInt() == 1;

        // Reads recurringXDays as an int, and it must stay an int to match writeToParcel.
        recurringXDays = parcel.readInt();
        recurringParentId = parcel.readLong();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getFromDate() {
        return fromDate;
    }

    public void setFromDate(long fromDate) {
        this.fromDate = fromDate;
    }

    public long getToDate() {
        return toDate;
    }

    public void setToDate(long toDate) {
        this.toDate = toDate;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public int getRecurringXDays() {
        return recurringXDays;
    }

    public void setRecurringXDays(int recurringXDays) {
        this.recurringXDays = recurringXDays;
    }

    public boolean isAllDayEvent() {
        return allDayEvent;
    }

    public void setAllDayEvent(boolean allDayEvent) {
        this.allDayEvent = allDayEvent;
    }

    public static final Creator<ParcelableNonAvailability> CREATOR = new Creator<ParcelableNonAvailability>() {

        @Override
        public ParcelableNonAvailability createFromParcel(Parcel source) {
            return new ParcelableNonAvailability(source);
        }

        @Override
        public ParcelableNonAvailability[] newArray(int size) {
            return new ParcelableNonAvailability[size];
        }
    };

    public long getRecurringParentId() {
        return recurringParentId;
    }

    public void setRecurringParentId(long recurringParentId) {
        this.recurringParentId = recurringParentId;
    }

    /**
     * Builds a new DTO from every field, undoing the DTO constructor. An object made from a null
     * DTO therefore converts to a DTO with zero ids and dates and a null note, not to null.
     */
    public NonAvailabilityDTO convertToDTO() {
        NonAvailabilityDTO nonAvailabilityDTO = new NonAvailabilityDTO();

        nonAvailabilityDTO.setId(id);
        nonAvailabilityDTO.setUserId(userId);
        nonAvailabilityDTO.setNote(note);
        nonAvailabilityDTO.setFromDate(fromDate);
        nonAvailabilityDTO.setToDate(toDate);
        nonAvailabilityDTO.setAllDayEvent(allDayEvent);
        nonAvailabilityDTO.setRecurring(recurring);
        nonAvailabilityDTO.setRecurringXDays(recurringXDays);
        nonAvailabilityDTO.setRecurringParentId(recurringParentId);

        return nonAvailabilityDTO;
    }
}
