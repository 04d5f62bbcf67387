/*
 * Wraps an id and name pair as a form category for the device cache, keyed by its id and stored as
 * JSON.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.IdNameDTO;

public class CacheableDbFormCategory extends CacheableDbEntityItem {
    private IdNameDTO category;

    /**
     * Zero when no category is held.
     */
    public long getCacheId() {
        return this.category == null ? 0 : this.category.getId();
    }

    /**
     * Starts with type code 2, the entity category code; setType from the base class can change
     * it.
     */
    public CacheableDbFormCategory() {
        this.type = CACHE_OBJ_TYPE_ENTITY_CATEGORY;
    }

    public String getDataInJson() {
        if (this.category == null) {
            return null;
        }
        return this.category.toJson();
    }

    /**
     * Null or empty input keeps the current category; otherwise a new IdNameDTO is filled from the
     * JSON.
     */
    public void readDataFromJson(String jsonData) {
        if (jsonData != null && jsonData.length() > 0) {
            this.category = new IdNameDTO();
            this.category.fromJson(jsonData);
        }
    }

    public BaseDTO getDataObject() {
        return this.category;
    }

    public IdNameDTO getCategory() {
        return this.category;
    }

    public void setCategory(IdNameDTO category) {
        this.category = category;
    }
}
