/*
 * Holds one recorded result of a checklist item so it can be nested inside a parcelled
 * ParcelableCheckListItem and mapped to and from CheckListItemResultDTO. The fields are the ids of
 * the result, user and item, a timestamp, a result entity type and id, and a result string. The
 * DTO constructor and convertToDTO copy the same seven fields in both directions. writeToParcel
 * and the private Parcel constructor, reached through CREATOR, share one field order.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.CheckListItemResultDTO;

/**
 * Object of ParcelableCheckListItemResult
 * <p/>
 * {@link Parcelable} so that can be bundled in intention
 */
public class ParcelableCheckListItemResult implements Parcelable {

    private long checkListItemResultId;
    private long userId;
    private long checkListItemId;
    /**
     * ParcelableCheckListItem.getCheckListItemResult passes this value to
     * SimpleDateUtil.isDateBeforeToday to decide whether the result is still current.
     */
    private long timestamp;
    private int resultEntityTypeId;
    private long resultEntityId;
    private String resultString;

    public ParcelableCheckListItemResult() {
    }

    /**
     * A null DTO is tolerated and leaves every field at its default of 0 or null. A null element
     * in a DTO result list therefore becomes an empty result rather than an exception.
     */
    public ParcelableCheckListItemResult(CheckListItemResultDTO dto) {
        if (dto != null) {
            checkListItemResultId = dto.getCheckListItemResultId();
            userId = dto.getUserId();
            checkListItemId = dto.getCheckListItemId();
            timestamp = dto.getTimestamp();
            resultEntityId = dto.getResultEntityId();
            resultEntityTypeId = dto.getResultEntityTypeId();
            resultString = dto.getResultString();

        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout is long, long, long, long, int, long, string. resultEntityTypeId is the only int,
     * and the Parcel constructor must read it in the fifth position or every following value
     * shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(checkListItemResultId);
        dest.writeLong(userId);
        dest.writeLong(checkListItemId);
        dest.writeLong(timestamp);
        dest.writeInt(resultEntityTypeId);
        dest.writeLong(resultEntityId);
        dest.writeString(resultString);

    }


    /**
     * Private, so instances are rebuilt from a Parcel only through CREATOR. The read order mirrors
     * writeToParcel.
     */
    private ParcelableCheckListItemResult(Parcel in) {/** Parcelable Constructor */

        checkListItemResultId = in.readLong();
        userId = in.readLong();
        checkListItemId = in.readLong();
        timestamp = in.readLong();
        resultEntityTypeId = in.readInt();
        resultEntityId = in.readLong();
        resultString = in.readString();

    }

    /**
     * Builds a new DTO on each call, so ParcelableCheckListItem.convertToDTO, copy and copyFrom
     * get independent result objects.
     */
    public CheckListItemResultDTO convertToDTO() {

        CheckListItemResultDTO dto = new CheckListItemResultDTO();
        dto.setCheckListItemResultId(checkListItemResultId);
        dto.setUserId(userId);
        dto.setCheckListItemId(checkListItemId);
        dto.setTimestamp(timestamp);
        dto.setResultEntityTypeId(resultEntityTypeId);
        dto.setResultEntityId(resultEntityId);
        dto.setResultString(resultString);

        return dto;
    }

    public long getCheckListItemResultId() {
        return checkListItemResultId;
    }

    public void setCheckListItemResultId(long checkListItemResultId) {
        this.checkListItemResultId = checkListItemResultId;
    }

    public long getCheckListItemId() {
        return checkListItemId;
    }

    public void setCheckListItemId(long checkListItemId) {
        this.checkListItemId = checkListItemId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getResultEntityId() {
        return resultEntityId;
    }

    public void setResultEntityId(long resultEntityId) {
        this.resultEntityId = resultEntityId;
    }

    public int getResultEntityTypeId() {
        return resultEntityTypeId;
    }

    public void setResultEntityTypeId(int resultEntityTypeId) {
        this.resultEntityTypeId = resultEntityTypeId;
    }

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    /**
     * ParcelableCheckListItem's readParcelable calls find this field to rebuild each nested
     * result.
     */
    public static final Parcelable.Creator<ParcelableCheckListItemResult> CREATOR = new Parcelable.Creator<ParcelableCheckListItemResult>() {

        @Override
        public ParcelableCheckListItemResult createFromParcel(Parcel in) {
            return new ParcelableCheckListItemResult(in);
        }

        @Override
        public ParcelableCheckListItemResult[] newArray(int size) {
            return new ParcelableCheckListItemResult[size];
        }
    };

}
