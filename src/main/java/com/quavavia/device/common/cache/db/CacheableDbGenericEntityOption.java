/*
 * Holds a generic entity option record with its row id, creation time and option id, and converts
 * it to and from JSON. The option id comes from the record's type id, which also gates
 * serialisation.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.GenericEntityOptionDTO;

public class CacheableDbGenericEntityOption {

    private GenericEntityOptionDTO genericEntityOption;
    private long dbId;
    private long createdDate;
    /**
     * Holds the record's type id, copied by setGenericEntityOption.
     */
    private long genericEntityOptionId;


    public CacheableDbGenericEntityOption() {

        this.createdDate = 0;
    }


    public String getDataInJson() {
        if (this.genericEntityOption == null) {
            return null;
        }

        // A type id of 0 counts as no record and returns null.
        if (this.genericEntityOption.getTypeId() == 0) {
            return null;
        }

        return this.genericEntityOption.toJson();
    }

    /**
     * Null or empty input keeps the current option; genericEntityOptionId and createdDate are not
     * refreshed.
     */
    public void readDataFromJson(String jsonData) {
        if (jsonData != null && jsonData.length() > 0) {
            this.genericEntityOption = new GenericEntityOptionDTO();
            this.genericEntityOption.fromJson(jsonData);

        }

    }

    public BaseDTO getDataObject() {
        return this.genericEntityOption;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public GenericEntityOptionDTO getGenericEntityOption() {
        return this.genericEntityOption;
    }

    public void setGenericEntityOption(GenericEntityOptionDTO genericEntityOption) {
        this.genericEntityOption = genericEntityOption;

        if (this.genericEntityOption != null) {
            // For example, an option with type id 7 yields genericEntityOptionId 7.
            this.genericEntityOptionId = this.genericEntityOption.getTypeId();

            // Only a non-positive createdDate is replaced with the current time, so an earlier
            // stamp survives later calls.
            if (this.createdDate <= 0) {
                this.createdDate = System.currentTimeMillis();
            }
        }
    }

    public long getGenericEntityOptionId() {
        return genericEntityOptionId;
    }

    public void setGenericEntityOptionId(long genericEntityOptionId) {
        this.genericEntityOptionId = genericEntityOptionId;
    }
}
