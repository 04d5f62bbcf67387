/*
 * Moves a time-tracking transaction (entity reference, activity type, transaction type, notes,
 * timestamps, tracking id and a list of users as id/name pairs) between a
 * TimeTrackingTransactionDTO and an Android Parcel. The DTO constructor copies values in,
 * convertToDTO copies them back out, and writeToParcel with the private Parcel constructor carries
 * the same values across component boundaries. The parcel layout follows neither the field
 * declaration order nor the DTO order: writeToParcel fixes it and the Parcel constructor must
 * replay it exactly.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.dto.TimeTrackingTransactionDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableTimeTrackingTransaction implements Parcelable {

    private long entityId;
    private int entityTypeId;
    private String customActivityTypeName;
    private long customActivityTypeId;
    /**
     * Starts as an empty list so both constructors can append to it; setUserIdList may replace it
     * with null, which writeToParcel and convertToDTO both check for.
     */
    private List<ParcelableIdName> userIdList = new ArrayList<ParcelableIdName>();
    private int timeTrackingTransactionType;
    private String notes;
    private long timeStamp;
    private long startTime;
    private long stopTime;
    private long timeTrackingId;

    public ParcelableTimeTrackingTransaction() {
    }

    /**
     * Reads ten scalar values in the writeToParcel sequence, ending with timeTrackingId; any
     * mismatch shifts all later reads.
     */
    private ParcelableTimeTrackingTransaction(Parcel source) {
        entityId = source.readLong();
        entityTypeId = source.readInt();
        notes = source.readString();
        timeStamp = source.readLong();
        customActivityTypeId = source.readLong();
        customActivityTypeName = source.readString();
        timeTrackingTransactionType = source.readInt();
        startTime = source.readLong();
        stopTime = source.readLong();
        // read in the same order writeToParcel writes: id first, then the list size
        timeTrackingId = source.readLong();
        // A count of 0, including the one written for a null list, leaves userIdList empty, so a
        // null list comes back as an empty one after a round trip.
        int length = source.readInt();
        for (int i = 0; i < length; i++) {
            // Passing ParcelableIdName's class loader lets readParcelable resolve the element type
            // written by writeParcelable.
            ParcelableIdName parcelableIdName = source.<ParcelableIdName>readParcelable(ParcelableIdName.class.getClassLoader());
            userIdList.add(parcelableIdName);
        }

    }

    /**
     * A null DTO is accepted and leaves every field at its default: zeros, null strings and an
     * empty user list.
     */
    public ParcelableTimeTrackingTransaction(TimeTrackingTransactionDTO timeTrackingTransactionDTO) {
        if (timeTrackingTransactionDTO != null) {
            this.entityId = timeTrackingTransactionDTO.getEntityId();
            this.entityTypeId = timeTrackingTransactionDTO.getEntityTypeId();
            this.customActivityTypeName = timeTrackingTransactionDTO.getCustomActivityTypeName();
            this.customActivityTypeId = timeTrackingTransactionDTO.getCustomActivityTypeId();
            this.notes = timeTrackingTransactionDTO.getNotes();
            this.timeStamp = timeTrackingTransactionDTO.getTimeStamp();
            this.startTime = timeTrackingTransactionDTO.getStartTime();
            this.stopTime = timeTrackingTransactionDTO.getStopTime();
            this.timeTrackingTransactionType = timeTrackingTransactionDTO.getTimeTransactionType();
            this.timeTrackingId = timeTrackingTransactionDTO.getTimeTrackingId();
            if (timeTrackingTransactionDTO.getUserIdList() != null) {
                for (int i = 0; i < timeTrackingTransactionDTO.getUserIdList().size(); i++) {
                    // Each user entry is cast from the DTO list; null entries are skipped, so a
                    // DTO list of three with one null yields two pairs here.
                    IdNameDTO idName = (IdNameDTO) timeTrackingTransactionDTO.getUserIdList().get(i);
                    if(idName != null) {
                        ParcelableIdName parcelableIdName = new ParcelableIdName(idName.getId(), idName.getName());
                        this.userIdList.add(parcelableIdName);
                    }

                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(entityId);
        dest.writeInt(entityTypeId);
        dest.writeString(notes);
        dest.writeLong(timeStamp);
        dest.writeLong(customActivityTypeId);
        dest.writeString(customActivityTypeName);
        dest.writeInt(timeTrackingTransactionType);
        dest.writeLong(startTime);
        dest.writeLong(stopTime);
        dest.writeLong(timeTrackingId);
        // Writing 0 for a null list keeps the count slot present, so the reader still finds the
        // int it expects after timeTrackingId.
        if (userIdList != null) {
            dest.writeInt(userIdList.size());
            for (ParcelableIdName parcelableIdName : userIdList) {
                dest.writeParcelable(parcelableIdName, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel delegates
     * to the private constructor so parcel decoding stays in one place.
     */
    public static final Parcelable.Creator<ParcelableTimeTrackingTransaction> CREATOR = new Parcelable.Creator<ParcelableTimeTrackingTransaction>() {
        @Override
        public ParcelableTimeTrackingTransaction createFromParcel(Parcel source) {
            return new ParcelableTimeTrackingTransaction(source);
        }

        @Override
        public ParcelableTimeTrackingTransaction[] newArray(int size) {
            return new ParcelableTimeTrackingTransaction[size];
        }
    };

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public String getCustomActivityTypeName() {
        return customActivityTypeName;
    }

    public void setCustomActivityTypeName(String customActivityTypeName) {
        this.customActivityTypeName = customActivityTypeName;
    }

    public long getCustomActivityTypeId() {
        return customActivityTypeId;
    }

    public void setCustomActivityTypeId(long customActivityTypeId) {
        this.customActivityTypeId = customActivityTypeId;
    }

    public List<ParcelableIdName> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<ParcelableIdName> userIdList) {
        this.userIdList = userIdList;
    }

    public int getTimeTrackingTransactionType() {
        return timeTrackingTransactionType;
    }

    public void setTimeTrackingTransactionType(int timeTrackingTransactionType) {
        this.timeTrackingTransactionType = timeTrackingTransactionType;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public long getTimeTrackingId() {
        return timeTrackingId;
    }

    public void setTimeTrackingId(long timeTrackingId) {
        this.timeTrackingId = timeTrackingId;
    }

    /**
     * Builds a new DTO from the current fields, the reverse of the DTO constructor; the
     * transaction type goes back through setTimeTransactionType.
     */
    public TimeTrackingTransactionDTO convertToDTO() {
        TimeTrackingTransactionDTO timeTrackingTransactionDTO = new TimeTrackingTransactionDTO();
        timeTrackingTransactionDTO.setEntityId(entityId);
        timeTrackingTransactionDTO.setEntityTypeId(entityTypeId);
        timeTrackingTransactionDTO.setCustomActivityTypeId(customActivityTypeId);
        timeTrackingTransactionDTO.setCustomActivityTypeName(customActivityTypeName);
        timeTrackingTransactionDTO.setTimeStamp(timeStamp);
        timeTrackingTransactionDTO.setNotes(notes);
        timeTrackingTransactionDTO.setTimeTransactionType(timeTrackingTransactionType);
        timeTrackingTransactionDTO.setStartTime(startTime);
        timeTrackingTransactionDTO.setStopTime(stopTime);
        timeTrackingTransactionDTO.setTimeTrackingId(timeTrackingId);
        // The user list is copied into a Vector of new IdNameDTO objects; when userIdList is null
        // the DTO's list is left unset rather than empty, unlike the parcel path, which turns null
        // into an empty list.
        if (userIdList != null) {
            Vector<IdNameDTO> list = new Vector<IdNameDTO>();
            for (ParcelableIdName parcelableIdName : userIdList) {
                IdNameDTO idNameDTO = new IdNameDTO();
                idNameDTO.setId(parcelableIdName.getId());
                idNameDTO.setName(parcelableIdName.getName());
                list.add(idNameDTO);
            }
            timeTrackingTransactionDTO.setUserIdList(list);
        }

        return timeTrackingTransactionDTO;

    }
}
