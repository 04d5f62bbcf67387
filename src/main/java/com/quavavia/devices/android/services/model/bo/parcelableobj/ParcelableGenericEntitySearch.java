/*
 * Carries one generic entity search (two numeric ids, five text filters, a default-search flag, a
 * row count and a cache flag) between Android components as a Parcelable. It is filled from a
 * GenericEntitySearchDTO or left empty and set through setters, flattened by writeToParcel,
 * rebuilt by CREATOR through the private Parcel constructor, and turned back into a fresh DTO by
 * convertToGenericEntitySearchDTO. The write order in writeToParcel and the read order in the
 * Parcel constructor must stay identical, because a Parcel carries no field names.
 */
package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavavia.device.common.dto.GenericEntitySearchDTO;

/**
 * Holds plain values only, with no validation, so whatever the DTO or the setters supply is passed
 * through unchanged.
 */
public class ParcelableGenericEntitySearch implements Parcelable {

    private long genericEntityOptionId;
    private long genericEntityId;
    private String name;
    private String externalId;
    private String date;
    private String customStatus;
    private String category;
    /**
     * Travels through the Parcel as an int, 1 for true and 0 for false, because the code writes no
     * booleans directly.
     */
    private boolean defaultSearch = false;
    
    
    /**
     * Copied to and from the DTO and the Parcel as is, with no range check; a negative value
     * survives a round trip.
     */
    private int rowCount;
    
    /**
     * Maps to the DTO's get-from-cache flag in both directions and, like defaultSearch, is encoded
     * as 1 or 0.
     */
    private boolean cache = false;

    /**
     * Android's Parcelable contract looks up this public static CREATOR field to rebuild objects;
     * createFromParcel hands the Parcel to the private constructor, and newArray returns an array
     * whose slots are all null.
     */
    public static final Parcelable.Creator<ParcelableGenericEntitySearch> CREATOR
            = new Parcelable.Creator<ParcelableGenericEntitySearch>() {
        @Override
        public ParcelableGenericEntitySearch createFromParcel(Parcel source) {
            return new ParcelableGenericEntitySearch(source);
        }

        @Override
        public ParcelableGenericEntitySearch[] newArray(int size) {
            return new ParcelableGenericEntitySearch[size];
        }
    };

    /**
     * Reads two longs, five strings and then three ints, in exactly the order writeToParcel writes
     * them; swapping any two reads shifts every later value into the wrong field.
     */
    private ParcelableGenericEntitySearch(Parcel source){
        genericEntityOptionId = source.readLong();
        genericEntityId = source.readLong();
        name = source.readString();
        externalId = source.readString();
        date = source.readString();
        customStatus = source.readString();
        category = source.readString();
        // Only the value 1 decodes as true, so 0 or any other int gives false.
        defaultSearch = (source.readInt() == 1) ? true : false;
        rowCount = source.readInt();
        cache = (source.readInt() == 1) ? true : false;
    }

    /**
     * Leaves both ids at 0 and every string null; the two flags are explicitly false.
     */
    public ParcelableGenericEntitySearch() {
        super();
        defaultSearch = false;
        cache = false;
    }


    /**
     * Copies all ten values from the DTO, so a null DTO throws NullPointerException on the first
     * getter; the category comes from the DTO's getCategroy getter, spelled as it stands.
     */
    public ParcelableGenericEntitySearch(GenericEntitySearchDTO genericEntitySearchDTO) {
        this.genericEntityOptionId = genericEntitySearchDTO.getGenericEntityOptionId();
        this.genericEntityId = genericEntitySearchDTO.getGenericEntityId();
        this.name = genericEntitySearchDTO.getName();
        this.externalId = genericEntitySearchDTO.getExternalId();
        this.date = genericEntitySearchDTO.getDate();
        this.customStatus = genericEntitySearchDTO.getCustomStatus();
        this.category = genericEntitySearchDTO.getCategroy();
        this.defaultSearch = genericEntitySearchDTO.isDefaultSearch();
        this.rowCount = genericEntitySearchDTO.getRowCount();
        this.cache = genericEntitySearchDTO.isGetFromCache();
    }

    /**
     * Uses the same field order as the Parcel constructor; null strings are allowed here because
     * Parcel.writeString records null and readString returns it. The flags argument is not used
     * because the class has no nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.genericEntityOptionId);
        dest.writeLong(this.genericEntityId);
        dest.writeString(this.name);
        dest.writeString(this.externalId);
        dest.writeString(this.date);
        dest.writeString(this.customStatus);
        dest.writeString(this.category);
        dest.writeInt((this.defaultSearch) ? 1 : 0);
        dest.writeInt(this.rowCount);
        dest.writeInt(this.cache ? 1 : 0);
    }


    /**
     * Builds a new DTO on each call and sets all ten fields, so DTO to Parcelable to DTO keeps
     * every value, with cache going back through setGetFromCache.
     */
    public GenericEntitySearchDTO convertToGenericEntitySearchDTO() {
        GenericEntitySearchDTO genericEntitySearchDTO = new GenericEntitySearchDTO();

            genericEntitySearchDTO.setGenericEntityId(this.genericEntityId);
            genericEntitySearchDTO.setGenericEntityOptionId(this.genericEntityOptionId);
            genericEntitySearchDTO.setCategory(this.category);
            genericEntitySearchDTO.setCustomStatus(this.customStatus);
            genericEntitySearchDTO.setName(this.name);
            genericEntitySearchDTO.setDate(this.date);
            genericEntitySearchDTO.setDefaultSearch(this.defaultSearch);
            genericEntitySearchDTO.setExternalId(this.externalId);
            genericEntitySearchDTO.setRowCount(this.rowCount);
            genericEntitySearchDTO.setGetFromCache(this.cache);

        return genericEntitySearchDTO;
    }

    public long getGenericEntityOptionId() {
        return genericEntityOptionId;
    }

    public long getGenericEntityId() {
        return genericEntityId;
    }

    public String getName() {
        return name;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getDate() {
        return date;
    }

    public String getCustomStatus() {
        return customStatus;
    }

    public String getCategory() {
        return category;
    }

    public boolean isDefaultSearch() {
        return defaultSearch;
    }

    public void setGenericEntityOptionId(long genericEntityOptionId) {
        this.genericEntityOptionId = genericEntityOptionId;
    }

    public void setGenericEntityId(long genericEntityId) {
        this.genericEntityId = genericEntityId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCustomStatus(String customStatus) {
        this.customStatus = customStatus;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDefaultSearch(boolean defaultSearch) {
        this.defaultSearch = defaultSearch;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
