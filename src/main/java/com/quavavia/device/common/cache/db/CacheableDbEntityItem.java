/*
 * Defines the shared state and contract of the entity-scoped cache items: row id, cache time,
 * option id, entity type id and a type code. It also declares four abstract methods that each
 * subclass implements for its own DTO.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;

public abstract class CacheableDbEntityItem {
    /**
     * Type codes kept in the type field; subclasses assign one in their constructors.
     */
    public static final int CACHE_OBJ_TYPE_ENTITY_STATUS = 1;
    public static final int CACHE_OBJ_TYPE_ENTITY_CATEGORY = 2;
    public static final int CACHE_OBJ_TYPE_FORM_CATEGORY = 3;
    protected long dbId;
    /**
     * Stored as given by setCachedDate; nothing here fills it automatically.
     */
    protected long cachedDate;
    protected long optionId;
    protected int type;
    protected int entityTypeId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public long getOptionId() {
        return optionId;
    }

    public void setOptionId(long optionId) {
        this.optionId = optionId;
    }

    public abstract long getCacheId();

    /**
     * Pairs with readDataFromJson: the JSON written here is what that method rebuilds a DTO from.
     */
    public abstract String getDataInJson();

    public abstract void readDataFromJson(String jsonData);

    public abstract BaseDTO getDataObject();

    public long getDbId() {
        return this.dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public long getCachedDate() {
        return this.cachedDate;
    }

    public void setCachedDate(long cachedDate) {
        this.cachedDate = cachedDate;
    }
}
