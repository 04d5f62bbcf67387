/*
 * Wraps one inventory load record for the device cache under the load inventory type, keyed by its
 * load id and stored as JSON.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.InventoryLoadDTO;

public class CacheableDbInventoryLoad extends CacheableDbItem {
    private InventoryLoadDTO inventoryLoad;

    public InventoryLoadDTO getInventoryLoad() {
        return inventoryLoad;
    }

    public void setInventoryLoad(InventoryLoadDTO inventoryLoad) {
        this.inventoryLoad = inventoryLoad;
    }


    /**
     * Zero when no load is held.
     */
    public long getCacheId() {
        return this.inventoryLoad == null ? 0 : this.inventoryLoad.getInventoryLoadId();
    }

    public CacheableDbInventoryLoad() {
        this.type = CACHE_OBJ_TYPE_LOAD_INVENTORY;
    }

    /**
     * Null only when no load is held; a load id of 0 is still serialised.
     */
    public String getDataInJson() {
        if (this.inventoryLoad == null) {
            return null;
        }
        return this.inventoryLoad.toJson();
    }

    /**
     * Null or empty input keeps the current load; otherwise a new InventoryLoadDTO replaces it.
     */
    public void readDataFromJson(String jsonData) {
        if (jsonData != null && jsonData.length() > 0) {
            this.inventoryLoad = new InventoryLoadDTO();
            this.inventoryLoad.fromJson(jsonData);
        }
    }

    public BaseDTO getDataObject() {
        return this.inventoryLoad;
    }
}
