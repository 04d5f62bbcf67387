/*
 * Carries entity search criteria between Android components as a Parcelable, converting to and
 * from SearchEntityDTO. The criteria come from the DTO constructor or the setters. writeToParcel
 * flattens them, CREATOR rebuilds them through the private Parcel constructor, and convertToDTO
 * copies them back out. The search form's fromDateStr and toDateStr map to the DTO's fromDate and
 * toDate. The Parcel order differs from the declaration order, so the writer and reader must
 * change together.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.SearchEntityDTO;

public class ParcelableEntitySearchForm implements Parcelable {

    /**
     * The entity id is kept as a String here. These defaults ("" and zeros) hold only for the
     * no-argument constructor, because the other constructors overwrite every field.
     */
    private String entityId = "";
    private int entityTypeId = 0;
    private String openSearchString;
    private int rowCount;
    private String fromDateStr;
    private String toDateStr;
    private long statusId = 0L;
    private long categoryId = 0L;
    private int timeType;

    public ParcelableEntitySearchForm() {

    }

    /**
     * Reads in writeToParcel's order. entityTypeId comes last, even though it is declared second.
     * Moving any read without the matching write would misassign strings, ints and longs.
     */
    private ParcelableEntitySearchForm(Parcel in) {
        entityId = in.readString();
        openSearchString = in.readString();
        rowCount = in.readInt();
        fromDateStr = in.readString();
        toDateStr = in.readString();
        statusId = in.readLong();
        categoryId = in.readLong();
        timeType = in.readInt();
        entityTypeId = in.readInt();
    }

    /**
     * Framework factory for unparceling. createFromParcel delegates to the private constructor,
     * and newArray returns null slots.
     */
    public static final Parcelable.Creator<ParcelableEntitySearchForm> CREATOR = new Parcelable.Creator<ParcelableEntitySearchForm>() {

        public ParcelableEntitySearchForm createFromParcel(Parcel in) {
            return new ParcelableEntitySearchForm(in);
        }

        public ParcelableEntitySearchForm[] newArray(int size) {
            return new ParcelableEntitySearchForm[size];
        }
    };

    /**
     * Copies all nine criteria from the DTO, taking fromDate and toDate into the *Str fields. A
     * null dto fails on the first getter.
     */
    public ParcelableEntitySearchForm(SearchEntityDTO dto) {
        entityId = dto.getEntityId();
        entityTypeId = dto.getEntityTypeId();
        openSearchString = dto.getOpenSearchString();
        rowCount = dto.getRowCount();
        fromDateStr = dto.getFromDate();
        toDateStr = dto.getToDate();
        statusId = dto.getStatusId();
        categoryId = dto.getCategoryId();
        timeType = dto.getTimeType();
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Strings may be null, because Parcel string writes accept null and readString returns null
     * for them. The trailing entityTypeId must stay last to match the reader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entityId);
        dest.writeString(openSearchString);
        dest.writeInt(rowCount);
        dest.writeString(fromDateStr);
        dest.writeString(toDateStr);
        dest.writeLong(statusId);
        dest.writeLong(categoryId);
        dest.writeInt(timeType);
        dest.writeInt(entityTypeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOpenSearchString() {
        return openSearchString;
    }

    public void setOpenSearchString(String openSearchString) {
        this.openSearchString = openSearchString;
    }

    /**
     * Builds a fresh DTO on each call with all nine criteria, writing the *Str fields back as
     * fromDate and toDate.
     */
    public SearchEntityDTO convertToDTO() {
        SearchEntityDTO dto = new SearchEntityDTO();

        dto.setEntityId(entityId);
        dto.setOpenSearchString(openSearchString);
        dto.setFromDate(fromDateStr);
        dto.setToDate(toDateStr);
        dto.setRowCount(rowCount);
        dto.setStatusId(statusId);
        dto.setCategoryId(categoryId);
        dto.setTimeType(timeType);
        dto.setEntityTypeId(entityTypeId);

        return dto;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getFromDateStr() {
        return fromDateStr;
    }

    public void setFromDateStr(String fromDateStr) {
        this.fromDateStr = fromDateStr;
    }

    public String getToDateStr() {
        return toDateStr;
    }

    public void setToDateStr(String toDateStr) {
        this.toDateStr = toDateStr;
    }

    public long getStatusId() {
        return statusId;
    }

    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }
}
