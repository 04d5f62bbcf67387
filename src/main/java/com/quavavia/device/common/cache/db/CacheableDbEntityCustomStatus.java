/*
 * Wraps one custom status as an entity status item for the device cache, keyed by the status id
 * and stored as JSON under type code 1.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomStatusDTO;

public class CacheableDbEntityCustomStatus extends CacheableDbEntityItem {
    private CustomStatusDTO customStatus;
    /**
     * Zero when no status is held.
     */
    public long getCacheId() {
        return this.customStatus == null ? 0 : this.customStatus.getId();
    }

    public CacheableDbEntityCustomStatus() {
        this.type = CACHE_OBJ_TYPE_ENTITY_STATUS;
    }

    /**
     * Null only when no status is held; an id of 0 is still serialised.
     */
    public String getDataInJson() {
        if (this.customStatus == null) {
            return null;
        }
        return this.customStatus.toJson();
    }

    /**
     * Null or empty input keeps the current status; otherwise a fresh CustomStatusDTO replaces it.
     */
    public void readDataFromJson(String jsonData) {
        if (jsonData != null && jsonData.length() > 0) {
            this.customStatus = new CustomStatusDTO();
            this.customStatus.fromJson(jsonData);
        }
    }

    public BaseDTO getDataObject() {
        return this.customStatus;
    }

    public CustomStatusDTO getCustomStatus() {
        return this.customStatus;
    }

    public void setCustomStatus(CustomStatusDTO customStatus) {
        this.customStatus = customStatus;
    }
}
