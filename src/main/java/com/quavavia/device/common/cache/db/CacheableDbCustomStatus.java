package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomStatusDTO;
import com.quavavia.device.common.dto.EntityTypeDTO;

/**
 * Cache wrapper that holds either a CustomStatusDTO or its EntityTypeDTO subtype in the same
 * field.
 */
public class CacheableDbCustomStatus extends CacheableDbItem {
    private CustomStatusDTO customStatus;
    private int customStatusTypeId;

    public void setCustomStatusTypeId(int customStatusTypeId) {
        this.customStatusTypeId = customStatusTypeId;
        // Maps the custom status type to the cache object type
        switch (customStatusTypeId) {
            case 1:
                this.type = 13;
                break;
            case 2:
                this.type = 14;
                break;
            case 3:
                this.type = 15;
                break;
            case 4:
                this.type = 25;
                break;
            case 11:
                this.type = 16;
                break;
            case 12:
                this.type = 27;
                break;
            case 15:
                this.type = 30;
                break;
            case 16:
                this.type = 38;
                break;
            case 17:
                this.type = 40;
                break;
            case 18:
                this.type = 42;
                break;
            case 19:
                this.type = 43;
                break;
            case 20:
                this.type = 44;
                break;
            case 21:
                this.type = 45;
                break;
            case 22:
                this.type = 49;
                break;
            case 23:
                this.type = 50;
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 while no status is attached.
     */
    public long getCacheId() {
        return this.customStatus == null ? 0 : this.customStatus.getId();
    }

    /**
     * Type 14 stays in force until setCustomStatusTypeId maps a listed id to another value.
     */
    public CacheableDbCustomStatus() {
        this.type = 14;
    }

    public String getDataInJson() {
        if (this.customStatus == null) {
            return null;
        }
        return this.customStatus.toJson();
    }

    public void readDataFromJson(String jsonData) {
        // A null or empty string keeps the current DTO rather than clearing it.
        if (jsonData != null && jsonData.length() > 0) {
            this.customStatus = new CustomStatusDTO();
            this.customStatus.fromJson(jsonData);
        }
    }

    /**
     * Stores an EntityTypeDTO so that getEntityType can cast it back.
     */
    public void readEntityTypeDataFromJson(String jsonData) {
        if (jsonData != null && jsonData.length() > 0) {
            this.customStatus = new EntityTypeDTO();
            this.customStatus.fromJson(jsonData);
        }
    }

    public BaseDTO getDataObject() {
        return this.customStatus;
    }

    public int getCustomStatusTypeId() {
        return this.customStatusTypeId;
    }

    public CustomStatusDTO getCustomStatus() {
        return this.customStatus;
    }

    /**
     * Throws ClassCastException unless the held object is an EntityTypeDTO.
     */
    public EntityTypeDTO getEntityType() {
        return (EntityTypeDTO) this.customStatus;
    }

    public void setCustomStatus(CustomStatusDTO customStatus) {
        this.customStatus = customStatus;
    }
}
