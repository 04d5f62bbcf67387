/*
 * Carries a user search query (free-text search string, name, user id and row count) across
 * Android Parcel boundaries and converts it to and from UserSearchDTO. The DTO constructor copies
 * the four values in, writeToParcel flattens them, the private Parcel constructor rebuilds them
 * when CREATOR is asked, and convertToDto copies them back out into a new DTO.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.UserSearchDTO;

public class ParcelableUserSearch implements Parcelable {

    private String openSearchString;
    private String name;
    private long userId;
    /**
     * Starts at 0 for the no-argument constructor; both the DTO and Parcel constructors overwrite
     * it.
     */
    private int rowCount = 0;

    public ParcelableUserSearch() {}
    public ParcelableUserSearch(UserSearchDTO userSearchDTO) {
        this.openSearchString = userSearchDTO.getOpenSearchString();
        this.name = userSearchDTO.getName();
        this.userId = userSearchDTO.getUserId();
        this.rowCount = userSearchDTO.getRowCount();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(openSearchString);
        parcel.writeString(name);
        parcel.writeLong(userId);
        parcel.writeInt(rowCount);
    }


    private ParcelableUserSearch(Parcel in) {
        openSearchString = in.readString();
        name = in.readString();
        userId = in.readLong();
        rowCount = in.readInt();
    }

    /**
     * Android finds this public static field by name when it rebuilds the type from a Parcel; it
     * delegates to the private Parcel constructor.
     */
    public static final Creator<ParcelableUserSearch> CREATOR = new Creator<ParcelableUserSearch>() {
        @Override
        public ParcelableUserSearch createFromParcel(Parcel parcel) {
            return new ParcelableUserSearch(parcel);
        }

        @Override
        public ParcelableUserSearch[] newArray(int i) {
            return new ParcelableUserSearch[i];
        }
    };


    public String getOpenSearchString() {
        return openSearchString;
    }

    public void setOpenSearchString(String openSearchString) {
        this.openSearchString = openSearchString;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Builds a new DTO on each call from the current field values, so changes made through the
     * setters after construction are included.
     */
    public UserSearchDTO convertToDto() {
        UserSearchDTO userSearchDTO = new UserSearchDTO();
        userSearchDTO.setOpenSearchString(this.openSearchString);
        userSearchDTO.setName(this.name);
        userSearchDTO.setUserId(this.userId);
        userSearchDTO.setRowCount(this.rowCount);
        return userSearchDTO;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
}
